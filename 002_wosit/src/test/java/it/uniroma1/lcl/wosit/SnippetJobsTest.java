/*
 * Covers the snippet end of the pipeline, starting with snippet lemmas and snippet word vectors.
 * The excalibur senses found by ChineseWhispers are matched with the snippets under each metric,
 * and the result is sorted, exported, diversified and mapped to subtopics. The overlap metrics are
 * scored on a tagged sentence. Whole-dataset runs are checked through their RI, ARI and JI scores,
 * and WSIEvaluator's pair counts are traced on a hand-written result file. LEGEND_RESULTS and
 * HOTEL_RESULTS are the excalibur result ids that each sense must collect.
 */
package it.uniroma1.lcl.wosit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.evaluation.src.core.WSIEvaluator;
import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence;
import it.uniroma1.lcl.jlt.semeval10.data.SemevalInstance;
import it.uniroma1.lcl.wosit.data.sorters.SizeSorter;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.dataset.TopicDataset;
import it.uniroma1.lcl.wosit.metrics.DegreeOverlap;
import it.uniroma1.lcl.wosit.metrics.TokenOverlap;
import it.uniroma1.lcl.wosit.metrics.TypeMetrics;
import it.uniroma1.lcl.wosit.metrics.WordOverlap;
import it.uniroma1.lcl.wosit.snippet.Snippet;
import it.uniroma1.lcl.wosit.snippet.SnippetAssociator;
import it.uniroma1.lcl.wosit.snippet.SnippetCluster;
import it.uniroma1.lcl.wosit.snippet.SnippetClustering;
import it.uniroma1.lcl.wosit.wsi.algorithms.BMST;
import it.uniroma1.lcl.wosit.wsi.algorithms.ChineseWhispers;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordVector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * Snippets of the sample dataset grouped under the senses of their query and scored.
 */
public class SnippetJobsTest {

