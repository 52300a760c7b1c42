package com.welnomex.ve.resource.bundles;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * One message bundle of one locale, read from the class path:
 * com/welnomex/ve/resource/bundles/[name]_[iso639].properties, or [name].properties for "".
 * A locale without its file throws NullPointerException, so the caller can retry with the
 * language alone; a locale's file holds what differs from [name].properties, where the other
 * keys are looked up; getString throws MissingResourceException for an unknown key.
 */
public class CyOneBundle extends ResourceBundle {

    private final PropertyResourceBundle bundle;

    public CyOneBundle(String name, String iso639) throws IOException {
        // null or "" gives [name].properties, and "de" gives [name]_de.properties.
        String path = "com/welnomex/ve/resource/bundles/" + name
            + (iso639 == null || iso639.length() == 0 ? "" : "_" + iso639) + ".properties";
        InputStream in = CyOneBundle.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new NullPointerException("No resource bundle " + path);
        }
        try {
            bundle = new PropertyResourceBundle(in);
        } finally {
            // Closed after loading, also when the file cannot be parsed.
            in.close();
        }
        // Only a language bundle gets the base file as parent, so the chain stops after one level.
        if (iso639 != null && iso639.length() > 0) {
            setParent(new CyOneBundle(name, ""));
        }
    }

    protected Object handleGetObject(String key) {
        // Looks up this file's keys only. ResourceBundle falls back to the parent.
        return bundle.handleGetObject(key);
    }

    public Enumeration<String> getKeys() {
        // Only this file's keys; parent keys are not added.
        return bundle.getKeys();
    }
}
