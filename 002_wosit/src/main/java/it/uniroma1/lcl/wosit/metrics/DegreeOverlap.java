/*
 * Sums the cluster-graph degrees of the instance's distinct words found in the cluster, then
 * divides by the instance word count times the graph's edge count.
 */
package it.uniroma1.lcl.wosit.metrics;

import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;

import java.util.HashSet;
import java.util.Set;

public class DegreeOverlap extends Metric {
	
	@Override
	public <T> double getValue(T instance, Cluster<String> wc) {
		double cont = 0;

		UndirectedWeightedGraph<String> wordClusterGraph = wc.getWordGraph();
		
		Set<String> instanceWords = new HashSet<String>(getInstanceWords(instance));

		for (String word : instanceWords) {
			if (wc.getWords().contains(word)) {
				double r = 0;
				if (wordClusterGraph.vertexSet().contains(word)) {
					r = wordClusterGraph.degreeOf(word);
				}
				cont += r;	
			}

		}

		// Example: words {a,b,c}, with a and b in the cluster at degrees 2 and 1, and 4 edges,
		// give 3 / (3*4) = 0.25.
		double denom = instanceWords.size() * wordClusterGraph.edgeSet().size();
		// No words or no edges give no overlap.
		if (denom == 0)
			return 0;

		return cont / denom;

	}
}
