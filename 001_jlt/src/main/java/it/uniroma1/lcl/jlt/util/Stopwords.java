/*
 * Loads the configured stopword file once, on the first getInstance call, into a set of trimmed
 * lines that isStopword matches exactly, case included.
 */
package it.uniroma1.lcl.jlt.util;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The stopwords of the file named in config/jlt.properties, one word a line.
 */
public class Stopwords {

	private static Stopwords instance = null;

	private final Set<String> stopwords = new HashSet<String>();

	private Stopwords() {
		// A missing or unreadable file makes the first getInstance throw unchecked, and as
		// instance stays null the next call tries again.
		try (BufferedReader reader = Files.getBufferedReader(Configuration.getInstance().getStopwordsFile())) {
			String line;
			while ((line = reader.readLine()) != null)
				stopwords.add(line.trim());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized Stopwords getInstance() {
		if (instance == null)
			instance = new Stopwords();
		return instance;
	}

	public boolean isStopword(String word) {
		return stopwords.contains(word);
	}

	public Set<String> getStopwords() {
		return stopwords;
	}
}
