package com.welnomex.octigate.runtime;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The installed binaries of one server clone as read so far, kept in the session: its root
 * folders, the files found under the roots chosen for a comparison, and the file being shown.
 */
public class RemoteFileSystemBean implements Serializable {

    private String serverId;

    private RemoteFileBean[] rootBinaries;

    private RemoteFileBean compFiles;

    private RemoteFileBean currentFile;

    private String separator = "/";

    public RemoteFileSystemBean() {
    }

    /** The server clone id ("serverId.processId") the files belong to. */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String val) {
        serverId = val;
    }

    public RemoteFileBean[] getRootBinaries() {
        return rootBinaries;
    }

    public void setRootBinaries(RemoteFileBean[] val) {
        rootBinaries = val;
    }

    /** Whether the root folders have been read. */
    public boolean isInitialized() {
        // An empty array still counts as read; only null means the roots were never read.
        return rootBinaries != null;
    }

    /** The pseudo-folder whose children are the roots chosen for a comparison. */
    public RemoteFileBean getCompFiles() {
        return compFiles;
    }

    public void setCompFiles(RemoteFileBean val) {
        compFiles = val;
    }

    /** The file being shown, or null for the tree. */
    public RemoteFileBean getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(RemoteFileBean val) {
        currentFile = val;
    }

    /** The path separator of the server's file system. */
    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String val) {
        separator = val;
    }

    /**
     * The file with this path, searched among the comparison files first and then the roots, or
     * null.
     */
    public RemoteFileBean findFile(String path) {
        // A null path finds nothing rather than throwing.
        if (path == null) {
            return null;
        }
        RemoteFileBean found = null;
        if (compFiles != null) {
            found = find(compFiles, path);
        }
        // The loop stops at the first match, so a path held both in the comparison files and under
        // a root is taken from the comparison files.
        for (int i = 0; found == null && rootBinaries != null && i < rootBinaries.length; i++) {
            found = find(rootBinaries[i], path);
        }
        return found;
    }

    private static RemoteFileBean find(RemoteFileBean bean, String path) {
        if (bean == null) {
            return null;
        }
        // Matches by path, not key; the search is depth first, so a node is checked before its
        // children and the recursion goes as deep as the tree.
        if (path.equals(bean.getPath())) {
            return bean;
        }
        RemoteFileBean[] children = bean.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            RemoteFileBean found = find(children[i], path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Puts every file (not folder) under the root with this name (its key or path) whose file
     * type is in the mask into the map, under its key. The comparison files are searched first,
     * then the roots.
     */
    public void findFiles(String rootName, HashMap files, int types) {
        RemoteFileBean root = null;
        if (compFiles != null) {
            // Only direct children of the pseudo-folder count as roots; deeper folders are never
            // matched by name.
            root = findRoot(compFiles.getChildren(), rootName);
        }
        if (root == null) {
            // Falls back to the roots when the comparison files lack this root or were never read.
            root = findRoot(rootBinaries, rootName);
        }
        if (root != null) {
            collect(root, files, types);
        }
    }

    private static RemoteFileBean findRoot(RemoteFileBean[] roots, String rootName) {
        for (int i = 0; roots != null && i < roots.length; i++) {
            if (roots[i] != null
                && (rootName.equals(roots[i].getKey()) || rootName.equals(roots[i].getPath()))) {
                return roots[i];
            }
        }
        return null;
    }

    private static void collect(RemoteFileBean bean, HashMap files, int types) {
        if (!bean.isDirectory()) {
            // Mask test: a JAR (0x2) matches 0x6 but not 0x1; type 0 never matches.
            if ((bean.getFileType() & types) != 0) {
                // Stored by key, so a later file with the same key replaces an earlier one;
                // folders never enter the map.
                files.put(bean.getKey(), bean);
            }
            return;
        }
        RemoteFileBean[] children = bean.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i] != null) {
                collect(children[i], files, types);
            }
        }
    }

    /**
     * Copies the MD5 checksums of a file read again (and of its children, paired by key) onto
     * the file held here.
     */
    public void copyMD5Values(RemoteFileBean source, RemoteFileBean target) {
        if (source == null || target == null) {
            return;
        }
        // Copied even when null, so a file read again without MD5 clears the held checksum.
        target.setMD5String(source.getMD5String());
        RemoteFileBean[] from = source.getChildren();
        RemoteFileBean[] to = target.getChildren();
        // Each source child pairs with the first target child of the same key; a source child
        // without a match is skipped. Keys on both sides must not be null.
        for (int i = 0; from != null && to != null && i < from.length; i++) {
            for (int j = 0; j < to.length; j++) {
                if (from[i] != null && to[j] != null && from[i].getKey().equals(to[j].getKey())) {
                    copyMD5Values(from[i], to[j]);
                    break;
                }
            }
        }
    }
}
