package it.uniroma1.lcl.jlt.wiki;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One SearchWiki per language, on the index configured for it; reopened when the index changed.
 */
public class SearchWikiCentral {

	private static final Map<Language, SearchWiki> instances = new HashMap<Language, SearchWiki>();

	public static synchronized SearchWiki getInstance(Language language) throws IOException {
		SearchWiki searchWiki = instances.get(language);
		// Checked on every lookup, so a rebuilt index is picked up by the next call. The map is
		// guarded by the method lock.
		if (searchWiki == null || !searchWiki.isCurrent()) {
			searchWiki = new SearchWiki(Configuration.getInstance().getWikiIndexDirectory(language));
			instances.put(language, searchWiki);
		}
		return searchWiki;
	}
}
