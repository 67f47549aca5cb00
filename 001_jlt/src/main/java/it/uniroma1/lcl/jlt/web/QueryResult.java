package it.uniroma1.lcl.jlt.web;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One result of a web search: the page address, its title and the snippet.
 */
public class QueryResult {

	private final String url;
	private final String title;
	private final String snippet;

	public QueryResult(String url, String title, String snippet) {
		this.url = url;
		this.title = title;
		this.snippet = snippet;
	}

	/**
	 * @return the lower-cased words of the title and the snippet
	 */
	public List<String> getBOW() {
		List<String> words = new ArrayList<String>();
		// Splits on runs of anything but letters and digits. A leading separator yields an empty
		// first token, which is skipped.
		for (String word : (title + " " + snippet).toLowerCase().split("[^\\p{L}\\p{N}]+"))
			if (!word.isEmpty())
				words.add(word);
		return words;
	}

	/**
	 * Asks the configured endpoint of the engine, &lt;endpoint&gt;?q=&lt;query&gt;, which answers
	 * one result a line: url TAB title TAB snippet.
	 */
	public static List<QueryResult> search(String engine, String query) {
		List<QueryResult> results = new ArrayList<QueryResult>();
		// The query is form-encoded in UTF-8, so spaces become '+'.
		String address = Configuration.getInstance().getSearchEndpoint(engine) + "?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
		// The whole response is read line by line, and the stream is closed on exit.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields, so a line with an empty snippet still has
				// three fields. Other lines are skipped.
				String[] fields = line.split("\t", -1);
				if (fields.length == 3)
					results.add(new QueryResult(fields[0], fields[1], fields[2]));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return results;
	}
}
