package it.uniroma1.lcl.jlt.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Maps {

	public enum SortingOrder {
		ASCENDING, DESCENDING
	}

	/**
	 * A LinkedHashMap holding the entries of map in the order of their values; equal values keep
	 * the map's iteration order.
	 */
	public static <K, V extends Comparable<? super V>> LinkedHashMap<K, V> sortByValue(Map<K, V> map, SortingOrder order) {
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
		Comparator<Map.Entry<K, V>> byValue = Map.Entry.comparingByValue();
		// The result is a new map and the input is left unchanged. A null value throws during the
		// sort.
		entries.sort(order == SortingOrder.ASCENDING ? byValue : byValue.reversed());
		LinkedHashMap<K, V> sorted = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : entries)
			sorted.put(entry.getKey(), entry.getValue());
		return sorted;
	}
}
