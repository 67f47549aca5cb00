/*
 * Linear membership test over an array, using equals through a list view.
 */
package it.uniroma1.lcl.jlt.util;

public class Arrays {

	public static <T> boolean contains(T[] array, T item) {
		return java.util.Arrays.asList(array).contains(item);
	}
}
