/*
 * Indexes pages from directories of paired .info and .txt files into a Lucene index, with each
 * instance running as its own worker thread. The thread takes directory jobs from the given
 * IndexWiki until getJob returns null, and keeps only numeric directories inside its inclusive
 * [startDir, endDir] range. It reads each .info file in step with the .txt file of the same base
 * name, page by page, and both files mark the end of a page with the configured separator line.
 * Record lines in the .info file become stored fields, and indexText turns the text lines into
 * WORD and SENSE fields, using WordNet noun stems for English and the lexicon for compounds. run
 * counts the latch down whether the work ends normally or by exception.
 */
package it.uniroma1.lcl.jlt.wiki;

import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.IStemmer;
import edu.mit.jwi.morph.WordnetStemmer;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.Constants;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

public class IndexWikiThread extends Thread {
  private static final Log log = LogFactory.getLog(IndexWikiThread.class);
  /**
   * Read once when the class loads; a page in both the .info and the .txt files ends at a line
   * equal to this value.
   */
  private static final String SEPARATOR = Configuration.getInstance().getPagesSeparator();
  private final IndexWiki iw;
  private final IndexWriter writer;
  /**
   * Both bounds are inclusive, so a directory named "7" is indexed when startDir is 7.
   */
  private final int startDir, endDir;
  /**
   * Null for every language but English; stem then returns an empty list, so only compound words
   * found unchanged in the lexicon are used.
   */
  private final IStemmer stemmer;
  private final Set<String> lexicon;
  private final String docDir;
  private final long tId;
  /**
   * Counted down exactly once, in the finally block of run, so a caller awaiting it is released
   * even when indexing throws.
   */
  private CountDownLatch doneSignal;

  public IndexWikiThread(IndexWiki iw, IndexWriter writer, int startDir, 
      int endDir, Set<String> lexicon, String docDir, 
      CountDownLatch doneSignal) {
    this.iw = iw;
    this.writer = writer;
    this.startDir = startDir;
    this.endDir = endDir;
    this.lexicon = lexicon;
    this.docDir = docDir;
    this.doneSignal = doneSignal;
    
    // Captured at construction and used only as a prefix in log lines.
    this.tId = super.getId();
    if (Configuration.getInstance().getIndexFactoryLanguage() == Language.EN) {
      this.stemmer = new WordnetStemmer(WordNet.getInstance().getDictionary());
    } else
      this.stemmer = null;
  }

  public void run() {
    try {
      runThread();  
    } catch (Exception e) {
      log.warn("EXCEPTION: " + e + " STACKTRACE FOLLOWS:");
      e.printStackTrace();
    } finally {
      // Runs on both normal return and exception, so the count always falls by one for this
      // thread.
      doneSignal.countDown();
    }
  }
 