	private static final Set<Integer> LEGEND_RESULTS = new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5));
	private static final Set<Integer> HOTEL_RESULTS = new HashSet<Integer>(Arrays.asList(6, 7, 8, 9));

	@After
	public void reset() {
		TestSupport.reset();
	}

	@Test
	public void snippetsHoldTheirNounLemmas() throws Exception {
		// The id "1.1" gives query id 1. Possessives and plurals are reduced to lemmas, and the
		// adjacent nouns king and arthur also form the compound king_arthur.
		Snippet snippet = new Snippet("1.1", "", "King Arthur's swords, the legends");
		assertEquals(new HashSet<String>(Arrays.asList("king", "arthur", "king_arthur", "sword", "legend")), snippet.getSnippetTextWordCount().keySet());
		assertEquals(1, snippet.getQueryId());
		String output = TestSupport.output(() -> Snippet.main(new String[0]));
		// the twelve words and compounds of the demo's text, printed twice
		assertTrue(output, output.startsWith("STEMS:\n{ ") && output.contains("magic_lantern") && output.contains(" }\n12\nLEMMA:\n{ "));
		TopicDataset excalibur = Dataset.getInstance().getTopicDataset("excalibur");
		assertEquals(new HashSet<String>(Arrays.asList("excalibur", "legendary", "sword", "king", "arthur")), excalibur.getSubTopicDescriptionBOW(1));
	}

	@Test
	public void testPrintsTheStopwords() throws Exception {
		// The output is one collection printed as [a, b, ...], and it is compared as a set with
		// the stopword file.
		String output = TestSupport.output(() -> it.uniroma1.lcl.wosit.Test.main(new String[0])).trim();
		assertEquals(new HashSet<String>(Files.readAllLines(new File("data/stopwords.txt").toPath())),
				new HashSet<String>(Arrays.asList(output.substring(1, output.length() - 1).split(", "))));
	}

	@Test
	public void snippetVectorsWeighTheirWords() throws Exception {
		// stone appears in both snippets, while sword (twice) and lake appear only in this one.
		Snippet snippet = new Snippet("1.1", "", "sword sword lake stone");
		Set<Snippet> snippets = new HashSet<Snippet>(Arrays.asList(snippet, new Snippet("1.2", "", "stone")));
		assertEquals(1.0, snippet.getWordVector(snippet, snippets).get("sword"), 0);
		TestSupport.configure("wosit.wordVector.snippet", "tFrequency");
		assertEquals(2.0, snippet.getWordVector(snippet, snippets).get("sword"), 0);
		TestSupport.configure("wosit.wordVector.snippet", "tfIdf");
		WordVector<String> tfIdf = snippet.getWordVector(snippet, snippets);
		// Term frequency is count divided by the highest count, and idf is log(2 / snippets
		// holding the word). That gives sword 1 * log 2, lake 0.5 * log 2 and stone log 1 = 0.
		assertEquals(Math.log(2), tfIdf.get("sword"), 1e-9);
		assertEquals(0.5 * Math.log(2), tfIdf.get("lake"), 1e-9);
		assertEquals(0.0, tfIdf.get("stone"), 1e-9);
		TestSupport.configure("wosit.wordVector.snippet", "tfIdf", "wosit.wordVector.snippet.tfIdf.saltonBuckley", "true");
		// The Salton-Buckley form uses 0.5 + 0.5 * tf, so lake gets 0.75 * log 2.
		assertEquals(0.75 * Math.log(2), snippet.getWordVector(snippet, snippets).get("lake"), 1e-9);
	}

	private static Clustering<String> excaliburSenses() {
		ChineseWhispers<String> algorithm = new ChineseWhispers<String>(WordGraph.createWordGraph("excalibur", Dataset.getInstance(), DBConfiguration.getInstance()));
		algorithm.makeClustering();
		return algorithm.getClustering();
	}

	/**
	 * Clusters are compared as a set of id sets, so their order does not matter.
	 */
	private static Set<Set<Integer>> results(SnippetClustering snippetClustering) {
		Set<Set<Integer>> results = new HashSet<Set<Integer>>();
		for (SnippetCluster cluster : snippetClustering.getClusters())
			results.add(new HashSet<Integer>(cluster.getSnippetIdSet()));
		return results;
	}

	@Test
	public void everyMetricAssociatesTheSnippetsWithTheirSense() {
		Clustering<String> senses = excaliburSenses();
		// Every metric in TypeMetrics has to produce exactly the two groups of results.
		for (TypeMetrics metric : TypeMetrics.values()) {
			SnippetClustering snippets = SnippetAssociator.getInstance().associateSnippet("excalibur", senses, metric.getMetric());
			assertEquals(metric.name(), new HashSet<Set<Integer>>(Arrays.asList(LEGEND_RESULTS, HOTEL_RESULTS)), results(snippets));
		}
	}

	@Test
	public void snippetClustersAreSortedExportedAndDiversified() throws Exception {
		Clustering<String> senses = excaliburSenses();
		SnippetClustering snippets = SnippetAssociator.getInstance().associateSnippet("excalibur", senses,
				Configuration.getInstance().getSnippetAssociationMetric());
		List<SnippetCluster> sorted = snippets.getSortedWordCluster();
		// The legend cluster comes first, with five results against four.
		assertEquals(LEGEND_RESULTS, new HashSet<Integer>(sorted.get(0).getSnippetIdSet()));
		assertTrue(snippets.toString().contains("Il cluster numero " + sorted.get(1).getId() + " contiene gli snippet: "));
		// each cluster shares two words with the description of its subtopic
		assertEquals(new HashSet<Integer>(Arrays.asList(1)), sorted.get(0).getClusterSubTopic());
		assertEquals(new HashSet<Integer>(Arrays.asList(2)), sorted.get(1).getClusterSubTopic());
		// An average of 1.0 means each cluster maps to a single subtopic.
		assertEquals(1.0, snippets.getAvgSubTopics(), 0);

		File export = File.createTempFile("clusters", ".txt");
		snippets.exportClusters(export.getPath());
		List<String> lines = Files.readAllLines(export.toPath());
		assertEquals("subTopicID\tresultID", lines.get(0));
		// Ten lines are the header and the nine excalibur results. The subtopic column is the
		// query number and the cluster id + 1, so result 1.6 appears under the second sorted
		// cluster.
		assertEquals(10, lines.size());
		assertTrue(lines.contains("1." + (sorted.get(1).getId() + 1) + "\t1.6"));

		// Here two snippets come back: the first from the larger legend cluster, the second from
		// the hotel cluster.
		List<Snippet> diversified = snippets.diversify(new SizeSorter());
		assertEquals(2, diversified.size());
		assertTrue(LEGEND_RESULTS.contains(diversified.get(0).getSnippetId()));
		assertTrue(HOTEL_RESULTS.contains(diversified.get(1).getSnippetId()));
	}

	@Test
	public void aClusterSharingNoWordsTakesTheMostPopularSubtopic() {
		SnippetClustering snippets = SnippetAssociator.getInstance().associateSnippet("excalibur", excaliburSenses(), new WordOverlap());
		TopicDataset topic = Dataset.getInstance().getTopicDataset("excalibur");
		for (SnippetCluster sense : snippets.getClusters()) {
			// a cluster with the id of the sense and one word that no description holds
			Cluster<String> words = new Cluster<String>(sense.getId());
			words.add("castle");
			SnippetCluster cluster = new SnippetCluster(words, "excalibur");
			// Two legend results and one hotel result are added, each with score 1.0, so a plain
			// count would always pick subtopic 1.
			for (int id : new int[] { 1, 2, 6 })
				cluster.add(topic.getSnippet(id), 1.0);
			cluster.setDominantSubTopics("excalibur");
			// the subtopic of the snippets that the associator scored highest against the sense
			int expected = LEGEND_RESULTS.contains(sense.getSnippetIdSet().get(0)) ? 1 : 2;
			assertEquals(new HashSet<Integer>(Arrays.asList(expected)), cluster.getClusterSubTopic());
		}
	}

	@Test
	public void metricsScoreTaggedContexts() {
		// Each token is word/lemma/tag, and the NN tokens are king, sword, stone and sword again.
		SemevalInstance instance = new SemevalInstance(StanfordSentence.fromLine(
				"the/the/DT king/king/NN drew/draw/VBD the/the/DT sword/sword/NN from/from/IN the/the/DT stone/stone/NN and/and/CC kept/keep/VBD the/the/DT sword/sword/NN").getWords());
		Cluster<String> cluster = new Cluster<String>(0);
		for (String word : new String[] { "sword", "stone", "lake" })
			cluster.add(word);
		// the nouns king, sword and stone, sword twice
		assertEquals(2 / 3.0, new WordOverlap().getValue(instance, cluster), 1e-9);
		assertEquals(3 / 4.0, new TokenOverlap().getValue(instance, cluster), 1e-9);
		// a cluster graph with no edges gives no overlap
		WordGraph lone = new WordGraph();
		lone.addVertex("sword");
		cluster.setWordGraph(lone);
		assertEquals(0, new DegreeOverlap().getValue(instance, cluster), 0);
	}

	@Test
	public void completeDatasetIsClusteredAndEvaluated() throws Exception {
		Dataset dataset = Dataset.getInstance();
		for (Class<?> algorithm : new Class<?>[] { ChineseWhispers.class, BMST.class }) {
			@SuppressWarnings("unchecked")
			Class<? extends it.uniroma1.lcl.wosit.wsi.algorithms.ClusteringAlgorithm> algorithmClass = (Class<? extends it.uniroma1.lcl.wosit.wsi.algorithms.ClusteringAlgorithm>) algorithm;
			String output = TestSupport.output(() -> WoSITdemo.testCompleteDataset(dataset, algorithmClass, new WordOverlap(), new SizeSorter()));
			assertTrue(output, output.contains("excalibur\tRI=1.0\tARI=1.0\tJI=1.0"));
			assertTrue(output, output.contains("AVERAGE\tRI=1.0\tARI=1.0\tJI=1.0"));
			// The count is the same after both algorithms, so each run rewrites the file rather
			// than adding to it.
			assertEquals(2 * 10, Files.readAllLines(new File("output/complete.test.txt").toPath()).size());
		}
		// the graphs are built from the snippets of the dataset under test, not of the configured one,
		// here a copy without the results of excalibur
		Path copy = Files.createTempDirectory("dataset");
		for (String file : new String[] { "topics", "subTopics", "results", "STRel" }) {
			List<String> lines = new ArrayList<String>();
			// The topic and subtopic files are copied whole, and in results and STRel the lines of
			// topic 1, which start with "1.", are left out.
			for (String line : Files.readAllLines(new File("data/datasets/sample/" + file + ".txt").toPath()))
				if (file.contains("opics") || !line.startsWith("1."))
					lines.add(line);
			Files.write(copy.resolve(file + ".txt"), lines);
		}
		// The location is the parent folder with a trailing slash, and the name is the copy's
		// folder name.
		TestSupport.configure("wosit.dataset.location", copy.getParent() + "/", "wosit.dataset.name", copy.getFileName().toString(),
				"wosit.wordGraph.justSnippetWords", "true");
		String output = TestSupport.output(() -> WoSITdemo.testCompleteDataset(dataset, ChineseWhispers.class, new WordOverlap(), new SizeSorter()));
		assertTrue(output, output.contains("excalibur\tRI=1.0\tARI=1.0\tJI=1.0"));
	}

	@Test
	public void evaluatorCountsPairsOfGoldResults() throws Exception {
		File result = File.createTempFile("result", ".txt");
		// excalibur: legend results 1-3 in one cluster, 4-5 with the hotel results; jaguar: none taken
		List<String> lines = new ArrayList<String>(Arrays.asList("subTopicID\tresultID", "1.1\t1.1", "1.1\t1.2", "1.1\t1.3"));
		for (int id = 4; id <= 9; id++)
			lines.add("1.2\t1." + id);
		Files.write(result.toPath(), lines);
		WSIEvaluator evaluator = WSIEvaluator.getInstance(Dataset.getInstance().getDatasetName(), result.getPath());
		// 36 pairs: 10 together in both, 6 in the gold only, 8 in the clusters only, 12 in neither
		assertArrayEquals(new double[] { 22 / 36.0, 2 * (10 * 12 - 6 * 8) / (16 * 18 + 18 * 20.0), 10 / 24.0 }, evaluator.getScores("excalibur"));
		// 16 pairs together in the gold, none in the clusters
		assertArrayEquals(new double[] { 20 / 36.0, 0, 0 }, evaluator.getScores("jaguar"));
		// AVERAGE is the mean of the two topics' RI values.
		assertEquals((22 + 20) / 72.0, evaluator.getScores("AVERAGE")[0], 1e-9);
	}

	private static void assertArrayEquals(double[] expected, double[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual, 1e-9);
	}
}
