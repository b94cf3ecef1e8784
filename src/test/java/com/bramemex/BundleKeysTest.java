/*
 * Scans every Java source under src/main/java with regular expressions for calls that pass a
 * literal key to a Messages class. For each call it works out which package's Messages is meant
 * and reads that class's BUNDLE_NAME from its source. It then loads the bundle through
 * ResourceBundle and collects every key it lacks into a sorted set, reported at once. The second
 * test loads the configuration through the Application singleton and checks its derived paths and
 * values. Paths are relative, so the tests run from the project root.
 */
package com.bramemex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;

/**
 * Every key the sources ask of a Messages class by a literal stands in that class's bundle, and
 * the install configuration loads.
 */
class BundleKeysTest {
	private static final Path SOURCES = Paths.get("src", "main", "java");
	/**
	 * MULTILINE lets ^ match at any line start, so the package line is found wherever it sits.
	 */
	private static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern IMPORT = Pattern.compile("import\\s+(com\\.bramemex\\.\\w+)\\.Messages\\s*;");
	private static final Pattern BUNDLE_NAME = Pattern.compile("BUNDLE_NAME\\s*=\\s*\"([^\"]+)\"");
	/**
	 * Group 1 is the class, bare or qualified by one package level under com.bramemex; group 2 is
	 * the literal, escapes included. The lookahead needs a comma or a closing parenthesis after
	 * it, so a key built as "A" + x is not checked.
	 */
	private static final Pattern CALL = Pattern.compile(
			"((?:com\\.bramemex\\.\\w+\\.)?Messages)\\s*\\.\\s*(?:getString|getMessage|getChar)\\s*\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"(?=\\s*[,)])");

	@Test
	void everyLiteralKeyIsInItsBundle() throws IOException {
		TreeSet<String> missing = new TreeSet<String>();
		int keys = 0;
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(SOURCES)) {
			walk.filter(p -> p.toString().endsWith(".java")).forEach(files::add);
		}
		for (Path file : files) {
			String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			Matcher pkg = PACKAGE.matcher(source);
			Matcher imp = IMPORT.matcher(source);
			// the imported Messages class, else the one of the file's own package
			String owner = imp.find() ? imp.group(1) : pkg.find() ? pkg.group(1) : "";
			Matcher call = CALL.matcher(source);
			while (call.find()) {
				String cls = call.group(1);
				// For example, com.bramemex.recexui.Messages gives the package
				// com.bramemex.recexui.
				String messagesPackage = cls.equals("Messages") ? owner : cls.substring(0, cls.length() - ".Messages".length());
				String key = call.group(2);
				keys++;
				try {
					// The key is looked up as written in the source, with any escape sequences
					// left as they stand.
					bundle(messagesPackage).getString(key);
				} catch (MissingResourceException e) {
					missing.add(messagesPackage + ": " + key + " (" + SOURCES.relativize(file) + ")");
				}
			}
		}
		// Guards against a pattern that silently matches nothing, which would let the absent-key
		// check pass vacuously.
		assertTrue(keys > 1000, "found only " + keys + " literal keys under " + SOURCES.toAbsolutePath());
		assertTrue(missing.isEmpty(), missing.size() + " keys missing:\n" + String.join("\n", missing));
	}

	/** The bundle a package's Messages class loads, named by its BUNDLE_NAME. */
	private static ResourceBundle bundle(String messagesPackage) throws IOException {
		// com.bramemex.recexui gives src/main/java/com/bramemex/recexui/Messages.java.
		Path messages = SOURCES.resolve(messagesPackage.replace('.', File.separatorChar)).resolve("Messages.java");
		Matcher name = BUNDLE_NAME.matcher(new String(Files.readAllBytes(messages), StandardCharsets.UTF_8));
		assertTrue(name.find(), "no BUNDLE_NAME in " + messages);
		return ResourceBundle.getBundle(name.group(1));
	}

	@Test
	void installConfigurationLoads() {
		Configuration config = Application.getInstance().getConfiguration();
		String installDir = Application.getInstallDirectory();
		String dataDir = installDir + File.separator + "data";
		assertEquals(installDir + File.separator + "conf", config.getProperty("CONF_DIR"));
		assertEquals(dataDir, config.getProperty("DATA_DIR"));
		assertEquals(dataDir, config.getProperty(Configuration.WORK_PATH));
		// minilogs and sysstorage are expected under the data directory, which itself sits under
		// the install directory.
		assertEquals(dataDir + File.separator + "minilogs", config.getProperty(Configuration.MINILOGS_PATH));
		assertEquals(dataDir + File.separator + "sysstorage", config.getProperty(Configuration.SYSSTORAGE_PATH));
		// The defaults differ from the expected values, so a key that is absent from the
		// configuration fails the check rather than passing on its default.
		assertEquals(3, config.getInteger("log.level", -1));
		assertFalse(config.getBoolean("recoverytask.keep_sql", true));
	}
}
