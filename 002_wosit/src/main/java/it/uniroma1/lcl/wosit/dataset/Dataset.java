/*
 * Loads a search-result dataset from a directory into memory and caches one loaded copy per path
 * string in a static map. The constructor reads four tab-separated files in a fixed order: topics,
 * subtopics, snippets and then relations. Each later file is attached to topics by numeric query
 * ID, so the topics file has to be read first. The first line of every file is skipped as a
 * header. A missing file ends the process with status 1, and a caught read or parse failure ends
 * it with status 3.
 */
package it.uniroma1.lcl.wosit.dataset;

import it.uniroma1.lcl.jlt.dev.util.condition.IntegerCondition;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.snippet.Snippet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Dataset
{
	private static Log log=LogFactory.getLog(Dataset.class);
	
	/**
	 * Cache keyed by the exact path string, so two different spellings of the same directory would
	 * load the data twice.
	 */
	private static Map<String,Dataset> instances=new HashMap<String,Dataset>();
	
	private static final String TOPIC_FILE="/topics.txt";
	private static final String SUBTOPIC_FILE="/subTopics.txt";
	private static final String RESULT_FILE="/results.txt";
	private static final String STREL_FILE="/STRel.txt";
	
	/**
	 * Both maps hold the same TopicDataset objects: subtopics, snippets and relations added
	 * through the ID map are also visible through the word map.
	 */
	private Map<String, TopicDataset> topicDatasets=new HashMap<String,TopicDataset>();
	private Map<Integer, TopicDataset> topicDatasetsById=new HashMap<Integer,TopicDataset>();
	private String datasetName=null;
	
	public static Dataset getInstance()
	{
		// Location and name are joined with no separator in between, and the file constants then
		// append their own leading slash.
		return createDataset(Configuration.getInstance().getDatasetLocation()+Configuration.getInstance().getDatasetName());
	}
	
	public static Dataset getInstance(String datasetPath)
	{
		return createDataset(datasetPath);
	}
	
	/**
	 * Only the first call for a given path pays for the full load in the constructor; later calls
	 * return the cached object.
	 */
	public static Dataset createDataset(String datasetPath)
	{
		// Check if it has been already loaded
		Dataset dataset=instances.get(datasetPath);
		if(dataset==null)
		{
			dataset=new Dataset(datasetPath);
			instances.put(datasetPath,dataset);
		}
		return dataset;
		
		
	}
	
	/**
	 * The order of the calls below matters, because each later loader calls getTopicDatasetById,
	 * which throws for any topic that is not registered yet.
	 */
	private Dataset(String datasetPath)
	{
		log.info("\n"+Strings.decorate("Loading dataset from "+datasetPath));
		datasetName=datasetPath;
		log.info("Loading the topics data "+datasetPath);
		loadTopicIds(datasetPath);
		// Retrieving sub topics
		log.info("Loading the subtopics data");
		loadSubTopics(datasetPath);
		// Retrieving snippets of search results
		log.info("Loading the snippets data");
		loadSnippets(datasetPath);
		log.info("Loading the relations data");
		loadRelations(datasetPath);

		
		log.info("Dataset from "+datasetPath+" completely loaded.");
		
	}
	
	private void loadTopicIds(String datasetLocation)
	{
		String fileName = datasetLocation+TOPIC_FILE;
		
		// Each loader checks that its file exists and terminates the process instead of returning
		// a partial dataset.
		if (!new File(fileName).exists()) {
			System.err.println(fileName+" does not exist");
			System.exit(1);

		}
		
		try (BufferedReader topicStream=new BufferedReader(new FileReader(fileName))) {
			String inputLine;
			// Discard the header of the file
			inputLine=topicStream.readLine();
			while(topicStream.ready())
			{
				inputLine=topicStream.readLine();
				// Each row is "id TAB word". For example, "1\tApple" registers topic 1 under the
				// key "apple", so word lookups ignore case.
				String[] currentTopic=inputLine.split("\t");
				int topicId=Integer.valueOf(currentTopic[0]);
				String topicWord=currentTopic[1].toLowerCase();
				// Register the topic under both its word and its identifier
				TopicDataset topicDataset=new TopicDataset(topicWord, topicId);
				topicDatasets.put(topicWord,topicDataset);
				topicDatasetsById.put(topicId, topicDataset);
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(3);
		}
		
	}
	
	public TopicDataset getTopicDataset(String topicWord)
	{
		// The argument is lowercased to match the keys stored by loadTopicIds; an unknown word
		// throws rather than returning null.
		TopicDataset tds=topicDatasets.get(topicWord.toLowerCase());
		if(tds==null)
			throw new RuntimeException("The topic "+topicWord+" does not exists for the dataset "+datasetName);
		return tds;
	}
	
	public TopicDataset getTopicDatasetById(Integer topicId)
	{
		TopicDataset tds=topicDatasetsById.get(topicId);
		if(tds==null)
			throw new RuntimeException("The topic ID "+topicId+" does not exists for the dataset "+datasetName);
		return tds;
	}
	
	private void loadSubTopics(String datasetLocation)
	{
		String fileName = datasetLocation+SUBTOPIC_FILE;
		
		if (!new File(fileName).exists()) {
			System.err.println(fileName+" does not exist");
			System.exit(1);
			
		}
		
		try (BufferedReader subtopicsStream=new BufferedReader(new FileReader(fileName))) {
		
			String inputLine;

			
			// Discard the header of the line
			inputLine=subtopicsStream.readLine();

			while(subtopicsStream.ready())
			{
				inputLine=subtopicsStream.readLine();
				String[] result=inputLine.split("\t");
				String resultId=result[0];
				// The dot is escaped because split takes a regex. For example, ID "12.3" gives
				// query 12 and subtopic 3.
				String[] longId=resultId.split("\\.");
				int queryId=Integer.valueOf(longId[0]);
				Integer subtopicId=Integer.valueOf(longId[1]);
				String subtopicDescription=result[1];
				
				// An unknown query ID throws here, and the catch below turns that into exit status
				// 3.
				TopicDataset tds=getTopicDatasetById(queryId);
				tds.addSubtopic(subtopicId, subtopicDescription);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(3);
		}
	}

	private void loadSnippets(String datasetLocation)
	{
		String fileName = datasetLocation+RESULT_FILE;
		
		if (!new File(fileName).exists()) {
			System.err.println(fileName+" does not exist");
			System.exit(1);
		}
		
		

		try (BufferedReader resultStream=new BufferedReader(new FileReader(fileName))) {
			IntegerCondition condition=new IntegerCondition(1000);
			condition.setId("Loading snippets");
		
			String inputLine;
			
			// Skip the initial label
			inputLine=resultStream.readLine();
			
			while (resultStream.ready())
			{
			condition.triggerAndIncrement();
			inputLine=resultStream.readLine();
			String[] result=inputLine.split("\t");
			String resultId=result[0];
			String[] longId=resultId.split("\\.");
			// Only the query part of the ID picks the topic; the whole ID string is passed on to
			// the Snippet.
			int queryId=Integer.valueOf(longId[0]);
			TopicDataset tds=getTopicDatasetById(queryId);
			String resultUrl=result[1];
			String resultTitle=result[2];
			String resultSnippet;
			// A row with only URL and title still loads, with empty snippet text.
			if (result.length<4){
				resultSnippet="";
			} else {
				resultSnippet=result[3];
			}
			
			
			
			Snippet snippet=new Snippet(resultId, resultUrl,resultTitle,resultSnippet);
			tds.addSnippet(snippet);
		}

		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(3);
		}
		
	}

	private void loadRelations(String datasetLocation)
	{
		String fileName = datasetLocation+STREL_FILE;
		
		if (!new File(fileName).exists()) {
			System.err.println(fileName+" does not exist");
			System.exit(1);
		}
		
		try (BufferedReader strelStream=new BufferedReader(new FileReader(fileName))) {
		
			String inputLine;
			
			// Discard the header of the text file 
			inputLine=strelStream.readLine();

			
			while(strelStream.ready())
			{
				inputLine=strelStream.readLine();
				String[] strel=inputLine.split("\t");
				String[] subtopicLongId=strel[0].split("\\.");
				String[] snippetLongId=strel[1].split("\\.");
				int subtopicQueryId=Integer.valueOf(subtopicLongId[0]);
				int subtopicSenseId=Integer.valueOf(subtopicLongId[1]);
				int snippetQueryId=Integer.valueOf(snippetLongId[0]);
				int snippetResultId=Integer.valueOf(snippetLongId[1]);
				// The row "3.2\t3.15" links subtopic 2 of topic 3 to result 15. A row whose two
				// query IDs differ throws, and the IOException-only catch lets that escape.
				if(subtopicQueryId!=snippetQueryId)
				{
					throw new RuntimeException("Subtopic query Id in "+subtopicQueryId+"."+subtopicSenseId+" MUST be equal to snippet query Id in "+snippetQueryId+"."+snippetResultId+" in file "+fileName);
				}
				TopicDataset tds=getTopicDatasetById(subtopicQueryId);
				tds.setSnippetSubtopicRelation(snippetResultId, subtopicSenseId);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			System.exit(3);
		}
		
	}
	
	public String getDatasetName()
	{
		return this.datasetName;
	}

	public List<String> getQueries() {
		// Returns a fresh copy of the lowercased topic words, in hash-map order.
		return new ArrayList<String>(topicDatasets.keySet());
	}
}
