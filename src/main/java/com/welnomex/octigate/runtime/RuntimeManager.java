package com.welnomex.octigate.runtime;

import com.welnomex.command.cai;
import com.welnomex.command.runtime.RemoteFile;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.server.ServerClone;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Asks the data collectors (found through the kernel) about the runtime environment of their
 * server (ServerRuntimeBean) and about the files installed under it (RemoteFileBean). Answers
 * come wrapped in MarshalledObjects.
 * <p>
 * A server's files are those its data collector reports under its root folder; the roots are
 * the entries of that folder, and a file's path (and key) is its path below the folder with "/"
 * as separator, so the same file has the same key on every server.
 */
public class RuntimeManager {

    private static Log _log = new Log(RuntimeManager.class);

    /**
     * The runtime environment of one server clone.
     *
     * @return a MarshalledObject holding a ServerRuntimeBean
     */
    public MarshalledObject getServerRuntimeInfo(ServerClone clone)
            throws KernelException, ProbeException, RemoteException {
        // Throws ProbeException when no collector is registered under this id.
        cai agent = getCommandAgent(clone.getFullProbeId());
        Properties info = agent.getRuntimeInfo();
        ServerRuntimeBean bean = new ServerRuntimeBean();
        bean.setDisplayName(clone.getDisplayName());
        // number() gives 0 for a missing or non-numeric value; the int cast keeps only the low 32
        // bits, so values above Integer.MAX_VALUE wrap.
        bean.setCPUSpeed((int) number(info, "cpu.mhz"));
        bean.setNumberOfCPUs((int) number(info, "cpus"));
        bean.setNumberOfCPUsOnline((int) number(info, "cpus.online"));
        bean.setTotalBytesOfMemory(number(info, "memory"));
        bean.setOSName(info.getProperty("os.name", ""));
        bean.setOSVersion(info.getProperty("os.version", ""));
        bean.setJavaVersion(info.getProperty("java.version", ""));
        bean.setJavaHome(info.getProperty("java.home", ""));
        bean.setJavaSecurity(info.getProperty("security", ""));
        bean.setClassPath(info.getProperty("java.class.path", ""));
        bean.setLibraryPath(info.getProperty("java.library.path", ""));
        bean.setMinimumHeapSize(number(info, "heap.min"));
        bean.setMaximumHeapSize(number(info, "heap.max"));
        bean.setStartupDirectory(info.getProperty("user.dir", ""));
        // trim drops the joining space when one part is empty, e.g. "" and "8.5" give "8.5".
        bean.setProductVersion((clone.getAppServerPlatform() + " " + clone.getAppServerVersion()).trim());
        // The EAR count is the number of listed entries whose file type is 1.
        ArrayList applications = agent.getRootBinaries(1);
        int count = 0;
        for (int i = 0; i < applications.size(); i++) {
            if (((RemoteFile) applications.get(i)).getFileType() == 1) {
                count++;
            }
        }
        bean.setNumberOfEARs(count);
        return marshal(bean);
    }

    /**
     * The runtime environments of several server clones.
     *
     * @param cloneList ServerClone each
     * @return full probe id to a MarshalledObject holding that clone's ServerRuntimeBean
     */
    public Hashtable getServerRuntimeInfo(ArrayList cloneList)
            throws KernelException, ProbeException, RemoteException {
        // A repeated full probe id keeps only the last clone's answer; a clone that fails aborts
        // the whole call with no partial result.
        Hashtable result = new Hashtable();
        for (int i = 0; i < cloneList.size(); i++) {
            ServerClone clone = (ServerClone) cloneList.get(i);
            result.put(clone.getFullProbeId(), getServerRuntimeInfo(clone));
        }
        return result;
    }

    /**
     * The root folders of a server's installed binaries, searched to the given depth.
     *
     * @param fullProbeId the full probe id ("probeId.processId") of the server
     * @param depth how many folder levels below each root are read (0 = the roots only)
     * @return a MarshalledObject holding a RemoteFileBean[]
     */
    public MarshalledObject getRootBinaries(String fullProbeId, int depth)
            throws KernelException, ProbeException, RemoteException {
        // One level more than asked, because the roots are the children of the "" folder: depth 0
        // reads 1 level.
        RemoteFile folder = getCommandAgent(fullProbeId).getRemoteFile("", depth + 1, false);
        if (folder == null) {
            throw new ProbeException("The data collector of " + fullProbeId + " has no files");
        }
        // Only the folder's children are passed on; this is null when the collector returned no
        // child array.
        return marshal(toBean(folder).getChildren());
    }

