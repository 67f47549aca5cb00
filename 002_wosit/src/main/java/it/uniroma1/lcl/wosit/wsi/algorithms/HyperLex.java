package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Maths;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.SpanningTreeCalculator;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgrapht.alg.ConnectivityInspector;

/**
 * HyperLex: picks hub words, hangs them from a root on the target word, and makes one cluster per
 * hub from the maximum spanning tree.
 */
public class HyperLex extends GraphClusteringAlgorithm<String> {
    private static final Log log = LogFactory.getLog(HyperLex.class);
    private static final Configuration config = Configuration.getInstance();

    private Set<String> hubs = new HashSet<>();
    private int minHubCount;
    private double minMeanWeight;
    private double minHubDegree;
    private Lexicon lexicon;

    /**
     * Constructs a new HyperLex algorithm instance with the values
     * of the parameters extracted from the <code>Configuration</code> object.
     * In order to customize the parameters use the full constructor 
     * {@link HyperLex#HyperLex(WordGraph, Lexicon, int, double, double)}.
     * @param wordGraph
     * @param lexicon
     */
    public HyperLex(WordGraph wordGraph, Lexicon lexicon) {
        this(wordGraph, lexicon, config.getMinHubCount(), config.getMinMeanWeight(), config.getMinHubDegree());
    }

    public HyperLex(WordGraph wordGraph, Lexicon lexicon, int minHubCount, double minMeanWeight, double minHubDegree) {
        super(wordGraph);
        this.lexicon = lexicon;
        this.minHubCount = minHubCount;
        this.minMeanWeight = minMeanWeight;
        this.minHubDegree = minHubDegree;
    }

    @Override
    public void makeClustering() {
        //do nothing: the clustering is built in getClustering.
    }

    /**
     * Each call changes wordGraph and adds to the hubs set, because the root vertex and its edges
     * are added and unreachable components are removed.
     */
    @Override
    public Clustering getClustering() {
        // First find kernel contexts, aka hubs.
        findHubs();
        if (Configuration.getInstance().printHyperlexHubs()) {
            Files.writeOneLinePerDataItem(hubs, Configuration.getInstance().getHubsDirectory() + ((WordGraph) this.wordGraph).getTargetWord() + ".txt");
        }
        UndirectedWeightedGraph<String> mst = applyHyperLex();
        List<UndirectedWeightedGraph<String>> subgraphs = mst.getConnectedComponentsGraph();
        Clustering wordClustering = new Clustering<>();
        int wordClusterId = 0;
        // One cluster per hub, numbered in hub-set iteration order. Each is the tree component
        // containing that hub once the root is gone.
        for(String hub: hubs) {
            Cluster cluster = new Cluster(wordClusterId++);
            UndirectedWeightedGraph<String> component = mst.getConnectedComponent(hub, subgraphs);
            cluster.setWordGraph(component);
            wordClustering.add(cluster);
        }
        return wordClustering;
    }

    /**
     * This method fills the <code>hubs</code> set with the roots
     * (or "hubs"), i.e. nodes with "local root" property i.e., 
     * the node which co-occurs frequently with its neighbors than target word. 
     * <p>
     * Hubs are nodes that:
     * <ul>
     * <li>have a count in the lexicon of at least minHubCount</li>
     * <li>have a degree of at least minHubDegree times the max degree in the graph</li>
     * <li>have a mean edge weight against their neighbors of at least minMeanWeight</li>
     * </ul>
     * Once a hub is chosen, its neighbors are no longer candidates.
     */
    private void findHubs() {

        // 1.  The count requirement is checked through this.lexicon
        // 2.  The degree requirement is simply degreeOf(vertex). We need the max, 
        //     for which we first count the degree of each vertex.
        IntegerCounter<String> degrees = new IntegerCounter<>();
        for(String vertex: this.wordGraph.vertexSet()) {
            degrees.count(vertex, this.wordGraph.degreeOf(vertex));
        }

        double maxDegree = Maths.max(degrees.getValues());
        // Each candidate is removed as soon as it is examined,
        // so the first element of the set is always a new one.
        Set<String> hubsCandidates = new HashSet<>(wordGraph.vertexSet());
        while(!hubsCandidates.isEmpty()) {
            // HashSet order decides which of two adjacent qualifying words becomes the hub, since
            // the chosen one removes the other.
            String vertex = hubsCandidates.iterator().next();
            hubsCandidates.remove(vertex);
            // The lexicon count is truncated to int before comparison.
            Integer absoluteCount = (int) lexicon.getCount(vertex);
            if (absoluteCount < minHubCount) { continue; }
            // Check that the degree is high enough
            Integer degree = degrees.get(vertex);
            double degreeRatio = degree / maxDegree;
            if (degreeRatio < minHubDegree) { continue; }
            // Now we have to compute its mean weight.
            Set<String> neighbors = this.wordGraph.getNeighborsOf(vertex);
            double weight = 0;
            for(String neighbor: neighbors) {
                weight += this.wordGraph.getEdgeWeight(vertex, neighbor);
            }
            // Mean edge weight. For 3 neighbours weighted 0.2, 0.4 and 0.6, the mean is 0.4.
            weight /= degrees.get(vertex);
            if (weight < minMeanWeight) { continue; }
            // Great, node is good. Add it as a valid hub
            // and drop its neighbors from the candidates.
            hubs.add(vertex);
            // Neighbours leave the candidates, so no two hubs are ever adjacent.
            hubsCandidates.removeAll(neighbors);
        }
    }

    /**
     * This method prunes the graph removing the irrelevant neighbors of each vertex. 
     * <p>
     * First it adds a root node and connects it to each hub with an edge of infinite weight.
     * <p>
     * Then removes all the nodes not connected to the root.
     * <p>
     * It calculates then the Maximum Spanning Tree and finally removes the root node.
     */
    private UndirectedWeightedGraph<String> applyHyperLex() {
        String ambiguousWord = ((WordGraph) this.wordGraph).getTargetWord(); 
        // If the target word is already a vertex, the error is only logged and the root edges are
        // still added to it.
        if (!(this.wordGraph.addVertex(ambiguousWord))) {
            log.error(new StringBuilder()
                            .append("Target word=").append(ambiguousWord)
                            .append(" already contained in the graph.")
                            .toString());
        }
        for(String hub: hubs) {
            // Infinite weight makes the maximum spanning tree keep every root-hub edge, so each
            // hub heads its own subtree once the root is removed.
            this.wordGraph.addEdge(ambiguousWord, hub, Double.POSITIVE_INFINITY);
        }
        // Pruning first lets the spanning tree cover only words reachable from the root through
        // some hub.
        pruneGraph(ambiguousWord);
        UndirectedWeightedGraph<String> componentsGraph = SpanningTreeCalculator.maximumSpanningTree(this.wordGraph);
        // Removing the root vertex from the spanning tree also deletes
        // all the edges connected to it.
        componentsGraph.removeVertex(ambiguousWord);
        return componentsGraph;
    }

    /**
     * See {@link #applyHyperLex}.
     * @param vertex
     */
    private void pruneGraph(String vertex) {
        ConnectivityInspector<String, WeightedLabeledEdge> connectivityInspector = new ConnectivityInspector(this.wordGraph);
        if (connectivityInspector.isGraphConnected()) {
            return;
        }
        List<Set<String>> components = connectivityInspector.connectedSets();
        for(Set<String> component: components) {
            // Every component not containing the root is dropped, together with its vertices.
            if (!component.contains(vertex)) {
                this.wordGraph.removeAllVertices(component);
            }
        }
    }
}
