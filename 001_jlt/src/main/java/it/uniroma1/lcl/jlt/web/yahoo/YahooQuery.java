package it.uniroma1.lcl.jlt.web.yahoo;

import it.uniroma1.lcl.jlt.web.QueryResult;

import java.util.List;

/**
 * A query to the Yahoo search engine, at the endpoint configured in config/jlt.properties.
 */
public class YahooQuery {

	private final String query;

	public YahooQuery(String query) {
		this.query = query;
	}

	/**
	 * Every call hands the stored query to QueryResult.search under the engine name "yahoo".
	 */
	public List<QueryResult> getResults() {
		return QueryResult.search("yahoo", query);
	}
}
