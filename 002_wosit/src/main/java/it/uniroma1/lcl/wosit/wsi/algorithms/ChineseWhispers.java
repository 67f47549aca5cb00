package it.uniroma1.lcl.wosit.wsi.algorithms;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weka.core.matrix.Matrix;

/**
 * Chinese Whispers label propagation. Each vertex starts in its own class. It repeatedly takes the
 * class whose neighbours give the highest total edge weight, until a full pass changes no label.
 */
public class ChineseWhispers<E> extends GraphClusteringAlgorithm<E> {
    private static final Log log = LogFactory.getLog(ChineseWhispers.class);
    /**
     * vertex2ID and ID2Vertex map each vertex to its row in classesMatrix and back. Both are
     * filled at the start of makeClustering.
     */
    private final Map<E, Integer> vertex2ID = new HashMap<>();
    private final Map<Integer, E> ID2Vertex = new HashMap<>();
    // classesMatrix represents a mapping between clusters and words.
    // Rows are words, columns are cluster labels. If the cell at (i,j)
    // is 1, then the word at row i is tagged with cluster label j.
    private Matrix classesMatrix = null;

    public ChineseWhispers(UndirectedWeightedGraph<E> wordGraph) {
        super(wordGraph);
        // n columns are enough because labels start as the row ids 0..n-1 and later only copy
        // labels that already exist.
        classesMatrix = new Matrix(wordGraph.vertexSet().size(), wordGraph.vertexSet().size());
    }

    /**
     * It changes the wordGraph instance variable turning it
     * into a graph composed by subgraph clusters.
     */
    @Override
    public void makeClustering() {
        log.info("Chinese Whispers started");
        UndirectedWeightedGraph<E> clusteredWordGraph =  new UndirectedWeightedGraph<>();
        // Assign a class to each word.
        int i = 0;
        for(E word: this.wordGraph.vertexSet()) {
            clusteredWordGraph.addVertex(word);
            this.vertex2ID.put(word, i);
            this.ID2Vertex.put(i, word);
            // Vertex i starts with label i, so every row holds exactly one 1.
            this.classesMatrix.set(i, i, 1);
            i++;
        }
        boolean changed = true;
        while(changed) {
            changed = false;
            // 1. Take a word w in wordGraph. 
            for(E word: this.wordGraph.vertexSet()) {
                // 2. Take the class c of w.
                // 3. Create a multimap C that associates each class with
                //    the nodes (and therefore the words) whose class corresponds 
                //    to the class associated with the class key.
                Multimap<Integer, E> neighborsByClass = HashMultimap.create();
                // 2. For each cj in C, the class with highest total weight
                // becomes the new class of w.
                for(E neighbor: this.wordGraph.getNeighborsOf(word)) {
                    neighborsByClass.put(getClassOf(neighbor), neighbor);
                }
                // The current class starts as the best, with rank 0.0. A word with no neighbours,
                // or whose neighbour classes all sum to zero, keeps its class. Because the test is
                // a strict >, a tie goes to the class met first in keySet order.
                Pair<Integer, Double> topClass = new Pair<>(this.getClassOf(word), 0.0);
                for(int currentClass: neighborsByClass.keySet()) {
                    double classRank = 0.0;
                    for(E element: neighborsByClass.get(currentClass)) {
                        // Weights of all edges between the two vertices are summed into the class
                        // rank.
                        for(WeightedLabeledEdge edge: this.wordGraph.getAllEdges(word, element)) {
                            classRank += edge.getWeight();
                        }
                    }
                    if (classRank > topClass.getSecond()) {
                        topClass = new Pair<>(currentClass, classRank);
                    }
                }
                // The new label is written at once, so words visited later in the same pass
                // already see it.
                if (topClass.getFirst() != this.getClassOf(word)) {
                    this.setClassOf(word, topClass.getFirst());
                    changed = true;
                }
            }
        }
        // Final step: build clusters subgraph from this.wordGraph
        for (WeightedLabeledEdge edge: this.wordGraph.edgeSet()) {
            E source = this.wordGraph.getEdgeSource(edge);
            E target = this.wordGraph.getEdgeTarget(edge);
            if (getClassOf(source) == getClassOf(target)) {
                clusteredWordGraph.addEdge(source, target, edge);
            }
        }
        // getClustering reads the components of this new graph.
        this.wordGraph = clusteredWordGraph;
        log.info("Chinese Whispers completed.");
    }

