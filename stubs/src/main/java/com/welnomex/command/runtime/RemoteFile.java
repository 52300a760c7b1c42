// Stand-in for the data collector's file record: one file or folder of the monitored server's
// installation, as the data collector's getRootBinaries and getRemoteFile give it.
package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * One file or folder of the monitored server: its name and its type (1 for an installed
 * application); as getRemoteFile reads it also its path, size, last change, MD5 checksum and
 * the children of a folder.
 */
public class RemoteFile implements Serializable {

    private String _fileName;
    private int _fileType;
    private String _path = "";
    private boolean _directory;
    private long _length;
    private long _lastModified;
    private String _md5String;
    private RemoteFile[] _children;

    public RemoteFile(String fileName, int fileType) {
        _fileName = fileName;
        _fileType = fileType;
    }

    public String getFileName() {
        return _fileName;
    }

    /** 1 for an installed application, another value for any other file. */
    public int getFileType() {
        return _fileType;
    }

    /** The path below the server's root folder, "/" separated ("" for the root folder). */
    public String getPath() {
        return _path;
    }

    public void setPath(String path) {
        _path = path;
    }

    public boolean isDirectory() {
        return _directory;
    }

    public void setDirectory(boolean directory) {
        _directory = directory;
    }

    /** The size in bytes. */
    public long getLength() {
        return _length;
    }

    public void setLength(long length) {
        _length = length;
    }

    /** The last change, in milliseconds since 1970. */
    public long getLastModified() {
        return _lastModified;
    }

    public void setLastModified(long lastModified) {
        _lastModified = lastModified;
    }

    /** The MD5 checksum in hex, or null when it was not read. */
    public String getMD5String() {
        return _md5String;
    }

    public void setMD5String(String md5String) {
        _md5String = md5String;
    }

    /** The children read with a folder, or null. */
    public RemoteFile[] getChildren() {
        return _children;
    }

    public void setChildren(RemoteFile[] children) {
        _children = children;
    }
}
