/*
 * Declares the two operations every clustering algorithm offers: running the clustering and
 * returning its resulting Clustering.
 */
package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.wosit.wsi.data.Clustering;

public interface ClusteringAlgorithm<E> {
    public abstract void makeClustering();
    public abstract Clustering<E> getClustering();
}
