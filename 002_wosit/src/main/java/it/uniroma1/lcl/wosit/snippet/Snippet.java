package it.uniroma1.lcl.wosit.snippet;

import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.util.EnglishLemmatizer;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.dataset.WoSITStopwords;
import it.uniroma1.lcl.wosit.wsi.data.WordVector;

import java.util.HashMap;
import java.util.Set;

/**
 * A search result snippet keyed by query and snippet IDs, with lemma counts of its text and title
 * computed once at construction.
 */
public class Snippet {
	private String snippetText;
	private String snippetUrl;
	private String pageTitle;
	private int queryId, snippetId;
	private IntegerCounter<String> textStemMap;
	private IntegerCounter<String> titleStemMap;

	/**
	 * Construct the snippet from its components.
	 * 
	 * @param longId
	 *            an identifier containing query and snippet ID
	 *            (<query_id>.<snippet_id>)
	 * @param snippetUrl
	 *            snippet URL
	 * @param pageTitle
	 *            title of the page containing the snippet
	 * @param text
	 *            the snippet
	 */
	public Snippet(String longId, String snippetUrl, String pageTitle,
			String text) {
		// Parse query and snippet identifiers
		String[] id = longId.split("\\.");
		// longId must be "<query>.<snippet>" with integer parts, or construction throws; parts
		// after the second are ignored.
		this.queryId = Integer.valueOf(id[0]);
		this.snippetId = Integer.valueOf(id[1]);

		// Store metadata
		this.snippetUrl = snippetUrl;
		this.pageTitle = pageTitle;
		this.snippetText = text;

		// Populate the stem map
		textStemMap = getWordStemMap(text);
		// Either map is null if lemmatising that string fails, since getWordStemMap then returns
		// null.
		titleStemMap = getWordStemMap(pageTitle);
	}

	/*
	 * Constructor that doesn't use the URL but only the text of the snippet
	 * and the title of the page
	 */
	public Snippet(String longId, String pageTitle, String text) {

		// The URL becomes the empty string rather than null.
		this(longId, "", pageTitle, text);

	}

