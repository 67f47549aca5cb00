package it.uniroma1.lcl.wosit.wsi.data;

import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.alg.NeighborIndex;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * 
 * A graph with generics nodes of the form <em>E</em> (for vertexes) and <em>WeightedLabeledEdge</em> 
 * (for edges); <em>E</em> could be a String or Integer representing a word or other object as a node.
 * It encapsulates many useful methods to deal with undirected weighted graphs.
 * WeightedLabeledEdge can hold an associated weight and a label; edges created through
 * {@link #addEdge(Object, Object, double)} are labelled after the nodes of the relation they represent.
 * 
 * The UndirectedWeightedGraph it's basically an enriched instance of the {@link SimpleWeightedGraph}
 * implementation of the undirected weighted graph by JGraphT:
 * "A simple weighted graph. The graph doesn't contain self-loops nor multiple edges."
 * 
 *
 * @param <E> the word(or vertex) type 
 * @see WeightedLabeledEdge
 * @see SimpleWeightedGraph
 * 
 */
public class UndirectedWeightedGraph<E> extends SimpleWeightedGraph<E, WeightedLabeledEdge> implements Serializable {

	private static final long serialVersionUID = 1448942207687512157L;

	public UndirectedWeightedGraph() { 
		super(WeightedLabeledEdge.class); 
	}

	/**
	 * Creates an edge labelled source + "--" + target with the given weight and adds it.
	 * 
	 * @return the new edge, or null if it could not be added
	 */
	public WeightedLabeledEdge addEdge(E source, E target, double edgeWeight) {
		// The label is built from the endpoints' toString values, e.g. "a--b". Null is returned
		// for a loop or a second edge between the same pair, which SimpleWeightedGraph rejects.
		WeightedLabeledEdge edge = new WeightedLabeledEdge(source + "--" + target, edgeWeight);	
		if (!super.addEdge(source, target, edge))
			return null;
		return edge;
	}

	/**
	 * Removes nodes of degree <= 1 and their incident edges form the word graph
	 * It does the removal in two steps, in order to prevent the removal of all nodes
	 * as soon as they become isolated during the removal itself.
	 */
	public void removeNode1Degree() {
		// Degrees are all read before anything is removed, so a vertex that only reaches degree 1
		// through this pass is kept. A node with exactly one neighbour goes, along with any
		// isolated node.
		Set<E> vertexToDelete = new HashSet<E>();
		for(E w: this.vertexSet()) {
			if (this.degreeOf(w) <= 1) vertexToDelete.add(w);
		}
		this.removeAllVertices(vertexToDelete);
	}

	/**
	 * Zero for an empty graph or one with no edges.
	 */
	public int getMaxDegree(){
		int d=0;
		int temp=0;
		for(E vertex: this.vertexSet()){
			temp=this.degreeOf(vertex);
			if(temp>d) d=temp;
		}
	
	return d;
		
	}

	/**
	 * Get the weight for this edge; overload of getEdgeWeight(E, E) to not require the 
	 * objects of type WeightedLabeledEdge for a simple check and to return zero if the edge
	 * does not exists.
	 * 
	 * @param v1 source vertex
	 * @param v2 target vertex
	 * @return the weight of the edge, zero if undefined
	 */
	public double getEdgeWeight(E v1, E v2) {
		// Zero is also returned for an edge of real weight 0, so the two cases cannot be told
		// apart.
		WeightedLabeledEdge edge = this.getEdge(v1, v2);
		if (edge == null) return 0d; // if not exists then weight = 0.0 
		return this.getEdgeWeight(edge);
	}

	/**
	 * Get connected components, each of which a set of vertexes
	 * 
	 * @return connected vertexes in each components
	 */
	public List<Set<E>> getConnectedComponents()
	{
		List<Set<E>> wordList= (new ConnectivityInspector<E, WeightedLabeledEdge>(this)).connectedSets();
		return wordList;
	}

	/**
	 * Variant of getConnectedComponents() but considering each connected set as a proper graph, i.e.
	 * UndirectedWeightedGraph other than a list of vertexes.
	 * It builds each graph by navigating all the edges of the original target graph from
	 * each vertex of each single connected components. 
	 * 
	 * @return connected graphs in each components
	 */
	public List<UndirectedWeightedGraph<E>> getConnectedComponentsGraph() {	
		// Each component's edges are found by scanning every edge of this graph, so the cost is
		// components times edges. The same edge objects are reused, not copied.
		List<Set<E>> wordList= (new ConnectivityInspector<E, WeightedLabeledEdge>(this)).connectedSets();
		List<UndirectedWeightedGraph<E>> connGraph=new ArrayList<UndirectedWeightedGraph<E>>();

		for(Set<E> connComp: wordList)
		{
			UndirectedWeightedGraph<E> cclg=new UndirectedWeightedGraph<E>();

			for(E w: connComp){
				cclg.addVertex(w);
			}
			for(WeightedLabeledEdge edge:this.edgeSet())
			{	
				if(cclg.containsVertex(this.getEdgeSource(edge)) && cclg.containsVertex(this.getEdgeTarget(edge)))
				{
					cclg.addEdge(this.getEdgeSource(edge), this.getEdgeTarget(edge), edge);
				}
			}
			connGraph.add(cclg);
		}
		return connGraph;
	}
	
	/**
	 * Returns null if w is in no listed component.
	 */
	public UndirectedWeightedGraph<E> getConnectedComponent(E w, List<UndirectedWeightedGraph<E>> connComp){
		for (UndirectedWeightedGraph<E> cc : connComp){
			if (cc.containsVertex(w))
				return cc;
		}
		return null;
	}

	public Set<E> getNeighborsOf (E w) {
		// The index is rebuilt on every call, a full pass over the graph each time.
		NeighborIndex<E, WeightedLabeledEdge> ni = new NeighborIndex<E, WeightedLabeledEdge>(this);
		return ni.neighborsOf(w);
	}
	
	/**
	 * Saves in DOT language to param filename
	 * 
	 * @param filename output file
	 */
	public void saveToDOT(String filename) { saveToDOT(filename, null); }
	/**
	 * Saves in DOT language to param filename and sets a fillcolor red on nodes in param vipNodes
	 * 
	 * @param filename output file
	 * @param vipNodes nodes which fillcolor will be red
	 */
	public void saveToDOT(String filename, HashSet<E> vipNodes)
	{
		BufferedWriter bw = null;
		// UK locale fixes the decimal point as '.' as DOT needs, and every weight is printed with
		// exactly six decimals, e.g. 2.5 as 2.500000.
		NumberFormat nf = DecimalFormat.getInstance(Locale.UK);
		nf.setMaximumFractionDigits(6); nf.setMinimumFractionDigits(6); // The only numerical precision used is in the representation of the weight

		try {
			bw = new BufferedWriter(new FileWriter(filename));
			
			bw.write("graph G { \n");
			bw.write("node [fillcolor=lightblue2, style=filled]\n");
			
			if(vipNodes!=null)
				for(E node:vipNodes)
				{
					// Vip nodes absent from the graph still get a line, and DOT will create them
					// as extra nodes.
					bw.write("\"" + node + "\"" + "[fillcolor=red];\n");
				}	
					
			// Only edges are written, so vertices with no edge do not appear in the file unless
			// listed in vipNodes.
			for(WeightedLabeledEdge edge : this.edgeSet()) {
				E w1 = this.getEdgeSource(edge);
				E w2 = this.getEdgeTarget(edge);

				bw.write("\"" + w1 + "\"" + " -- " + "\"" + w2 + "\"" + " [label=\"" +
						nf.format(edge.getWeight()) + "\"]\n");
			}

			bw.write("}\n");
			// If a write fails, close is skipped and the writer stays open; the error is only
			// printed.
			bw.close();
		}
		catch (IOException e)	{
			e.printStackTrace();
		}
	}
	
	protected void keepMaxComponentOnly(){
		ConnectivityInspector<E,WeightedLabeledEdge> connectivityInspector = new ConnectivityInspector<E,WeightedLabeledEdge>(this);
		List<Set<E>> connectedComponents = connectivityInspector.connectedSets();
		
		System.out.println(connectedComponents.size() + " connected components.");
		// find the largest component first, then remove every other one
		Set<E> maxComponent = null;
		for (Set<E> component : connectedComponents) {
			// Strict comparison keeps the first of several equally large components.
			if (maxComponent == null || component.size() > maxComponent.size())
				maxComponent = component;
		}
		for (Set<E> component : connectedComponents) {
			// Compared by identity against the chosen set, so only that exact component survives
			// even if another has the same vertices.
			if (component != maxComponent)
				this.removeAllVertices(component);
		} 
	}
}
