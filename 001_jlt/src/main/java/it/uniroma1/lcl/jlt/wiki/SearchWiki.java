/*
 * Opens a read-only Lucene reader on one index folder and answers lookups against that snapshot
 * for the object's whole life. getSenses runs an exact-term query and a prefix query on the
 * lower-cased title field, then filters the hits. getMaxId scans every live document, and
 * isCurrent lets SearchWikiCentral tell when the snapshot lags behind the index.
 */
package it.uniroma1.lcl.jlt.wiki;

import it.uniroma1.lcl.jlt.Constants.WikiIndexFields;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;

/**
 * Searches a Wikipedia index built by IndexWiki.
 */
public class SearchWiki {

	private final IndexReader reader;
	private final IndexSearcher searcher;

	public SearchWiki(String indexDirectory) throws IOException {
		reader = IndexReader.open(FSDirectory.open(new File(indexDirectory)), true);
		searcher = new IndexSearcher(reader);
	}

	/**
	 * @return the pages whose lower-cased title is the text, or the text followed by a bracketed
	 *         qualifier, as "rome (city)" for "Rome"
	 */
	public Set<WikiPage> getSenses(String text) throws IOException {
		String title = text.toLowerCase();
		String field = WikiIndexFields.TITLE_TOLOWERCASE.toString();
		BooleanQuery query = new BooleanQuery();
		query.add(new TermQuery(new Term(field, title)), BooleanClause.Occur.SHOULD);
		// The prefix "rome (" catches qualified titles such as "rome (city)" next to the exact
		// "rome".
		query.add(new PrefixQuery(new Term(field, title + " (")), BooleanClause.Occur.SHOULD);
		Set<WikiPage> pages = new HashSet<WikiPage>();
		// Asking for maxDoc hits means no match is cut off; Math.max keeps the requested count at
		// 1 for an empty index, where maxDoc is 0.
		for (ScoreDoc hit : searcher.search(query, Math.max(1, reader.maxDoc())).scoreDocs) {
			Document document = searcher.doc(hit.doc);
			// A hit is kept when its title equals the text or ends with a bracket, so a prefix hit
			// such as "rome (city" is dropped.
			if (document.get(field).equals(title) || document.get(field).endsWith(")"))
				pages.add(new WikiPage(document.get(WikiIndexFields.LEMMA.toString())));
		}
		return pages;
	}

	/**
	 * @return the highest page id in the index, 0 for an empty index
	 */
	public int getMaxId() throws IOException {
		// Starting at 0 gives 0 for an empty index; deleted slots are skipped, and an id that is
		// not an integer makes parseInt throw.
		int maxId = 0;
		for (int i = 0; i < reader.maxDoc(); i++)
			if (!reader.isDeleted(i))
				maxId = Math.max(maxId, Integer.parseInt(reader.document(i).get(WikiIndexFields.ID.toString())));
		return maxId;
	}

	boolean isCurrent() throws IOException {
		return reader.isCurrent();
	}
}
