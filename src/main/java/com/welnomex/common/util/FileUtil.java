package com.welnomex.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Reads the console's settings files from the class path and properties files from a URL.
 */
public class FileUtil {

    public static final String PROPERTIES_FILE = "ve.properties";

    public static Properties getProperties() throws IOException {
        return getProperties(PROPERTIES_FILE);
    }

    public static Properties getProperties(String name) throws IOException {
        String location = getURL(name);
        if (location == null) {
            // A missing resource raises IOException; null is never returned.
            throw new IOException(name + " not found");
        }
        return getPropertiesByURL(location);
    }

    public static Properties getPropertiesByURL(String url) throws IOException {
        Properties properties = new Properties();
        InputStream in = new URL(url).openStream();
        try {
            // Properties.load reads the stream as ISO 8859-1.
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Returns the location of a resource on the class path, or null when there is none.
     */
    public static String getURL(String name) {
        // The context loader sees the application's resources, and this class's loader is the
        // fallback.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = FileUtil.class.getClassLoader();
        }
        URL url = loader.getResource(name);
        if (url == null) {
            // The class's own loader is tried when the context loader lacks the resource.
            url = FileUtil.class.getClassLoader().getResource(name);
        }
        return url == null ? null : url.toString();
    }
}
