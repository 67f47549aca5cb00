package it.uniroma1.lcl.wosit.wsi.data;

import it.uniroma1.lcl.jlt.jgrapht.CentralityComputer;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.wosit.Configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * A generic Cluster of vertices of type <em>E</em>, usually represents a cluster of words.
 * This class takes advantage of the capabilities of the {@link UndirectedWeightedGraph}, 
 * in which the nodes of a cluster are represented by the nodes of its internal word graph.
 * We assume that cluster IDs are unique.
 *
 *@see Clustering
 *@see UndirectedWeightedGraph
 *@see WordVector
 *
 * @param <E>
 */
public class Cluster<E> {

	private int clusterID;  
	private E clusterLabel;
	/** The nodes of the cluster */
	private Set<E> items;              
	/** The internal subgraph induced over the cluster nodes */
	private UndirectedWeightedGraph<E> subgraph;   

	/**
	 * The ID is the key Clustering stores the cluster under, so it should not collide with another
	 * cluster's ID.
	 */
	public Cluster (int clusterID, E clusterLabel) {
		this.clusterID = clusterID;
		this.clusterLabel = clusterLabel;
		this.items = new HashSet<E>();
		this.subgraph = new UndirectedWeightedGraph<E>();
	}
	public Cluster (int clusterID) {
		this(clusterID, null);
	}
	
	public E getLabel() { return this.clusterLabel; }

	/**
	 * Takes a String whatever E is, so with a non-String E this only finds items equal to that
	 * string.
	 */
	public boolean contains (String w) { return items.contains(w); }
	public void add(E w) { items.add(w); }
	public void addAll(ArrayList<E> w) { items.addAll(w); }
	public int size() { return items.size(); } 
	/**
	 * Sets the internal subgraph and adds all of its vertices to the items of the cluster.
	 * @param wordGraph
	 */
	public void setWordGraph (UndirectedWeightedGraph<E> wordGraph) {
		this.subgraph = wordGraph;
		this.items.addAll(wordGraph.vertexSet());
	}
	
	public int getId() { return this.clusterID; }
	/**
	 * Returns the live set, so changes made through it alter the cluster.
	 */
	public Set<E> getWords() { return items; }
	public UndirectedWeightedGraph<E> getWordGraph() { return subgraph; }
	/**
	 * Builds the vector over the words of target, not this cluster; with "betweenness" the scores
	 * still come from this cluster's own subgraph. Any other mode value yields an empty vector.
	 */
	public WordVector<E> getWordVector(Cluster<E> target) { 
		
		String mode = Configuration.getInstance().getWordClusterWordVectorMode();
		WordVector<E> wordVector = new WordVector<E>();
		if ("presence".equals(mode)) {
			for (E v : target.getWords()) 
				wordVector.put(v, 1.0);
		} 

		else if ("betweenness".equals(mode)) {
			CentralityComputer<E, WeightedLabeledEdge> cc = new CentralityComputer<E, WeightedLabeledEdge>(subgraph);
			for (E v : target.getWords()) 
				wordVector.put(v, cc.findBetweennessOf(v));

		}

		return wordVector;
	}
}
