package it.uniroma1.lcl.wosit;

import it.uniroma1.lcl.evaluation.src.core.WSIEvaluator;
import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.dev.util.condition.PercentageCondition;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wosit.data.sorters.Sorter;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.metrics.Metric;
import it.uniroma1.lcl.wosit.snippet.SnippetAssociator;
import it.uniroma1.lcl.wosit.snippet.SnippetClustering;
import it.uniroma1.lcl.wosit.wsi.algorithms.ClusteringAlgorithm;
import it.uniroma1.lcl.wosit.wsi.algorithms.HyperLex;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.lang.reflect.InvocationTargetException;

/**
 * Main demo class for the whole framework. This class shows how to
 * create word graphs and how to execute clustering algorithms on them.
 */
public class WoSITdemo {
	
	/**
	 * The only instance of this class (singleton)
	 */
	private static WoSITdemo instance;
	
	/**
	 * Returns the only instance of this class (singleton)
	 * @return the instance
	 */
	public synchronized static WoSITdemo getInstance(){
		// synchronized on the class, so concurrent first calls cannot create two instances.
		if(instance == null)
			instance = new WoSITdemo();
		return instance;
	}
	
	/**
	 * Applies a clustering algorithm and prints the resulting clusters
	 * @param algorithm the clustering algorithm to use
	 * 
	 * @return the resulting clustering after the algorithm is applied
	 */
	public static <E> Clustering<E> applyAlgorithm(ClusteringAlgorithm<E> algorithm){

		System.out.println(Strings.decorate(algorithm.getClass().getSimpleName()+" algorithm"));
		// makeClustering must run before getClustering, which reads the result it produces.
		algorithm.makeClustering();
		Clustering<E> clustering = algorithm.getClustering();
		//print the clustering
		for(Cluster<E> cluster: clustering.getWordClusters()) 
			System.out.println("==============\n"+cluster.getWords());

		return clustering;
	}

	
	/**
	 * Creates a word graph from a previously saved text file
	 * 
	 * @param filename the text file containing the graph
	 * @return the resulting graph
	 */
	public static WordGraph createGraphFromTxt(String filename) {
		return WordGraph.createFromTxtFile(filename);
	}
	
	/**
	 * Creates a word graph programmatically
	 * 
	 * @return the resulting graph
	 */
	public static WordGraph createGraphFromAPI(){
		
		System.out.println("Creating a graph programmatically...");
		
		WordGraph graph = new WordGraph();
		graph.addVertex("A");
		graph.addVertex("B");
		graph.addVertex("C");
		graph.addVertex("D");
		
		graph.addEdge("A", "B", 1.);
		graph.addEdge("A", "C", 2.);
		graph.addEdge("C", "D", .5);
		// Adds A-C a second time; printing |E| just below shows how the graph handles a duplicate
		// edge.
		graph.addEdge("A", "C", 2.);
		
		System.out.println("Graph programmatically created.");
		System.out.println("|V|="+graph.vertexSet().size());
		System.out.println("|E|="+graph.edgeSet().size());
		
		return graph;
	}
	
	/**
	 * Creates a word graph from the database, loading the graph and fetching
	 * the necessary data from the database and the dataset
	 * 
	 * @param targetWord the focus word
	 * @param dataset the dataset holding the snippets of the focus word
	 * @return the resulting graph
	 */
	public static WordGraph createGraphFromDatabase(String targetWord, Dataset dataset){
		DBConfiguration configDB = DBConfiguration.getInstance();
		
		//just needed ID to obtain the dataset and system databases
		String databaseID = "WEBCO";
		String location = "localhost";
		String port = "3306";
		String user = "root";
		String password = "<DB_PASSWORD>";
		
		// Database settings are reset on every call, and testCompleteDataset calls this once per
		// query.
		configDB.setDatabases(databaseID, location, port, user, password);
		return WordGraph.createWordGraph(targetWord, dataset, configDB);		

	}
	
	
	/**
	 * Loads a previously generated and saved graph from file
	 * 
	 * @param ID the graph id
	 * @return the resulting graph
	 */
	public static WordGraph createGraphFromSerializedFile(String ID) {
		return WordGraph.loadFromSer(ID);
	}
	
	/*
	 * helper methods
	 */
	
	/**
	 * Runs the clustering-association-evaluation cycle on the whole {@link Dataset}
	 * 
	 * @param dataset the dataset
	 * @param algorithmClass the algorithm to use
	 * @param metric the metric to associate snippets to clusters
	 * @param sorter the criterion to use for sorting the clusters
	 * 
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 */
	public static void testCompleteDataset(Dataset dataset, Class<? extends ClusteringAlgorithm> algorithmClass, Metric metric, Sorter sorter) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException{
		System.out.println("COMPLETE TEST WITH DATASET: "+dataset.getDatasetName());
		System.out.println(dataset.getQueries().size()+" TOTAL QUERIES.");
		
		// Initialised with the total query count, so each triggerAndIncrement in the loop moves
		// progress one step toward completion.
		PercentageCondition condition = new PercentageCondition(1, dataset.getQueries().size());
		condition.setId(dataset.getDatasetName()+" COMPLETION");
		new java.io.File("output/complete.test.txt").delete();
		
		for(String query: dataset.getQueries()){
			condition.triggerAndIncrement();
			System.out.println(Strings.decorate("QUERY: "+query));

			//create the word graph for the query
			WordGraph graph = createGraphFromDatabase(query, dataset);

			/*
			 * clustering and snippet association
			 */
			ClusteringAlgorithm algorithm = algorithmClass.getConstructor(UndirectedWeightedGraph.class).newInstance(graph);
			algorithm.makeClustering();
			Clustering clustering = algorithm.getClustering();
		
			
			SnippetClustering snippetClusterAssociation = SnippetAssociator.getInstance().associateSnippet(dataset.getTopicDataset(graph.getTargetWord()), clustering, metric);
			// Every query is exported to the same file, and the evaluation afterwards reads that
			// one file for the whole dataset.
			snippetClusterAssociation.exportClusters("output/complete.test.txt", true);
		}
		
		//evaluate the whole test against the gold standard
		WSIEvaluator.getInstance(dataset.getDatasetName(), "output/complete.test.txt");	
	}

	public static void main(String[] args) throws SecurityException, IllegalArgumentException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		
		// The saved text file can be read back later through createGraphFromTxt, so the graph does
		// not have to be rebuilt from the database.
		WordGraph graph = createGraphFromDatabase("excalibur", Dataset.getInstance());
		graph.saveToTxt("excalibur_graph.txt");
		applyAlgorithm(new HyperLex(graph, Lexicon.getInstance()));
		
	}
}
