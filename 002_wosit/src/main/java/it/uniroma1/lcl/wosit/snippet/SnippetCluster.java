/*
 * Groups scored snippets under one word cluster of a topic and links the group to that topic's
 * subtopics. Snippets come in through add with a score and are read back ordered by score, highest
 * first. setDominantSubTopics builds a word-frequency title once. It then marks each subtopic
 * whose description shares at least two words with the word cluster. If none qualifies, it falls
 * back to the subtopic whose snippets have the largest summed association with this cluster.
 */
package it.uniroma1.lcl.wosit.snippet;

import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Maps;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.dataset.TopicDataset;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SnippetCluster {
	
	// attributes

	private String topic;
	/**
	 * This is taken from the word cluster's id; setMostPopular uses it as the column index into
	 * the association matrix.
	 */
	private int id;
	private String label;
	private Cluster<String> wordCluster;
	/**
	 * Stores the score of each snippet; adding a snippet that is already present replaces its
	 * score.
	 */
	private HashMap<Snippet, Double> snippets;

	/**
	 * Stays null until setClusterTitle first runs, which is how that method computes the title
	 * only once.
	 */
	private HashSet<String> title;
	/**
	 * Never cleared, so repeated calls to setDominantSubTopics keep adding to it.
	 */
	private HashSet<Integer> subTopicIdDom = new HashSet<Integer>();


	// constructors
	public SnippetCluster(String topic, Cluster wordCluster, String label) {
		this.id = wordCluster.getId();
		this.wordCluster = wordCluster;
		this.topic = topic;
		this.label = label;

		this.snippets = new HashMap<Snippet, Double>();
	}

	public SnippetCluster(Cluster wordCluster, String topic) {
		this(topic, wordCluster, null);
	}

	// getters
	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	// methods
	public void add(Snippet snippet, double value) {
		snippets.put(snippet, value);
	}

	/**
	 * The order, highest score first, comes from Maps.sortByValue; each call builds a new list.
	 */
	public ArrayList<Snippet> getSnippetSet() {
		Map<Snippet, Double> sortedSnippets = Maps.sortByValue(snippets,
				Maps.SortingOrder.DESCENDING);
		return new ArrayList<Snippet>(sortedSnippets.keySet());
	}

	public ArrayList<Integer> getSnippetIdSet() {
		Map<Snippet, Double> sortedSnippets = Maps.sortByValue(snippets,
				Maps.SortingOrder.DESCENDING);
		ArrayList<Integer> resultList = new ArrayList<Integer>();
		for (Snippet snippet :sortedSnippets.keySet()) {
			// The HashMap can hold a null key, so it is skipped here rather than dereferenced.
			if (snippet != null) {
				resultList.add(snippet.getSnippetId());
			}
		}
		return resultList;
	}

	public double getSnippetValue(Snippet snippet) {
		// The Double is unboxed, so passing a snippet that was never added throws
		// NullPointerException.
		return snippets.get(snippet);
	}

	private void setClusterTitle() {
		if (this.title != null)
			return;

		IntegerCounter<String> bowCounter = new IntegerCounter<String>();
		this.title = new HashSet<String>();

		if (snippets.isEmpty()) {
			return;
		}

		for (Snippet s : snippets.keySet()) {
			bowCounter.addFrom(s.getSnippetTextWordCount());
		}

		HashMap<String, Integer> bow = new HashMap<String, Integer>();

		for (String k : bowCounter.keySet()) {
			bow.put(k, bowCounter.get(k));
		}

		// Words are taken by descending total count until the title reaches the configured size;
		// e.g. with size 3 and counts apple=9, mac=7, ipod=4, tree=1, the title is {apple, mac,
		// ipod}.
		for (String string : Maps.sortByValue(bow, Maps.SortingOrder.DESCENDING).keySet()) {
			this.title.add(string);
			if (this.title.size() >= Configuration.getInstance().getClusterTitleSize()) {
				break;
			}
		}

	}

	public void setDominantSubTopics(String topic) {
		TopicDataset topicDataset = Dataset.getInstance().getTopicDataset(topic);
		this.setClusterTitle();

		for (int k : topicDataset.getSubTopicSet()) {
			int sharedWords = getSharedWordCount(topicDataset.getSubTopicDescriptionBOW(k));
			// A subtopic qualifies only when at least two cluster words appear in its description;
			// e.g. words {apple, mac, ipod} against {apple, mac, computer} share 2, so it is
			// added.
			if (sharedWords > 1) {// PARAMETRO!!!
				subTopicIdDom.add(k);
			}
		}
		if (subTopicIdDom.size() == 0) {
			this.setMostPopular();
		}
	} 

	
	public HashSet<Integer> getClusterSubTopic(){
		return subTopicIdDom;
	}
	
	
	private void setMostPopular() {
		TopicDataset topicDataset = Dataset.getInstance().getTopicDataset(topic);
		SnippetAssociator associator = SnippetAssociator.getInstance();
		HashMap <Integer,Double> subTopicValue = new HashMap<Integer, Double>();
		int max =1; // ATTENZIONE ALL'INIZIALIZZAZIONE!!!!!!
		double maxValue = -1; // IDEM!!!!

		// Each subtopic gets the sum of the association values at (snippet id, this cluster id)
		// over the cluster's snippets labelled with it.
		for (Snippet snippet : snippets.keySet()) {
			int idSnip = snippet.getSnippetId();
			ArrayList<Integer> snippetSubtopics = topicDataset.getSubTopicOfSnippet(idSnip);
			for (int subTopic : snippetSubtopics) {
				if(!subTopicValue.containsKey(subTopic)) subTopicValue.put(subTopic, 0.0);
				double prev = subTopicValue.get(subTopic);
				prev+=associator.getAssociateMatrix().get(idSnip, id);
				subTopicValue.put(subTopic, prev);
			}
		}
		for(int subTopic : subTopicValue.keySet()){
			// The strict comparison keeps the first subtopic found in HashMap order when values
			// tie. If no subtopic got a value, max keeps its starting 1 and that id is added.
			if(subTopicValue.get(subTopic) > maxValue){
				max=subTopic;
				maxValue=subTopicValue.get(subTopic);
			}
		}
	
		this.subTopicIdDom.add(max);
	}
	

	private int getSharedWordCount(HashSet<String> bow) {
		int cont = 0;
		for (String word : wordCluster.getWords()) {
			if(bow.contains(word)){
				cont++;
			}
		}
		return cont;
	}

}
