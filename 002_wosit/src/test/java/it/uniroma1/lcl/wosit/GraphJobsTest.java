/*
 * Tests the graph-based sense algorithms and graph utilities. Demo mains are run, their printed
 * clusters are parsed by clusters(), and assertSeparated then requires that no cluster mixes a
 * COMPUTERS word with an ANIMALS word. Other checks use small graphs built in code: a 12-word
 * cycle for the balanced and unbalanced BMST cuts, a five-vertex graph for SquaT diamonds and a
 * triangle for spanning-tree weights. A graph is also saved and loaded in text, serialized and DOT
 * form, and cluster word vectors are built under two weightings. demoGraph rebuilds the demos'
 * edge list for the SquaT vertex mode.
 */
package it.uniroma1.lcl.wosit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.wosit.wsi.algorithms.BMST;
import it.uniroma1.lcl.wosit.wsi.algorithms.ChineseWhispers;
import it.uniroma1.lcl.wosit.wsi.algorithms.SquaT;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.SpanningTreeCalculator;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordVector;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * The graph clustering demos, on the graph of computer and animal words built in their mains, and
 * the word graphs built in code.
 */
public class GraphJobsTest {

	/**
	 * Words such as mac, tiger, apple and iPod are in neither list, so a cluster may hold them
	 * next to either group.
	 */
	private static final List<String> COMPUTERS = Arrays.asList("videogame", "simulation", "software", "technology");
	private static final List<String> ANIMALS = Arrays.asList("animal", "savannah", "africa", "predator", "cat", "feline");

	@After
	public void reset() {
		TestSupport.reset();
	}

	/** the clusters printed by a demo main: the words listed after each header line */
	private static List<Set<String>> clusters(String output, String header) {
		List<Set<String>> clusters = new ArrayList<Set<String>>();
		for (String line : output.split("\n")) {
			// A header line opens a new set, and later lines made of one word with an optional
			// comma and spaces add that word to the newest set, so "cat, " becomes "cat". Lines
			// before the first header are ignored, as are any other lines.
			if (line.startsWith(header))
				clusters.add(new HashSet<String>());
			else if (!clusters.isEmpty() && line.matches("\\w+,? *"))
				clusters.get(clusters.size() - 1).add(line.replaceAll("[, ]", ""));
		}
		return clusters;
	}

	private static void assertSeparated(List<Set<String>> clusters) {
		// At least two clusters are required so that putting every word in a single cluster cannot
		// pass.
		assertTrue(clusters.size() >= 2);
		for (Set<String> cluster : clusters)
			assertFalse(cluster.toString(), cluster.stream().anyMatch(COMPUTERS::contains) && cluster.stream().anyMatch(ANIMALS::contains));
	}

	@Test
	public void chineseWhispersSeparatesTheGroups() throws Exception {
		String output = TestSupport.output(() -> ChineseWhispers.main(new String[0]));
		List<Set<String>> clusters = clusters(output, "Il cluster");
		assertSeparated(clusters);
		// The four computer words must form a cluster of their own, with nothing added.
		assertTrue(clusters.contains(new HashSet<String>(COMPUTERS)));
		// The demo's last printed line is the number of clusters.
		assertTrue(output.trim().endsWith("\n" + clusters.size()));
	}

	@Test
	public void bmstCutsTheWeakestTreeEdges() throws Exception {
		// Both settings of the balanced flag must give two separated clusters on the demo graph.
		for (String balanced : new String[] { "true", "false" }) {
			TestSupport.configure("wosit.mst.balanced", balanced);
			List<Set<String>> clusters = clusters(TestSupport.output(() -> BMST.main(new String[0])), "=======");
			assertEquals(2, clusters.size());
			assertSeparated(clusters);
		}
	}

	@Test
	public void balancedBmstRefusesCutsLeavingSmallParts() throws Exception {
		// the cycle a - b - ... - l, whose weakest tree edge b-c would leave a part of two words
		WordGraph cycle = new WordGraph();
		// Weights are b-c 0.1, g-h 0.2, l-a 0.01 and 0.5 elsewhere, so the tree keeps the path a
		// to l without l-a. Cutting b-c gives parts of 2 and 10 words, and cutting g-h gives parts
		// of 7 and 5.
		String words = "abcdefghijkl";
		for (int i = 0; i < 12; i++) {
			// The modulo wraps the last step to the edge l-a, closing the cycle; both endpoints
			// are added before addEdge.
			String word = words.substring(i, i + 1), next = words.substring((i + 1) % 12, (i + 1) % 12 + 1);
			cycle.addVertex(word);
			cycle.addVertex(next);
			cycle.addEdge(word, next, word.equals("b") ? 0.1 : word.equals("g") ? 0.2 : word.equals("l") ? 0.01 : 0.5);
		}
		TestSupport.configure("wosit.mst.balanced", "true");
		// The balanced mode skips the b-c cut that would leave two words and cuts g-h, while the
		// unbalanced mode takes the weakest edge.
		assertEquals(Arrays.asList(7, 5), sizes(new BMST<String>(cycle).getClustering()));
		TestSupport.configure("wosit.mst.balanced", "false");
		assertEquals(Arrays.asList(10, 2), sizes(new BMST<String>(cycle).getClustering()));
	}

