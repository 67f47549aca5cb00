package it.uniroma1.lcl.jlt.wiki;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

/**
 * Indexes a Wikipedia page dump, whose numbered folders hold the pages and whose lexicon file the
 * words, into the configured index of the configured language, with several IndexWikiThreads
 * sharing one writer.
 */
public class IndexWiki {
	private static final Log log = LogFactory.getLog(IndexWiki.class);
	private static final int THREADS = 2;

	private final File dumpFolder;
	private final Deque<File> jobs;

	public IndexWiki(String dumpFolder) {
		this.dumpFolder = new File(dumpFolder);
		// listFiles returns null when the path is not a readable directory, and the sort below
		// then throws NullPointerException.
		File[] entries = this.dumpFolder.listFiles();
		// The order is lexicographic by path, so folder "10" is handed out before folder "2".
		Arrays.sort(entries);
		jobs = new ArrayDeque<File>(Arrays.asList(entries));
	}

	/**
	 * @return the next entry of the dump, null when all were handed out
	 */
	public synchronized File getJob() {
		// Synchronized because every IndexWikiThread pulls from this one deque; each entry goes to
		// exactly one thread.
		return jobs.poll();
	}

	/**
	 * Resuming adds to the index; otherwise it is created anew.
	 */
	public void index() throws IOException, InterruptedException {
		Configuration config = Configuration.getInstance();
		Set<String> lexicon = new HashSet<String>();
		try (BufferedReader reader = Files.getBufferedReader(new File(dumpFolder, config.getLexiconFileName()).getPath())) {
			String line;
			while ((line = reader.readLine()) != null)
				lexicon.add(line.trim());
		}
		FSDirectory directory = FSDirectory.open(new File(config.getWikiIndexDirectory(config.getIndexFactoryLanguage())));
		// Without the create flag Lucene appends to an existing index, or creates one if there is
		// none; with true any existing index is replaced.
		IndexWriter writer = config.getIndexResume()
				? new IndexWriter(directory, new WhitespaceAnalyzer(), IndexWriter.MaxFieldLength.UNLIMITED)
				: new IndexWriter(directory, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		// await returns only after THREADS countDown calls, so each thread must count down exactly
		// once, even when it fails, or index() never returns.
		CountDownLatch doneSignal = new CountDownLatch(THREADS);
		for (int i = 0; i < THREADS; i++)
			new IndexWikiThread(this, writer, 0, Integer.MAX_VALUE, lexicon, dumpFolder.getPath(), doneSignal).start();
		doneSignal.await();
		// Optimizing and closing wait for all threads, so no thread is still adding documents
		// through the shared writer.
		writer.optimize();
		writer.close();
		log.info("Index completed: " + directory.getFile());
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		new IndexWiki(args[0]).index();
	}
}
