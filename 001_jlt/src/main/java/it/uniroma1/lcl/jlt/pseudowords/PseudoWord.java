package it.uniroma1.lcl.jlt.pseudowords;

/**
 * A pseudoword joins real words with a separator, as in banana^door.
 */
public class PseudoWord {

	public static final char SEPARATOR = '^';

	public static boolean isPseudoword(String word) {
		// The separator counts anywhere, even at either end, as in "^door".
		return word.indexOf(SEPARATOR) != -1;
	}
}
