/*
 * Tests string joining and slicing, the integer counter, sorting a map by value, pseudoword
 * detection, edge-weight comparators and hop distances and betweenness on a small JGraphT graph.
 * Each expected value is worked out by hand from literal inputs.
 */
package it.uniroma1.lcl.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.jgrapht.CentralityComputer;
import it.uniroma1.lcl.jlt.jgrapht.EdgeAscendentComparator;
import it.uniroma1.lcl.jlt.jgrapht.EdgeDescendentComparator;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.pseudowords.PseudoWord;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Maps;
import it.uniroma1.lcl.jlt.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.graph.SimpleWeightedGraph;
import org.junit.Test;

public class UtilTest {

	@Test
	public void joinIsEmptyPastTheEnd() {
		String[] words = { "king", "arthur", "sword" };
		// The end index is inclusive: (0, 1) joins two words, and (2, 2) returns the single word.
		assertEquals("king_arthur", Strings.join(words, 0, 1, "_"));
		assertEquals("sword", Strings.join(words, 2, 2, "_"));
		// An end index past the array returns an empty string rather than throwing.
		assertEquals("", Strings.join(words, 2, 3, "_"));
	}

	@Test
	public void substringCountsANegativeEndFromTheEnd() {
		// A negative end counts from the end: "john's" has length 6, and 6 - 2 = 4 gives "john".
		assertEquals("john", Strings.substring("john's", 0, -2));
		assertEquals("jo", Strings.substring("john's", 0, 2));
	}

	@Test
	public void counterCountsAndAddsCounters() {
		IntegerCounter<String> counter = new IntegerCounter<String>();
		// count without an amount adds 1, so sword reaches 2 before addFrom adds the other
		// counter's 5, making 7.
		counter.count("sword");
		counter.count("sword");
		counter.count("lake", 3);
		// Counting by 0 still creates the entry, which is why size is 3.
		counter.count("stone", 0);
		IntegerCounter<String> other = new IntegerCounter<String>();
		other.count("sword", 5);
		counter.addFrom(other);
		assertEquals(7, (int) counter.get("sword"));
		assertEquals(3, (int) counter.get("lake"));
		assertEquals(0, (int) counter.get("stone"));
		assertEquals(3, counter.size());
	}

	@Test
	public void sortByValueOrdersTheEntries() {
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("b", 2.0);
		map.put("c", 3.0);
		map.put("a", 1.0);
		// sortByValue returns a map whose keys iterate in value order, so copying keySet into a
		// list shows the ranking.
		assertEquals(Arrays.asList("c", "b", "a"), new ArrayList<String>(Maps.sortByValue(map, Maps.SortingOrder.DESCENDING).keySet()));
		assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(Maps.sortByValue(map, Maps.SortingOrder.ASCENDING).keySet()));
	}

	@Test
	public void pseudowordsHoldTheSeparator() {
		assertTrue(PseudoWord.isPseudoword("banana" + PseudoWord.SEPARATOR + "door"));
		// An underscore is not the separator, so a multiword is not taken for a pseudoword.
		assertFalse(PseudoWord.isPseudoword("bus_driver"));
	}

	@Test
	public void comparatorsOrderInfiniteWeights() {
		// Infinity must rank above 1e300, the largest finite weight here; ascending order is the
		// exact reverse.
		WeightedLabeledEdge infinite = new WeightedLabeledEdge("root--hub", Double.POSITIVE_INFINITY);
		WeightedLabeledEdge heavy = new WeightedLabeledEdge("a--b", 1e300);
		WeightedLabeledEdge light = new WeightedLabeledEdge("b--c", 0.5);
		List<WeightedLabeledEdge> edges = new ArrayList<WeightedLabeledEdge>(Arrays.asList(heavy, infinite, light));
		edges.sort(new EdgeDescendentComparator());
		assertEquals(Arrays.asList(infinite, heavy, light), edges);
		edges.sort(new EdgeAscendentComparator());
		assertEquals(Arrays.asList(light, heavy, infinite), edges);
	}

	@Test
	public void distancesAndBetweennessCountHops() {
		SimpleWeightedGraph<String, WeightedLabeledEdge> graph = new SimpleWeightedGraph<String, WeightedLabeledEdge>(WeightedLabeledEdge.class);
		for (String v : new String[] { "a", "b", "c", "d", "e", "alone" })
			graph.addVertex(v);
		// a - b - c - e and b - d - e: two shortest paths from b to e
		graph.addEdge("a", "b", new WeightedLabeledEdge("a--b", 5));
		graph.addEdge("b", "c", new WeightedLabeledEdge("b--c", 5));
		graph.addEdge("c", "e", new WeightedLabeledEdge("c--e", 5));
		graph.addEdge("b", "d", new WeightedLabeledEdge("b--d", 5));
		graph.addEdge("d", "e", new WeightedLabeledEdge("d--e", 5));
		// Every edge weighs 5, yet the expected distances count hops: a to e is 3 (a-b-c-e). The
		// isolated vertex gives -1. Betweenness counts each unordered pair once, and tied shortest
		// paths share one pair.
		CentralityComputer<String, WeightedLabeledEdge> computer = new CentralityComputer<String, WeightedLabeledEdge>(graph);
		assertEquals(0, computer.getDistance("a", "a"));
		assertEquals(3, computer.getDistance("a", "e"));
		assertEquals(-1, computer.getDistance("a", "alone"));
		// b lies on every path from a: a-c, a-d, a-e, and on half of the c-d paths
		assertEquals(3.5, computer.findBetweennessOf("b"), 1e-9);
		// c lies on half of the paths b-e and a-e
		assertEquals(1.0, computer.findBetweennessOf("c"), 1e-9);
	}
}
