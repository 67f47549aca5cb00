/*
 * Ranks a snippet's words by term frequency, that is each word's count divided by the list length,
 * and returns the highest-valued ones in descending order. Words of the query are never chosen,
 * words under the configured threshold are dropped, and at most numberOfResults entries are
 * returned.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.snippet.Snippet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class WordSnippetWeights {

	LinkedHashMap<String, Double> wordsValue = new LinkedHashMap<String, Double>();
	List<String> words;
	HashMap<String, Double> idfValues = new HashMap<String, Double>();
	HashMap<String, Double> tfValues = new HashMap<String, Double>();
	int numberOfResults;
	private HashSet<String> queryWords;
	HashMap<String, Double> unOrderedResults = new HashMap<String, Double>();
	private Double threshold;
	
	public WordSnippetWeights() {
		
	}
	
	/**
	 * The query is split on single spaces into the words to leave out of the ranking.
	 */
	public WordSnippetWeights(String query, String word) {
		threshold = Configuration.getInstance().getTfThreshold();
		queryWords = new HashSet<String>();
		for (String qW: query.split(" "))
			queryWords.add(qW);
	}
	
	/**
	 * For [bank, loan, bank, rate] the values are bank 0.5, loan 0.25 and rate 0.25, so bank comes
	 * first.
	 */
	public LinkedHashMap<String, Double> calculateWordsValue(List<String> words, int numberOfResults, HashSet<Snippet> allSnippets) {
		this.numberOfResults = numberOfResults;
		this.words = words;
		tf();
		orderResults(unOrderedResults);
		return wordsValue;
	}

	private void tf() {
		computeTf();
		for (String word: tfValues.keySet()) {
			unOrderedResults.put(word, tfValues.get(word));
		}
	}

	private void computeTf() {
		// An empty word list makes the denominator zero, but no word is counted, so no division happens.
		Double den = (double)words.size();
		HashMap<String, Double> wordCounts = new HashMap<String, Double>();
		for (String word: words) {
			if (wordCounts.containsKey(word)) {
				Double newValue = wordCounts.get(word)+1;
				wordCounts.remove(word);
				wordCounts.put(word, newValue);
			} else
				wordCounts.put(word, 1.0);
		}
		for (String word: wordCounts.keySet()) {
			Double times = wordCounts.get(word);
			Double termFrequency = times/den;
			tfValues.remove(word);
			tfValues.put(word, termFrequency);
		}
	}

	/**
	 * Selection sort: each pass takes the largest remaining non-query value, with ties going to
	 * the first word in map order because the comparison is strict. A value below the threshold is
	 * discarded and lowers the target size, so the loop still ends once every word has been taken
	 * or discarded.
	 */
	private void orderResults(HashMap<String, Double> unOrderedResults) {
		int size = unOrderedResults.size();
		Double max; 
		while (wordsValue.size() < size && wordsValue.size() < numberOfResults) {
			max = -1.0;
			String maxWord = "";
			for (String word: unOrderedResults.keySet()) {
				if (!queryWords.contains(word)) {
					Double currValue = unOrderedResults.get(word);
					if (currValue > max) {
						max = currValue;
						maxWord = word;
					}
				}
			}
			if (max >= threshold) {
				wordsValue.put(maxWord, max);
			}
			else
				size --;
			unOrderedResults.remove(maxWord);
		}
	}


	
}
