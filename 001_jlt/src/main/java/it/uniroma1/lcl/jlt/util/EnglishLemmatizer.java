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
		try {
			return new HashSet<String>(new WordnetStemmer(WordNet.getInstance().getDictionary()).findStems(word, pos));
		} catch (IllegalArgumentException e) {
			// JWI refuses words with an empty part, as "king_" or "a__b"
			return new HashSet<String>();
		}
	}
}
