// Stand-in for the data collector's file record: one file or folder of the monitored server's
// installation, as the data collector's getRootBinaries lists it.
package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * One file or folder of the monitored server: its name and its type (1 for an installed
 * application).
 */
public class RemoteFile implements Serializable {

    private String _fileName;
    private int _fileType;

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
}
