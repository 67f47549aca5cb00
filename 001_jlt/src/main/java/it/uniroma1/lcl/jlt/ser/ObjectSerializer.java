/*
 * Stores one object per className and name as a Java-serialized file under the configured
 * serialization folder, resolved once at construction; saveToSER writes it, creating the folders,
 * and loadFromSER reads it back cast unchecked to T, so the caller must ask for the type that was
 * saved.
 */
package it.uniroma1.lcl.jlt.ser;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * Saves and loads one object as &lt;serialization folder&gt;/&lt;className&gt;/&lt;name&gt;.ser.
 */
public class ObjectSerializer<T> {

	public enum Indexing {
		NO
	}

	private final File file;

	public ObjectSerializer(String className, String name, Indexing indexing) {
		file = new File(Configuration.getInstance().getSerializationDirectory() + "/" + className, name + ".ser");
	}

	public void saveToSER(T object) {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the saved object, null when nothing was saved under this name
	 */
	@SuppressWarnings("unchecked")
	public T loadFromSER() {
		// A missing file is the only case that gives null; read errors and unknown classes are
		// rethrown unchecked.
		if (!file.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (T) in.readObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
