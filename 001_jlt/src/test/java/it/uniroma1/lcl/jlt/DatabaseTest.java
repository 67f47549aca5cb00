/*
 * Tests Lexicon and Collocs lookups against the sample database, comparing results by their second
 * words so that the ranking order is checked too. The last test writes a second database and
 * points DBConfiguration at it. It restores the configured one in a finally block, so the lookup
 * after it reads the sample data again.
 */
package it.uniroma1.lcl.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.collocs.Collocs;
import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.util.Cooccurrence;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Against the sample co-occurrence database loaded by setup.sh.
 */
public class DatabaseTest {

	/**
	 * Keeps the cooccurrences' order, so list equality below also checks ranking.
	 */
	private static List<String> words(List<Cooccurrence> cooccurrences) {
		List<String> words = new ArrayList<String>();
		for (Cooccurrence cooccurrence : cooccurrences)
			words.add(cooccurrence.getWord2());
		return words;
	}

	@Test
	public void lexiconCountsWords() {
		// Counts come from the sample data: 1000 for sword, and 0 rather than an error for an
		// unknown word.
		assertEquals(1000, Lexicon.getInstance().getCount("sword"));
		assertEquals(0, Lexicon.getInstance().getCount("nosuchword"));
		assertFalse(Lexicon.getInstance().contains("nosuchword"));
		// the collation is binary
		assertEquals(0, Lexicon.getInstance().getCount("Sword"));
	}

	@Test
	public void diceComesFromTheCounts() throws Exception {
		// 2 * 300 / (1000 + 1000)
		assertEquals(0.3, Collocs.getInstance().getDice("sword", "arthur"), 1e-9);
		// Dice is the same in both directions, and a pair with no stored co-occurrence scores 0.
		assertEquals(0.3, Collocs.getInstance().getDice("arthur", "sword"), 1e-9);
		assertEquals(0, Collocs.getInstance().getDice("sword", "hotel"), 0);
		// Only the candidates that co-occur with sword come back, in the order arthur then legend;
		// hotel is dropped.
		assertEquals(Arrays.asList("arthur", "legend"),
				words(Collocs.getInstance().getAllCooccurrences("sword", new HashSet<String>(Arrays.asList("arthur", "legend", "hotel")))));
	}

	@Test
	public void thresholdsAndRankingSelectTheCooccurrences() throws Exception {
		Collocs collocs = Collocs.getInstance();
		// The first threshold at 0.21 keeps six words in this order; a second threshold of 400
		// leaves only sword and hotel.
		assertEquals(Arrays.asList("sword", "hotel", "arthur", "casino", "legend", "resort"), words(collocs.getAllByDiceAndCount("excalibur", 0.21, 0)));
		assertEquals(Arrays.asList("sword", "hotel"), words(collocs.getAllByDiceAndCount("excalibur", 0, 400)));
		List<Cooccurrence> best = collocs.getBestByDice("excalibur", 3);
		assertEquals(Arrays.asList("sword", "hotel", "arthur"), words(best));
		assertEquals(450, (long) best.get(0).getCount());
		// The list from getBestByDice accepts additions, and a Cooccurrence may carry a null
		// count.
		best.add(new Cooccurrence("excalibur", "merlin", null, 0.15));
		// With Dice 0.5 the expected Jaccard is 0.5 / 1.5, one third.
		assertEquals(0.5 / 1.5, new Cooccurrence("a", "b", 1L, 0.5).getJaccard(), 1e-9);
	}

	@Test
	public void setDatabasesPointsAtAnotherDatabase() throws Exception {
		Configuration config = Configuration.getInstance();
		DBConfiguration db = DBConfiguration.getInstance();
		// IF NOT EXISTS and REPLACE let the setup run again over a database left by an earlier
		// run; both resources close before the switch.
		try (Connection connection = db.getConnection(); Statement statement = connection.createStatement()) {
			statement.execute("CREATE DATABASE IF NOT EXISTS WEBCO_other");
			statement.execute("CREATE TABLE IF NOT EXISTS WEBCO_other.lexicon (word VARCHAR(255) PRIMARY KEY, count BIGINT)");
			statement.execute("REPLACE INTO WEBCO_other.lexicon VALUES ('sword', 7)");
		}
		try {
			db.setDatabases("WEBCO_other", config.getDatabaseLocation(), config.getDatabasePort(), config.getDatabaseUser(), config.getDatabasePassword());
			// Lexicon.getInstance(db) reads through the switched configuration, so it sees the 7
			// written above.
			assertEquals(7, Lexicon.getInstance(db).getCount("sword"));
		} finally {
			db.setDatabases(config.getDatabaseName(), config.getDatabaseLocation(), config.getDatabasePort(), config.getDatabaseUser(), config.getDatabasePassword());
		}
		// The sample count 1000 shows that the finally block put the configured database back.
		assertEquals(1000, Lexicon.getInstance(db).getCount("sword"));
	}
}
