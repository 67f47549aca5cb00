package it.uniroma1.lcl.jlt.wiki.data;

/**
 * A Wikipedia page found in the index.
 */
public class WikiPage {

	/**
	 * As built by SearchWiki, the LEMMA field of the matched index document.
	 */
	private final String lemma;

	public WikiPage(String lemma) {
		this.lemma = lemma;
	}

	public String getLemma() {
		return lemma;
	}
}
