/*
 * Runs the word-graph and clustering code against the co-occurrence database and the sample
 * dataset. It checks the vertex sets and edge weights of the excalibur graph under different
 * settings and the statistics that WordGraph.main logs. It also checks that the demo and each
 * configured algorithm split the excalibur words into the two groups TestSupport.LEGEND and
 * TestSupport.HOTEL. Settings are changed only through TestSupport.configure, and
 * TestSupport.reset runs after every test.
 */
package it.uniroma1.lcl.wosit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.wsi.algorithms.ClusteringAlgorithm;
import it.uniroma1.lcl.wosit.wsi.algorithms.HyperLex;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

/**
 * Word graphs and clusterings of the sample queries, from the co-occurrence database loaded by
 * setup.sh.
 */
public class DatabaseJobsTest {

	@After
	public void reset() {
		TestSupport.reset();
	}

	@Test
	public void demoClustersExcaliburWithHyperLex() throws Exception {
		// Removing the file first means the vertex count at the end reads the graph this run of
		// the demo wrote, not a file left over from an earlier run.
		new File("excalibur_graph.txt").delete();
		String output = TestSupport.output(() -> WoSITdemo.main(new String[0]));
		assertTrue(output.contains("HyperLex algorithm"));
		List<Set<String>> clusters = new ArrayList<Set<String>>();
		// Each printed cluster is a line like "[knight, castle, sword]": the brackets are stripped
		// and the rest split on ", " into a set of words.
		for (String line : output.split("\n"))
			if (line.startsWith("["))
				clusters.add(new HashSet<String>(java.util.Arrays.asList(line.replaceAll("[\\[\\]]", "").split(", "))));
		assertEquals(2, clusters.size());
		// The demo does not fix the order of its two clusters, so either one may hold a group.
		assertTrue(clusters.toString(), clusters.get(0).containsAll(TestSupport.LEGEND) || clusters.get(1).containsAll(TestSupport.LEGEND));
		assertTrue(clusters.toString(), clusters.get(0).containsAll(TestSupport.HOTEL) || clusters.get(1).containsAll(TestSupport.HOTEL));
		// 13 vertices are the two groups of six words plus the one word that comes from the
		// database only.
		assertEquals(13, WordGraph.createFromTxtFile("excalibur_graph.txt").vertexSet().size());
	}

	@Test
	public void hubsNeedTheirLexiconCount() {
		// A threshold of 1001 is one above every lexicon count, so no word can become a hub and
		// the clustering ends up with zero clusters.
		WordGraph graph = WordGraph.createWordGraph("excalibur", Dataset.getInstance(), DBConfiguration.getInstance());
		// every word counts 1000 in the sample lexicon
		assertEquals(0, new HyperLex(graph, Lexicon.getInstance(), 1001, 0.1, 0.5).getClustering().size());
	}

	@Test
	public void wordGraphsGrowWithDepthAndDatabaseWords() throws Exception {
		Set<String> groups = new HashSet<String>(TestSupport.LEGEND);
		groups.addAll(TestSupport.HOTEL);
		// With justSnippetWords on, the vertices are exactly the words of the snippets, which here
		// are the two groups.
		TestSupport.configure("wosit.wordGraph.justSnippetWords", "true");
		assertEquals(groups, graph().vertexSet());
		// With it off, words found in the database next to the snippet words join the graph,
		// adding merlin at depth one.
		TestSupport.configure("wosit.wordGraph.justSnippetWords", "false");
		groups.add("merlin");
		WordGraph graph = graph();
		assertEquals(groups, graph.vertexSet());
		assertEquals(0.02, graph.getEdgeWeight("knight", "castle"), 1e-9);
		// Depth 2 follows the database one step further out and reaches camelot.
		TestSupport.configure("wosit.wordGraph.justSnippetWords", "false", "wosit.wordGraph.depth", "2");
		groups.add("camelot");
		assertEquals(groups, graph().vertexSet());
	}

	/**
	 * It is called anew after each configure call, so every graph is built under the settings just
	 * set.
	 */
	private static WordGraph graph() throws Exception {
		return WordGraph.createWordGraph("excalibur", Dataset.getInstance().getTopicDataset("excalibur").getAllSnippetsWords());
	}

	@Test
	public void wordGraphMainLogsTheStatistics() throws Exception {
		List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(WordGraph.class.getName());
		logger.addHandler(handler);
		// The handler is removed in finally so that it does not stay on the shared WordGraph
		// logger for later tests, even when main throws.
		try {
			WordGraph.main(new String[0]);
		} finally {
			logger.removeHandler(handler);
		}
		// per query two groups of six words, one word outside the snippets, 2 * 15 + 1 + 1 edges
		assertTrue(messages.toString(), messages.contains("Dimensione media di vertexSet: 13.0"));
		// A group of six words has 6 * 5 / 2 = 15 edges when every pair is linked, which gives the
		// 32.
		assertTrue(messages.toString(), messages.contains("Dimensione media di edgeSet: 32.0"));
	}

	@Test
	public void configuredAlgorithmsSeparateTheSenses() throws Exception {
		// Names starting with S are the graph algorithms, as the assertion below requires: they
		// get the excalibur word graph, and the others get only the query.
		for (String algorithm : new String[] { "SquaT", "SmallRing", "Lin98", "Dina" }) {
			TestSupport.configure("wosit.wsi.algorithm", algorithm);
			Configuration config = Configuration.getInstance();
			ClusteringAlgorithm<String> instance = config.isGraphClusteringAlgorithm()
					? config.getGraphAlgorithmInstance(WordGraph.createWordGraph("excalibur", Dataset.getInstance(), DBConfiguration.getInstance()))
					: config.getNonGraphAlgorithmInstance("excalibur");
			assertEquals(algorithm, algorithm.startsWith("S"), config.isGraphClusteringAlgorithm());
			instance.makeClustering();
			TestSupport.assertSeparates(instance.getClustering(), TestSupport.LEGEND, TestSupport.HOTEL);
		}
		// Dina is run again with lin98.useSnippetWords on and must still separate the groups
		// without being a graph algorithm.
		TestSupport.configure("wosit.wsi.algorithm", "Dina", "wosit.lin98.useSnippetWords", "true");
		ClusteringAlgorithm<String> dina = Configuration.getInstance().getNonGraphAlgorithmInstance("excalibur");
		dina.makeClustering();
		Clustering<String> clustering = dina.getClustering();
		TestSupport.assertSeparates(clustering, TestSupport.LEGEND, TestSupport.HOTEL);
		assertFalse(Configuration.getInstance().isGraphClusteringAlgorithm());
	}
}
