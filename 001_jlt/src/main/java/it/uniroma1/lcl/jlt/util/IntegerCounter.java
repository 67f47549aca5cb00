package it.uniroma1.lcl.jlt.util;

import java.util.Collection;
import java.util.HashMap;

/**
 * A map from items to their Integer counts.
 */
public class IntegerCounter<T> extends HashMap<T, Integer> {

	private static final long serialVersionUID = 1L;

	public void count(T item) {
		count(item, 1);
	}

	/**
	 * Adds n to the count of item, creating the key also when n is 0.
	 */
	public void count(T item, int n) {
		Integer old = get(item);
		// A negative n lowers the count, possibly below zero. An int overflow wraps around
		// silently.
		put(item, (old == null ? 0 : old) + n);
	}

	/**
	 * Keys whose count is 0 in other are added as well.
	 */
	public void addFrom(IntegerCounter<T> other) {
		for (T item : other.keySet())
			count(item, other.get(item));
	}

	public Collection<Integer> getValues() {
		// This is the live view of the map's values, not a copy.
		return values();
	}
}
