/*
 * Each test first indexes data/wiki/dump into a fresh temporary folder, set as the English wiki
 * index through TestSupport; the plain properties file is reloaded after it. Tests then read the
 * index back through a raw Lucene reader, with documents grouped by page id. Others rerun the
 * indexer with resume or page-information-only settings, drive one IndexWikiThread by hand over a
 * generated dump, or look titles up through SearchWikiCentral.
 */
package it.uniroma1.lcl.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.Constants.WikiIndexFields;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.CompoundingParameter;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.MultiwordBelongingTo;
import it.uniroma1.lcl.jlt.wiki.IndexWiki;
import it.uniroma1.lcl.jlt.wiki.IndexWikiThread;
import it.uniroma1.lcl.jlt.wiki.SearchWikiCentral;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Indexes the sample page dump of data/wiki/dump into a folder of its own.
 */
public class WikiTest {

	private String index;

	@Before
	public void index() throws Exception {
		// A new folder per test keeps indexes of different runs apart.
		index = Files.createTempDirectory("wiki").toString();
		TestSupport.configure("jlt.wiki.index.dir.en", index);
		// main returns only after every worker has finished and the writer is closed, so the index
		// can be read at once.
		IndexWiki.main(new String[] { "data/wiki/dump" });
	}

	@After
	public void reset() {
		TestSupport.reset();
	}

