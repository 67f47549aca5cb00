/*
 * Holds the connection settings of one co-occurrence database in a lazily created singleton,
 * seeded from the shared Configuration and replaceable at run time through setDatabases; toString
 * builds the JDBC address that both opens connections and keys the per-database caches of Collocs
 * and Lexicon.
 */
package it.uniroma1.lcl.jlt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The co-occurrence database to use: defaults from config/jlt.properties, changed by
 * setDatabases.
 */
public class DBConfiguration {

	private static DBConfiguration instance = null;

	private String database;
	private String location;
	private String port;
	private String user;
	private String password;

	private DBConfiguration() {
		Configuration config = Configuration.getInstance();
		setDatabases(config.getDatabaseName(), config.getDatabaseLocation(), config.getDatabasePort(),
				config.getDatabaseUser(), config.getDatabasePassword());
	}

	public static synchronized DBConfiguration getInstance() {
		if (instance == null)
			instance = new DBConfiguration();
		return instance;
	}

	/**
	 * @param id the name of the database
	 */
	public void setDatabases(String id, String location, String port, String user, String password) {
		this.database = id;
		this.location = location;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(toString(), user, password);
	}

	/**
	 * @return the JDBC address of the database
	 */
	@Override
	public String toString() {
		return "jdbc:mariadb://" + location + ":" + port + "/" + database;
	}
}
