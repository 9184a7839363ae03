package com.ws;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The tool's settings, read from tool.properties in the working directory. A system property of
 * the same name takes the place of the file's value.
 */
public class ToolSettings {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(ToolSettings.class);

    /** The settings file. */
    private static final String SETTINGS_FILE = "tool.properties";

    /** The settings read from the file. */
    private static final Properties SETTINGS = load();

    /**
     * Reads the settings file.
     *
     * @return the settings, empty if the file cannot be read
     */
    private static Properties load() {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS_FILE)) {
            settings.load(in);
        } catch (IOException e) {
            LOGGER.error("ToolSettings: cannot read " + SETTINGS_FILE, e);
        }
        return settings;
    }

    /**
     * Gets a setting.
     *
     * @param key the name of the setting
     * @param defaultValue the value when the setting is not set
     * @return the value
     */
    public static String get(String key, String defaultValue) {
        String value = System.getProperty(key, SETTINGS.getProperty(key, "")).trim();
        return value.isEmpty() ? defaultValue : value;
    }
}
