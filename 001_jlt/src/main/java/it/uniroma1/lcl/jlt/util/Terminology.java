package it.uniroma1.lcl.jlt.util;

import java.util.HashSet;

/**
 * A custom lexicon: the set of terms of a domain.
 */
public class Terminology extends HashSet<String> {

	/**
	 * Membership is exact and case-sensitive.
	 */
	private static final long serialVersionUID = 1L;
}