	/** the indexed documents by id */
	private Map<String, List<Document>> documents() throws Exception {
		// A list per id makes any duplicate left by a second indexing run show up as a longer
		// list.
		Map<String, List<Document>> documents = new HashMap<String, List<Document>>();
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(index)), true);
		for (int i = 0; i < reader.maxDoc(); i++) {
			Document document = reader.document(i);
			documents.computeIfAbsent(document.get(WikiIndexFields.ID.toString()), k -> new ArrayList<Document>()).add(document);
		}
		// The documents were loaded before the reader is closed, so the returned map stays usable.
		reader.close();
		return documents;
	}

	@Test
	public void eachPageBecomesADocument() throws Exception {
		Map<String, List<Document>> documents = documents();
		// page 4, NATO, has an upper-case title
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "5", "6")), documents.keySet());
		Document busDriver = documents.get("1").get(0);
		assertEquals("bus driver", busDriver.get(WikiIndexFields.TITLE_TOLOWERCASE.toString()));
		assertEquals(Arrays.asList("driver", "occupation"), Arrays.asList(busDriver.getValues(WikiIndexFields.CATEGORY_LEMMA.toString())));
		// The end offset is stored as text, hence the string "310".
		assertEquals("310", busDriver.get(WikiIndexFields.OFFSET_END.toString()));
		// the lexicon compound first, then its words; the link's anchor "buses" stems to bus
		assertEquals(Arrays.asList("bus driver", "bus", "driver", "person", "bus"), Arrays.asList(busDriver.getValues(WikiIndexFields.WORD.toString())));
		// SENSE runs parallel to WORD: empty for plain words, and the link target "Bus" for the
		// anchor "buses".
		assertEquals(Arrays.asList("", "", "", "", "Bus"), Arrays.asList(busDriver.getValues(WikiIndexFields.SENSE.toString())));
		Document redirection = documents.get("5").get(0);
		// A redirect page keeps its target title and indexes no words.
		assertEquals("Bus driver", redirection.get(WikiIndexFields.REDIRECTION.toString()));
		assertEquals(0, redirection.getValues(WikiIndexFields.WORD.toString()).length);
		// getSenses lower-cases "Rome" to "rome" for the lookup, and the page found keeps its
		// lemma "Rome".
		assertEquals("Rome", SearchWikiCentral.getInstance(Language.EN).getSenses("Rome").iterator().next().getLemma());
	}

	@Test
	public void resumingSkipsThePagesBelowTheHighestId() throws Exception {
		// With resume set, IndexWiki opens the writer without the create flag, so the existing
		// documents are kept.
		TestSupport.configure("jlt.wiki.index.dir.en", index, "jlt.wiki.index.resume", "true");
		IndexWiki.main(new String[] { "data/wiki/dump" });
		Map<String, List<Document>> documents = documents();
		// One document each for pages 5 and 6 shows that the second run added no copies.
		assertEquals(1, documents.get("5").size());
		assertEquals(1, documents.get("6").size());
	}

	@Test
	public void pagesStayAlignedWithoutTheirText() throws Exception {
		// Pages are still indexed with their redirections, but without words.
		TestSupport.configure("jlt.wiki.index.dir.en", index, "jlt.wiki.index.onlyPageInformation", "true");
		IndexWiki.main(new String[] { "data/wiki/dump" });
		Map<String, List<Document>> documents = documents();
		assertEquals(0, documents.get("1").get(0).getValues(WikiIndexFields.WORD.toString()).length);
		assertEquals("Bus driver", documents.get("5").get(0).get(WikiIndexFields.REDIRECTION.toString()));
	}

	@Test
	public void aRecordWithoutTitleEndsOnlyItsFile() throws Exception {
		Path dump = Files.createTempDirectory("dump");
		// Each row gives a folder name, its pages.info and its pages.txt. Folder 1 holds only the
		// id 7 with no title; folder 2 holds a full record for page 8 and its text.
		String[][] pages = { { "1", "7\n", "" }, { "2", "8\nLancelot\nLancelot\n\n\n\n\n##PAGE##\n", "knight\n##PAGE##\n" } };
		for (String[] page : pages) {
			Files.createDirectories(dump.resolve(page[0]));
			Files.write(dump.resolve(page[0] + "/pages.info"), page[1].getBytes());
			Files.write(dump.resolve(page[0] + "/pages.txt"), page[2].getBytes());
		}
		// The create flag replaces the index built before the test, so only this run's documents
		// remain.
		IndexWriter writer = new IndexWriter(FSDirectory.open(new File(index)), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		// one worker takes both folders in turn
		new IndexWikiThread(new IndexWiki(dump.toString()), writer, 0, Integer.MAX_VALUE, new HashSet<String>(), dump.toString(), new CountDownLatch(1)).runThread();
		writer.close();
		// Only page 8 is found: the titleless record stops folder 1, and the worker still takes
		// folder 2.
		assertEquals(Collections.singleton("8"), documents().keySet());
	}

	@Test
	public void wikipediaMultiwordsArePageLemmas() throws Exception {
		// bus_driver is a page lemma, but bus_stop is not.
		assertTrue(StanfordSentence.isWikipediaLemma("bus_driver"));
		assertFalse(StanfordSentence.isWikipediaLemma("bus_stop"));
		// a page, but one starting with an article
		assertFalse(StanfordSentence.isWikipediaLemma("the_sword_in_the_stone"));
		StanfordSentence sentence = StanfordSentence.fromLine("a/a/DT bus/bus/NN driver/driver/NN drew/draw/VBD information/information/NN systems/system/NNS");
		// With Wikipedia alone, bus driver merges, but information systems does not. Adding
		// WordNet merges information_system as well. The noun filter drops "a" and "drew".
		assertEquals(Arrays.asList("bus_driver", "information", "system"),
				sentence.getTerms(Arrays.asList('n'), MultiwordBelongingTo.WIKIPEDIA, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS));
		assertEquals(Arrays.asList("bus_driver", "information_system"),
				sentence.getTerms(Arrays.asList('n'), MultiwordBelongingTo.WORDNET_OR_WIKIPEDIA, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS));
		// Every page found for "bus drivers" must carry the lemma "Bus drivers".
		for (WikiPage page : SearchWikiCentral.getInstance(Language.EN).getSenses("bus drivers"))
			assertEquals("Bus drivers", page.getLemma());
	}
}
