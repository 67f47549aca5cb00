/*
 * Builds an undirected weighted graph of words around a target word, using Dice scores from a
 * collocation store as edge weights, and reads or writes such graphs as tab-separated text or as
 * serialized objects. The three createWordGraph overloads all end in the one taking a
 * DBConfiguration. That method gathers candidate words from the target's collocations (one or two
 * hops) and from the supplied words, drops stopwords and pseudowords, links pairs whose Dice
 * reaches the minimum edge weight, then calls keepMaxComponentOnly. The main method builds one
 * graph per dataset query and logs average sizes and build times.
 */
package it.uniroma1.lcl.wosit.wsi.data;

import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.collocs.Collocs;
import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.dev.util.condition.IntegerCondition;
import it.uniroma1.lcl.jlt.dev.util.condition.PercentageCondition;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.pseudowords.PseudoWord;
import it.uniroma1.lcl.jlt.ser.ObjectSerializer;
import it.uniroma1.lcl.jlt.util.Cooccurrence;
import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.jlt.util.Stopwords;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.dataset.Dataset;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordGraph extends UndirectedWeightedGraph<String> implements Serializable {

	private static final long serialVersionUID = 6607361890251121000L;
	private static final Log log = LogFactory.getLog (WordGraph.class);
	private static final Configuration config = Configuration.getInstance();
	/**
	 * createWordGraph stores this lowercased, while createFromTxtFile stores the header text as
	 * written. saveToTxt writes it back as the '#' header line.
	 */
	protected String targetWord;



	
	/**
	 * Uses every snippet word of the dataset's topic for this target as the extra candidate words.
	 */
	public static WordGraph createWordGraph(String targetWord, Dataset searchResult, DBConfiguration configDB) {
		
		return createWordGraph(targetWord,
				searchResult.getTopicDataset(targetWord).getAllSnippetsWords(), configDB);

	}
	
	/**
	 * Uses the shared DBConfiguration instance.
	 */
	public static WordGraph createWordGraph(String targetWord, Collection<String> additionalWords) {
		
		return createWordGraph(targetWord, additionalWords, DBConfiguration.getInstance());
	}
	
	/**
	 * targetWord must not be null, because of toLowerCase. Only the stored copy is lowercased;
	 * every lexicon and collocation lookup below uses the word as passed. Any SQLException ends
	 * the JVM with status 1.
	 */
	public static WordGraph createWordGraph(String targetWord, Collection<String> additionalWords, DBConfiguration configDB) {

		
		WordGraph graph = new WordGraph();
		
		graph.setTargetWord(targetWord.toLowerCase());
		
		Lexicon lexicon = Lexicon.getInstance(configDB);	
		Collocs collocs = Collocs.getInstance(configDB);
		
		double minDiceT = config.getMinDice();
		double minCountT = config.getMinCooccurrenceCountPercentage();
		double minEdgeWeight = config.getMinEdgeWeight();
		
		long countTarget = lexicon.getCount(targetWord);
		
		log.debug("CountTarget("+targetWord+")="+countTarget);
		
		// countTarget/100 is long division, done before the multiply. With a count of 250 and a
		// percentage of 2.0, this gives 2*2.0 = 4.0 rather than 5.0, and any count under 100 gives
		// a threshold of 0.
		minCountT = (countTarget/100) * minCountT;		
		
		
		log.debug("Minimo numero di count: "+minCountT
				    +"; minimo numero di dice: "+minDiceT);
		
		
		Map<String, Long> wordCooccurrences = new HashMap<String, Long>();

		
		if (!config.justSnippetWords()) {
				
			try {
				
				// The cast truncates the count threshold, so 4.9 becomes 4.
				List<Cooccurrence> cooccurrences = collocs.getAllByDiceAndCount(targetWord, minDiceT, (long)minCountT);
				
				for (Cooccurrence cooccurrence : cooccurrences) {

					// Only collocates with a positive count are kept. The stored value is the
					// collocate's own lexicon count, not the co-occurrence count.
					if (cooccurrence.getCount() > 0)
						wordCooccurrences.put(cooccurrence.getWord2(),
								lexicon.getCount(cooccurrence.getWord2()));
				}

				// At depth 2, each first-level collocate's own collocates are added, skipping
				// words already present and the target itself, with the same thresholds.
				if (config.getWordGraphDepth()==2) {
					
					for (Cooccurrence cooccurrence : cooccurrences) {
						
						for (Cooccurrence secondLevelCooccurrence : collocs.getAllByDiceAndCount(cooccurrence.getWord2(), minDiceT, (long) minCountT)) {
	
							if (!wordCooccurrences.containsKey(secondLevelCooccurrence.getWord2()) && 
									!secondLevelCooccurrence.getWord2().equals(targetWord))
								wordCooccurrences.put(secondLevelCooccurrence.getWord2(),
										lexicon.getCount(secondLevelCooccurrence.getWord2()));
							
						}
					}
				}
							
			} catch (SQLException e) {
				e.printStackTrace();
				System.exit(1);
			}
			
		}
		
		for (String additionalWord: additionalWords) {
			
			long count = lexicon.getCount(additionalWord);
			
			// An extra word joins only if the lexicon counts it, it is not the target, and it is
			// not already present. Because of the last check, counts already taken from
			// collocations are never overwritten.
			if (count > 0 && !additionalWord.equals(targetWord) && !wordCooccurrences.containsKey(additionalWord)) {
				wordCooccurrences.put(additionalWord,count);
			}
			
		}


		// The loop iterates over a copy of the keys so that removing from the map does not throw
		// ConcurrentModificationException.
		Set<String> keySet = new HashSet<String>(wordCooccurrences.keySet());
		
		for (String coWord : keySet) {
			if (Stopwords.getInstance().isStopword(coWord) || PseudoWord.isPseudoword(coWord))
				wordCooccurrences.remove(coWord);
		}


		final PercentageCondition condition = new PercentageCondition(0.01, wordCooccurrences.keySet().size());

		condition.setId("CREATING WORD GRAPH FOR TW="+targetWord);

	
		for (String cooccurr1 : wordCooccurrences.keySet()) {

			condition.triggerAndIncrement();
			
			if (!lexicon.contains(cooccurr1))
				continue;


			Set<String> wordSet = new HashSet<String>();

			for (String cooccurr2 : wordCooccurrences.keySet()) {
				// The compareTo test makes each unordered pair be queried once, from its
				// lexicographically smaller word. For "bank" and "river", only "bank" asks about
				// "river".
				if ( lexicon.contains(cooccurr2) && cooccurr2.compareTo(cooccurr1) > 0) {
					wordSet.add(cooccurr2);
				}
			}


			if (wordSet.size() > 0) {
				
				try {			

					List<Cooccurrence> cooccurrences = collocs.getAllCooccurrences(cooccurr1, wordSet);
					
					for (Cooccurrence cooccurr : cooccurrences) {

						String w1 = cooccurr.getWord1();
						String w2 = cooccurr.getWord2();

						// The edge weight is the Dice score fetched per pair. Pairs below
						// minEdgeWeight add no vertices, so a word with no strong enough pair
						// never enters the graph.
						double dice = collocs.getDice(w1, w2);

						if (dice < minEdgeWeight)
							continue;

						graph.addVertex(w1);
						graph.addVertex(w2);

						graph.addEdge(w1, w2, dice);

					}

				} catch (SQLException e){
					log.error("Errore SQL: " + e);
					System.exit(1);
				}

			}
		}  

		// Runs after all edges exist, so the component choice sees the whole graph.
		graph.keepMaxComponentOnly();

		log.info("Grafo creato, numero di vertici: "+graph.vertexSet().size());
		log.info("Numero di archi: "+graph.edgeSet().size());

		return graph;

	}
	
	


	
	/**
	 * The first non-empty line may be a '#' header holding the target word. Each other line is
	 * split on tabs: one field adds a lone vertex, three add both vertices plus an edge weighted
	 * by the third field, and two add the vertices only. I/O errors are printed, and the graph
	 * built so far is still returned.
	 */
	public static WordGraph createFromTxtFile(String filename) {

		log.info("Loading graph from file="+filename);

		WordGraph graph = new WordGraph();

		try (BufferedReader reader = Files.getBufferedReader(filename)) {

			final IntegerCondition condition = new IntegerCondition(100000);

			String line = null;

			int lines = 0;

			while((line=reader.readLine())!=null) { 

				condition.triggerAndIncrement();

				if(line.isEmpty()) continue;

				// The header is recognised only while no data line has been read, because lines
				// counts data lines only.
				if (lines == 0 && line.startsWith("#")) {
					graph.setTargetWord(line.replaceFirst("#", "").trim());
					continue;
				} else 
					lines++;

				String[] fields = line.split("\t");

				String u = null;
				if (fields.length >= 1) {
					u = fields[0];
					graph.addVertex(u);
				}

				String v = null;
				if (fields.length >= 2) {
					v = fields[1];
					graph.addVertex(v);
				}

				Double weight = 1.0;
				if (fields.length >= 3) {
					weight = Double.parseDouble(fields[2]);	
				}

				// Two-field lines end here with their vertices but no edge.
				if (fields.length > 2)
					graph.addEdge(u, v,weight);


			}


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		log.info("Graph completely loaded from file="+filename);
		log.info("|V|="+graph.vertexSet().size());
		log.info("|E|="+graph.edgeSet().size());

		return graph;

	}

	
	
	/**
	 * Writes the '#' header, then each vertex on its own line followed by every edge touching it.
	 * An undirected edge is therefore written once under each endpoint. Each vertex line reads
	 * back through createFromTxtFile as a lone vertex. Write errors are only printed.
	 */
	public void saveToTxt(String filename) {

		try (BufferedWriter writer = Files.getBufferedWriter(filename)) {

			writer.write("# "+targetWord+"\n");

			for (String vertex : super.vertexSet()) {
				
				writer.write(vertex+"\n");
				
				for(WeightedLabeledEdge edge: super.edgesOf(vertex)) {
					writer.write(edge.getSource()+"\t"+edge.getTarget()+"\t"+edge.getWeight()+"\n");
				}
			}


		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	 
	 
	
	/**
	 * Returns null when no serialized graph exists under nameGraph; both outcomes are logged.
	 */
	public static WordGraph loadFromSer(String nameGraph) {

		ObjectSerializer<WordGraph> serializer =
				new ObjectSerializer<WordGraph>(WordGraph.class.getName(),
						nameGraph , ObjectSerializer.Indexing.NO);

		WordGraph wordGraph = serializer.loadFromSER();

		if (wordGraph == null)
			log.info("No graph found: " + nameGraph);
		else
			log.info("Graph from " + nameGraph + " successfully loaded");

		return wordGraph;

	}

	public void saveToSER(String graphFileName) {

		// For this top-level class, getCanonicalName and the getName used in loadFromSer give the
		// same string.
		ObjectSerializer<WordGraph> serializer =
				new ObjectSerializer<WordGraph>(this.getClass().getCanonicalName(),
						graphFileName , ObjectSerializer.Indexing.NO);

		serializer.saveToSER(this);

	}

	
	public void setTargetWord(String targetWord) {
		this.targetWord = targetWord; 
	}
	
	
	public String getTargetWord() {
		return targetWord; 
	}

	

	
	/**
	 * The timing covers only dataset loading and graph construction. The graphs are kept in memory
	 * just long enough to gather statistics.
	 */
	public static void main(String[] args) {
		
		

		Configuration config = Configuration.getInstance();
		
		log.info("Carico il dataset: "+config.getDatasetName());
		
		String startTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

		long inizio = System.currentTimeMillis(); 

		Dataset dataset = Dataset.getInstance();

		long fine = System.currentTimeMillis();

		log.info(config.getDatasetName()+" caricato in "+(fine-inizio)/1000.0+" sec");
		
		
		Map<WordGraph, Double> graph2times = new HashMap<WordGraph, Double>();

		for (String targetWord : dataset.getQueries()) {

			// If any query already has a serialized graph, the whole run exits with status 0, and
			// no further graphs are built.
			if (loadFromSer(targetWord) == null)
				log.info("Costruisco il seguente grafo: "+targetWord+"\n");
			else {
				log.info("Il grafo "+targetWord+" e' stato trovato gia' serializzato");
				System.exit(0);
			}
				
			long start = System.currentTimeMillis();

			WordGraph graph = WordGraph.createWordGraph(targetWord, Dataset.getInstance().getTopicDataset(targetWord).getAllSnippetsWords(),DBConfiguration.getInstance());
				
			long end = System.currentTimeMillis();

			double executionTime = (end-start)/1000.0;
			
			
			log.info("Tempo di creazione del grafo: "+executionTime+" sec");
			graph2times.put(graph,executionTime);

		}
		
		String endTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

		// The run stops without statistics unless there is one map entry per query.
		if (graph2times.size() != dataset.getQueries().size()) {

			log.info("Errore, sono stati creati grafi solo per "+graph2times.size()+" parole!");
			log.info("Grafi aspettati: "+dataset.getQueries().size());
			System.exit(0);

		}
		
		log.info("Colleziono le statistiche sui grafi creati!");

		double averageEdgeSetSize = 0.0;
		double averageVertexSetSize = 0.0;
		double averageExecutionTime = 0.0;
		
		for (Map.Entry<WordGraph, Double> entry : graph2times.entrySet()) {

			averageEdgeSetSize += entry.getKey().edgeSet().size();
			averageVertexSetSize += entry.getKey().vertexSet().size();
			averageExecutionTime += entry.getValue();
			
		}
		
		// Each average divides by the query count, which the check above makes equal to the number
		// of entries summed.
		averageEdgeSetSize = (averageEdgeSetSize/dataset.getQueries().size());
		averageVertexSetSize = (averageVertexSetSize/dataset.getQueries().size());
		averageExecutionTime = (averageExecutionTime/dataset.getQueries().size());
		
		log.info("Dimensione media di edgeSet: "+averageEdgeSetSize);
		log.info("Dimensione media di vertexSet: "+averageVertexSetSize);
		log.info("Tempo medio di costruzione di un grafo: "+averageExecutionTime);
		
		log.info("Inizio simulazione: "+startTime);
		log.info("Fine simulazione: "+endTime);
	}

		
	
}
