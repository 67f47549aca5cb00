/*
 * Base for the cluster-scoring metrics: each subclass implements getValue for an instance and a
 * word cluster. They use the two helpers here to read an instance's words, either as a distinct
 * set or with occurrence counts. Both helpers recognise only Snippet and SemevalInstance, compared
 * by exact class, and return an empty result for any other type.
 */
package it.uniroma1.lcl.wosit.metrics;

import it.uniroma1.lcl.jlt.semeval10.data.SemevalInstance;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.wosit.snippet.Snippet;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class Metric {

	/**
	 * Metodo generico per calcolare il grado di valutazione di un cluster
	 * rispetto ad un'istanza
	 * 
	 * @param instance
	 * @param wc
	 * @return
	 */
	public abstract <T> double getValue(T instance, Cluster<String> wc);

	protected <T> Set<String> getInstanceWords(T instance) {

		// A new set is built on each call, so callers may modify it freely.
		Set<String> instanceWords = new HashSet<String>();

		if (instance.getClass().equals(Snippet.class)) {
			Snippet s = (Snippet) instance;

			instanceWords.addAll(s.getSnippetTextWordCount().keySet());

		} else if (instance.getClass().equals(SemevalInstance.class)) {
			SemevalInstance s = (SemevalInstance) instance;

			instanceWords.addAll(s.getWords(Arrays.asList("n"), true, false,
					true));

		}

		return instanceWords;

	}

	protected <T> IntegerCounter<String> getInstanceWordsCount(T instance) {

		IntegerCounter<String> instanceWords = new IntegerCounter<String>();

		if (instance.getClass().equals(Snippet.class)) {
			Snippet s = (Snippet) instance;

			instanceWords.addFrom(s.getSnippetTextWordCount());

		} else if (instance.getClass().equals(SemevalInstance.class)) {
			SemevalInstance s = (SemevalInstance) instance;

			instanceWords.addFrom(s.getInstanceWordCount());

		}

		return instanceWords;

	}

}