    /**
     * The files under several roots of a server.
     *
     * @param roots root names, each followed by "|"
     * @return a MarshalledObject holding a RemoteFileBean whose children are the roots
     */
    public MarshalledObject getRemoteFile(String fullProbeId, String roots, int depth)
            throws KernelException, ProbeException, RemoteException {
        cai agent = getCommandAgent(fullProbeId);
        ArrayList children = new ArrayList();
        // Splitting on "|" yields no empty token for the trailing "|"; a root the collector does
        // not find is left out instead of failing the call.
        for (StringTokenizer names = new StringTokenizer(roots, "|"); names.hasMoreTokens();) {
            RemoteFile root = agent.getRemoteFile(names.nextToken(), depth, false);
            if (root != null) {
                children.add(toBean(root));
            }
        }
        // The holder has name, path and key "" and only groups the roots; RemoteFileSystemBean
        // holds it as the comparison pseudo-folder.
        RemoteFileBean holder = new RemoteFileBean();
        holder.setDirectory(true);
        holder.setExists(true);
        holder.setChildren((RemoteFileBean[]) children.toArray(new RemoteFileBean[children.size()]));
        return marshal(holder);
    }

    /**
     * One file of a server read again, with its MD5 checksum when asked.
     *
     * @return a MarshalledObject holding a RemoteFileBean
     */
    public MarshalledObject getRemoteFile(String fullProbeId, RemoteFileBean file, int depth, boolean md5)
            throws KernelException, ProbeException, RemoteException {
        RemoteFile found = getCommandAgent(fullProbeId).getRemoteFile(file.getPath(), depth, md5);
        // A file that has gone comes back with its name, path and key but exists false, length 0
        // and no MD5, so it can still be paired by key.
        if (found == null) {
            RemoteFileBean gone = new RemoteFileBean();
            gone.setName(file.getName());
            gone.setPath(file.getPath());
            gone.setKey(file.getKey());
            return marshal(gone);
        }
        return marshal(toBean(found));
    }

    /** The bean of a data collector's file record and of the children read with it. */
    private static RemoteFileBean toBean(RemoteFile file) {
        RemoteFileBean bean = new RemoteFileBean();
        bean.setName(file.getFileName());
        bean.setPath(file.getPath());
        // The key is the path, so the same file below the collector's root folder pairs across
        // servers.
        bean.setKey(file.getPath());
        bean.setDirectory(file.isDirectory());
        // Every file the collector returns is marked as existing.
        bean.setExists(true);
        bean.setLength(file.getLength());
        bean.setLastModified(file.getLastModified());
        bean.setMD5String(file.getMD5String());
        // Folders always get type 0, so no type mask selects them.
        bean.setFileType(file.isDirectory() ? 0 : typeOf(file.getFileName()));
        RemoteFile[] children = file.getChildren();
        if (children != null) {
            RemoteFileBean[] beans = new RemoteFileBean[children.length];
            for (int i = 0; i < children.length; i++) {
                beans[i] = toBean(children[i]);
            }
            bean.setChildren(beans);
        }
        return bean;
    }

    /** The RemoteFileBean TYPE_ bit of a file name's extension, 0 for other files. */
    private static int typeOf(String name) {
        // Without a dot, lastIndexOf gives -1 and the extension is the whole name; toLowerCase
        // lets "App.EAR" match "ear".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // Both arrays pair by index and must keep the same length and order; "jpeg" and "htm"
        // share the bits of "jpg" and "html".
        String[] extensions = {"ear", "jar", "war", "class", "gif", "jpg", "jpeg", "png", "bmp",
                               "html", "htm", "jsp", "xml", "properties"};
        int[] types = {RemoteFileBean.TYPE_EAR, RemoteFileBean.TYPE_JAR, RemoteFileBean.TYPE_WAR,
                       RemoteFileBean.TYPE_CLASS, RemoteFileBean.TYPE_GIF, RemoteFileBean.TYPE_JPG,
                       RemoteFileBean.TYPE_JPG, RemoteFileBean.TYPE_PNG, RemoteFileBean.TYPE_BMP,
                       RemoteFileBean.TYPE_HTML, RemoteFileBean.TYPE_HTML, RemoteFileBean.TYPE_JSP,
                       RemoteFileBean.TYPE_XML, RemoteFileBean.TYPE_PROPERTIES};
        for (int i = 0; i < extensions.length; i++) {
            // Needed for the no-dot case: a file named "jar" would otherwise count as TYPE_JAR.
            if (name.indexOf('.') >= 0 && extensions[i].equals(extension)) {
                return types[i];
            }
        }
        return 0;
    }

    private static long number(Properties info, String key) {
        try {
            // A missing key reads as "0"; " 512 " gives 512 after trim, and "2.4" gives 0.
            return Long.parseLong(info.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static MarshalledObject marshal(Object value) throws RemoteException {
        try {
            // The value is serialized here, so a bean that cannot be serialized fails now, as a
            // RemoteException.
            return new MarshalledObject(value);
        } catch (IOException e) {
            throw new RemoteException("The answer cannot be passed on", e);
        }
    }

    /** The data collector registered as PPEPROBE under this full probe id. */
    private static cai getCommandAgent(String fullProbeId) throws KernelException, ProbeException {
        // Looked up again on every call; no proxy is kept.
        ServiceProxy proxy = LookupAgentFactory.getInstance().getLookupAgent()
            .lookup(new ServiceAttribute("PPEPROBE", fullProbeId));
        if (proxy == null) {
            throw new ProbeException("No data collector is registered for " + fullProbeId);
        }
        // A service of another type throws ClassCastException here.
        return (cai) proxy.getService();
    }
}
