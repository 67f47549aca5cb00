/*
 * Builds the part of the cluster's word graph that an instance covers, and scores it as the mean
 * of its share of the graph's vertices and its share of the graph's edges. getValue asks
 * getSubGraph for that subgraph, which picks a builder by the instance's exact class. Both
 * builders keep the cluster words that occur in the instance, then copy each cluster edge whose
 * two endpoints were both kept.
 */
package it.uniroma1.lcl.wosit.metrics;

import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.semeval10.data.SemevalInstance;
import it.uniroma1.lcl.wosit.snippet.Snippet;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.Arrays;

public class GraphOverlap extends Metric {

	@Override
	public <T> double getValue(T instance, Cluster<String> wc) {
		UndirectedWeightedGraph<String> graph = wc.getWordGraph();
		WordGraph instanceSubGraph = getSubGraph(instance, wc);

		double cardSubVertex = instanceSubGraph.vertexSet().size();
		double cardGraphVertex = graph.vertexSet().size();

		double cardSubEdge = instanceSubGraph.edgeSet().size();
		double cardGraphEdge = graph.edgeSet().size();

		// Any empty count gives 0, which also avoids dividing by zero when the cluster graph has
		// no vertices or edges.
		if (cardSubVertex == 0 || cardGraphVertex == 0 || cardSubEdge == 0
				|| cardGraphEdge == 0) {
			return 0;
		}

		// Example: 2 of 4 vertices and 1 of 5 edges give (0.5 + 0.2) / 2 = 0.35.
		return ((cardSubVertex / cardGraphVertex) + (cardSubEdge / cardGraphEdge)) / 2;
	}

	private <T> WordGraph getSubGraph(T instance, Cluster wc) {

		// The class test is exact, so subclasses of Snippet or SemevalInstance take neither
		// branch.
		if (instance.getClass().equals(Snippet.class)) {
			Snippet snippet = (Snippet) instance;
			return getSnippetSubGraph(snippet, wc);

		} else if (instance.getClass().equals(SemevalInstance.class)) {
			SemevalInstance semevalInstance = (SemevalInstance) instance;
			return getSemevalInstanceSubGraph(semevalInstance, wc);
		}

		return null;

	}

	private WordGraph getSnippetSubGraph(Snippet s,
			Cluster<String> wc) {
		WordGraph sub = new WordGraph();
		UndirectedWeightedGraph<String> clustG = wc.getWordGraph();
		for (String snippetWord : s.getSnippetTextWordCount().keySet()) {
			if (wc.getWords().contains(snippetWord)) {
				sub.addVertex(snippetWord);
			}
		}

		// Edges are added only after every vertex, since both endpoints must already be in the
		// subgraph; the cluster's own edge object is reused.
		for (WeightedLabeledEdge edge : clustG.edgeSet()) {
			if (sub.containsVertex(clustG.getEdgeSource(edge))
					&& sub.containsVertex(clustG.getEdgeTarget(edge))) {
				sub.addEdge(clustG.getEdgeSource(edge),
						clustG.getEdgeTarget(edge), edge);
			}
		}
		return sub;
	}

	private WordGraph getSemevalInstanceSubGraph(
			SemevalInstance instance, Cluster<String> wordCluster) {
		WordGraph sub = new WordGraph();
		UndirectedWeightedGraph<String> clustG = wordCluster.getWordGraph();

		for (String snippetWord : instance.getWords(Arrays.asList("n"), true,
				false, true)) {
			if (wordCluster.getWords().contains(snippetWord)) {
				sub.addVertex(snippetWord);
			}
		}

		for (WeightedLabeledEdge edge : clustG.edgeSet()) {
			if (sub.containsVertex(clustG.getEdgeSource(edge))
					&& sub.containsVertex(clustG.getEdgeTarget(edge))) {
				sub.addEdge(clustG.getEdgeSource(edge),
						clustG.getEdgeTarget(edge), edge);
			}
		}
		return sub;
	}

}
