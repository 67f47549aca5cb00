package it.uniroma1.lcl.jlt.collocs;

import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.util.Cooccurrence;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Word co-occurrences with their counts and Dice coefficients.
 */
public abstract class Collocs {

	/**
	 * Keyed by the JDBC address alone, so there is one instance per database. User and password
	 * play no part in the key.
	 */
	private static final Map<String, Collocs> instances = new HashMap<String, Collocs>();

	/**
	 * Uses whatever database DBConfiguration names at the time of the call.
	 */
	public static Collocs getInstance() {
		return getInstance(DBConfiguration.getInstance());
	}

	/**
	 * @return the co-occurrences of the database the configuration names now
	 */
	public static synchronized Collocs getInstance(DBConfiguration config) {
		// Synchronized because the map is a plain HashMap. If opening the connection throws,
		// nothing is stored and the next call tries again.
		return instances.computeIfAbsent(config.toString(), key -> new MySQLCollocs(config));
	}

	/**
	 * @return the co-occurrences of word with Dice at least minDice and count at least minCount,
	 *         best Dice first
	 */
	public abstract List<Cooccurrence> getAllByDiceAndCount(String word, double minDice, long minCount) throws SQLException;

	/**
	 * @return the co-occurrences of word with the given other words
	 */
	public abstract List<Cooccurrence> getAllCooccurrences(String word, Set<String> others) throws SQLException;

	/**
	 * @return at most n co-occurrences of word, best Dice first, in a list the caller may change
	 */
	public abstract List<Cooccurrence> getBestByDice(String word, int n) throws SQLException;

	/**
	 * @return the Dice coefficient of the two words, 0 if they never co-occur
	 */
	public abstract double getDice(String word1, String word2);
}
