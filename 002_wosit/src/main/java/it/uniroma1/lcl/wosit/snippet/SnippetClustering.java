/*
 * Holds the snippet clusters of one target word, keyed by cluster id, and turns them into ranked
 * or exported output. setWordClusters creates one empty SnippetCluster per word cluster; after
 * that, add places snippets into them by cluster id. Cluster order comes from the configured
 * sorter, or from the sorter passed to diversify, which interleaves the clusters' snippets
 * round-robin. exportClusters writes cluster membership as tab-separated pairs qualified by the
 * topic id from the Dataset singleton.
 */
package it.uniroma1.lcl.wosit.snippet;

import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.data.sorters.Sorter;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.dataset.TopicDataset;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SnippetClustering {

	private static final Log log = LogFactory.getLog(SnippetClustering.class);

	/**
	 * Keyed by SnippetCluster id, so a later cluster with the same id replaces the earlier one.
	 */
	private HashMap<Integer, SnippetCluster> clusters = new HashMap<Integer, SnippetCluster>();
	private String targetWord;

	// constructor
	public SnippetClustering(String targetWord) {
		this.targetWord = targetWord;
	}

	// getters
	public String getTargetWord() {
		return targetWord;
	}

	// methods
	public void add(int idCluster, Snippet snippet, Double value) {
		// The id must already be registered through setWordClusters or addCluster; otherwise get
		// returns null and this line throws NullPointerException.
		this.clusters.get(idCluster).add(snippet, value);
	}

	public ArrayList<SnippetCluster> getClusters() {
		ArrayList<SnippetCluster> clusterList = new ArrayList<SnippetCluster>();
		for (int i : this.clusters.keySet()) {
			clusterList.add(this.clusters.get(i));
		}
		return clusterList;
	}

	public void addCluster(SnippetCluster snippetCluster) {
		this.clusters.put(snippetCluster.getId(), snippetCluster);
	}

	public void setWordClusters(Clustering<String> wordClusterSet) {

		for (Cluster<String> wc : wordClusterSet.getWordClusters()) {
			SnippetCluster snippetCluster;
			// The labelled constructor is used only when the word cluster has a label; the other
			// constructor leaves the label null.
			if (wc.getLabel() != null) {
				snippetCluster = new SnippetCluster(this.targetWord, wc,
						wc.getLabel());
			} else {
				snippetCluster = new SnippetCluster(wc, this.targetWord);
			}

			this.clusters.put(snippetCluster.getId(), snippetCluster);
		}
	}

	public SnippetCluster getSnippetCluster(int id) {
		return this.clusters.get(id);
	}

	public int numClusteredSnippets() {
		int count = 0;
		for (SnippetCluster cluster : this.clusters.values()) {
			// Counts the entries in each cluster's score map, including a null snippet key.
			count += cluster.getSnippetSet().size();
		}
		return count;
	}

	public ArrayList<SnippetCluster> getSortedWordCluster() {
		return Configuration.getInstance().getSnippetClusterSorter()
				.sort(this);
	}
	
	public double getAvgSubTopics(){
		double x = 0;
		int cont=0;
		for (int i : this.clusters.keySet()) {
			cont+=this.clusters.get(i).getClusterSubTopic().size();
		}
		// Averages the sizes of the dominant-subtopic sets, so setDominantSubTopics must have run
		// first; e.g. sizes 1, 2 and 1 give 4/3, about 1.33, and with no clusters 0/0.0 gives NaN.
		x = cont/(double) this.clusters.size();
		log.info("AVG: "+x);
		return x;
		
		
	}
	
	

	public ArrayList<Snippet> diversify(Sorter sorter) {
		ArrayList<Snippet> flatSnippetList = new ArrayList<Snippet>();
		ArrayList<SnippetCluster> sortedSnippetClusters = sorter.sort(this);
		List<Iterator<Snippet>> iterators = new ArrayList<Iterator<Snippet>>();

		for (SnippetCluster cluster : sortedSnippetClusters) {
			iterators.add(cluster.getSnippetSet().iterator());
		}
		// round-robin over the clusters; stops early once every cluster is exhausted
		boolean added = true;
		// A new pass starts only while the list is shorter than the number of clusters. For
		// example, clusters holding 2, 0 and 1 snippets give 2 after the first pass, which is less
		// than 3. After the second pass the list holds 3, and the loop stops.
		while (added && flatSnippetList.size() < sortedSnippetClusters.size()) {
			added = false;
			for (Iterator<Snippet> iterator : iterators) {
				if (iterator.hasNext()) {
					flatSnippetList.add(iterator.next());
					added = true;
				}
			}
		}
		return flatSnippetList;
	}
	

	// to string
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Clusters are listed in the order of the configured sorter, each with its snippet ids in
		// descending score order.
		ArrayList<SnippetCluster> setWSnip = getSortedWordCluster();
		int size = setWSnip.size();

		sb.append("\n" + "================== " + setWSnip.size()
				+ " cluster di snippet ottenuti: ====================\n");

		for (int cur = 0; cur < size; cur++) {
			SnippetCluster temp = setWSnip.get(cur);
			sb.append("Il cluster numero " + temp.getId()
					+ " contiene gli snippet: " + temp.getSnippetIdSet());
			sb.append("\n");
		}

		return sb.toString();
	}

	public void exportClusters(String nameFileOutput) {
		exportClusters(nameFileOutput, false);
	}

	public void exportClusters(String nameFileOutput, boolean append) {
		// try-with-resources closes the writer; I/O errors are printed and not rethrown, so the
		// caller gets no signal of failure.
		try (BufferedWriter writer = Files.getBufferedWriter(nameFileOutput,
					append)) {
			writer.write("subTopicID" + "\t" + "resultID" + "\n");

			TopicDataset topicDataset = Dataset.getInstance().getTopicDataset(this.getTargetWord());
			int id = topicDataset.getTopicId();
			
			ArrayList<SnippetCluster> setWSnip = getSortedWordCluster();
			int size = setWSnip.size();
			
			for (int cur = 0; cur < size; cur++) {
				SnippetCluster temp = setWSnip.get(cur);
				for (int idSnippet : temp.getSnippetIdSet()) {
					// Cluster ids are shifted up by one in the output; e.g. topic 7, cluster id 0
					// and snippet 12 give "7.1", a tab, then "7.12".
					String keys =id+"."+(temp.getId()+1) + "\t" + id+"."+idSnippet+  "\n";
					writer.write(keys);
				}
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	} 
	
	

}
