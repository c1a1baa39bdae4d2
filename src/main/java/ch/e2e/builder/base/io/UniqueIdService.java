package ch.e2e.builder.base.io;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the unique ids (directory names) of keys in an id file of a known version.
 */
public final class UniqueIdService {
	/**
	 * The leading dot keeps the version apart from the ids; it is removed on load, so callers
	 * never see it.
	 */
	private static final String VERSION_KEY = ".version";
	private static final String VERSION = "1";

	private UniqueIdService() {}

	/**
	 * @return key -> id; empty when the file does not exist
	 * @throws WrongIDFileVersionException when the file is of another version
	 */
	public static Map<String, String> loadUniqueIds(File idFile) throws WrongIDFileVersionException {
		Map<String, String> ids = new HashMap<>();
		// A missing file is not an error and gives an empty map.
		if (idFile.exists()) {
			Properties properties = new Properties();
			try (Reader reader = new FileReader(idFile)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// A file without a version entry fails as well, since remove then returns null.
			if (!VERSION.equals(properties.remove(VERSION_KEY))) {
				throw new WrongIDFileVersionException(idFile);
			}
			for (String key : properties.stringPropertyNames()) {
				ids.put(key, properties.getProperty(key));
			}
		}
		return ids;
	}

	public static void saveIds(Map<String, String> ids, File idFile) {
		Properties properties = new Properties();
		properties.putAll(ids);
		properties.setProperty(VERSION_KEY, VERSION);
		// Goes through the absolute file because a bare relative name has no parent; the existing
		// file is replaced.
		idFile.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new FileWriter(idFile)) {
			properties.store(writer, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return a new id starting with the prefix that no entry uses yet; it is put into the ids under the key
	 */
	public static String createUniqueId(String key, String prefix, Map<String, String> ids) {
		// Takes the lowest free number. With prefix "customer" and the ids customer1 and customer3
		// in use, customer2 is returned, so gaps are filled again.
		int number = 1;
		while (ids.containsValue(prefix + number)) {
			number++;
		}
		String id = prefix + number;
		ids.put(key, id);
		return id;
	}
}