	/**
	 * Returns a map containing all the words (stems) in the snippet with their
	 * frequency
	 */
	private IntegerCounter<String> getWordStemMap(String text) {

		IntegerCounter<String> wordCount = new IntegerCounter<String>();

		try {
			// Tokenize text (split the snippet and ignore punctuation marks)
			String[] snippetWords = text.split("[ \\\\(\\\\)\\\\.:,;\"!\\\\?]");

			// Compute stem
			int maxCompoundLength = 2;
			// For each token, j = 1 tries it joined to the next token with "_", then j = 0 the
			// token alone; both count when they yield lemmas.
			for (int k = 0; k < snippetWords.length; k++) {
				for (int j = maxCompoundLength - 1; j >= 0; j--) {
					String term = Strings.join(snippetWords, k, k + j, "_");
					// If the term contains last Saxon genitive case
					// (modern): remove it
					if (!term.isEmpty()) {
						// Strips the possessive ending so "father's" and "father" count as the
						// same lemma.
						if (term.endsWith("'s")) {
							term = Strings.substring(term, 0, -2);
						}
						if (term.endsWith("'")) {
							term = Strings.substring(term, 0, -1);
						}

						// Take the word stem
						// LEMMA MODE

						EnglishLemmatizer lemmatizer = new EnglishLemmatizer();
						// Only noun lemmas are counted; a term with several lemmas adds one to
						// each, skipping empty ones and stopwords.
						Set<String> wordStems = lemmatizer.getLemmas(
								term.toLowerCase(), POS.NOUN);

						for (String wordStem : wordStems) {
							if (!wordStem.isEmpty()
									&& !WoSITStopwords.getInstance().contains(
											wordStem)) {
								wordCount.count(wordStem);
							}
						}
					}
				}
			}

			return wordCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * @return the textStemMap
	 */
	public IntegerCounter<String> getSnippetTextWordCount() {
		return textStemMap;
	}

	/**
	 * @return the titleStemMap
	 */
	public IntegerCounter<String> getSnippetTitleWordCount() {
		return titleStemMap;
	}

	/**
	 * @return the textStemMap and titleStemMap counts merged
	 */
	public IntegerCounter<String> getSnippetTextAndTitleWordCount() {
		// Fills a new counter on each call, leaving both stored maps as they are.
		IntegerCounter<String> totalCounter = new IntegerCounter<String>();
		totalCounter.addFrom(textStemMap);
		totalCounter.addFrom(titleStemMap);
		return totalCounter;
	}

	/*
	 * Returns the query and the snippet ID with queryID.snippetID format
	 */
	public String getLongId() {
		// Rebuilt from the parsed integers, so an ID given as "02.3" comes back as "2.3".
		return String.valueOf(this.queryId) + "." + String.valueOf(snippetId);
	}

	/**
	 * @return the snippetText
	 */
	public String getSnippetText() {
		return snippetText;
	}

	/**
	 * @return the snippetUrl
	 */
	public String getUrl() {
		return snippetUrl;
	}

	/**
	 * @return the snippetTitle
	 */
	public String getTitle() {
		return pageTitle;
	}

	/**
	 * @return The snippet ID
	 */
	public int getSnippetId() {
		return this.snippetId;
	}

	/**
	 * @return The query ID
	 */
	public int getQueryId() {
		return this.queryId;
	}

	/**
	 * @return The string representation of the snippet.
	 */
	@Override
	public String toString() {
		return "{ " + Strings.join(textStemMap.keySet(), ",\n") + " }\n"
				+ textStemMap.size();
	}

	/**
	 * Vectorises s rather than this snippet. An unknown mode gives an empty vector, and tfIdf does
	 * not filter words through the Lexicon as the other modes do.
	 */
	public WordVector<String> getWordVector(Snippet s, Set<Snippet> set) {

		Lexicon l = Lexicon.getInstance();

		String mode = Configuration.getInstance().getSnippetWordVectorMode();
		IntegerCounter<String> snippetWordCount = s.getSnippetTextWordCount();

		WordVector<String> wordVector = new WordVector<String>();

		if ("presence".equals(mode)) {

			for (String word : snippetWordCount.keySet()) {
				if (l.contains(word)) {
					wordVector.put(word, 1.0);
				}
			}

		} else if ("tFrequency".equals(mode)) {

			for (String word : snippetWordCount.keySet()) {
				if (l.contains(word)) {
					wordVector.put(word, (double) snippetWordCount.get(word));
				}
			}

		} else if ("tfIdf".equals(mode)) {
			wordVector = tfIdf(snippetWordCount, set);

		}

		return wordVector;

	}

	/*
	 * Returns the word vector for the current snippet using the TF-IDF schema
	 */

	private WordVector<String> tfIdf(IntegerCounter<String> s, Set<Snippet> set) {

		// tf is a word's frequency over the highest frequency in s; idf is the log of the set size
		// over the number of snippets in set containing the word.
		HashMap<String, Double> tf = new HashMap<String, Double>();
		HashMap<String, Double> idf = new HashMap<String, Double>();

		WordVector<String> wordVector = new WordVector<String>();

		double maxFreq = 0.0;

		for (String word : s.keySet()) {
			if (s.get(word) >= maxFreq) {
				maxFreq = s.get(word);
			}
		}

		for (String word : s.keySet()) {
			double frequency = s.get(word);
			tf.put(word, frequency / maxFreq);
		}

		for (String word : s.keySet()) {
			double wordCount = 0.0;
			for (Snippet snippet : set) {
				if (snippet.textStemMap.keySet().contains(word)) {
					wordCount += 1.0;
				}
			}
			// Example: 10 snippets, 2 of them containing the word, give log(10 / 2) ≈ 1.61.
			idf.put(word, Math.log(set.size() / wordCount));
		}

		for (String word : s.keySet()) {
			double tfIdfVal = 0.0;

			if (Configuration.getInstance().getSaltonBuckley()) {
				// The Salton-Buckley form maps tf into [0.5, 1]: tf 0.5 gives 0.75 times idf.
				tfIdfVal = (0.5 + tf.get(word) / 2) * idf.get(word);
			} else {
				tfIdfVal = tf.get(word) * idf.get(word);
			}

			wordVector.put(word, tfIdfVal);
		}

		return wordVector;

	}

	/**
	 * Prints the lemma maps built from a sample text.
	 */
	public static void main(String[] args) {

		String oldText = "Get the facts on snow leopards. Endangered Species Act (ESA): the snow leopard is listed as endangered";
		String text = "I questioned him concerning his father's adventure; . . . he went to his chest & handed me a complete copy . . . of the Narrative [of the Essex catastrophe]. This was the first printed account of it I had ever seen. The reading of this wondrous story on the landless sea, and so close to the very latitude of the shipwreck, had a surprising effect upon me";
		String newText = "William Henry Jackson's Magic Lantern Slides of India in 1895 ... Like the Photochroms, the magic lantern slides form a unique photographic record";
		Snippet snippet = new Snippet("2.3", "MyTitle", newText);
		Snippet snippetLemmas = new Snippet("2.3", "MyTitle", newText);
		System.out.println("STEMS:");
		System.out.println(snippet.toString());
		System.out.println("LEMMA:");
		System.out.println(snippetLemmas.toString());

	}

}
