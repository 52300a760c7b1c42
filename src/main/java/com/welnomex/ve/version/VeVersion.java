/*
 * Loads a version properties file from a URL and keeps its release, build number, build date and
 * PTF values per instance. The patch level goes to a static field instead, so getPatchLevel is
 * readable without an instance and is null until a file is fully read. Any of the five keys
 * missing aborts construction with VersionException.
 */
package com.welnomex.ve.version;

import com.welnomex.common.util.FileUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * The product version read from the version file (release.version, build.number, build.date,
 * ptf.version, patch.level). The patch level of the last file read is kept for the whole console.
 */
public class VeVersion {

    /**
     * Static and assigned last in the constructor, so a file lacking an earlier key leaves the
     * previous patch level in place.
     */
    private static String patchLevel;

    private final String releaseVersion;
    private final String buildNumber;
    private final String buildDate;
    private final String ptfVersion;

    public VeVersion(String location) throws IOException, VersionException {
        // A null location fails before any reading is attempted.
        if (location == null) {
            throw new IOException("No version file");
        }
        Properties properties = FileUtil.getPropertiesByURL(location);
        releaseVersion = getValue(properties, "release.version");
        buildNumber = getValue(properties, "build.number");
        buildDate = getValue(properties, "build.date");
        ptfVersion = getValue(properties, "ptf.version");
        patchLevel = getValue(properties, "patch.level");
    }

    private static String getValue(Properties properties, String key) throws VersionException {
        String value = properties.getProperty(key);
        if (value == null) {
            throw new VersionException("No " + key + " in the version file");
        }
        // Surrounding spaces are trimmed off, and a key present with a blank value gives an empty
        // string, not an error.
        return value.trim();
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public String getPTFVersion() {
        return ptfVersion;
    }

    public static String getPatchLevel() {
        return patchLevel;
    }
}
