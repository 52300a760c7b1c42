package com.welnomex.octigate.runtime;

import java.io.Serializable;

/**
 * A file or folder installed on a monitored server, as its data collector reports it. The key
 * names the file the same way on every server (the root's name plus the path below the root),
 * so the files of two servers can be paired; the path is where the file is on its own server.
 * A folder (or the pseudo-folder holding several roots) lists its children as far as they were
 * read.
 */
public class RemoteFileBean implements Serializable {

    // File type bits (fileType); the compare page selects files by a mask of these.
    public static final int TYPE_EAR = 0x1;
    /**
     * Each type is its own bit, so a mask can combine kinds, e.g. TYPE_JAR | TYPE_WAR is 0x6.
     */
    public static final int TYPE_JAR = 0x2;
    public static final int TYPE_WAR = 0x4;
    public static final int TYPE_CLASS = 0x8;
    public static final int TYPE_GIF = 0x10;
    public static final int TYPE_JPG = 0x20;
    public static final int TYPE_PNG = 0x40;
    public static final int TYPE_BMP = 0x80;
    public static final int TYPE_HTML = 0x100;
    public static final int TYPE_JSP = 0x200;
    public static final int TYPE_XML = 0x400;
    public static final int TYPE_PROPERTIES = 0x1000;

    private String name = "";

    private String path = "";

    /**
     * Starts as "" so key comparisons in RemoteFileSystemBean do not meet null unless setKey(null)
     * is called.
     */
    private String key = "";

    private boolean directory;

    /**
     * Stays false unless set: the bean RuntimeManager builds for a file no longer found keeps
     * false here.
     */
    private boolean exists;

    private long length;

    private long lastModified;

    private int fileType;

    /**
     * null means no checksum has been read; RemoteFileSystemBean.copyMD5Values copies a null over
     * a held checksum as well.
     */
    private String md5String;

    /**
     * Serialized along with the bean, so a deep tree travels whole inside a MarshalledObject. The
     * searches in RemoteFileSystemBean treat null and an empty array alike.
     */
    private RemoteFileBean[] children;

    public RemoteFileBean() {
    }

    /** The file's name without its folder. */
    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    /** The file's full path on its server. */
    public String getPath() {
        return path;
    }

    public void setPath(String val) {
        path = val;
    }

    /** The root's name plus the path below the root: the same for the same file on every server. */
    public String getKey() {
        return key;
    }

    public void setKey(String val) {
        key = val;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean val) {
        directory = val;
    }

    /** Whether the file existed when it was read. */
    public boolean getExists() {
        return exists;
    }

    public void setExists(boolean val) {
        exists = val;
    }

    /** The size in bytes. */
    public long getLength() {
        return length;
    }

    public void setLength(long val) {
        length = val;
    }

    /** The last change, in milliseconds since 1970. */
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long val) {
        lastModified = val;
    }

    /** The TYPE_ bit of the file's kind, 0 for other files and folders. */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int val) {
        fileType = val;
    }

    /** The MD5 checksum in hex, or null while it has not been read. */
    public String getMD5String() {
        return md5String;
    }

    public void setMD5String(String val) {
        md5String = val;
    }

    /** The children read so far, or null. */
    public RemoteFileBean[] getChildren() {
        return children;
    }

    public void setChildren(RemoteFileBean[] val) {
        children = val;
    }

    /**
     * The path stands for the bean wherever it is printed, "" until set.
     */
    public String toString() {
        return path;
    }
}
