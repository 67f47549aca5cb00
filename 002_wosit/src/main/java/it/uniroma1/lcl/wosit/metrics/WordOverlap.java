/*
 * Scores a cluster by the fraction of the instance's distinct words that are cluster words; e.g. 1
 * of 4 words gives 0.25, and no words gives 0.
 */
package it.uniroma1.lcl.wosit.metrics;

import com.google.common.collect.Sets;

import it.uniroma1.lcl.wosit.wsi.data.Cluster;

import java.util.Set;

public class WordOverlap extends Metric {

	@Override
	public <T> double getValue(T instance, Cluster<String> wordCluster) {

		Set<String> instanceWords = getInstanceWords(instance);

		double count = (Sets.intersection(instanceWords, wordCluster.getWords())
				.size());

		return instanceWords.isEmpty() ? 0 : count / instanceWords.size();

	}

}
