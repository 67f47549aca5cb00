package it.uniroma1.lcl.wosit.data.sorters;

import it.uniroma1.lcl.wosit.snippet.SnippetCluster;
import it.uniroma1.lcl.wosit.snippet.SnippetClustering;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders the clusters by their number of snippets, largest first; equal sizes by cluster id.
 */
public class SizeSorter implements Sorter {

	@Override
	public ArrayList<SnippetCluster> sort(SnippetClustering snippetClustering) {
		ArrayList<SnippetCluster> clusters = snippetClustering.getClusters();
		// Negating the size puts larger clusters first; equal sizes fall back to ascending id, so
		// no two clusters compare equal.
		clusters.sort(Comparator.comparingInt((SnippetCluster c) -> -c.getSnippetSet().size()).thenComparingInt(SnippetCluster::getId));
		return clusters;
	}
}