	private static List<Integer> sizes(Clustering<String> clustering) {
		List<Integer> sizes = new ArrayList<Integer>();
		for (Cluster<String> cluster : clustering.getWordClusters())
			sizes.add(cluster.size());
		// The sizes are sorted largest first so the comparison does not depend on the order of the
		// clusters.
		sizes.sort(java.util.Collections.reverseOrder());
		return sizes;
	}

	@Test
	public void squatKeepsTheDenseParts() throws Exception {
		assertSeparated(clusters(TestSupport.output(() -> SquaT.main(new String[0])), "Il cluster"));
		// Vertex mode is tried on the same demo graph built in code, since it is not reached
		// through the demo main.
		TestSupport.configure("wosit.squat.vertexSquat", "true");
		SquaT vertexMode = new SquaT(demoGraph());
		vertexMode.makeClustering();
		List<Set<String>> clusters = new ArrayList<Set<String>>();
		for (Cluster<String> cluster : vertexMode.getClustering().getWordClusters())
			clusters.add(cluster.getWords());
		assertSeparated(clusters);
	}

	@Test
	public void hardDiamondsAlsoCountTheEdgesAmongSharedNeighbours() throws Exception {
		WordGraph graph = new WordGraph();
		for (String v : new String[] { "s", "t", "x", "y", "z" })
			graph.addVertex(v);
		graph.addEdge("x", "y", 1.0);
		graph.addEdge("x", "z", 1.0);
		HashSet<String> source = new HashSet<String>(Arrays.asList("z"));
		HashSet<String> shared = new HashSet<String>(Arrays.asList("x", "y"));
		// one shared pair, one edge from it to a source-only neighbour: (1 + 1) / (2 * 1 + 1)
		assertEquals(2 / 3.0, new SquaT(graph).getEdgeDiamonds(null, source, new HashSet<String>(), shared), 1e-9);
		TestSupport.configure("wosit.squat.hardDiamonds", "true");
		// and the x-y edge twice: (1 + 1 + 2) / (2 * 1 + 3)
		assertEquals(4 / 5.0, new SquaT(graph).getEdgeDiamonds(null, source, new HashSet<String>(), shared), 1e-9);
	}

	@Test
	public void spanningTreesKeepTheHeaviestOrLightestEdges() throws Exception {
		// The tree edges are printed one per line from the first "primo--" line to the end and
		// compared as a set. Seven edges span the eight vertices primo to ottavo.
		String output = TestSupport.output(() -> SpanningTreeCalculator.main(new String[0]));
		Set<String> tree = new HashSet<String>(Arrays.asList(output.substring(output.indexOf("primo--")).trim().split("\n")));
		assertEquals(new HashSet<String>(Arrays.asList("primo--quarto", "settimo--secondo", "quinto--sesto", "sesto--quarto", "quinto--settimo",
				"settimo--ottavo", "quinto--terzo")), tree);
		WordGraph triangle = new WordGraph();
		for (String v : new String[] { "a", "b", "c" })
			triangle.addVertex(v);
		triangle.addEdge("a", "b", 1.0);
		triangle.addEdge("b", "c", 2.0);
		triangle.addEdge("a", "c", 3.0);
		// In the triangle, the minimum tree keeps the edges weighted 1 and 2 (total 3), and the
		// maximum tree keeps 2 and 3 (total 5).
		assertEquals(3.0, weight(SpanningTreeCalculator.minimumSpanningTree(triangle)), 0);
		assertEquals(5.0, weight(SpanningTreeCalculator.maximumSpanningTree(triangle)), 0);
	}

	private static double weight(UndirectedWeightedGraph<String> graph) {
		double weight = 0;
		for (WeightedLabeledEdge edge : graph.edgeSet())
			weight += graph.getEdgeWeight(edge);
		return weight;
	}

