package it.uniroma1.lcl.jlt.web.google;

import it.uniroma1.lcl.jlt.web.QueryResult;

import java.util.List;

/**
 * A query to the Google search engine, at the endpoint configured in config/jlt.properties.
 */
public class GoogleQuery {

	private final String query;

	public GoogleQuery(String query) {
		this.query = query;
	}

	public List<QueryResult> getResults() {
		// Reads jlt.web.google.endpoint. Each call queries the network again, with no caching.
		return QueryResult.search("google", query);
	}
}
