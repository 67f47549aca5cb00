package it.uniroma1.lcl.wosit.snippet;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import it.uniroma1.lcl.jlt.DBConfiguration;
import it.uniroma1.lcl.jlt.collocs.Lexicon;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.dataset.TopicDataset;
import it.uniroma1.lcl.wosit.metrics.Metric;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lazily created singleton that keeps the score matrix of the latest association.
 */
public class SnippetAssociator {
	private static final Log log = LogFactory.getLog(SnippetAssociator.class);
	private DoubleMatrix2D matrix;
	private DBConfiguration dbConfig;
	private static SnippetAssociator instance = null;

	public static SnippetAssociator getInstance() {
		if (instance == null) {
			instance = new SnippetAssociator();
		}
		return instance;
	}

	public void setDbConfig(DBConfiguration dbConfig) {
		this.dbConfig = dbConfig;
	}
	
	/**
	 * Associates a clustering of snippets to a set of clusters of words. This
	 * is the base step to further assess quality of the snippet clustering and
	 * diversity
	 * 
	 * @param target
	 * @param wordClusterSet
	 * @param m
	 */
	public SnippetClustering associateSnippet(String target, Clustering<String> wordClusterSet, Metric m) {

		return associateSnippet(Dataset.getInstance().getTopicDataset(target), wordClusterSet, m);
	}

	/**
	 * Associates a clustering of snippets to a set of clusters of words. This
	 * is the base step to further assess quality of the snippet clustering and
	 * diversity.
	 * 
	 * @param target
	 * @param dataset
	 * @param wordClusterSet
	 * @param m
	 */
	
	public SnippetClustering associateSnippet(String target, Dataset dataset,
			Clustering<String> wordClusterSet, Metric m) {

		return associateSnippet(dataset.getTopicDataset(target), wordClusterSet, m);
	}
	
	/**
	 * Associates a clustering of snippets to a set of clusters of words. This
	 * is the base step to further assess quality of the snippet clustering and
	 * diversity
	 * 
	 * @param topicDataset
	 * @param wordClusterSet
	 * @param m
	 */
	public SnippetClustering associateSnippet(TopicDataset topicDataset, Clustering<String> wordClusterSet, Metric m) {
		// Opens the Lexicon before scoring, with dbConfig when one has been set.
		if (dbConfig == null) {
			Lexicon.getInstance();
		} else {
			Lexicon.getInstance(dbConfig);
		}

		log.info("\n"
				+ Strings
						.decorate(
								"Associating snippet clusters to word clusters")
								);

		// The same Snippet object listed twice is scored once; Snippet keeps identity equality.
		Set<Snippet> results = new HashSet<Snippet>(topicDataset.getSnippetsRankedList());

		// Row 0 holds each cluster's ID and row n the scores of the snippet with ID n, so snippet
		// IDs must not exceed the snippet count and cluster IDs must stay below the cluster count.
		matrix = new SparseDoubleMatrix2D(results.size() + 1,
				wordClusterSet.size());
		
		SnippetClustering scs = new SnippetClustering(topicDataset.getTopicWord());
		scs.setWordClusters(wordClusterSet);

		for (Snippet result : results) {
			
			// Snippets with no subtopic are neither scored nor assigned.
			if (topicDataset.getSubTopicOfSnippet(
					result.getSnippetId()) == null) {
				continue;
			}

			ArrayList<Integer> bestCluster = new ArrayList<Integer>();
			double bestValue = 0.0;

			for (Cluster<String> wc : wordClusterSet.getWordClusters()) {

				double value = m.getValue(result, wc);

				matrix.set(0, wc.getId(), wc.getId());
				matrix.set(result.getSnippetId(), wc.getId(), value);

				// A snippet joins every cluster tied for the best positive score; with no positive
				// score it stays unassigned.
				if (value > 0) {
					if (value > bestValue) {
						bestValue = value;
						bestCluster.clear();
						bestCluster.add(wc.getId());
					} else if (value == bestValue) {
						bestCluster.add(wc.getId());
					}
				}
			}

			for (int i = 0; i < bestCluster.size(); i++) {
				scs.add(bestCluster.get(i), result, bestValue);
			}

		}

		// Dominant subtopics are set only once every snippet has been added.
		for (SnippetCluster sc : scs.getClusters()) {
			sc.setDominantSubTopics(topicDataset.getTopicWord());
		}

		return scs;

	}

	/**
	 * Matrix from the latest associateSnippet call; null before the first.
	 */
	public DoubleMatrix2D getAssociateMatrix() {
		return matrix;
	}

	

}
