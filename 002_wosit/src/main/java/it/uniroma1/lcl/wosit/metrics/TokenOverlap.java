/*
 * Returns the fraction of instance token occurrences whose word is in the cluster; e.g. counts a:3
 * and b:1, with only a in the cluster, give 3 / 4 = 0.75.
 */
package it.uniroma1.lcl.wosit.metrics;

import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;

public class TokenOverlap extends Metric {

	@Override
	public <T> double getValue(T instance, Cluster<String> wc) {
		double count = 0;
		double denom = 0;

		IntegerCounter<String> wordCount = getInstanceWordsCount(instance);

		for (String word : wordCount.keySet()) {
			if (wc.getWords().contains(word)) {
				count += wordCount.get(word);
			}
			denom += wordCount.get(word);
		}

		return denom == 0 ? 0 : count / denom;

	}

}
