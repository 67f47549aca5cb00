/*
 * Builds a modifiable HashSet from varargs, dropping duplicate items.
 */
package it.uniroma1.lcl.jlt.util;

import java.util.HashSet;

public class Sets {

	@SafeVarargs
	public static <T> HashSet<T> varargsToHashSet(T... items) {
		return new HashSet<T>(java.util.Arrays.asList(items));
	}
}
