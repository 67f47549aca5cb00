/*
 * Fetches snippets for the sample dataset's queries from the local search endpoint set up by
 * setup.sh, then checks how they are cached and cleaned. SnippetQueryCache and
 * GraphCleanerQueryCache keep results on disk. The cache tests point an engine at NOWHERE
 * afterwards, so a result can only come back if it was stored. GraphCleanerQueryCache holds a
 * static instance, which tests set to null before and after so that getInstance builds a new cache
 * on the folder just configured. Further tests cover system stopwords picked by their entropy
 * across queries, word cleaning, frequency weights and the quoting of compound words.
 */
package it.uniroma1.lcl.wosit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.wosit.dev.squid.util.GraphCleaner;
import it.uniroma1.lcl.wosit.dev.squid.util.GraphCleanerQueryCache;
import it.uniroma1.lcl.wosit.dev.squid.util.SnippetQuery;
import it.uniroma1.lcl.wosit.dev.squid.util.SnippetQueryCache;
import it.uniroma1.lcl.wosit.dev.squid.util.WordSnippetWeights;
import it.uniroma1.lcl.wosit.dev.squid.util.WordsCleaner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * Snippets from the search-engine stand-in of stubs/, started by setup.sh, which serves the pages
 * of the sample dataset.
 */
public class SearchJobsTest {

	/** an engine address where nothing answers */
	private static final String NOWHERE = "http://localhost:9/search";

	@After
	public void reset() {
		TestSupport.reset();
	}

	@Test
	public void snippetsAreCachedPerEngine() throws Exception {
		// Each engine constant is tried in turn, and the nanoTime suffix gives a cache folder that
		// cannot exist yet, so the first lookup has to reach the engine.
		for (String engine : new String[] { SnippetQueryCache.YAHOO, SnippetQueryCache.GOOGLE }) {
			String word = "excalibur" + System.nanoTime();
			// the engine passed in is used, not the configured yahoo
			TestSupport.configure("wosit.squid.nsnippets", "2");
			// three pages hold both words; the query word and its derivatives are cleaned away
			Set<List<String>> fromEngine = SnippetQueryCache.getInstance(engine, word).getQueryResults("excalibur hotel", false, false);
			// Two snippets come back because nsnippets is 2, although three pages match.
			assertEquals(2, fromEngine.size());
			for (List<String> snippet : fromEngine) {
				assertTrue(snippet.toString(), snippet.contains("hotel"));
				assertFalse(snippet.toString(), snippet.contains("the") || snippet.contains("of"));
			}
			// Releasing the cache leaves a folder named after the engine and the word on disk.
			SnippetQueryCache.staticRelease();
			assertTrue(new File(engine + "/" + word).isDirectory());
			// Port 9 does not answer, so equal results prove they were read from the cache.
			TestSupport.configureLibrary("jlt.web." + engine + ".endpoint", NOWHERE);
			assertEquals(fromEngine, SnippetQueryCache.getInstance(engine, word).getQueryResults("excalibur hotel", false, false));
			SnippetQueryCache.staticRelease();
			// Reset inside the loop so the second engine starts with its endpoint unchanged.
			TestSupport.reset();
		}
	}

	@Test
	public void graphCleanerQueriesAreCachedInANewFolder() throws Exception {
		// The graphCleaner subfolder does not exist yet, so the cache has to create it.
		String folder = Files.createTempDirectory("cache").resolve("graphCleaner").toString();
		TestSupport.configure("wosit.wsi.outputGraphs.queriesCache.dir", folder, "wosit.squid.nsnippets", "2");
		GraphCleanerQueryCache.instance = null;
		GraphCleanerQueryCache cache = GraphCleanerQueryCache.getInstance(GraphCleanerQueryCache.GOOGLE);
		assertEquals(2, cache.getQueryResults("excalibur hotel", false).size());
		// The casino query, asked with the flag true, yields four results, and the same four come
		// back later from the cache with the flag false.
		assertEquals(4, cache.getQueryResults("excalibur casino", true).size());
		cache.release();
		TestSupport.configureLibrary("jlt.web.google.endpoint", NOWHERE);
		Set<List<String>> cached = cache.getQueryResults("excalibur casino", false);
		assertEquals(4, cached.size());
		assertTrue(cached.iterator().next().contains("casino"));
		// each lookup closes the searcher of the one before
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			cache.getQueryResults("excalibur casino", false);
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		GraphCleanerQueryCache.instance = null;
	}

