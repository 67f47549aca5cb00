/*
 * Keeps the graph that a subclass clusters, and turns the connected components of whatever graph
 * is stored at call time into clusters.
 */
package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;

public abstract class GraphClusteringAlgorithm<E> implements ClusteringAlgorithm{
	
	protected UndirectedWeightedGraph<E> wordGraph;
	
	public GraphClusteringAlgorithm(UndirectedWeightedGraph<E> wordGraph)
	{
		this.wordGraph = wordGraph;
	}


	@Override
    public Clustering<E> getClustering() {
        Clustering<E> clusterSet = new Clustering<>();
        int c=0;
        // Only components with 3 to 1999 vertices are kept; c counts kept components only, so ids
        // run 0, 1, 2 without gaps even when components are skipped.
        for (UndirectedWeightedGraph<E> component: this.wordGraph.getConnectedComponentsGraph()) {
            if (component.vertexSet().size()>2 && 
                component.vertexSet().size() <2000) {
                Cluster<E> cluster = new Cluster<>(c);
                cluster.setWordGraph(component);
                clusterSet.add(cluster);
                c++;
            }
        }
        return clusterSet;
    }


}
