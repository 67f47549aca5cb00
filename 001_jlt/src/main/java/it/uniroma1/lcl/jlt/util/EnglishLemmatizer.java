package it.uniroma1.lcl.jlt.util;

import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.WordnetStemmer;

import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.util.HashSet;
import java.util.Set;

public class EnglishLemmatizer {

	/**
	 * The WordNet base forms of the word in the given part of speech; empty when WordNet has none.
	 */
	public Set<String> getLemmas(String word, POS pos) {
		// Each call builds a new stemmer over the shared dictionary. The set drops duplicate
		// stems.
		WordNet wordNet = WordNet.getInstance();
		Set<String> lemmas = new HashSet<String>();
		try {
			// the stemmer falls back on its unchecked candidates when none is in WordNet
			for (String stem : new WordnetStemmer(wordNet.getDictionary()).findStems(word, pos))
				if (wordNet.getIndexWord(stem, pos) != null)
					lemmas.add(stem);
		} catch (IllegalArgumentException e) {
			// JWI refuses empty words and words with an empty part, as "king_"
		}
		return lemmas;
	}
}