	@Test
	public void graphsAreBuiltInCodeAndSavedAndLoaded() throws Exception {
		WordGraph graph = WoSITdemo.createGraphFromAPI();
		assertEquals(4, graph.vertexSet().size());
		assertEquals(3, graph.edgeSet().size());
		assertEquals(2.0, graph.getEdgeWeight("C", "A"), 0);
		// The target word is set before saving so that the text round trip can show it is carried
		// along.
		graph.setTargetWord("letters");

		File folder = Files.createTempDirectory("graphs").toFile();
		String text = new File(folder, "letters.txt").getPath();
		graph.saveToTxt(text);
		WordGraph fromText = WoSITdemo.createGraphFromTxt(text);
		assertEquals("letters", fromText.getTargetWord());
		assertSameGraph(graph, fromText);

		// saveToSER takes a name, not a path, so the nanoTime suffix keeps a file from an earlier
		// run from being loaded instead.
		String name = "letters" + System.nanoTime();
		graph.saveToSER(name);
		assertSameGraph(graph, WoSITdemo.createGraphFromSerializedFile(name));
		// A name that was never saved makes loadFromSer return null.
		assertEquals(null, WordGraph.loadFromSer("nothing" + name));

		String dot = new File(folder, "letters.dot").getPath();
		graph.saveToDOT(dot);
		List<String> lines = Files.readAllLines(new File(dot).toPath());
		assertEquals("graph G { ", lines.get(0));
		// Each edge is written with its endpoints quoted and its weight to six decimals as the
		// label, so 0.5 becomes "0.500000".
		assertTrue(lines.contains("\"C\" -- \"D\" [label=\"0.500000\"]"));
		assertEquals(2 + 3 + 1, lines.size());
	}

	/**
	 * Edges are matched by the endpoints of the expected edge rather than by edge object, because
	 * the loaded graph has its own edge objects.
	 */
	private static void assertSameGraph(WordGraph expected, WordGraph actual) {
		assertEquals(expected.vertexSet(), actual.vertexSet());
		assertEquals(expected.edgeSet().size(), actual.edgeSet().size());
		for (WeightedLabeledEdge edge : expected.edgeSet())
			assertEquals(expected.getEdgeWeight(edge),
					actual.getEdgeWeight(expected.getEdgeSource(edge), expected.getEdgeTarget(edge)), 0);
	}

	@Test
	public void clusterVectorsWeighTheTargetWords() throws Exception {
		// a path a - b - c
		UndirectedWeightedGraph<String> path = new UndirectedWeightedGraph<String>();
		for (String v : new String[] { "a", "b", "c" })
			path.addVertex(v);
		path.addEdge("a", "b", 1.0);
		path.addEdge("b", "c", 1.0);
		Cluster<String> cluster = new Cluster<String>(0);
		cluster.setWordGraph(path);
		Cluster<String> target = new Cluster<String>(1);
		target.add("b");
		target.add("c");
		target.add("z");
		WordVector<String> presence = cluster.getWordVector(target);
		// The vector has one key per word of the target cluster, including z, which is not in the
		// graph and still gets 1.0 by default.
		assertEquals(new HashSet<String>(Arrays.asList("b", "c", "z")), presence.keySet());
		assertEquals(1.0, presence.get("z"), 0);
		// Under betweenness, b lies on the only shortest path between a and c and scores 1.0,
		// while the endpoint c scores 0.
		TestSupport.configure("wosit.wordVector.wordCluster", "betweenness");
		WordVector<String> betweenness = cluster.getWordVector(target);
		assertEquals(1.0, betweenness.get("b"), 0);
		assertEquals(0.0, betweenness.get("c"), 0);
	}

	static WordGraph demoGraph() {
		// Each string holds two words and a weight. The tiger edges tie the computer part to the
		// animal part, so the algorithms have to cut there.
		WordGraph graph = new WordGraph();
		String[] edges = { "simulation videogame 0.009", "videogame technology 0.003", "technology software 0.005", "software simulation 0.015",
				"software videogame 0.040", "technology mac 0.001", "mac tiger 0.0012", "tiger apple 0.007", "apple iPod 0.027", "iPod technology 0.002",
				"technology tiger 0.0015", "apple mac 0.05", "tiger animal 0.06", "animal savannah 0.0023", "savannah africa 0.042",
				"africa predator 0.0013", "predator animal 0.0034", "animal africa 0.0074", "animal cat 0.059", "cat feline 0.017",
				"feline tiger 0.045", "feline animal 0.038" };
		for (String edge : edges) {
			String[] fields = edge.split(" ");
			graph.addVertex(fields[0]);
			graph.addVertex(fields[1]);
			graph.addEdge(fields[0], fields[1], Double.parseDouble(fields[2]));
		}
		return graph;
	}
}
