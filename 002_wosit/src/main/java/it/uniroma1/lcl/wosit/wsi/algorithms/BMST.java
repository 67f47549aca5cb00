/*
 * Splits a weighted word graph into clusters by cutting edges from its maximum spanning tree until
 * the number of connected components reaches a configured maximum. getClustering does all the
 * work. It first removes degree-one vertices from the input graph and builds the spanning tree. It
 * then walks the tree edges in the order set by EdgeAscendentComparator and removes each one whose
 * endpoints both have degree two or more; in balanced mode, the removal must also leave no
 * component below half the mean cluster size. Each remaining component becomes a Cluster holding
 * its words and its subgraph. main runs this on a small hand-built graph and prints each cluster's
 * words.
 */
package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.jgrapht.EdgeAscendentComparator;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.SpanningTreeCalculator;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BMST<E> extends GraphClusteringAlgorithm<E>{

	private static final Log log = LogFactory.getLog(BMST.class);  
	private static final Configuration config = Configuration.getInstance();

	public BMST(UndirectedWeightedGraph<E> wordGraph) {
		super(wordGraph);
	}

	/**
	 * Left empty because getClustering recomputes the clustering on every call.
	 */
	public @Override void makeClustering(){
	}

	public @Override Clustering getClustering(){
		log.info("Vertici nel grafo g: "+ wordGraph.vertexSet().size());
		log.info("Elimino nodi grado 1 dal grafo g");
		// This changes the graph passed to the constructor in place, and both the spanning tree
		// and meanCardinality are computed from the reduced graph.
		wordGraph.removeNode1Degree();
		log.info("Dimensione Grafo Aggiornato g: "+ wordGraph.vertexSet().size());

		Clustering  clusterSet=new Clustering<E>();
		UndirectedWeightedGraph<E> mst =  SpanningTreeCalculator.maximumSpanningTree(this.wordGraph);
		// Gives the component size of an even split; e.g. 14 vertices and at most 3 clusters give
		// about 4.67, so the balance threshold is ceil(2.33) = 3 vertices.
		double meanCardinality = (double) this.wordGraph.vertexSet().size() / config.getMaxCluster();
		List<WeightedLabeledEdge> edgeList = new ArrayList<WeightedLabeledEdge>();
		edgeList.addAll(mst.edgeSet());
		Collections.sort(edgeList, new EdgeAscendentComparator());

		log.info("Numero di archi originali: "+mst.edgeSet().size());
		log.info("Numero originale di componenti connesse: "+mst.getConnectedComponents().size());
		
		// remove the weakest edges first, skipping those that would leave a leaf or an undersized component
		for(WeightedLabeledEdge edge:edgeList){
			boolean canRemoveEdge = true;
			// An endpoint with degree below two is a leaf, and cutting its edge would leave a
			// single-vertex component, so such edges stay.
			if((mst.degreeOf(mst.getEdgeSource(edge)) < 2) || (mst.degreeOf(mst.getEdgeTarget(edge)) < 2)){
				canRemoveEdge = false;
			}else if(config.isBalancedMST()){
				// The cut is tried on a clone, so the real tree changes only if every resulting
				// component meets the threshold.
				UndirectedWeightedGraph<E> auxiliaryMst = (UndirectedWeightedGraph<E>) mst.clone();
				auxiliaryMst.removeEdge(edge);
				for(UndirectedWeightedGraph<E> connectedComponent:auxiliaryMst.getConnectedComponentsGraph()){
					int cardinalityThreshold = new Double(Math.ceil(meanCardinality / 2)).intValue();
					if(connectedComponent.vertexSet().size() < cardinalityThreshold){
						canRemoveEdge = false;
						break;
					}
				}
			}
			if(canRemoveEdge){
				mst.removeEdge(edge);
			}
			// Checked after every edge, whether removed or not. If the count never equals the
			// maximum, for example because the tree already has more components, every edge is
			// visited.
			if(mst.getConnectedComponents().size() == config.getMaxCluster()){
				break;
			}
		}
		
		System.out.println("Numero di nodi dopo MST: "+mst.vertexSet().size());
		System.out.println("Numero di archi dopo MST: "+mst.edgeSet().size());
		System.out.println("Numero di componenti connesse dopo MST: "+mst.getConnectedComponents().size());
		
		int componentID = 1;
		for(Set<E> component:mst.getConnectedComponents()){
			log.info("La componente numero "+componentID+" contiene "+component.size()+" elementi");
			componentID++;
		}
		
		// Cluster ids start at 0 and follow the order of getConnectedComponentsGraph;
		// SnippetClustering later keys its clusters by these ids.
		int clusterId=0;
		for(UndirectedWeightedGraph<E> component:mst.getConnectedComponentsGraph()){
			Cluster cluster = new Cluster(clusterId);
			log.info("Il cluster numero "+clusterId+" contiene le seguenti parole:");
			for(E word:component.vertexSet()){
				cluster.add(word);
				log.info("\t"+word);
			}
			// Each cluster keeps its component of the cut tree, not the matching part of the
			// original graph.
			cluster.setWordGraph(component);
			clusterSet.add(cluster);
			clusterId++;
		}
		return clusterSet;
	}

	/**
	 * Demo on a fixed graph of technology and animal words; the maximum cluster count comes from
	 * Configuration.
	 */
	public static void main(String[] args) {
		WordGraph grafo = new WordGraph();

		grafo.addVertex("videogame");
		grafo.addVertex("simulation");
		grafo.addVertex("technology");
		grafo.addVertex("software");
		grafo.addVertex("mac");
		grafo.addVertex("tiger");
		grafo.addVertex("apple");
		grafo.addVertex("iPod");
		grafo.addVertex("feline");
		grafo.addVertex("cat");
		grafo.addVertex("animal");
		grafo.addVertex("predator");
		grafo.addVertex("africa");
		grafo.addVertex("savannah");

		grafo.addEdge("simulation", "videogame", 0.009);
		grafo.addEdge("videogame", "technology", 0.003);
		grafo.addEdge("technology", "software", 0.005);
		grafo.addEdge("software", "simulation", 0.015);
		grafo.addEdge("videogame", "software", 0.04);
		grafo.addEdge("technology", "mac", 0.001);
		grafo.addEdge("mac", "tiger", 0.0012);
		grafo.addEdge("tiger", "apple", 0.007);
		grafo.addEdge("apple", "iPod", 0.027);
		grafo.addEdge("iPod", "technology", 0.002);
		grafo.addEdge("technology", "mac", 0.0015);
		grafo.addEdge("mac", "apple", 0.05);

		grafo.addEdge("tiger", "animal", 0.06);
		grafo.addEdge("tiger", "feline", 0.045);
		grafo.addEdge("feline", "animal", 0.038);
		grafo.addEdge("feline", "cat", 0.017);
		grafo.addEdge("cat", "animal", 0.059);
		grafo.addEdge("animal", "predator", 0.0034);
		grafo.addEdge("predator", "africa", 0.0013);
		grafo.addEdge("africa", "savannah", 0.042);
		grafo.addEdge("savannah", "animal", 0.0023);
		grafo.addEdge("animal", "africa", 0.0074);

		System.out.println("Avvio il calcolo del MST:");
		System.out.println("Numero massimo di clusters: " +config.getMaxCluster());

		BMST<String> graph = new BMST<String>(grafo);
		Clustering<String> clustering = graph.getClustering();
		ArrayList<Cluster<String>> wordClusters = clustering.getWordClusters();

		for (Cluster<String> cluster:wordClusters) {
			System.out.println("======="+cluster.getLabel()+"=======");
			for (String word:cluster.getWords()) {
				System.out.println(word);
			}
		}
	}
}
