package it.uniroma1.lcl.wosit;

import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Test helpers: config/wosit.properties with some values changed, and checks on clusterings.
 */
public class TestSupport extends it.uniroma1.lcl.jlt.TestSupport {

	public static final List<String> LEGEND = Arrays.asList("sword", "arthur", "legend", "knight", "lake", "stone");
	public static final List<String> HOTEL = Arrays.asList("hotel", "casino", "resort", "room", "strip", "castle");

	/**
	 * Loads config/wosit.properties with the given key, value pairs changed.
	 */
	public static void configure(String... keysAndValues) throws Exception {
		Configuration.getInstance().setConfigurationFile(changed("config/wosit.properties", keysAndValues));
	}

	/**
	 * Loads config/jlt.properties, of the library, with the given key, value pairs changed.
	 */
	public static void configureLibrary(String... keysAndValues) throws Exception {
		it.uniroma1.lcl.jlt.TestSupport.configure(keysAndValues);
	}

	/**
	 * Restores both configurations, so changes made by configure or configureLibrary do not carry
	 * into later tests.
	 */
	public static void reset() {
		Configuration.getInstance().setConfigurationFile(new File("config/wosit.properties"));
		it.uniroma1.lcl.jlt.TestSupport.reset();
	}

	/**
	 * Checks that there are at least two clusters and that no cluster mixes words of the two
	 * groups.
	 */
	public static void assertSeparates(Clustering<String> clustering, List<String> group, List<String> otherGroup) {
		// Without this check an empty clustering, or a single cluster holding words of one group
		// only, would pass the loop below.
		if (clustering.size() < 2)
			throw new AssertionError("fewer than two clusters: " + clustering);
		// Words in neither group are ignored, so a cluster fails only when it shares a word with
		// both groups.
		for (Cluster<String> cluster : clustering.getWordClusters())
			if (!Collections.disjoint(cluster.getWords(), group) && !Collections.disjoint(cluster.getWords(), otherGroup))
				throw new AssertionError("mixed cluster: " + cluster.getWords());
	}
}
