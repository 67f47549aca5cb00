/*
 * Caches web search results per query in an on-disk Lucene index, reached through one static
 * instance. getQueryResults looks the query up in the index. When the query is absent or has no
 * stored results, executeQuery fetches them from Yahoo or Google and keeps them in queryResults as
 * underscore-joined snippet strings. Nothing reaches disk until release, which closes the searcher
 * and writes every pending query as a new document. open reopens the searcher before each lookup,
 * so documents written by an earlier release are found.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import it.uniroma1.lcl.jlt.web.QueryResult;
import it.uniroma1.lcl.jlt.web.google.GoogleQuery;
import it.uniroma1.lcl.jlt.web.yahoo.YahooQuery;
import it.uniroma1.lcl.wosit.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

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

public class GraphCleanerQueryCache
{
	/**
	 * Created lazily by getInstance; stays null if the constructor throws.
	 */
	public static GraphCleanerQueryCache instance = null;

	public static final String YAHOO = "yahoo";
	public static final String GOOGLE = "google";
	
	
	private IndexSearcher is ;

	private SimpleFSDirectory dir = null;
	/**
	 * Static, so the engine set by the latest getInstance call applies to all later live searches,
	 * even on an instance built earlier.
	 */
	private static String chosenSearchEngine;
	private String propertiesFile ;
	private String query;
	private int numberOfSnippets;

	private String graphCleanerQueryCacheFolder;

	/**
	 * Set by each getQueryResults call and read by executeQuery, together with query; both
	 * describe only the lookup in progress.
	 */
	boolean allSnippets ;
 
	//per l'indicizzatore
	HashMap <String, List<String>> queryResults = new HashMap<String, List<String>>();

	private GraphCleanerQueryCache() throws IOException {
				
		this.numberOfSnippets = Configuration.getInstance().getNumberOfSnippets();
		
		this.graphCleanerQueryCacheFolder = Configuration.getInstance().getOutputGraphQueriesCacheDirectory();
		
		// An empty index is created first, so that the searcher has one to open.
		if (!new File(graphCleanerQueryCacheFolder).exists())
			new IndexWriter(new SimpleFSDirectory(new File(graphCleanerQueryCacheFolder)), new StandardAnalyzer(Version.LUCENE_29), IndexWriter.MaxFieldLength.UNLIMITED).close();
		dir = new SimpleFSDirectory(new File(graphCleanerQueryCacheFolder));
		is = new IndexSearcher(dir,true) ;
	}





	 /**
	  * Builds one document per pending query. Each has an untokenized QUERY field that matches the
	  * exact TermQuery in getQueryResults, plus one untokenized RESULT field per snippet string.
	  * Called from release after the searcher is closed.
	  */
	 public void writeIndex(){
		 System.out.println("entra");
		 IndexWriter writer = null;
		 SimpleFSDirectory dir = null;
		 
		 StandardAnalyzer standardAnalyzer = new StandardAnalyzer(Version.LUCENE_29);
		try {
			 dir = new SimpleFSDirectory(new File(this.graphCleanerQueryCacheFolder));
			 writer = new IndexWriter(dir, standardAnalyzer, IndexWriter.MaxFieldLength.UNLIMITED);
			 String query;
			
			 for(Iterator<String> iterator = queryResults.keySet().iterator(); iterator.hasNext();)
			 {
			 query = iterator.next();
			 Document d = new Document();
			 d.add(new Field(SearchEngineIndexField.QUERY.toString(), query, Field.Store.YES, Field.Index.NOT_ANALYZED));
			 	System.out.println(query);
			 	
				for(Iterator<String> iterator2 = queryResults.get(query).iterator(); iterator2.hasNext();)
				{
					String result = iterator2.next();
					System.out.println(result);
					d.add(new Field(SearchEngineIndexField.RESULT.toString(), result, Field.Store.YES, Field.Index.NOT_ANALYZED));
				}
			
				writer.addDocument(d);
			
			 
			 };
			// Merges the index segments once all documents are added.
			writer.optimize();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 finally{
			 try {
                 if (writer != null) writer.close();
                 if (dir != null) dir.close();
             }
             catch (IOException e) {
            	 System.err.println("Index error " + e);
             }

		 }

	}

	public static GraphCleanerQueryCache getInstance(String searchEngine)
	{
		// Replaces the engine even when the instance already exists.
		chosenSearchEngine = searchEngine;

		if (instance == null)
		{
			try {
				instance = new GraphCleanerQueryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static GraphCleanerQueryCache getInstance()
	{
		// Without an argument the engine is reset to Yahoo.
		chosenSearchEngine = YAHOO;

		if (instance == null)
		{
			try {
				instance = new GraphCleanerQueryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}




	public  HashSet<List<String>>  getQueryResults(String query, boolean allSnippets){
		this.query = query;
		this.allSnippets = allSnippets;
		HashSet<List<String>> results = new HashSet<List<String>>();
		TermQuery termQuery = new TermQuery(new Term(SearchEngineIndexField.QUERY.toString(),query));
		try {			
			open();
			// QUERY is stored untokenized, so only an exact match of the whole query string hits;
			// only the first hit is read.
			Hits hits = is.search(termQuery) ;		

			if ( hits.length() != 0 ){	
				Document doc = hits.doc(0);
				boolean checkExistance = false;

				for (String result : doc.getValues(SearchEngineIndexField.RESULT.toString())) {
					
					List<String> currRes = new ArrayList<String>();
					// Splitting undoes the joining done in executeQuery: new_york_pizza becomes
					// [new, york, pizza].
					for (String res : result.split("_")){
						currRes.add(res);	
					}
					
					results.add(currRes);
					
					if(currRes.size()>0)
					{
						checkExistance = true;
					}
				}
			
				// Stays false only when the document holds no RESULT field, since splitting a
				// string always yields at least one element.
				if(!checkExistance)
				{
					results = executeQuery(); 
				}
				
				
			}
			else {
				results = executeQuery(); 	
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}

	
	private HashSet<List<String>>  executeQuery(){

		// Any earlier pending entry for this query is replaced, so release writes only the latest
		// fetch.
		this.queryResults.put(query, new ArrayList<String>());
		HashSet<List<String>> cleanWords = new HashSet<List<String>>();
		List<QueryResult> res;
		
		if (chosenSearchEngine.compareTo(YAHOO)==0)
		        res=(new YahooQuery(query)).getResults();
		else    res=(new GoogleQuery(query)).getResults();

		int count =0;
		for (QueryResult gr : res){
			
			// Only the first numberOfSnippets results are kept unless allSnippets is set; count
			// advances for every result, kept or not.
			if ((count < numberOfSnippets) || (allSnippets))
			{
	 			List<String> currSnip = gr.getBOW();
				
				// Identical bags of words collapse in the returned set, though each is still
				// stored as its own string.
				cleanWords.add(currSnip);
				
				String currString="";
				
				boolean first = true;
				
				for(String currCleanWord : currSnip)
				{
					if(first)
					{
						// Builds the underscore-joined form, so [new, york] gives new_york.
						currString = currString + currCleanWord;
						first = false;
					}
					else
					{
						currString = currString + "_" + currCleanWord;
					}
					
				}
				
				
				this.queryResults.get(query).add(currString);
			}
			
			count++;
			
		}
		
		System.out.println(cleanWords);
		return cleanWords;
	}

	public void release() 
	{

		closeReader();

		if(queryResults.size() > 0){
			this.writeIndex();
			// Written once: a later release adds only the queries fetched after this one.
			queryResults.clear();
		}

	}


	private void closeReader(){
		try {
			// Closed before each lookup and at release, so the next open reads the index as last
			// written.
			dir.close();
			is.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void open ()
	{
		// The searcher of the previous lookup is closed before a new one is opened.
		closeReader();
		try {
			dir = new SimpleFSDirectory(new File( graphCleanerQueryCacheFolder));
			is = new IndexSearcher(dir,true) ;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