  /**
   * Each .info page record is read as id, title, lemma, category lemmas, categories, translations
   * and offsets, followed by a separator line. The matching .txt page is a run of lines ending at
   * the separator.
   */
  public void runThread() {
    Configuration config = Configuration.getInstance();
    int nPagesPerFile = config.getMaxPagesPerFile();
    String lexiconFileName = config.getLexiconFileName();
    Language language = config.getIndexFactoryLanguage();
    
    try {
      BufferedReader infobr = null;
      BufferedReader txtbr = null;
      SearchWiki search = null;
      if (config.getIndexResume())
        search = SearchWikiCentral.getInstance(language);
      String id = null;
      String title = null;
      String lemma = null;
      String category_lemmas = null;
      String categories = null;
      String translations = null;
      String offsets = null;
      int maxId = 0, docNo = 0;
      // Without resume, maxId stays 0 and the skip check below is never reached, because search is
      // null.
      if (search != null)
        maxId = search.getMaxId();

      
      while (true) {
        File job = iw.getJob();
        if (job == null) {
          log.info("[QUIT THREAD " + tId + "] There are no more jobs to run....quitting.");
          return;
        }
        
        log.info("[THREAD " + tId + "] Next job: " + job.getName());
        String nomeDir = job.getName();
        // The lexicon file sits among the numbered directories and is not a job to index.
        if (nomeDir.equals(lexiconFileName))
          continue;
        
        // Any other job name must parse as an integer; a name that does not parse throws, and the
        // outer catch ends this thread's work.
        int dirnum = Integer.parseInt(nomeDir);
        if (dirnum < startDir || dirnum > endDir) {
          log.info("[THREAD " + tId + "] Skipping directory not in range: " + nomeDir);
          continue;
        }
        
        log.info("[THREAD " + tId + "] Reading directory: " + nomeDir);
        // listFiles returns null when the path is not a readable directory, and that case is
        // skipped below.
        File[] fileArray = 
            new File(docDir + "/" + nomeDir).listFiles(
                new FilenameFilter() {
                  public boolean accept(File dir, String name) {
                    return name.endsWith(".info");
                  }
                }
              );

        if (fileArray != null) {
          log.info("[THREAD " + tId + "] " + fileArray.length + 
              " files in directory: " + nomeDir);
          int fileCount = 0;
          
          for (File file : fileArray) {
            String nomeFile = file.getName();
            String fullFileName = file.getAbsolutePath();
            fileCount += 1;
          
            log.info("[THREAD " + tId + "] Reading file #" + 
                fileCount + ": " + nomeFile);
          
            infobr = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // The text file shares the base name, so "/d/12/0003.info" is paired with
            // "/d/12/0003.txt".
            txtbr = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream(
                        fullFileName.replaceAll("\\.info$",".txt")), "UTF-8"));

            // At most nPagesPerFile pages are read from each file; a null id means the file ended
            // sooner.
            for (int curPage = 0; curPage < nPagesPerFile; curPage++) {
              id = infobr.readLine();
              if (id == null) {
                log.info("NULL ID in file: " + nomeFile);
                break;
              }
            
              if (search != null) {
                // When resuming, the pages already in the index, up to its highest id, are not
                // indexed again. Their record and text are read up to the separators, so the
                // next page starts aligned in both files.
                if (Integer.parseInt(id) <= maxId) {
                  log.info("[THREAD " + tId + 
                      "] Skipping file already on index: " + nomeFile);
                  while ((id = infobr.readLine()) != null && !id.equals(SEPARATOR));
                  while ((id = txtbr.readLine()) != null && !id.equals(SEPARATOR));
                  continue;
                }
              }
            
              title = infobr.readLine();
              
              if (title == null) {
                log.info("[THREAD " + tId + "] " + 
                    "Misalignment in file " + nomeFile + 
                    ", id=" + id);
              }
              
              lemma = infobr.readLine();

              category_lemmas = infobr.readLine();

              boolean test; // Indica se il testo va indicizzato o meno

              // Categorie
              categories = infobr.readLine();

              // Traduzioni
              translations = infobr.readLine();

              // Offset di inizio e fine
              offsets = infobr.readLine();

              // Outside Arabic, all upper-case titles are dropped, but a one-character title is
              // always kept. A missing title is never kept.
              test = title != null;
              if (language != Language.AR) {
                test = test && (!Strings.isUpperCase(title) || 
                  (title.length() == 1));
              }
            
              if (test) {
                Document d = new Document();
                // NOT_ANALYZED keeps each value as a single exact term, so lookups must match the
                // whole stored string.
                d.add(new Field(Constants.WikiIndexFields.ID.toString(), 
                    id, Field.Store.YES, Field.Index.NOT_ANALYZED));
  
                d.add(new Field(Constants.WikiIndexFields.TITLE.toString(), 
                    title, Field.Store.YES, Field.Index.NOT_ANALYZED));

                // A lower-cased copy of the title lets lookups ignore case while the TITLE field
                // keeps the original form.
                d.add(new Field(Constants.WikiIndexFields.TITLE_TOLOWERCASE.toString(), 
                    title.toLowerCase(), Field.Store.YES, Field.Index.NOT_ANALYZED));

                d.add(new Field(Constants.WikiIndexFields.LEMMA.toString(), 
                    lemma, Field.Store.YES, Field.Index.NOT_ANALYZED));

                // Tab-separated lines give one field per value under the same name: "A\tB" adds
                // two CATEGORY_LEMMA fields, and an empty line adds none.
                if (!category_lemmas.isEmpty()) {

                  for (String category_lemma : category_lemmas.split("\t")) {
                    d.add(new Field(Constants.WikiIndexFields.CATEGORY_LEMMA.toString(), 
                        category_lemma, Field.Store.YES, Field.Index.NOT_ANALYZED));
                  }
                }
                
                if (!categories.isEmpty()) {

                  for (String category : categories.split("\t")) {
                    d.add(new Field(Constants.WikiIndexFields.CATEGORY.toString(), 
                        category, Field.Store.YES, Field.Index.NOT_ANALYZED));
                  }
                }
                
                if (!translations.isEmpty()) {

                  for (String translation : translations.split("\t")) {
                    d.add(new Field(Constants.WikiIndexFields.TRANSLATION.toString(), 
                        translation, Field.Store.YES, Field.Index.NOT_ANALYZED));
                  }
                }

                // The line holds "start\tend", so "120\t480" stores OFFSET_START 120 and
                // OFFSET_END 480, kept but not searchable.
                if (offsets != null && !offsets.isEmpty()) {
                  String[] offsetArray = offsets.split("\t");
                  d.add(new Field(Constants.WikiIndexFields.OFFSET_START.toString(), 
                      offsetArray[0], Field.Store.YES, Field.Index.NO));
                  d.add(new Field(Constants.WikiIndexFields.OFFSET_END.toString(), 
                      offsetArray[1], Field.Store.YES, Field.Index.NO));
                }

                // indexText reads the .txt file up to this page's separator, keeping it aligned
                // with the .info file for the next page.
                indexText(d, txtbr);
                writer.addDocument(d);

                // The post-increment logs when docNo was 0, 1000, 2000 and so on; docNo-1 then
                // prints that earlier value, such as 1000.
                if (docNo++ % 1000 == 0)
                  log.info("[THREAD " + tId + "] " + "Document parsed: COUNT: " + 
                    (docNo-1) + " -- TITLE: " + title + " -- ID: " + id);
              } else {
                // Discarded pages still count, so docNo tracks every page that was read, not only
                // the ones indexed.
                docNo++;
                log.info("[THREAD " + tId + "] " + 
                  "Document has the title uppercase, discarding: " + docNo + 
                  " - " + title + " - " + id);
                
                // Only the text of a discarded page is skipped here; its record lines were already
                // read above.
                String line;
                while ((line = txtbr.readLine()) != null) {
                  if (line.equals(config.getPagesSeparator()))
                    break;
                }
              }
              
              // After the seven record lines, the next line should be the separator. Any other
              // line is logged, and the next loop step reads the line after it as an id.
              String tmpLine = infobr.readLine();
              if (tmpLine == null ||
                  tmpLine.equals(config.getPagesSeparator())) {
                continue;
              } else {
                log.info("[THREAD " + tId + 
                    "] Error on pages separator: File=" + 
                    nomeFile + " - DocNo=" + docNo + " - Title=" + 
                    title + " - Id=" + id);
              }
            }
            // Both readers are closed after each file, so each pair of files is opened only while
            // it is read.
            infobr.close();
            txtbr.close();
          }
        } 
      }
    } catch (Exception e) {
      // Any exception, such as a bad directory name or an unreadable file, stops this thread's
      // remaining jobs, and run still releases the latch.
      e.printStackTrace();
      log.info("[ERROR THREAD " + tId + "] " + e.getMessage());
    }
  }
  
 
  /**
   * Works in two passes. The first pass reads the page's text lines into wordList. The second pass
   * turns those entries into fields on d. A redirect page adds only a REDIRECTION field, and a
   * page with no entries adds nothing.
   */
  private void indexText(Document d, BufferedReader txtBr) 
      throws IOException,InterruptedException {
    boolean nonVuoto = false;
    List<String> wordList = new ArrayList<String>();
    String redirection = null;

    try {
      String linea = txtBr.readLine();
      // Only the first line is checked, so "ReDiReCtIoNpAgE:Rome" makes the whole page a redirect
      // to "Rome".
      redirection = isRedirectionPage(linea);
      
      if (redirection != null) {
        d.add(new Field(Constants.WikiIndexFields.REDIRECTION.toString(), 
            redirection, Field.Store.YES, Field.Index.NOT_ANALYZED));
        nonVuoto = true;
        // Redirect pages read one more line, which is expected to be the page separator.
        txtBr.readLine();
      } 
      else if (!Configuration.getInstance().indexOnlyWikiPageInformation()) {
        while (linea != null && !linea.equals(SEPARATOR)) {
          if (!linea.isEmpty()) {
            // A link line has the form sense IsLiNk anchor text, with brackets in encoded form;
            // getLink decodes them before the split.
            boolean bLink = linea.contains("IsLiNk");
            if (bLink) {
              linea = getLink(linea);
              String[] pair = linea.split("IsLiNk");
              // A link with no text after the marker is logged and dropped, and reading goes on
              // with the next line.
              if (pair.length < 2) {
                log.error("Errore indexText: link formattato male " + linea);
                linea = txtBr.readLine();
                continue;
              }

              String sense = pair[0];
              String text = pair[1];

              // The LiNk entry always sits directly before its TeXt entry; the second pass reads
              // the sense back at k-1.
              wordList.add("LiNk" + sense);
              wordList.add("TeXt" + text);
              nonVuoto = true;
            } else {
              wordList.add(linea);
              nonVuoto = true;
            }
          }
          linea = txtBr.readLine();
        }
      }
      // Without the text, the page is still read up to its separator, so the next page starts
      // aligned.
      else while (linea != null && !linea.equals(SEPARATOR))
        linea = txtBr.readLine();
    } catch (FileNotFoundException fnf) {
      log.error("FileNotFoundException: " + fnf.getMessage());
    }
    // Redirects and pages with no non-empty lines stop here, before any WORD or SENSE field is
    // added.
    if (!nonVuoto || redirection != null)
      return;
    
    for(int k = 0; k < wordList.size(); k++) {
      String parola = wordList.get(k);
      String parteLink = null;
      String parteText = null;
      if (parola.startsWith("TeXt") ) {
        parteText = parola.substring(parola.indexOf("TeXt") + 4);
        parteText = parteText.replaceAll("IsSpAcE", " ");
      }

      if (parola.startsWith("LiNk")) {
        parteLink = parola.substring(parola.indexOf("LiNk") + 4);
        parteLink = parteLink.replaceAll("IsSpAcE", " ");
      }
      // The anchor text is lower-cased and combined with its noun stems. The link sense from entry
      // k-1 is cut at "(" and lower-cased, so "Bank (geography)" becomes "bank". If "banks" stems
      // to "bank", WORD gets "bank"; with sense "River", WORD gets lemmas.get(0).
      if(parteText != null) {
        parteText = parteText.toLowerCase();
        List<String> lemmas = stem(parteText);
        if (!lemmas.contains(parteText)) {
          // An empty stem result is replaced with a new list before the text itself is added.
          if (lemmas.isEmpty())
            lemmas = new ArrayList<String>();
          lemmas.add(parteText);
        }

        String parola2 = wordList.get(k-1);
        parteLink = parola2.substring(parola2.indexOf("LiNk") + 4);
        parteLink = parteLink.replaceAll("IsSpAcE", " ");
        int idx = parteLink.indexOf("("); 

        if (idx != -1)
          parteLink = parteLink.substring(0, idx).trim();
        parteLink = parteLink.toLowerCase();
        if(lemmas.contains(parteLink)) {
          d.add(new Field(Constants.WikiIndexFields.WORD.toString(), parteLink, 
 			  	    Field.Store.YES, Field.Index.NOT_ANALYZED));
        } else {
          d.add(new Field(Constants.WikiIndexFields.WORD.toString(), 
              lemmas.get(0), 
 			  	    Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
      } else if (parteLink == null) {
        // A plain word tries compounds of up to five entries, from the longest down to a single
        // word; near the end of the list the window shrinks to the entries left.
        int maxListSize = Math.min(5, wordList.size() - k);
        // longest compound found in the lexicon wins
        compoundLengths:
        for (int j = maxListSize; j > 0; j--) {
          // join stems only the last word, so a three-word compound is built from the first two
          // words as given plus the first noun stem of the third.
          String compound = join(wordList.subList(k, k + maxListSize), j);
          // Compounds containing '#' are never looked up.
          if (compound.indexOf('#') != -1)
            continue;
          
          List<String> lemmatizedCompounds = stem(compound.toLowerCase());
          // The candidates are the noun stems of the lower-cased compound plus the compound
          // itself; each one is lower-cased before the lexicon check.
          if (!lemmatizedCompounds.contains(compound)) {
            if (lemmatizedCompounds.isEmpty())
              lemmatizedCompounds = new ArrayList<String>();
            lemmatizedCompounds.add(compound);
          }
          
          for (String lemmatizedCompound : lemmatizedCompounds) {
            lemmatizedCompound = lemmatizedCompound.toLowerCase();
            
            if (lexicon.contains(lemmatizedCompound)) {
              d.add(new Field(Constants.WikiIndexFields.WORD.toString(), 
                  lemmatizedCompound, 
                  Field.Store.YES, Field.Index.NOT_ANALYZED));
              // Each lexicon WORD is paired with an empty SENSE field, which keeps WORD and SENSE
              // values in step with the SENSE fields that links add.
              d.add(new Field(Constants.WikiIndexFields.SENSE.toString(), "", 
                  Field.Store.YES, Field.Index.NOT_ANALYZED));
              
              // A multi-word match also adds each of its single words that the lexicon holds, so
              // "new york" can add "new" and "york" as well.
              if (j > 1) {
                for (String singleWordLemma : lemmatizedCompound.split(" ")) {
                  if (lexicon.contains(singleWordLemma)) {
                    d.add(new Field(Constants.WikiIndexFields.WORD.toString(), 
                        singleWordLemma, 
                        Field.Store.YES, Field.Index.NOT_ANALYZED));
                    d.add(new Field(Constants.WikiIndexFields.SENSE.toString(), "", 
                        Field.Store.YES, Field.Index.NOT_ANALYZED));
                  }
                }
              }
              // Skips the entries the compound used: with k=4 and j=3, k becomes 6, and the loop's
              // increment moves on to 7.
              k += (j - 1);
              
              // The first candidate found wins; if no length matches, this entry adds no field.
              break compoundLengths;
            }
          }
        }
      } else { //sono sulla parola di tipo <<wiki>>
        // The link target, with spaces restored, is stored as the sense, parentheses included.
        d.add(new Field(Constants.WikiIndexFields.SENSE.toString(), parteLink, 
            Field.Store.YES, Field.Index.NOT_ANALYZED));
      }
    }
  }

  /**
   * Concatenates the first b elements of list separated by spaces, using the
   * first stem of the last element when b > 1
   */
  private String join(List<String> list, int b) {
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < b; k++) {
      // When b>1, the last element is replaced by its first noun stem if it has one; when b is 1,
      // the element is appended unchanged. A space is added after every element except the last.
      if (k == b - 1 && b > 1) {
        List<String> lemmas = stem(list.get(k));
        sb.append(lemmas.size() > 0 ? lemmas.get(0) : list.get(k));
      } else {
        sb.append(list.get(k));
        if (k < b - 1)
          sb.append(" ");
      }
    }
    
    return sb.toString();
  }
  
  /**
   * Asks WordNet for noun stems only; for languages without a stemmer the result is always empty.
   */
  private List<String> stem(String token) {
    if (this.stemmer != null)
      return this.stemmer.findStems(token, POS.NOUN);
    else
      return new ArrayList<String>();
  }
  
  
  /**
   * Returns the text after the first colon when the line starts with the marker, and null
   * otherwise. The marker itself ends in a colon, so any line that passes the prefix check yields
   * a value, which is empty for "ReDiReCtIoNpAgE:".
   */
  private String isRedirectionPage(String testo) {
    if (testo == null || testo.equals("")) {
      return null;
    }

    if (!testo.startsWith("ReDiReCtIoNpAgE:")) {
      return null;
    }
    int duePunti = testo.indexOf(":");
    String redirection = null;
    if (duePunti > 0) {
      redirection = testo.substring(testo.indexOf(":") + 1);
    }
    return redirection;
  }

  /**
   * Turns the placeholder words back into brackets, so "BankIsOpEnRoUnDeDgeoIsClOsEdRoUnDeD"
   * becomes "Bank(geo)". The placeholders hold no regex metacharacters, so replaceAll matches them
   * literally. Null input gives null and an empty string gives an empty string.
   */
  public static String getLink(String s) {
    String temp;
    if (s == null) {
      return null;
    }

    if (s.equals("")) {
      return "";
    }
    
    temp=s.replaceAll("IsOpEnRoUnDeD", "(");
    temp=temp.replaceAll("IsClOsEdRoUnDeD",")");
    temp=temp.replaceAll("IsOpEnSqUaRe","[");
    temp=temp.replaceAll("IsClOsEdSqUaRe","]");
    temp=temp.replaceAll("IsOpEnCuRlY", "{");
    temp=temp.replaceAll("IsClOsEdCuRlY", "}");
    temp=temp.replaceAll("IsOpEnAnGlE","<");
    temp=temp.replaceAll("IsClOsEdAnGlE",">");
    
    return temp;
  }
}
