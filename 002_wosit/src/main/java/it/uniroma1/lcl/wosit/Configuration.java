package it.uniroma1.lcl.wosit;

import it.uniroma1.lcl.jlt.util.Cooccurrence;
import it.uniroma1.lcl.wosit.data.sorters.Sorter;
import it.uniroma1.lcl.wosit.metrics.Metric;
import it.uniroma1.lcl.wosit.wsi.algorithms.ClusteringAlgorithm;
import it.uniroma1.lcl.wosit.wsi.algorithms.GraphClusteringAlgorithm;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.io.File;
import java.lang.reflect.Constructor;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A singleton of this class provides a unique access point to the configuration
 * files of the application.
 * 
 * The configuration is loaded from a property file, whose name is
 * <code>wosit.properties</code> and is located in the root directory <code>config</code>.
 * <p>
 * The property file can also be selected from a user specific directory for
 * testing purposes. See
 * {@link #setConfigurationSubDirectory(String configurationSubdir)}
 * 
 * <p>
 * Configuration propeties are accessible through the getter provided for
 * each of them
 */
public class Configuration {

	/** Apache Commons Configuration **/
	private PropertiesConfiguration config = null;
	/** the logger */
	private final static Log log = LogFactory.getLog(Configuration.class);

	/** the instance **/
	private static Configuration instance = null;

	/**
	 * The default directory for configuration files. Individual configuration
	 * directories are subdirectories of this one.
	 * 
	 *  @see {@link #setConfigurationSubDirectory(String)}
	 */
	private static String CONFIG_DIR = "config/";

	/**
	 * Joined with CONFIG_DIR through new File(parent, child), so the leading slash does not make
	 * the path absolute: the default file resolves to config/wosit.properties.
	 */
	private static String CONFIG_FILE = "/wosit.properties";

	/**
	 * To check whether the property file has been properly loaded in the
	 * constructor
	 */
	private boolean propertiesLoaded;

	/**
	 * private constructor
	 */
	private Configuration() {
		// get the configuration dir from the default config dir
		File configFile = new File(CONFIG_DIR, CONFIG_FILE);

		// Stays false unless a file is actually parsed; the check below relies on it to fall back
		// to an empty configuration.
		propertiesLoaded = false;

		// try the default configuration file
		if (configFile.exists()) {
			log.info("Loading " + CONFIG_FILE + " FROM "
					+ configFile.getAbsolutePath());
			try {
				// A file that exists but cannot be parsed lands in the catch, leaving
				// propertiesLoaded false so the empty fallback below still runs.
				config = new PropertiesConfiguration(configFile);
				propertiesLoaded = true;
			} catch (ConfigurationException e) {
				e.printStackTrace();
			}
		}

		// After this block config is never null, so every getter can dereference it; missing keys
		// then surface through the getters instead.
		if (!propertiesLoaded) {
			log.info("IndACo starts with empty configuration");
			// load an empty configuration
			// assures that configuration will never be null
			config = new PropertiesConfiguration();
		}

	}

	/**
	 * Return the only accessible instance of this class
	 * 
	 * @return the instance
	 */
	public static Configuration getInstance() {
		// Not synchronized: two threads calling this first at the same time can each build an
		// instance. WoSITdemo.getInstance guards the same pattern with synchronized.
		if (instance == null)
			instance = new Configuration();
		return instance;
	}

	/**
	 * Takes as a parameter the relative path of a sub-directory of
	 * {@link #CONFIG_DIR CONFIG_DIR} and loads the property file in it
	 * 
	 * <p>
	 * This is primarily meant to be used for testing
	 * 
	 * <pre>
	 * // An example
	 * Configuration configuration = Configuration.getInstance();
	 * // to load e.g. "config/mytest/wosit.properties"
	 * configuration.setConfigurationSubDirectory(&quot;mytest&quot;);
	 * // now you have loaded the properties from subdir mytest
	 * </pre>
	 * 
	 * Any directory under {@link #CONFIG_DIR CONFIG_DIR} must contain the mandatory property file, which
	 * is named {@link #CONFIG_FILE CONFIG_FILE}
	 * 
	 * @param configurationSubdir the relative path to the directory under {@link #CONFIG_DIR CONFIG_DIR}
	 */
	public void setConfigurationSubDirectory(String configurationSubdir) {
		// The subdirectory is appended to CONFIG_DIR as plain text, so "mytest" gives
		// config/mytest and then config/mytest/wosit.properties.
		File configFile = new File(CONFIG_DIR + configurationSubdir,
				CONFIG_FILE);
		setConfigurationFile(configFile);
	}

	/**
	 * Set a new configuration to the one contained in the file passed as an argument
	 * 
	 * @param configurationFile the property file to be used as configuration
	 */
	public void setConfigurationFile(File configurationFile) {
		log.info("Changing configuration properties, to "
				+ configurationFile);

		try {
			// config is replaced only when this constructor succeeds; the base path below is set
			// on the new object, so relative paths in the file resolve against the file's own
			// directory.
			config = new PropertiesConfiguration(configurationFile);
			// sets the base path as the parent directory of the property file
			// (i.e. "config/wosit.properties")
			// all relative paths will be calculate using this base path
			config.setBasePath(configurationFile.getAbsoluteFile().getParentFile()
					.getAbsolutePath());
			// If loading fails, the catch installs an empty configuration but leaves
			// propertiesLoaded unchanged, so it can still read true from an earlier load.
			propertiesLoaded = true;

		} catch (ConfigurationException e) {
			e.printStackTrace();
			log
					.info("The specified configuration for IndACo does not exists, load empty configuration");
			// load an empty configuration
			// assures that configuration will never be null
			config = new PropertiesConfiguration();
		}

	}

	/**
	 * @return the name of the WSI algorithm to be used
	 */
	public String getWSIAlgorithm() {
		return config.getString("wosit.wsi.algorithm");
	}

	/**
	 * @return the location of the dataset to use
	 */
	public String getDatasetLocation() {
		return config.getString("wosit.dataset.location");
	}

	/**
	 * @return the minimum number of hubs of a {@link RootHub}
	 */
	public int getMinHubCount() {
		// Primitive getters such as getInt, getDouble and getBoolean have no default here, so a
		// missing key makes Commons Configuration throw instead of returning zero or false.
		return config.getInt("wosit.hyperlex.roothubs.minhubcount");
	}

	/**
	 * @return the minimum degree of a vertex to be classified as {@link RootHub}
	 */
	public double getMinHubDegree() {
		return config.getDouble("wosit.hyperlex.roothubs.minhubdegree");
	}

	/**
	 * @return the minimum mean weight for the vertices to be classified
	 *         as {@link RootHub} 
	 */
	public double getMinMeanWeight() {
		return config.getDouble("wosit.hyperlex.roothubs.minmeanweight");
	}

	/**
	 * @return the minimum value allowed for the Dice association measure.
	 *         Edges with a Dice value below this threshold are pruned.
	 */
	public double getMinDice() {
		return config.getDouble("wosit.wordGraph.minDice");
	}
	
	/**
	 * 
	 * @return the minimum co-occurrence count percentage for the word graph
	 */
	public double getMinCooccurrenceCountPercentage() {
		return config.getDouble("wosit.wordGraph.minCooccurrenceCountPercentage");
	}

	/**
	 * 
	 * @return the threshold to stem the weighted graph considering only the crucial co-occurrence
	 *         with weight above a fixed value 
	 */
	public double getMinEdgeWeight() {
		return config.getDouble("wosit.wordGraph.minEdgeWeight");
	}

	/**
	 * @return depth of the first word graph
	 */
	public int getWordGraphDepth() {
		return config.getInt("wosit.wordGraph.depth");
	}

	/**
	 * 
	 * @return the name of the dataset
	 */
	public String getDatasetName() {
		return config.getString("wosit.dataset.name");
	}

	/**
	 * 
	 * @return the directory for chaching previous queries stored as saved graphs
	 */
	public String getOutputGraphQueriesCacheDirectory() {
		return config.getString("wosit.wsi.outputGraphs.queriesCache.dir");
	}

	/**
	 * 
	 * @return the stop words file
	 */
	public String getDatasetStopwordsFile() {
		return config.getString("wosit.dataset.stopwords");
	}

	/**
	 * @return true if the graphs must be saved to Dot
	 */
	public boolean saveDotGraphs() {
		return config.getBoolean("wosit.wsi.outputGraph.saveToDot");
	}

	/**
	 * @return the directory in which the Dot graphs are stored
	 */
	public String getOutputGraphDOTDirectory() {
		return config.getString("wosit.wsi.outputGraphs.dot.dir");
	}

	/**
	 * 
	 * @return the threshold to stop the iterative calculation of senses in the Lin algorithm
	 */
	public double getLinThreshold() {
		return config.getDouble("wosit.lin98.linThreshold");
	}

	/**
	 * 
	 * @return the maximum number of co-occurrences to be retrieved from the Lexicon
	 */
	public int getLinNumCooccurrences() {
		return config.getInt("wosit.lin98.numCooccurrenceLin");
	}

	/**
	 * 
	 * @return true if the Lin algorithm must use the snippet words
	 */
	public boolean useLinSnippetWords(){
		return config.getBoolean("wosit.lin98.useSnippetWords");
	}

	/**
	 * 
	 * @return the maximum cardinality of the output clustering
	 */
	public int getMaxCluster(){
		return config.getInt("wosit.mst.maxCardCluster");
	}

	/**
	 * 
	 * @return true if the MST algorithms is required to have approximately the same
	 *         number of clusters
	 */
	public boolean isBalancedMST(){
		return config.getBoolean("wosit.mst.balanced");
	}

	/**
	 * 
	 * @return the alpha parameter of the SQUAT algorithm
	 */
	public double getAlpha(){
		return config.getDouble("wosit.squat.alpha");
	}

	/**
	 * 
	 * @return the beta parameter of the SQUAT algorithm
	 */
	public double getBeta(){
		return config.getDouble("wosit.squat.beta");
	}

	/**
	 * 
	 * @return the gamma parameter of the SQUAT algorithm
	 */
	public double getGamma(){
		return config.getDouble("wosit.squat.gamma");
	}

	/**
	 * 
	 * @return the sigma threshold of the SQUAT algorithm
	 */
	public double getCoCuThreshold(){
		return config.getDouble("wosit.squat.sigma");
	}

	/**
	 * 
	 * @return the sorter for snippet clusters
	 */
	public Sorter getSnippetClusterSorter() {
		try {
			// A plain simple name is qualified with Sorter's own package, so "Foo" becomes that
			// package plus ".Foo"; a name containing a dot is used as given.
			String sorter = config.getString("wosit.snippetCluster.sorter");
			//use the default package for sorters
			if(sorter.indexOf('.') == -1) sorter = Sorter.class.getPackage().getName()+"."+sorter;

			// Every failure below, from an unknown class or a missing no-arg constructor to a
			// throwing constructor, is caught and turns into a null return, so callers must check
			// for null.
			Class<?> clazz = Class.forName(sorter);

			@SuppressWarnings("unchecked")
			Constructor<Sorter> constructor = (Constructor<Sorter>) clazz
					.getConstructor();

			return constructor.newInstance();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @return the snippet-cluster association measure
	 */
	public Metric getSnippetAssociationMetric() {
		try {
			String metric = config.getString("wosit.snippetAssociationMeasure");
			// A plain simple name is qualified with Metric's own package, as for the sorters.
			if(metric.indexOf('.') == -1) metric = Metric.class.getPackage().getName()+"."+metric;
			Class<?> clazz = Class.forName(metric);

			Constructor<Metric> constructor = (Constructor<Metric>) clazz.getConstructor();

			return constructor.newInstance();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @return the algorithm for snippet clustering
	 */
	public String getSnippetClusteringAlgorithm() {
		return config.getString("wosit.snippetClustering.algorithm");
	}

	
	/** 
	 * Returns whether the selected WSI algorithm is a graph-based one or not
	 */
	public boolean isGraphClusteringAlgorithm() {
		try {
			String algorithm = getWSIAlgorithm();
			// The same qualification rule as the two instance getters below, so all three resolve
			// a given setting to the same class.
			if(algorithm.indexOf('.') == -1) algorithm = "it.uniroma1.lcl.wosit.wsi.algorithms."+algorithm;
			Class<?> clazz = Class.forName(algorithm);

			try{
				//check if the class is a subclass of GraphClusteringAlgorithm
				clazz.asSubclass(GraphClusteringAlgorithm.class);
				return true;
			}catch(ClassCastException e){
				return false;
			}
		} catch (Exception e) {
			//if the clazz passed is not a class it is not a graph algorithm
			return false;
		}
	}
	
	
	/**
	 * 
	 * @return a new instance of a graph-based algorithm
	 */
	public GraphClusteringAlgorithm getGraphAlgorithmInstance(WordGraph g) {
		try {
			String algorithm = getWSIAlgorithm();
			if(algorithm.indexOf('.') == -1) algorithm = "it.uniroma1.lcl.wosit.wsi.algorithms."+algorithm;
			Class<?> clazz  = Class.forName(algorithm);
			// Requires a public constructor taking exactly WordGraph; a class that only has the
			// String constructor yields null here.
			Constructor<GraphClusteringAlgorithm> constructor = (Constructor<GraphClusteringAlgorithm>) clazz.getConstructor(WordGraph.class);
			return constructor.newInstance(g);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 
	 * @return a new instance of a non-graph based algorithm 
	 */
	public ClusteringAlgorithm getNonGraphAlgorithmInstance(String targetWord) {
		try {
			String algorithm = getWSIAlgorithm();
			if(algorithm.indexOf('.') == -1) algorithm = "it.uniroma1.lcl.wosit.wsi.algorithms."+algorithm;
			Class<?> clazz  = Class.forName(algorithm);
			// Requires a public constructor taking exactly String, the counterpart of
			// getGraphAlgorithmInstance; choose between them with isGraphClusteringAlgorithm.
			Constructor<ClusteringAlgorithm> constructor = (Constructor<ClusteringAlgorithm>) clazz.getConstructor(String.class);
			return constructor.newInstance(targetWord);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 
	 * @return the association file to be used to associate snippets to clusters
	 */
	public String getSnippetAssociationFile() {
		//here we have one property per clustering algorithm
		return config.getString("wosit.snippetAssociationFile."+getSnippetClusteringAlgorithm().toLowerCase());
	}

	/**
	 * 
	 * @return the maximum length of compounds considered in the lemma segmentation process
	 *         of the snippets representation
	 */
	public int getMaximumSnippetCompoundLength() {
		return config.getInt("wosit.snippet.maxCompoundLength");
	}

	/**
	 * 
	 * @return true if the SQUAT function must include the vertex square factor
	 */
	public boolean getvertexSquat(){
		return config.getBoolean("wosit.squat.vertexSquat");
	}

	/**
	 * 
	 * @return true if the SQUAT function must include also hard diamonds
	 */
	public boolean getHardDiamonds(){
		return config.getBoolean("wosit.squat.hardDiamonds");	
	}

	/**
	 * 
	 * @return the word vector mode for the snippets
	 */
	public String getSnippetWordVectorMode() {
		return config.getString("wosit.wordVector.snippet");
	}

	/**
	 * 
	 * @return true if the TF-IDF weighting must follow the Salton-Buckley formulation
	 */
	public boolean getSaltonBuckley() {
		return config.getBoolean("wosit.wordVector.snippet.tfIdf.saltonBuckley");
	}
	
	/**
	 * 
	 * @return the word vector mode for the word clusters
	 */
	public String getWordClusterWordVectorMode() {
		return config.getString("wosit.wordVector.wordCluster");
	}

	/**
	 * 
	 * @param cooccur
	 * @return The appropriate strength measure for an edge according to the configuration, 
	 * either dice or jaccard
	 */
	public double getCooccurrenceStrength(Cooccurrence cooccur) {
		String measure = config.getString("wosit.wordGraph.cooccurrenceStrengthMeasure");
		// Only "jaccard", in any letter case, selects Jaccard; every other value gives Dice. A
		// missing key makes measure null, so this call throws.
		if(measure.equalsIgnoreCase("jaccard"))
			return cooccur.getJaccard();
		//dice is the default
		return cooccur.getDice();
	}

	
	/**
	 * 
	 * @return the size of the cluster titles
	 */
	public int getClusterTitleSize() {
		return config.getInt("wosit.cluster.title.size");
	}


	/**
	 * 
	 * @return the number of snippets to retrieve from the search engine
	 */
	public int getNumberOfSnippets() {
		return config.getInt("wosit.squid.nsnippets");
	}

	/**
	 * 
	 * @return the depth of the snippet vertex production
	 */
	public int getGraphDepth() {
		return config.getInt("wosit.squid.graphDepth");
	}

	/**
	 * 
	 * @return the maximum number of terms to cosider per each result of synonyms and hypernyms query
	 */
	public int getMaxTermsPerQueryResult() {
		return config.getInt("wosit.squid.maxTermsPerQueryResult");
	}

	/**
	 * 
	 * @return true if the product network must envelop synonyms and hypernyms of the terms occurring in the snippets
	 */
	public boolean useSynonymsHypernyms() {
		return config.getBoolean("wosit.squid.useSynonymsHypernyms");
	}


	/**
	 * 
	 * @return the first level sources
	 */
	public String getFirstLevelSources() {
		return config.getString("wosit.squid.FirstLevelSources");
	}

	/**
	 * 
	 * @return the removal threshold
	 */
	public double getRemovalThreshold() {
		return config.getDouble("wosit.squid.removalThreshold");
	}
	
	/**
	 * 
	 * @return the path to the accents file used to normalize words
	 */
	public String getAccentsFile(){
		return config.getString("wosit.squid.accents.file");		
	}

	/**
	 * 
	 * @return the path to the list of system stopwords
	 */
	public String getSystemStopwordsFile() {
		return config.getString("wosit.squid.systemStopwords.file");		
	}
	
	/**
	 * 
	 * @return the threshold for the system stopwords
	 */
	public double getSystemStopwordsThreshold() {
		return config.getDouble("wosit.squid.systemStopwordThreshold");		
	}

	/**
	 * 
	 * @return The string representation of the search engine to use
	 */
	public String getSearchEngine() {
		return config.getString("wosit.squid.searchEngine");		
	}

	/**
	 * 
	 * @return the threshold for removing high tfidf-scored words
	 */
	public Double getTfThreshold() {
		// getDouble returns a primitive that is boxed into a Double; a missing key throws rather
		// than returning null.
		return config.getDouble("wosit.squid.tfThreshold");		
	}

	/**
	 * 
	 * @return the ringthreshold of RINGSMALL Algorithm
	 */

	public Double getRingthreshold() {
		return config.getDouble("wosit.ringsmall.ringthreshold");
	}

	/**
	 * 
	 * @return the beaglethreshold of BEAGLE Algorithm
	 */

	public Double getBeaglethreshold() {
		return config.getDouble("wosit.beagle.beaglethreshold");
	}
	
	/**
	 * 
	 * @return the beaglesizeMax of BEAGLE Algorithm
	 */

	public int getBeaglesizeMax() {
		return config.getInt("wosit.beagle.beaglesizeMax");
	}

	/**
	 * 
	 * @return the number of cooccurrences for each word of BEAGLE
	 */

	public int getBeagleNumOc() {
		return config.getInt("wosit.beagle.getBeagleNumOc");
	}

	/**
	 * 
	 * @return true if only the terms present in the snippets must be used for the word graph
	 */
	public boolean justSnippetWords() {
		return config.getBoolean("wosit.wordGraph.justSnippetWords");
	}

	/**
	 * 
	 * @return true if the WSI algorithms must also save word cluster samples
	 */
	public boolean getWordClusterSamples(){
		return config.getBoolean("wosit.wsi.wordClusterSample.getSamples");
	}

	/**
	 * 
	 * @return the directory for storing the snippets associated to each word cluster
	 */
	public String getWordClusterSapmlesDir(){
		return config.getString("wosit.wsi.wordClusterSample.dir");
	}
	
	/**
	 * 
	 * @return the number of snippet associated to each word cluster
	 */
	public int getWordClusterSampleSize(){
		return config.getInt("wosit.wsi.wordClusterSample.size");
	}
	
	/**
	 * 
	 * @return the words' list on which produce the networks
	 */
	public String getDatasetWordsFile() {
		return config.getString("wosit.dataset.queries");		
	}
	
	/**
	 * This method determines whether the Hyperlex algorithm should print the hubs that find
	 * @return true if the hubs should be printes
	 */
	public boolean printHyperlexHubs(){
		return config.getBoolean("wosit.hyperlex.roothubs.printhubs");		
	}
	
	/**
	 * 
	 * @return the directory for storing the hubs file
	 */
	public String getHubsDirectory(){
		return config.getString("wosit.hyperlex.roothubs.hubsDirectory");
	}

}
