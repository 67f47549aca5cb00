package it.uniroma1.lcl.wosit.wsi.data;

import it.uniroma1.lcl.jlt.jgrapht.EdgeAscendentComparator;
import it.uniroma1.lcl.jlt.jgrapht.EdgeComparator;
import it.uniroma1.lcl.jlt.jgrapht.EdgeDescendentComparator;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class implements the Kruskal's algorithm which builds the <em>Minimum</em> (MST) or 
 * <em>Maximum</em> (MaxST) spanning tree of an undirected WordGraph.  
 */
public class SpanningTreeCalculator {
		
	/**
	 * Computes the <em>Maximum</em> Spanning Tree of the word graph: MaxST
	 * @param wordGraph
	 * @return
	 */
	public static <E> UndirectedWeightedGraph<E> maximumSpanningTree(UndirectedWeightedGraph<E> wordGraph) {
		return MST(wordGraph, new EdgeDescendentComparator());
	}	
	/**
	 * Computes the <em>Minimum</em> Spanning Tree of the word graph: MST
	 * @param wordGraph
	 * @return
	 */
	public static <E> UndirectedWeightedGraph<E> minimumSpanningTree(UndirectedWeightedGraph<E> wordGraph) {
		return MST(wordGraph, new EdgeAscendentComparator());
	}	

	/**
	 * Kruskal's algorithm; the comparator decides whether the minimum or the maximum tree is built.
	 * @param wordGraph
	 */
	private static <E> UndirectedWeightedGraph<E> MST (UndirectedWeightedGraph<E> wordGraph, EdgeComparator edgeComparator) {

		if (wordGraph == null){
			return new UndirectedWeightedGraph<E>();			
		}

		Set<E> vertexSet = wordGraph.vertexSet();  
		int nVertex = vertexSet.size();							//Numero di nodi nel wordgraph
		UndirectedWeightedGraph<E> mstGraph = new UndirectedWeightedGraph<E>(); //L'MST da restituire
		// Each accepted edge merges two components, so this drops by one per edge; reaching 1
		// means a full tree of n-1 edges.
		int numberComponent = nVertex;  					   //Numero di componenti connesse in mstGraph
		HashMap<E, Integer> word2Component = new HashMap<E, Integer>(nVertex); //Contiene i componenti di ciascun nodo. L'aggiunta di archi richiede la gestione delle componenti connesse
		List<WeightedLabeledEdge> edgeList = new ArrayList<WeightedLabeledEdge>();		//Lista per ordinare il wordgraph in ordine descrescente o crescente
		edgeList.addAll(wordGraph.edgeSet());

		Collections.sort(edgeList, edgeComparator);	//Il wordgraph in ordine discendente o ascendente

		//Aggiunta dei nodi di wordgraph in mstGraph e creazione delle componenti
		int id = 0;
		for (E currentVertex : vertexSet) {
			mstGraph.addVertex(currentVertex);
			word2Component.put(currentVertex, ++id);
		}

		//Aggiunta degli archi in MST di WSG
		for (WeightedLabeledEdge currentEdge : edgeList)
		{
			// mstGraph shares the edge objects of wordGraph, so this skips an edge instance
			// already placed.
			if (!mstGraph.containsEdge(currentEdge)) {
				E source = wordGraph.getEdgeSource(currentEdge);
				E target = wordGraph.getEdgeTarget(currentEdge);
				int sourceComponent = word2Component.get(source);
				int targetComponent = word2Component.get(target);
				// Equal labels mean the endpoints are already connected, and adding the edge would
				// close a cycle.
				if (sourceComponent != targetComponent) //Sse source e target sono in componenti diverse
					if (mstGraph.addEdge(source, target, currentEdge)) { //Sse si e' effettivamente aggiunto l'arco a mstGraph
						numberComponent--;
						// Relabels every vertex of the source component to the target label, a
						// full vertex scan per accepted edge, so about n*n steps overall.
						for (E vertex : wordGraph.vertexSet())
							if (word2Component.get(vertex) == sourceComponent) {//Sse si sta considerando un vertex in source component
								word2Component.remove(vertex);
								word2Component.put(vertex, targetComponent);                       //Aggiorno il source component
							}
					}
			}
			// Checked after every edge, so scanning stops as soon as the tree spans everything;
			// with a single vertex it stops after the first edge.
			if (numberComponent == 1) break;
		}//Fine For

		return mstGraph;
	} // end MST()

	/**
	 * Small demo: prints the edge weights before and after an ascending sort, then the labels of
	 * the maximum spanning tree edges.
	 */
	public static void main(String args[]) {
		WordGraph wordGraph = new WordGraph();
		wordGraph.addVertex("primo");
		wordGraph.addVertex("secondo");
		wordGraph.addVertex("terzo");
		wordGraph.addVertex("quarto");
		wordGraph.addVertex("quinto");
		wordGraph.addVertex("sesto");
		wordGraph.addVertex("settimo");
		wordGraph.addVertex("ottavo");
		wordGraph.addEdge("primo", "secondo", 2d);
		wordGraph.addEdge("terzo", "primo", 1.5d);
		wordGraph.addEdge("quinto", "terzo", 2.5d);
		wordGraph.addEdge("quarto", "secondo", 3d);
		wordGraph.addEdge("primo", "quarto", 4d);
		wordGraph.addEdge("quinto", "quarto", 3d);
		wordGraph.addEdge("quinto", "settimo", 3.2d);
		wordGraph.addEdge("settimo", "terzo", 2.2d);
		wordGraph.addEdge("sesto", "quarto", 3.3d);
		wordGraph.addEdge("sesto", "secondo", 3d);
		wordGraph.addEdge("quinto", "sesto", 3.4d);
		wordGraph.addEdge("settimo", "secondo", 3.6d);
		wordGraph.addEdge("settimo", "ottavo", 3d);
		wordGraph.addEdge("quinto", "ottavo", 2d);

		List<WeightedLabeledEdge> sortedE = new ArrayList<WeightedLabeledEdge>();
		sortedE.addAll(wordGraph.edgeSet());
		for (WeightedLabeledEdge e : sortedE) {
			System.out.println(wordGraph.getEdgeWeight(e) + " ----- " +e.getWeight());
		}
		System.out.println("\n***** RIORDINAMENTO ARCHI *****\n");
		Collections.sort(sortedE, new EdgeAscendentComparator());

		for (WeightedLabeledEdge e : sortedE) {
			System.out.println(wordGraph.getEdgeWeight(e) + " ----- " +e.getWeight());
		}

		UndirectedWeightedGraph<String> tree = maximumSpanningTree(wordGraph);
		for (WeightedLabeledEdge edge : new ArrayList<WeightedLabeledEdge>(tree.edgeSet())) 
			System.out.println(edge.getLabel());
	}
}