    /**
     * Clusters assign labels, in order to say "if the class of the current 
     * node is cluster zero, then that node goes in cluster zero".
     * <br>
     * This method returns a cluster label associated with word.
     */
    private int getClassOf(E word) {
        // Returns the column holding the 1 in the word's row, or 0 if the row has none.
        int vertexClass = 0;
        int numClasses = this.classesMatrix.getColumnDimension();
        int vertexId = this.vertex2ID.get(word);
        for(int i=0; i < numClasses; i++) {
            if (this.classesMatrix.get(vertexId, i) == 1) {
                vertexClass = i;
                break;
            }
        }
        return vertexClass;
    }

    /**
     * Returns the set of elements assigned to the targetClass cluster label.
     */
    private Set<E> getElementsInClass(int targetClass) {
        Set<E> elements = new HashSet<>();
        int numElements = this.classesMatrix.getRowDimension();
        for(int currentElement=0; currentElement < numElements; currentElement++) {
            if (this.classesMatrix.get(currentElement, targetClass) == 1) {
                elements.add(this.ID2Vertex.get(currentElement));
            }
        }
        return elements;
    }

    /**
     * Assign a new cluster label to element (i.e. a word).
     */
    private void setClassOf(E element, int newClass) {
        // The old label must be cleared before the new one is set. Otherwise, when newClass is a
        // lower column, getClassOf would find the new 1 first and clear it, leaving the row with
        // no label.
        int elementRow = this.vertex2ID.get(element);
        this.classesMatrix.set(elementRow, getClassOf(element), 0);
        this.classesMatrix.set(elementRow, newClass, 1);
    }

    /**
     * Small demo graph with two groups of words joined only through a few weak edges. It prints
     * each resulting cluster and then the cluster count.
     */
    public static void main(String[] args) {
        WordGraph grafo = new WordGraph();
        grafo.addVertex("videogame");
        grafo.addVertex("simulation");
        grafo.addVertex("software");
        grafo.addVertex("technology");
        grafo.addVertex("mac");
        grafo.addVertex("tiger");
        grafo.addVertex("apple");
        grafo.addVertex("iPod");
        grafo.addVertex("animal");
        grafo.addVertex("savannah");
        grafo.addVertex("africa");
        grafo.addVertex("predator");
        grafo.addVertex("cat");
        grafo.addVertex("feline");
        grafo.addEdge("simulation", "videogame", 0.009);
        grafo.addEdge("videogame", "technology", 0.003);
        grafo.addEdge("technology", "software", 0.005);
        grafo.addEdge("software", "simulation", 0.015);
        grafo.addEdge("software", "videogame", 0.040);
        grafo.addEdge("technology", "mac", 0.001);
        grafo.addEdge("mac", "tiger", 0.0012);
        grafo.addEdge("tiger", "apple", 0.007);
        grafo.addEdge("apple", "iPod", 0.027);
        grafo.addEdge("iPod", "technology", 0.002);
        grafo.addEdge("technology", "tiger", 0.0015);
        grafo.addEdge("apple", "mac", 0.05);
        grafo.addEdge("tiger", "animal", 0.06);
        grafo.addEdge("animal", "savannah", 0.0023);
        grafo.addEdge("savannah", "africa", 0.042);
        grafo.addEdge("africa", "predator", 0.0013);
        grafo.addEdge("predator", "animal", 0.0034);
        grafo.addEdge("animal", "africa", 0.0074);
        grafo.addEdge("animal", "cat", 0.059);
        grafo.addEdge("cat", "feline", 0.017);
        grafo.addEdge("feline", "tiger", 0.045);
        grafo.addEdge("feline", "animal", 0.038);
        ChineseWhispers<String> algo = new ChineseWhispers<>(grafo);
        algo.makeClustering();
        Clustering<String> clustering = algo.getClustering();
        for(Cluster<String> cluster: clustering.getWordClusters()) {
            System.out.println("Il cluster " + cluster.getId() + " contiene le seguenti parole:");
            for (String word: cluster.getWords()) {
                System.out.println(word + ", ");
            }
        }
        System.out.println(clustering.getWordClusters().size());
    }
}
