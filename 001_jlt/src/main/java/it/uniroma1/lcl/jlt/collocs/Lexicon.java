package it.uniroma1.lcl.jlt.collocs;

import it.uniroma1.lcl.jlt.DBConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The word counts of the lexicon table of the co-occurrence database.
 */
public class Lexicon {

	private static final Map<String, Lexicon> instances = new HashMap<String, Lexicon>();

	private final Connection connection;
	/**
	 * Counts are cached for every word asked, missing ones as 0, so repeated misses skip the
	 * database. Entries are never removed.
	 */
	private final Map<String, Long> counts = new HashMap<String, Long>();

	/**
	 * Each lexicon holds one connection for its whole life. An SQL failure becomes unchecked so it
	 * can escape computeIfAbsent.
	 */
	private Lexicon(DBConfiguration config) {
		try {
			connection = config.getConnection();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static Lexicon getInstance() {
		return getInstance(DBConfiguration.getInstance());
	}

	/**
	 * @return the lexicon of the database the configuration names now
	 */
	public static synchronized Lexicon getInstance(DBConfiguration config) {
		return instances.computeIfAbsent(config.toString(), key -> new Lexicon(config));
	}

	/**
	 * @return the count of the word, 0 if the lexicon lacks it
	 */
	public synchronized long getCount(String word) {
		// Synchronized on the instance because the connection and the cache are shared by all
		// callers.
		Long count = counts.get(word);
		if (count == null) {
			try (PreparedStatement statement = connection.prepareStatement("SELECT count FROM lexicon WHERE word = ?")) {
				statement.setString(1, word);
				ResultSet result = statement.executeQuery();
				// A word with no row counts as 0 and is cached like any other.
				count = result.next() ? result.getLong(1) : 0L;
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			counts.put(word, count);
		}
		return count;
	}

	public boolean contains(String word) {
		// A word stored with count 0 is treated as absent.
		return getCount(word) > 0;
	}
}
