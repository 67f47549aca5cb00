package it.uniroma1.lcl.jlt;

import it.uniroma1.lcl.jlt.util.Language;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A singleton of this class provides a unique access point to the configuration file of the
 * library, <code>config/jlt.properties</code>.
 */
public class Configuration {

	/** Apache Commons Configuration **/
	private PropertiesConfiguration config = null;
	/** the logger */
	private final static Log log = LogFactory.getLog(Configuration.class);

	/** the instance **/
	private static Configuration instance = null;

	/**
	 * The path is relative, so the file is looked up from the process's working directory.
	 */
	private static String CONFIG_DIR = "config/";

	private static String CONFIG_FILE = "jlt.properties";

	private Configuration() {
		setConfigurationFile(new File(CONFIG_DIR, CONFIG_FILE));
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance and read the file
	 * once.
	 */
	public static synchronized Configuration getInstance() {
		if (instance == null)
			instance = new Configuration();
		return instance;
	}

	/**
	 * Set a new configuration to the one contained in the file passed as an argument; a missing
	 * file gives an empty configuration.
	 */
	public void setConfigurationFile(File configurationFile) {
		log.info("Loading configuration from " + configurationFile.getAbsolutePath());
		try {
			config = new PropertiesConfiguration(configurationFile);
		} catch (ConfigurationException e) {
			// A loading error is only printed. The getters then see no keys, so string getters
			// return null.
			e.printStackTrace();
			config = new PropertiesConfiguration();
		}
	}

	/**
	 * @return the folder of the WordNet dictionary files
	 */
	public String getWordNetDirectory() {
		return config.getString("jlt.wordnet.dir");
	}

	/**
	 * @return the stopword file, one word a line
	 */
	public String getStopwordsFile() {
		return config.getString("jlt.stopwords.file");
	}

	/**
	 * @return the folder under which objects are serialized
	 */
	public String getSerializationDirectory() {
		return config.getString("jlt.ser.dir");
	}

	/**
	 * The database values stay raw strings, the port included; DBConfiguration builds the JDBC
	 * address from them.
	 */
	public String getDatabaseName() {
		return config.getString("jlt.db.name");
	}

	public String getDatabaseLocation() {
		return config.getString("jlt.db.location");
	}

	public String getDatabasePort() {
		return config.getString("jlt.db.port");
	}

	public String getDatabaseUser() {
		return config.getString("jlt.db.user");
	}

	public String getDatabasePassword() {
		return config.getString("jlt.db.password");
	}

	/**
	 * @return the language of the Wikipedia dump to index
	 */
	public Language getIndexFactoryLanguage() {
		// The value must be an exact constant name such as "EN"; anything else, or a missing key,
		// throws.
		return Language.valueOf(config.getString("jlt.wiki.index.language"));
	}

	/**
	 * @return the Wikipedia index folder of the given language
	 */
	public String getWikiIndexDirectory(Language language) {
		// The key ends with the lower-cased language name, e.g. jlt.wiki.index.dir.en for EN.
		return config.getString("jlt.wiki.index.dir." + language.name().toLowerCase());
	}

	/**
	 * @return true if indexing resumes an existing index, skipping the pages already indexed
	 */
	public boolean getIndexResume() {
		// Unlike getString, getBoolean and getInt throw when the key is missing instead of
		// returning null.
		return config.getBoolean("jlt.wiki.index.resume");
	}

	/**
	 * @return true if only the page information, and no text, is indexed
	 */
	public boolean indexOnlyWikiPageInformation() {
		return config.getBoolean("jlt.wiki.index.onlyPageInformation");
	}

	/**
	 * @return the line that ends each page in the dump files
	 */
	public String getPagesSeparator() {
		return config.getString("jlt.wiki.dump.pagesSeparator");
	}

	/**
	 * @return the maximum number of pages in a dump file
	 */
	public int getMaxPagesPerFile() {
		return config.getInt("jlt.wiki.dump.maxPagesPerFile");
	}

	/**
	 * @return the name of the lexicon file among the dump folders
	 */
	public String getLexiconFileName() {
		return config.getString("jlt.wiki.dump.lexiconFile");
	}

	/**
	 * @return the search endpoint of the given engine (yahoo or google)
	 */
	public String getSearchEndpoint(String engine) {
		// The engine name goes into the key as given: "google" reads jlt.web.google.endpoint.
		return config.getString("jlt.web." + engine + ".endpoint");
	}
}
