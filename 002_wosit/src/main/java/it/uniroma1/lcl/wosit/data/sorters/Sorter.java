package it.uniroma1.lcl.wosit.data.sorters;

import it.uniroma1.lcl.wosit.snippet.SnippetCluster;
import it.uniroma1.lcl.wosit.snippet.SnippetClustering;

import java.util.ArrayList;

/**
 * A criterion for ordering the clusters of a snippet clustering.
 */
public interface Sorter {
	/**
	 * Returns the clusters of the given clustering in the order this criterion defines.
	 */
	public ArrayList<SnippetCluster> sort(SnippetClustering snippetClustering);
}
