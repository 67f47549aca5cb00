/*
 * Sparse vector that maps keys to Double weights in a HashMap. get returns 0.0 for an absent key
 * or a key stored with a null value.
 */
package it.uniroma1.lcl.wosit.wsi.data;

import java.util.HashMap;
import java.util.Set;

public class WordVector<E> {

	private HashMap<E, Double> wordVector = new HashMap<E, Double>();

	public void put(E key, Double value) {
		wordVector.put(key, value);
	}
	
	public Set<E> keySet() {
		return wordVector.keySet();
	}
	
	public Double get(E key) {
		
		if (wordVector.get(key) == null)
			return 0.0;
				
		return wordVector.get(key);
		
	}
	
}
