/*
 * Holds one topic's data: its subtopic descriptions, its snippets indexed by ID and in rank order,
 * and a two-way many-to-many link between snippet IDs and subtopic IDs. Dataset fills it through
 * addSubtopic, addSnippet and setSnippetSubtopicRelation. Callers then query it for gold-standard
 * membership, counts and word sets.
 */
package it.uniroma1.lcl.wosit.dataset;

import com.google.common.collect.HashMultimap;

import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.wordnet.WordNet;
import it.uniroma1.lcl.wosit.snippet.Snippet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TopicDataset {

	private String topicWord;
	private int topicId;
	private HashMap<Integer,Snippet> snippetList;

	private HashMap<Integer, String> subTopicId2text;
	/**
	 * Position i holds the snippet whose ID is i+1.
	 */
	private ArrayList<Snippet> snippetRankedList;
	/**
	 * Both multimaps are updated together only in setSnippetSubtopicRelation. HashMultimap ignores
	 * a repeated pair, so a duplicate relation row does not change any count.
	 */
	private HashMultimap<Integer, Integer> snippet2subtopic;
	private HashMultimap<Integer, Integer> subTopic2snippets;

	public TopicDataset(String topic, int topicId) {

		this.topicWord = topic;
		this.topicId = topicId;
		this.subTopicId2text = new HashMap<Integer, String> ();
		this.snippetRankedList = new ArrayList<Snippet> ();
		this.snippetList=new HashMap<Integer,Snippet>();
		this.snippet2subtopic = HashMultimap.create();
		this.subTopic2snippets = HashMultimap.create();

	}

	public String getTopicWord(){
		return this.topicWord;
	}

	public int getTopicId(){
		return this.topicId;
	}

	public void addSubtopic(int subtopicId, String subtopicDescription){

		this.subTopicId2text.put(subtopicId, subtopicDescription);

	}

	public void addSnippet(Snippet snippet){

		this.snippetList.put(snippet.getSnippetId(), snippet);
		// add(index, ...) needs an index no greater than the current size, so snippets must arrive
		// as IDs 1, 2, 3 and so on. For example, ID 1 goes to index 0; adding ID 3 while the list
		// is empty throws IndexOutOfBoundsException.
		this.snippetRankedList.add((snippet.getSnippetId()-1), snippet);
		
	}

	public void setSnippetSubtopicRelation(int snippetResultId, int subtopicSenseId){
		this.snippet2subtopic.put(snippetResultId, subtopicSenseId);
		this.subTopic2snippets.put(subtopicSenseId, snippetResultId);
	}
	
	/**
	 * Counts the distinct subtopics that have at least one linked snippet, not the number of
	 * relation pairs.
	 */
	public int getSnippetSubtopicRelation(){
		return this.subTopic2snippets.keySet().size();
	}
	
	public Set<Integer> getSnippetSubtopicid(){
		return this.subTopic2snippets.keySet();
	}
	
	/**
	 * Returns null, not an empty list, when the snippet has no subtopic. Otherwise it returns a
	 * copy that callers may change freely.
	 */
	public ArrayList<Integer> getSubTopicOfSnippet(int snippetId){
		if(this.snippet2subtopic.containsKey(snippetId))
			return (new ArrayList<Integer>(this.snippet2subtopic.get(snippetId)));
		else return null;
	}

	public int getSubTopicNumber(){
		return this.subTopicId2text.size();
	}



	public Set<Integer> getSubTopicSet(){
		return this.subTopicId2text.keySet();
	}


	public ArrayList<Snippet> getSnippetsRankedList(){
		// Returns the internal list itself, so changes made by a caller alter this topic's
		// ranking.
		return this.snippetRankedList;
	}

	public int getSnippetNumber(){
		return this.snippetRankedList.size();
	}
	
	public ArrayList<String> getAllSnippetsWords() {
		Set<String> allSnippetsWords = new HashSet<String> ();
		// Topics with an ID of zero or less always give an empty result here and in the two
		// methods below.
		if(this.topicId>0){
			for(Snippet snip:snippetRankedList){
				allSnippetsWords.addAll(snip.getSnippetTextWordCount().keySet());
			}
		}
		return new ArrayList<String>(allSnippetsWords);
	}

	public IntegerCounter<String> getAllSnippetsWordsWithCounts() {
		IntegerCounter<String> wordsCounter = new IntegerCounter<String>();
		if(this.topicId>0){
			for(Snippet snip:snippetRankedList){
				wordsCounter.addFrom(snip.getSnippetTextWordCount());
			}
			return wordsCounter;
		}
		return wordsCounter;
	}

	public ArrayList<String> getAllSnippetsAndTitleWords() {
		Set<String> allSnippetsAndTitleWords = new HashSet<String> ();
		if(this.topicId>0){
			for(Snippet snip:snippetRankedList){
				allSnippetsAndTitleWords.addAll(snip.getSnippetTextAndTitleWordCount().keySet());
			}
		}
		return new ArrayList<String>(allSnippetsAndTitleWords);
	}
	

	public int getSnippetCountOfSubTopic(int subTopicId){
		if(this.subTopic2snippets.containsKey(subTopicId)){
			return this.subTopic2snippets.get(subTopicId).size();
		}
		else return 0;
	}
	

	/**
	 * Unlike getSnippetCountOfSubTopic, which gives 0, this returns null for a subtopic with no
	 * snippets.
	 */
	public ArrayList<Integer> getSnippetofSubTopic(int subTopicId){
		if(this.subTopic2snippets.keySet().contains(subTopicId))
			return (new ArrayList<Integer>(this.subTopic2snippets.get(subTopicId)));
		else return null;
	}
	

	public Snippet getSnippet(int snippetid){
		return this.snippetList.get(snippetid);
	}

	public String getSubTopicDescription(int subTopicId){

		return this.subTopicId2text.get(subTopicId);

	}

	public HashSet<String> getSubTopicDescriptionBOW(int subTopicId){

		HashSet<String> bow=new HashSet<String>();

		// The subtopic ID must have been added; an unknown ID gives a null description, and the
		// split below fails on it.
		String description=this.subTopicId2text.get(subTopicId);
		// Splits on spaces and the punctuation in the class. Adjacent separators leave empty
		// tokens, which the isEmpty check skips.
		String[] words=description.split("[ \\\\(\\\\)\\\\.:,;\"!\\\\?]");
		for(String word:words)
		{
			if(!word.isEmpty())
			{
				// Remove the genitive marker from the words
				if(word.endsWith("'s"))
					word=word.substring(0, word.length()-2);
				// Remove the plural marker from the words
				if(word.endsWith("'"))
					word=word.substring(0, word.length()-1);

				// Stem all the words
				Set<String> wordStems=WordNet.getInstance().stem(word.toLowerCase());
				// Insert not empty and not stopwords stems in the bag of words
				for(String stem:wordStems)
				{
					// For example, "Jaguar's" loses "'s" and is lowercased to "jaguar" before
					// stemming; stems that appear in the shared stopword set are dropped.
					if(!stem.isEmpty()&&!WoSITStopwords.getInstance().contains(stem)&&!bow.contains(stem))
					{
						bow.add(stem);
					}
				}
			}

		}
		return bow;
	}
}
