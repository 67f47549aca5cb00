/*
 * Multiplies each instance word's occurrence count by its degree in the cluster graph, sums over
 * the words in the cluster and divides by the number of distinct instance words.
 */
package it.uniroma1.lcl.wosit.metrics;

import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;

public class DegreeTokenOverlap extends Metric {

	@Override
	public <T> double getValue(T instance, Cluster<String> wc) {

		double count = 0;

		UndirectedWeightedGraph<String> g = wc.getWordGraph();

		IntegerCounter<String> wordCount = getInstanceWordsCount(instance);

		for (String snippetWord : wordCount.keySet()) {
			if (wc.getWords().contains(snippetWord)) {
				int wordCoocc = wordCount.get(snippetWord);
				int degreeWord = 0;
				if (g.vertexSet().contains(snippetWord)) {
					degreeWord = g.degreeOf(snippetWord);
				}
				count += wordCoocc * degreeWord;
			}
		}
		// Example: a seen twice with degree 3, b not in the cluster: 6 / 2 = 3.0, so the score can
		// exceed 1.
		return wordCount.keySet().isEmpty() ? 0 : count / wordCount.keySet().size();
	}

}
