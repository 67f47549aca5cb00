package it.uniroma1.lcl.wosit;

import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Test helpers: standard output of a run, config/wosit.properties with some values changed, and
 * checks on clusterings.
 */
public class TestSupport {

	public interface Run {
		void run() throws Exception;
	}

	public static String output(Run run) throws Exception {
		PrintStream standard = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(standard);
		}
		return out.toString("UTF-8");
	}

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
		it.uniroma1.lcl.jlt.Configuration.getInstance().setConfigurationFile(changed("config/jlt.properties", keysAndValues));
	}

	private static File changed(String path, String... keysAndValues) throws Exception {
		PropertiesConfiguration properties = new PropertiesConfiguration(new File(path));
		for (int i = 0; i < keysAndValues.length; i += 2)
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		File file = File.createTempFile("config", ".properties");
		file.deleteOnExit();
		properties.save(file);
		return file;
	}

	public static void reset() {
		Configuration.getInstance().setConfigurationFile(new File("config/wosit.properties"));
		it.uniroma1.lcl.jlt.Configuration.getInstance().setConfigurationFile(new File("config/jlt.properties"));
	}

	/**
	 * Checks that there are at least two clusters and that no cluster mixes words of the two
	 * groups.
	 */
	public static void assertSeparates(Clustering<String> clustering, List<String> group, List<String> otherGroup) {
		if (clustering.size() < 2)
			throw new AssertionError("fewer than two clusters: " + clustering);
		for (Cluster<String> cluster : clustering.getWordClusters())
			if (!java.util.Collections.disjoint(cluster.getWords(), group) && !java.util.Collections.disjoint(cluster.getWords(), otherGroup))
				throw new AssertionError("mixed cluster: " + cluster.getWords());
	}

	public static final List<String> LEGEND = Arrays.asList("sword", "arthur", "legend", "knight", "lake", "stone");
	public static final List<String> HOTEL = Arrays.asList("hotel", "casino", "resort", "room", "strip", "castle");
}
