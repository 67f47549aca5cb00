/*
 * Finds words to treat as stopwords by measuring how evenly each word spreads over the snippets
 * returned for a fixed set of dataset queries. The constructor reads the queries. getWordsToCut
 * either reads saved entropies or runs fillWordFrequencyMap, entropy and save in that order:
 * entropy reads the per-query counts that the first step fills, and save writes the entropies that
 * entropy produces. Words whose normalized entropy exceeds the configured threshold are added to
 * wordsToCut, which is never cleared between calls.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import it.uniroma1.lcl.wosit.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphCleaner {
	
	Set<String> wordsToCut = new HashSet<String>();		// words whose entropy exceeds the threshold
	Set<String> wordsSet = new HashSet<String>() ;

	public static final String TF = "tf";
	public static final String ENTROPY = "entropy";
	private String pathFile ;
	private String propertiesFile ;
	private Integer numberOfWords;
	private String wordsSetFile;
	private String wordsEntropyFile;
	private Double wordsFrequenceCut;
	/**
	 * Normalized entropy per word, filled by entropy() and written out by save().
	 */
	private Map<String,Double> wordsEntropy = new HashMap<String, Double>();
	/**
	 * For each word, one snippet count per query whose results contain it; a query without the
	 * word adds nothing to its list.
	 */
	private Map<String,List<Double>> wordsFrequency = new HashMap<String,List<Double>>();
	
	 public  GraphCleaner(){
		this.wordsEntropyFile = Configuration.getInstance().getSystemStopwordsFile();
		this.wordsFrequenceCut = Configuration.getInstance().getSystemStopwordsThreshold();
		// The queries, one a line, over which the entropy of each word is measured.
		this.wordsSetFile = Configuration.getInstance().getDatasetWordsFile();
		try {
			// Duplicate lines collapse in the set, so numberOfWords counts distinct queries; if
			// the file cannot be read the set stays empty.
			this.wordsSet.addAll(java.nio.file.Files.readAllLines(new File(wordsSetFile).toPath()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.numberOfWords = this.wordsSet.size();
	}
	

	public Set<String> getWordsToCut(boolean loadFromFile) {
		if(loadFromFile)
			
			load();
		else
		{
			this.fillWordFrequencyMap() ;
			this.entropy() ;
			this.save();
		}
		return wordsToCut;
	}
	
	private void fillWordFrequencyMap() {
		// Snippets come from the shared cache, which runs a live search for any query not yet
		// stored; release at the end writes those new results to the index.
		GraphCleanerQueryCache queryCache = GraphCleanerQueryCache.getInstance();
		for(String query : this.wordsSet){
			HashSet<List<String>> results = queryCache.getQueryResults(query, true);
			Map<String,Double> snippetWords = new HashMap<String,Double>(); //mark if word already used in a search engine snippet
			for(List<String> result : results){
				HashSet<String> words = new HashSet<String>(); //save words in the current snippet
				for(String word : result){
					// A word repeated within one snippet counts once, so for snippets [a, b, a]
					// and [a] the word a gets 2 and b gets 1.
					if (words.add(word)){//word counted once
						Double newValue;
						if (!snippetWords.containsKey(word))
							snippetWords.put(word,1.0);
						else{
							newValue=snippetWords.remove(word)+1;
							snippetWords.put(word,newValue);
						}
					}
				}
			}
			for(String word : snippetWords.keySet()){
				if (!this.wordsFrequency.containsKey(word))
					this.wordsFrequency.put(word, new ArrayList<Double>());
				// One value per query, equal counts included: two snippets in query A and two in
				// query B give [2.0, 2.0].
				this.wordsFrequency.get(word).add(snippetWords.get(word));
			}
		}
		queryCache.release();
	}


	private void entropy() {
		for(String word : this.wordsFrequency.keySet()){
			Double tot = 0.0;
			Double p = 0.0;
			
			for(Double value : this.wordsFrequency.get(word)){
				tot+=value;
			}
			
			for(Double value : this.wordsFrequency.get(word)){
				// Shannon entropy of the word's spread over queries: with counts [2.0, 2.0], tot
				// is 4 and p is ln 2.
				p+=-(value/tot)*Math.log(value/tot);
				
			}
			
			// Dividing by the log of the query count makes an even spread over all queries score
			// 1; with 4 queries the example above gives ln 2 / ln 4 = 0.5.
			Double entropy = p/Math.log(this.numberOfWords);
			this.wordsEntropy.put(word, entropy);

			if(entropy > this.wordsFrequenceCut){
				System.out.println(word);
				wordsToCut.add(word);
			}
			else
			{
				if (entropy > 0.4){
					System.out.println(word +" --> "+entropy);
					System.out.println(tot);
				}
			}
		}
		
		
	}


	private void save (){
		try {
			// Overwrites the file with one word@entropy line per word, the format load() parses.
			FileOutputStream fout = new FileOutputStream(wordsEntropyFile,false);
			PrintStream ps = new PrintStream(fout);
			for (String word : this.wordsEntropy.keySet())
			{				
				ps.println(word + "@" + this.wordsEntropy.get(word));
			}
			fout.close();
			ps.close();
		} catch (IOException e) {		
			System.err.println("Error " + e.getMessage());
			System.exit(-1);
		}
	}
	





	private void load() {
		File file = new File(this.wordsEntropyFile);
		try {
		
			String line = null;
			BufferedReader br = new BufferedReader(new FileReader(file));
			
			while( (line = br.readLine()) != null ){
				// Lines that do not split into exactly two parts on @, such as a word containing
				// @, are skipped; the threshold is applied again here, so a changed threshold
				// takes effect without recomputing entropies.
				if(line.split("@").length == 2){
					if(Double.valueOf(line.split("@")[1]) > this.wordsFrequenceCut)
						wordsToCut.add(line.split("@")[0]);
				}
				
			}
			
			br.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
