package it.uniroma1.lcl.jlt.wordnet;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.SimpleStemmer;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.EnglishLemmatizer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The WordNet dictionary of the folder named in config/jlt.properties, opened with JWI.
 */
public class WordNet {

	private static WordNet instance = null;

	private final IDictionary dictionary;

	private WordNet() {
		dictionary = new Dictionary(new File(Configuration.getInstance().getWordNetDirectory()));
		try {
			// A failure leaves instance null, so the next getInstance call tries to open the
			// dictionary again.
			dictionary.open();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Synchronized so concurrent first calls open only one Dictionary.
	 */
	public static synchronized WordNet getInstance() {
		if (instance == null)
			instance = new WordNet();
		return instance;
	}

	public IDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * @return the index word of the lemma in that part of speech, null if WordNet lacks it
	 */
	public IIndexWord getIndexWord(String lemma, POS pos) {
		// The trim is only for the check; a blank lemma gives null without a lookup, and others
		// are looked up untrimmed.
		if (lemma.trim().isEmpty())
			return null;
		return dictionary.getIndexWord(lemma, pos);
	}

	/**
	 * @return the WordNet base forms of the word in any part of speech, possibly none
	 */
	public Set<String> getWordNetStems(String word) {
		Set<String> stems = new HashSet<String>();
		// The union over all parts of speech, so a word can yield noun and verb forms together.
		for (POS pos : POS.values())
			stems.addAll(new EnglishLemmatizer().getLemmas(word, pos));
		return stems;
	}

	/**
	 * @return the WordNet base forms of the word, or else the word itself
	 */
	public Set<String> stem(String word) {
		Set<String> stems = getWordNetStems(word);
		// The set is modifiable. An unknown word comes back as itself, as "xyzzyqs" gives
		// {"xyzzyqs"}.
		if (stems.isEmpty())
			stems.add(word);
		return stems;
	}

	/**
	 * @return the candidate base forms of the suffix rules for every part of speech, unchecked
	 *         against the dictionary
	 */
	public Set<String> getSimpleStems(String word) {
		try {
			// A null part of speech applies the rules of every part of speech. A word the stemmer
			// rejects gives an empty set.
			return new HashSet<String>(new SimpleStemmer().findStems(word, null));
		} catch (IllegalArgumentException e) {
			return new HashSet<String>();
		}
	}
}
