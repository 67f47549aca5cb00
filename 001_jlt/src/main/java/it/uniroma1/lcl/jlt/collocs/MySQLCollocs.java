/*
 * Answers every co-occurrence query of Collocs with one SQL statement over the dice view, each
 * built by appending clauses to the shared SELECT that fixes word1 and then passed to query, which
 * binds the parameters in order and maps each row to a Cooccurrence. A single connection, opened
 * at construction, serves all queries, and query is synchronized so that calls from several
 * threads use it one at a time.
 */
package it.uniroma1.lcl.jlt.collocs;

import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.util.Cooccurrence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Co-occurrences read from the dice view of the MariaDB (MySQL) co-occurrence database.
 */
public class MySQLCollocs extends Collocs {

	private static final String SELECT = "SELECT word1, word2, count, dice FROM dice WHERE word1 = ?";

	private final Connection connection;

	/**
	 * Package-private so that instances come from Collocs.getInstance, one per JDBC address; a
	 * failed connection is rethrown unchecked.
	 */
	MySQLCollocs(DBConfiguration config) {
		try {
			connection = config.getConnection();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static MySQLCollocs getInstance() {
		return (MySQLCollocs) Collocs.getInstance();
	}

	@Override
	public List<Cooccurrence> getAllByDiceAndCount(String word, double minDice, long minCount) throws SQLException {
		return query(SELECT + " AND dice >= ? AND count >= ? ORDER BY dice DESC, word2", word, minDice, minCount);
	}

	@Override
	public List<Cooccurrence> getAllCooccurrences(String word, Set<String> others) throws SQLException {
		if (others.isEmpty())
			return new ArrayList<Cooccurrence>();
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(word);
		parameters.addAll(others);
		// One placeholder per other word, e.g. three words give ?, ?, ?, bound after word as
		// parameters 2 to 4.
		String marks = String.join(", ", Collections.nCopies(others.size(), "?"));
		return query(SELECT + " AND word2 IN (" + marks + ")", parameters.toArray());
	}

	@Override
	public List<Cooccurrence> getBestByDice(String word, int n) throws SQLException {
		return query(SELECT + " ORDER BY dice DESC, word2 LIMIT ?", word, n);
	}

	@Override
	public double getDice(String word1, String word2) {
		try {
			List<Cooccurrence> cooccurrences = query(SELECT + " AND word2 = ?", word1, word2);
			// An empty result means the pair never co-occurs, giving 0.
			return cooccurrences.isEmpty() ? 0 : cooccurrences.get(0).getDice();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private synchronized List<Cooccurrence> query(String sql, Object... parameters) throws SQLException {
		List<Cooccurrence> cooccurrences = new ArrayList<Cooccurrence>();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++)
				statement.setObject(i + 1, parameters[i]);
			ResultSet result = statement.executeQuery();
			while (result.next())
				cooccurrences.add(new Cooccurrence(result.getString(1), result.getString(2), result.getLong(3), result.getDouble(4)));
		}
		return cooccurrences;
	}
}
