package it.uniroma1.lcl.jlt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Test helpers: standard output of a run, and config/jlt.properties with some values changed.
 */
public class TestSupport {

	public interface Run {
		void run() throws Exception;
	}

	/**
	 * System.out is restored even when the run throws. Output is written and decoded as UTF-8.
	 */
	public static String output(Run run) throws Exception {
		PrintStream standard = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush, so nothing is left buffered when the output is read.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(standard);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Loads config/jlt.properties with the given key, value pairs changed.
	 */
	public static void configure(String... keysAndValues) throws Exception {
		// Points the configuration at a temporary copy, leaving the real file unchanged; call
		// reset afterwards.
		Configuration.getInstance().setConfigurationFile(changed("config/jlt.properties", keysAndValues));
	}

	/**
	 * @return a copy of the properties file with the given key, value pairs changed
	 */
	public static File changed(String path, String... keysAndValues) throws Exception {
		PropertiesConfiguration properties = new PropertiesConfiguration(new File(path));
		// Arguments come in key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		File file = File.createTempFile("config", ".properties");
		// The copy is deleted when the JVM exits.
		file.deleteOnExit();
		properties.save(file);
		return file;
	}

	public static void reset() {
		Configuration.getInstance().setConfigurationFile(new File("config/jlt.properties"));
	}
}
