package it.uniroma1.lcl.jlt.jgrapht;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.Graph;
import org.jgrapht.Graphs;

/**
 * Hop distances and betweenness on an undirected graph, edge weights ignored.
 */
public class CentralityComputer<V, E> {

	private final Graph<V, E> graph;
	/** breadth-first distances from each source visited so far */
	private final Map<V, Map<V, Integer>> distances = new HashMap<V, Map<V, Integer>>();

	public CentralityComputer(Graph<V, E> graph) {
		this.graph = graph;
	}

	/**
	 * @return the hops of a shortest path from a to b, 0 when a equals b, -1 when b is unreachable
	 */
	public int getDistance(V a, V b) {
		// Each source gets one breadth-first search. The result is cached and never refreshed, so
		// later graph changes are not seen.
		if (!distances.containsKey(a))
			distances.put(a, breadthFirst(a, null, null));
		Integer distance = distances.get(a).get(b);
		return distance == null ? -1 : distance;
	}

	/**
	 * @return the shortest-path betweenness of v: over the unordered pairs of other vertices, the
	 *         share of their shortest paths passing through v
	 */
	public double findBetweennessOf(V v) {
		double betweenness = 0;
		// Paths starting at v do not count towards its betweenness.
		for (V source : graph.vertexSet()) {
			if (source.equals(v))
				continue;
			Map<V, Double> paths = new HashMap<V, Double>();
			Deque<V> order = new ArrayDeque<V>();
			// Order is filled farthest on top, so popping goes by non-increasing distance. Each
			// dependency is then complete before it is passed back.
			Map<V, Integer> distance = breadthFirst(source, paths, order);
			// Brandes' accumulation of the dependency of source on each vertex
			Map<V, Double> dependency = new HashMap<V, Double>();
			while (!order.isEmpty()) {
				V w = order.pop();
				double delta = dependency.getOrDefault(w, 0.0);
				// Each predecessor u one hop closer gets the share paths(u) / paths(w) of w's
				// paths, times 1 plus w's dependency.
				for (V u : Graphs.neighborListOf(graph, w))
					if (distance.get(u) == distance.get(w) - 1)
						dependency.merge(u, paths.get(u) / paths.get(w) * (1 + delta), Double::sum);
			}
			// Example: on path a-v-b the dependency on v is 1 from a and 1 from b, so the sum is 2
			// and halving gives 1.
			betweenness += dependency.getOrDefault(v, 0.0);
		}
		// each unordered pair was counted from both ends
		return betweenness / 2;
	}

	/**
	 * Distances from source; when paths is given it also counts the shortest paths to each vertex
	 * and pushes the vertices on order, the farthest on top.
	 */
	private Map<V, Integer> breadthFirst(V source, Map<V, Double> paths, Deque<V> order) {
		Map<V, Integer> distance = new HashMap<V, Integer>();
		List<V> queue = new ArrayList<V>();
		distance.put(source, 0);
		if (paths != null)
			paths.put(source, 1.0);
		queue.add(source);
		// The index walks the list as a queue. Nothing is removed, so the list ends up holding
		// every reached vertex.
		for (int i = 0; i < queue.size(); i++) {
			V w = queue.get(i);
			if (order != null)
				order.push(w);
			for (V u : Graphs.neighborListOf(graph, w)) {
				if (!distance.containsKey(u)) {
					distance.put(u, distance.get(w) + 1);
					queue.add(u);
				}
				// Paths are summed only over predecessors exactly one level up. Edges within a
				// level or back towards the source add none.
				if (paths != null && distance.get(u) == distance.get(w) + 1)
					paths.merge(u, paths.get(w), Double::sum);
			}
		}
		return distance;
	}
}
