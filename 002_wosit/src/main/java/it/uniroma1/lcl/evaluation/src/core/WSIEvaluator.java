package it.uniroma1.lcl.evaluation.src.core;

import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.dataset.TopicDataset;
import it.uniroma1.lcl.wosit.snippet.Snippet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scores the snippet clusters exported by SnippetClustering against the gold subtopics of a
 * dataset with the Rand index, the adjusted Rand index and the Jaccard index. They count the pairs
 * of gold results: two results are together when they share a subtopic, resp. a cluster; a result
 * no cluster took is alone.
 */
public class WSIEvaluator {

	/** the Rand, adjusted Rand and Jaccard indexes of each topic */
	private final Map<String, double[]> scores = new LinkedHashMap<String, double[]>();

	/**
	 * Result lines are tab-separated: "topic.cluster" then "x.result"; "3.2\t3.17" puts result 17
	 * of topic 3 in cluster 2.
	 */
	private WSIEvaluator(String datasetPath, String resultFile) {
		Dataset dataset = Dataset.getInstance(datasetPath);
		// topic id -> result id -> the clusters that took it
		Map<Integer, Map<Integer, Set<Integer>>> clusters = new HashMap<Integer, Map<Integer, Set<Integer>>>();
		try (BufferedReader reader = Files.getBufferedReader(resultFile)) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// header lines have no numeric ids
				if (fields.length < 2 || !fields[0].matches("\\d+\\.\\d+"))
					continue;
				// Only the first field is checked; the second must also be id.id, or parsing
				// throws.
				String[] cluster = fields[0].split("\\.");
				String[] result = fields[1].split("\\.");
				// A set, so a result taken by several clusters keeps them all.
				clusters.computeIfAbsent(Integer.valueOf(cluster[0]), k -> new HashMap<Integer, Set<Integer>>())
						.computeIfAbsent(Integer.valueOf(result[1]), k -> new HashSet<Integer>()).add(Integer.valueOf(cluster[1]));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		double[] sum = new double[3];
		for (String query : dataset.getQueries()) {
			TopicDataset topic = dataset.getTopicDataset(query);
			// A topic missing from the file has every result alone.
			double[] score = evaluate(topic, clusters.getOrDefault(topic.getTopicId(), new HashMap<Integer, Set<Integer>>()));
			scores.put(query, score);
			System.out.println(query + "\tRI=" + score[0] + "\tARI=" + score[1] + "\tJI=" + score[2]);
			// Each topic adds its share, giving the mean over all queries.
			for (int i = 0; i < 3; i++)
				sum[i] += score[i] / dataset.getQueries().size();
		}
		System.out.println("AVERAGE\tRI=" + sum[0] + "\tARI=" + sum[1] + "\tJI=" + sum[2]);
		scores.put("AVERAGE", sum);
	}

	public static WSIEvaluator getInstance(String datasetPath, String resultFile) {
		return new WSIEvaluator(datasetPath, resultFile);
	}

	/**
	 * @return the Rand, adjusted Rand and Jaccard indexes of a topic, or of "AVERAGE"
	 */
	public double[] getScores(String topic) {
		return scores.get(topic);
	}

	private static double[] evaluate(TopicDataset topic, Map<Integer, Set<Integer>> clusters) {
		// Only results with a gold subtopic are paired; cluster members outside the gold are
		// ignored.
		List<Integer> results = new ArrayList<Integer>();
		for (Snippet snippet : topic.getSnippetsRankedList())
			if (topic.getSubTopicOfSnippet(snippet.getSnippetId()) != null)
				results.add(snippet.getSnippetId());
		// a: together in both, b: in the gold only, c: in the clusters only, d: in neither
		double a = 0, b = 0, c = 0, d = 0;
		// Each unordered pair is counted once: n results give n(n−1)/2 pairs.
		for (int i = 0; i < results.size(); i++)
			for (int j = i + 1; j < results.size(); j++) {
				boolean gold = share(topic.getSubTopicOfSnippet(results.get(i)), topic.getSubTopicOfSnippet(results.get(j)));
				boolean found = share(clusters.get(results.get(i)), clusters.get(results.get(j)));
				if (gold && found) a++;
				else if (gold) b++;
				else if (found) c++;
				else d++;
			}
		// With fewer than two gold results pairs is 0 and the Rand index is NaN.
		double pairs = a + b + c + d;
		// With a = 1, b = c = 0 and d = 2: (1)(2) + (1)(2) = 4, and ARI = 2·2 / 4 = 1.
		double ariDenominator = (a + b) * (b + d) + (a + c) * (c + d);
		// When the ARI denominator or a + b + c is 0, that index is set to 1.
		return new double[] { (a + d) / pairs, ariDenominator == 0 ? 1 : 2 * (a * d - b * c) / ariDenominator, a + b + c == 0 ? 1 : a / (a + b + c) };
	}

	private static boolean share(Collection<Integer> first, Collection<Integer> second) {
		// null means no subtopic or no cluster, so such a result shares nothing and stays alone.
		if (first == null || second == null)
			return false;
		for (Integer item : first)
			if (second.contains(item))
				return true;
		return false;
	}
}
