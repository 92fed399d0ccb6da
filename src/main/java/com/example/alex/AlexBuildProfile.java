/*
 * Reads the debug flag once from the alex-build.properties resource on the classpath when the
 * class loads.
 */
package com.example.alex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AlexBuildProfile {
	public static final boolean DEBUG = readDebug();

	private static boolean readDebug() {
		try (InputStream input = AlexBuildProfile.class.getResourceAsStream("/alex-build.properties")) {
			if (input == null) {
				// With no properties resource present, debug is on.
				return true;
			}
			var properties = new Properties();
			properties.load(input);
			return Boolean.parseBoolean(properties.getProperty("debug", "false"));
		} catch (IOException error) {
			throw new IllegalStateException("Cannot read Alex build profile", error);
		}
	}

	private AlexBuildProfile() {
	}
}
