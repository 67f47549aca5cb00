package it.uniroma1.lcl.wosit.wsi.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * A Set of clusters of generic words of the form E, each indexed by its ID.
 *
 * @param <E> the word type
 */
public class Clustering<E> {

	private HashMap<Integer, Cluster<E>> clusters;
	
	public Clustering() {
		clusters = new HashMap<Integer, Cluster<E>>();
	}

	/**
	 * Adds a Cluster instance to the Clustering under its ID,
	 * replacing any cluster previously stored with the same ID.
	 * @param c
	 */
	
	public void add (Cluster<E> c) { 
		// A second cluster with the same ID silently overwrites the first.
		clusters.put(c.getId(), c); 
	}

	/**
	 * Gets the number of the clusters
	 * @return number of cluster
	 */
	
	public int size() { 
		return clusters.size(); 
	}
	
	/**
	 * Get a cluster object with ID: param
	 * @param id
	 * @return Cluster<E> cluster
	 */
	public Cluster<E> get(int id) { 
		return clusters.get(id); 
	}
	
	/**
	 * Returns the Set of the cluster IDs contained in the Clustering
	 * @return Set<Integer>
	 */
	public Set<Integer> keySet() {
		// These views are backed by the map, so removals through them remove clusters.
		return clusters.keySet();
	}
	
	/**
	 * Returns the Collection of the clusters contained in the Clustering
	 * @return Collection<Cluster<E>>
	 */
	public Collection<Cluster<E>> values() {
		return clusters.values();
	}
	
	/**
	 * Gets a list of the values of this Clustering
	 * @return ArrayList<Cluster<E>>
	 */
	
	public ArrayList<Cluster<E>> getWordClusters() { 
		// A fresh list, so callers may reorder or edit it without touching the clustering; its
		// order follows the hash map and is not by ID.
		ArrayList<Cluster<E>> x = new ArrayList<Cluster<E>>();
		x.addAll(clusters.values());
		return x;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		ArrayList<Cluster<E>> clusters = getWordClusters();
		int n = 0;
		// Empty clusters are skipped and n counts printed clusters only, so the printed numbers
		// are not cluster IDs and the contents shown come from the word graph rather than the item
		// set.
		for (Cluster<E> cluster : clusters)
			if (cluster.size() > 0) sb.append("\n|Cluster #" + (n++) + "|=" + cluster.size() + " Content: " + cluster.getWordGraph().vertexSet().toString() + "\n");
		return sb.toString();
	}
}