	@Test
	public void systemStopwordsSpreadEvenlyOverTheQueries() throws Exception {
		File entropies = File.createTempFile("entropies", ".txt");
		TestSupport.configure("wosit.wsi.outputGraphs.queriesCache.dir", Files.createTempDirectory("cache").resolve("c").toString(),
				"wosit.squid.systemStopwords.file", entropies.getPath(), "wosit.squid.systemStopwordThreshold", "0.95");
		GraphCleanerQueryCache.instance = null;
		Set<String> cut = new GraphCleaner().getWordsToCut(false);
		Map<String, Double> entropy = new HashMap<String, Double>();
		// Each line has the form word@entropy.
		for (String line : Files.readAllLines(entropies.toPath()))
			entropy.put(line.split("@")[0], Double.valueOf(line.split("@")[1]));
		// a word of one query only
		assertEquals(0.0, entropy.get("sword"), 0);
		// "a" is in 4 of the pages found for excalibur and in 6 of those for jaguar
		assertEquals(-(0.4 * Math.log(0.4) + 0.6 * Math.log(0.6)) / Math.log(2), entropy.get("a"), 1e-9);
		assertTrue(cut.contains("a"));
		// "of" is in as many pages of one query as of the other
		assertEquals(1.0, entropy.get("of"), 1e-9);
		assertFalse(cut.contains("sword"));
		// Both values of the argument give the same set of words to cut.
		assertEquals(cut, new GraphCleaner().getWordsToCut(true));
		GraphCleanerQueryCache.instance = null;
	}

	@Test
	public void wordsCleanerDropsDerivativesEntitiesAndShortWords() {
		List<String> words = Arrays.asList("excaliburs", "hotel", "hotels", "eacute", "&", "of", "casino", "myexcalibur");
		// Only hotel and casino remain, in input order. The words containing the query word go,
		// and so do hotels, eacute, & and of.
		assertEquals(Arrays.asList("hotel", "casino"), new WordsCleaner("excalibur").cleanWords(words));
	}

	@Test
	public void wordWeightsRankTheFrequentWords() throws Exception {
		// Each frequency is divided by all ten words, the query word included. At the 0.15
		// threshold hotel (0.3) and casino (0.2) stay and room (0.1) drops out.
		TestSupport.configure("wosit.squid.tfThreshold", "0.15");
		List<String> words = new ArrayList<String>();
		for (String word : "excalibur excalibur excalibur excalibur hotel hotel hotel casino casino room".split(" "))
			words.add(word);
		// frequencies 0.4, 0.3, 0.2 and 0.1; the query word is left out
		assertEquals(Arrays.asList("hotel", "casino"),
				new ArrayList<String>(new WordSnippetWeights("excalibur", null).calculateWordsValue(words, 5, null).keySet()));
		assertEquals(0.3, new WordSnippetWeights("excalibur", null).calculateWordsValue(words, 1, null).get("hotel"), 1e-9);
	}

	@Test
	public void compoundsAreQuoted() {
		SnippetQuery query = new SnippetQuery();
		assertTrue(query.addWord("excalibur"));
		assertTrue(query.addWord("las_vegas"));
		// Adding a word twice returns false and leaves the query unchanged.
		assertFalse(query.addWord("excalibur"));
		// An underscore compound is written as a quoted phrase with spaces, while getLastWord
		// keeps the underscore form.
		assertEquals("excalibur \"las vegas\"", query.getQuery());
		assertEquals("las_vegas", query.getLastWord());
	}
}
