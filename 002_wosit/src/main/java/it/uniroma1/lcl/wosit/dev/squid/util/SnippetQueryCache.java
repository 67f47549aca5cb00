/*
 * Caches web search snippets for one engine and one starting word in an on-disk Lucene index under
 * "<engine>/<startingWord>", and returns each snippet as a list of stemmed, cleaned words.
 * getInstance builds the single shared instance and opens a searcher on that folder.
 * getQueryResults answers from the index when it can and otherwise calls executeQuery, which asks
 * Yahoo or Google and keeps the cleaned results in the queryResults map. release closes the
 * searcher and then writeIndex moves every pending map entry into the index, so it must run before
 * the process ends or new results are lost.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import it.uniroma1.lcl.jlt.util.Stopwords;
import it.uniroma1.lcl.jlt.web.QueryResult;
import it.uniroma1.lcl.jlt.web.google.GoogleQuery;
import it.uniroma1.lcl.jlt.web.yahoo.YahooQuery;
import it.uniroma1.lcl.jlt.wordnet.WordNet;
import it.uniroma1.lcl.wosit.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

public class SnippetQueryCache {

	public static SnippetQueryCache instance = null;
	public static final String YAHOO = "yahoo";
	public static final String GOOGLE = "google";
	private IndexSearcher is;
	private SimpleFSDirectory dir = null;
	private static String chosenSearchEngine;
	private static String startingWord;
	private String propertiesFile;
	private String query;
	private int numberOfSnippets;
	String cacheFolder = null;
	boolean allSnippets;
	/**
	 * Cleaned results fetched in this session and not yet written, keyed by query text; each
	 * string is one snippet's words joined with "_", without the position prefix that writeIndex
	 * adds.
	 */
	HashMap<String, List<String>> queryResults = new HashMap<String, List<String>>();
	
	private SnippetQueryCache() throws IOException {
			
		numberOfSnippets = Configuration.getInstance().getNumberOfSnippets();
		
		if (chosenSearchEngine.compareTo(YAHOO) == 0)
			cacheFolder = YAHOO;
		if (chosenSearchEngine.compareTo(GOOGLE) == 0)
			cacheFolder = GOOGLE;
		
		String currentCacheFolder = cacheFolder + "/" + startingWord;
		// Creating the index first lets the searcher open on a folder that is seen for the first
		// time.
		createIndexIfNecessary(currentCacheFolder);
		dir = new SimpleFSDirectory(new File(currentCacheFolder));
		is = new IndexSearcher(dir, true);
	}
	
	/**
	 * Adds one document per query that has at least one result, with its results stored as
	 * "<position>_<words>" (for example "0_car_engine"), and then empties the map of every query
	 * it visited, including those it skipped for having no results.
	 */
	public void writeIndex() {

		IndexWriter writer = null;
		SimpleFSDirectory dir = null;
		HashSet<String> queryToDelete = new HashSet<String>();
		StandardAnalyzer standardAnalyzer =
		new StandardAnalyzer(Version.LUCENE_29);
		try {
			dir = new SimpleFSDirectory(new File(cacheFolder + "/" + startingWord));
			writer = new IndexWriter(dir, standardAnalyzer, IndexWriter.MaxFieldLength.UNLIMITED);
			Iterator<String> iterator = queryResults.keySet().iterator(); 
			while (iterator.hasNext()) { 
				String query = iterator.next(); 
				queryToDelete.add(query);
				if (queryResults.get(query).size() > 0) {
					int count = 0;
					System.out.println("Writing query: " + query);
					Document d = new Document();
					d.add(new Field(SearchEngineIndexField.QUERY.toString(), query, Field.Store.YES, Field.Index.NOT_ANALYZED));
					for (String result : queryResults.get(query)) {
						d.add(new Field(SearchEngineIndexField.RESULT.toString(), count + "_" + result, Field.Store.YES, Field.Index.NOT_ANALYZED));
						count++;
					}
					writer.addDocument(d);
				}
			}
			Iterator<String> deleteIterator = queryToDelete.iterator(); 
			while (deleteIterator.hasNext()) { 
				String query = deleteIterator.next(); 
				queryResults.remove(query);
			}
			writer.optimize();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		try {
			if (writer != null) writer.close();
			if (dir != null) dir.close();
		} catch (IOException e) {
			System.err.println("Index error " + e);
		}
		}
	}
	
	/**
	 * Sets the engine and starting word on every call, but the constructor runs only while no
	 * instance exists, so the searcher keeps the folder chosen then; the updated startingWord is
	 * still used by later cleaning and by writeIndex.
	 */
	public static SnippetQueryCache getInstance(String searchEngine, String sW) {
		chosenSearchEngine = searchEngine;
		startingWord = sW;
		if (instance == null)			
			try {
				instance = new SnippetQueryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		try {
			instance.init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	public static SnippetQueryCache getInstance(String sW) {	
		chosenSearchEngine = Configuration.getInstance().getSearchEngine();
		startingWord = sW;
		if (instance == null)			
			try {
				instance = new SnippetQueryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		try {
			instance.init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	private void init() throws IOException {
	}
	
	/**
	 * Builds an instance when none exists so that release always has one to close.
	 */
	public static void staticRelease()
	{
		if (instance == null)			
			try {
				instance = new SnippetQueryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		instance.release();
	}

	/**
	 * Searches the QUERY field for the exact, unanalyzed query text and reads only the first
	 * matching document. A stored result "2_car_engine" splits into position 2 and words [car,
	 * engine]; it is kept only when 2 < numberOfSnippets, and its words are stemmed and cleaned
	 * again. The web is queried instead when nothing matches, when allSnippets or forceQuery is
	 * set, or when every kept snippet cleans down to an empty list.
	 */
	public HashSet<List<String>> getQueryResults(String query, boolean allSnippets, boolean forceQuery) {
		this.query = query;
		this.allSnippets = allSnippets;
		HashSet<List<String>> results = new HashSet<List<String>>();
		TermQuery tq = new TermQuery((new Term(SearchEngineIndexField.QUERY.toString(), query)));
		try {
			Hits hits = is.search(tq);
			if (hits.length() == 0 || allSnippets || forceQuery)
				results = executeQuery();
			else {
				Document d = hits.doc(0);
				boolean checkExistance = false;
				for (String result: d.getValues(SearchEngineIndexField.RESULT.toString())) {
					String[] resultsList = result.split("_");
					if (Integer.valueOf(resultsList[0]) < numberOfSnippets) {
						List<String> currRes = new ArrayList<String>();
						for (int j=1; j<resultsList.length; j++)
							currRes.add(resultsList[j]);
						List<String> lemmaWords = getBOW(currRes);
						WordsCleaner wordsCleaner = new WordsCleaner(startingWord);
						List<String> wordsCleaned = wordsCleaner.cleanWords(lemmaWords);
						results.add(wordsCleaned);
						if (wordsCleaned.size() > 0)
							checkExistance = true;
					}
				}
				if (!checkExistance)
					results = executeQuery();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * A query already fetched in this session is served from the map, split on "_" and limited to
	 * numberOfSnippets lists, without calling the web again. Otherwise every result is cleaned and
	 * stored in the map, but only the first numberOfSnippets are returned; being a set, equal word
	 * lists count once.
	 */
	private HashSet<List<String>> executeQuery() {
		HashSet<List<String>> cleanWords = new HashSet<List<String>>();
		HashSet<List<String>> cleanWordsToReturn = new HashSet<List<String>>();
		int count = 0;
		if (queryResults.containsKey(query)) {
			for (String currRes: queryResults.get(query))
				if (count < numberOfSnippets) {
					String[] words = currRes.split("_");
					List<String> listWords = new ArrayList<String>();
					for (String word: words)
						listWords.add(word);
					cleanWordsToReturn.add(listWords);
					count++;
				}
			return cleanWordsToReturn;
		}
		// The entry is created before the web call so each cleaned snippet can be appended to it
		// below.
		queryResults.put(query, new ArrayList<String>());
		List<QueryResult> res;
		if (chosenSearchEngine.compareTo(YAHOO) == 0)
			res = new YahooQuery(query).getResults();
		else
			res = new GoogleQuery(query).getResults();
		count = 0;
		for (QueryResult gr: res) {
			List<String> currSnip = gr.getBOW();
			List<String> lemmaWords = getBOW(currSnip);
			WordsCleaner wordsCleaner = new WordsCleaner(startingWord);
			List<String> currCleanWords = wordsCleaner.cleanWords(lemmaWords);
			cleanWords.add(currCleanWords);
			if (count < numberOfSnippets)
				cleanWordsToReturn.add(currCleanWords);
			String currString = "";
			boolean first = true;
			for (String currCleanWord: currCleanWords) {
				if (first) {
					currString += currCleanWord;
					first = false;
				} else
					currString += "_" + currCleanWord;
			}
			queryResults.get(query).add(currString);
			count++;
		}
		return cleanWordsToReturn;
	}
	
	/**
	 * The searcher is closed before writeIndex opens a writer on the same folder, and clearing
	 * instance makes the next getInstance open a new searcher that sees the written documents.
	 */
	public void release() {
		closeReader();
		if (queryResults.size() > 0)
			writeIndex();
		instance = null;
	}
	
	public void closeReader() {
		try {
			dir.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops stopwords and replaces each remaining word with its first WordNet stem; a word with no
	 * usable stem is kept as written unless it is empty or contains a square bracket.
	 */
	public List<String> getBOW(List<String> oldList) {
		List<String> bowWords = new ArrayList<String>();
		Stopwords sw = Stopwords.getInstance();
		for (String w: oldList) {
			if (!sw.isStopword(w)) {
				Set<String> stems = WordNet.getInstance().getWordNetStems(w);
				if (!stems.isEmpty() && !"".equals(stems.iterator().next())) {
					bowWords.add(stems.iterator().next());
				} else
					if (!w.contains("[") && !w.contains("]") && (w.compareTo("") != 0))
						bowWords.add(w);
			}			
		}
		return bowWords;
	}
	
	// Creates an empty index when the cache folder does not exist yet
	private void createIndexIfNecessary(String path) {
		boolean exists = false;
		File folder = new File(path);
		if (folder.exists()) {
		   exists = true;
		}
		if (!exists) {
		    new File(path).mkdirs();
		}
		if (!exists) {
			IndexWriter writer = null;
			SimpleFSDirectory dir = null;
			StandardAnalyzer standardAnalyzer =
			new StandardAnalyzer(Version.LUCENE_29);
			try {
				dir = new SimpleFSDirectory(new File(path));
				writer = new IndexWriter(dir, standardAnalyzer, IndexWriter.MaxFieldLength.UNLIMITED);
				Iterator<String> iterator = queryResults.keySet().iterator(); 
				while (iterator.hasNext()) { 
					String query = iterator.next(); 
					int count = 0;
					Document d = new Document();
					// At construction the map is still empty, so this loop adds no document and
					// the index is created empty.
					d.add(new Field(SearchEngineIndexField.QUERY.toString(), "fakeQuery", Field.Store.YES, Field.Index.NOT_ANALYZED));
					for (String result : queryResults.get(query)) {
						d.add(new Field(SearchEngineIndexField.RESULT.toString(), "fakeResult", Field.Store.YES, Field.Index.NOT_ANALYZED));
						count++;
					}
					writer.addDocument(d);
				}
				writer.optimize();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
			try {
				writer.close();
				dir.close();
			} catch (IOException e) {
				System.err.println("Index error " + e);
			}
			}
		}
	}
	
	
}
