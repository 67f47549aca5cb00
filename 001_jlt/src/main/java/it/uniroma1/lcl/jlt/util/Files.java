/*
 * Opens UTF-8 buffered readers and writers by file name and writes collections one item per line;
 * the caller closes what it gets back, except in writeOneLinePerDataItem, which closes its own
 * writer.
 */
package it.uniroma1.lcl.jlt.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * UTF-8 readers and writers; writers create the missing parent folders.
 */
public class Files {

	public static BufferedReader getBufferedReader(String name) throws FileNotFoundException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(name), StandardCharsets.UTF_8));
	}

	public static BufferedWriter getBufferedWriter(String name) throws FileNotFoundException {
		return getBufferedWriter(name, false);
	}

	public static BufferedWriter getBufferedWriter(String name, boolean append) throws FileNotFoundException {
		// The absolute path keeps a bare file name, whose relative parent is null, from reaching
		// mkdirs; if the folders cannot be made, the stream constructor reports it.
		File parent = new File(name).getAbsoluteFile().getParentFile();
		parent.mkdirs();
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(name, append), StandardCharsets.UTF_8));
	}

	public static void writeOneLinePerDataItem(Collection<?> items, String name) {
		try (BufferedWriter writer = getBufferedWriter(name)) {
			for (Object item : items)
				writer.write(item + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
