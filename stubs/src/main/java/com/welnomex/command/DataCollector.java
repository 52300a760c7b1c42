// Stand-in for the data collector (probe) inside a monitored server, one per server clone row,
// registered with the kernel stand-in as PPEPROBE + full probe id by
// com.welnomex.probe.DataCollectors. It answers about the JVM it runs in (the console's own
// Jetty process): threads, stacks, priorities, CPU, memory, class histogram, and acts on the
// console's own requests recorded by com.welnomex.probe.MonitoringFilter. A clone of a CICS or
// IMS region has no JVM of its own: its requests, traces and work areas come from the input
// folder (com.welnomex.publish.InputRecords), and so do extra requests of any other clone.
package com.welnomex.command;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.command.runtime.RemoteFile;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.model.RequestTypes;
import com.welnomex.model.heap.HeapSnapShot;
import com.welnomex.model.hexdump.HexDumpData;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.probe.ProbeInfo;
import com.welnomex.probe.RecordedRequest;
import com.welnomex.probe.RecordedRequests;
import com.welnomex.probe.lock.LockContentionInfo;
import com.welnomex.probe.lock.LockDataException;
import com.welnomex.publish.InputRecords;
import com.welnomex.publish.PublishServer;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

/**
 * The data collector of one server clone. Thread ids are those of this JVM's threads, or the
 * thread numbers of the clone's input records (which come first when both have a number).
 * Priority, status and kills of an input record are kept by the data collector; a hard-killed
 * input record is no longer published.
 */
public class DataCollector implements CaiExtended, ZOScai {

    /** Setting naming the folder with each clone's files (one subfolder per full probe id). */
    public static final String FILES_KEY = "com.welnomex.command.files";

    private static final int INTERRUPTED = 0x4000;
    private static final int SUSPENDED = 0x8000;

    private static final Pattern HISTOGRAM_ROW = Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+).*$");

    private static Log _log = new Log(DataCollector.class);

    private final String _fullProbeId;
    private volatile String _displayName = "";
    private volatile String _appServerName = "";
    private volatile String _appServerPlatform = "";
    private volatile String _ipAddress = "";
    private volatile int _monitorLevel;
    private volatile Integer _configId;
    private volatile boolean _enabled;

    private final Map<Integer, Integer> _priorities = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> _flags = new HashMap<Integer, Integer>();
    private final Set<Integer> _killed = new HashSet<Integer>();

    private int _traceRequestCount;
    private long _lastTraceRequest;

    public DataCollector(String fullProbeId) {
        _fullProbeId = fullProbeId;
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        if (threads.isThreadContentionMonitoringSupported() && !threads.isThreadContentionMonitoringEnabled()) {
            threads.setThreadContentionMonitoringEnabled(true);
        }
    }

    /** Takes the clone's row as it is in the database now. */
    public void update(String displayName, String appServerName, String appServerPlatform, String ipAddress,
                       int monitorLevel, Integer configId, boolean enabled) {
        _displayName = displayName == null ? "" : displayName;
        _appServerName = appServerName == null ? "" : appServerName;
        _appServerPlatform = appServerPlatform == null ? "" : appServerPlatform;
        _ipAddress = ipAddress == null ? "" : ipAddress;
        _monitorLevel = monitorLevel;
        _configId = configId;
        _enabled = enabled;
    }

    public String getFullProbeId() {
        return _fullProbeId;
    }

    public String getAppServerPlatform() {
        return _appServerPlatform;
    }

    /** False for a CICS or IMS region, whose requests are only those of the input folder. */
    public boolean isJvm() {
        return !"CICS".equals(_appServerPlatform) && !"IMS".equals(_appServerPlatform);
    }

    // --- what the data collector publishes (read by the publish server stand-in)

    /** The requests in flight: the input records, then (for a JVM) the recorded requests. */
    public ArrayList getActiveRecords() {
        ArrayList list = new ArrayList();
        for (InputRecords.Item item : input().getActive()) {
            if (!isKilled(item.getThreadId())) {
                list.add(item.copy(_fullProbeId, _monitorLevel, true));
            }
        }
        if (isJvm()) {
            for (RecordedRequest recorded : RecordedRequests.inFlight()) {
                if (fileItem((int) recorded.getThreadId()) == null) {
                    list.add(recorded.toRequestRecord(_fullProbeId, _monitorLevel));
                }
            }
        }
        return list;
    }

    /** The request in flight on a thread with its trace, or null. */
    public RequestRecord getActiveRecord(int threadId) {
        InputRecords.Item item = fileItem(threadId);
        if (item != null) {
            return item.copy(_fullProbeId, _monitorLevel, true);
        }
        if (isJvm()) {
            RecordedRequest recorded = RecordedRequests.inFlight(threadId);
            if (recorded != null) {
                return recorded.toRequestRecord(_fullProbeId, _monitorLevel);
            }
        }
        return null;
    }

    /** The completed requests: for a JVM the recorded ones (newest first), then the input's. */
    public ArrayList getRecentRecords() {
        ArrayList list = new ArrayList();
        if (isJvm()) {
            for (RecordedRequest recorded : RecordedRequests.recent()) {
                list.add(recorded.toRequestRecord(_fullProbeId, _monitorLevel));
            }
        }
        for (InputRecords.Item item : input().getDone()) {
            list.add(item.copy(_fullProbeId, _monitorLevel, false));
        }
        return list;
    }

    /** The clone's input records. */
    public InputRecords input() {
        return InputRecords.of(_fullProbeId);
    }

    // --- cai

    public String getPSComponentId() {
        return PublishServer.COMPONENT_ID;
    }

    public Date getSnapshotDateTime() {
        return new Date();
    }

    /** CPU use of the machine this JVM runs on, in percent. */
    public double getPlatformCPUUtilization() {
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            double load = ((com.sun.management.OperatingSystemMXBean) os).getCpuLoad();
            return load < 0 ? 0 : load * 100;
        }
        return 0;
    }

    public String getAppServerName() {
        return _appServerName;
    }

    /** The clone's address; for a clone without one, that of the host this JVM runs on. */
    public String getAppServerIPAddress() {
        if (_ipAddress.length() > 0) {
            return _ipAddress;
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public int getThreadPriority(int threadId) throws RemoteException {
        InputRecords.Item item = fileItem(threadId);
        if (item != null) {
            synchronized (this) {
                Integer priority = _priorities.get(Integer.valueOf(threadId));
                return priority == null ? item.getPriority() : priority.intValue();
            }
        }
        Thread thread = jvmThread(threadId);
        if (thread == null) {
            throw new RemoteException("No thread " + threadId);
        }
        return thread.getPriority();
    }

    public int getThreadStatus(int threadId) {
        InputRecords.Item item = fileItem(threadId);
        if (item != null) {
            synchronized (this) {
                Integer flags = _flags.get(Integer.valueOf(threadId));
                return item.getStatus() | (flags == null ? 0 : flags.intValue());
            }
        }
        Thread thread = jvmThread(threadId);
        if (thread == null) {
            return -1;
        }
        int status;
        switch (thread.getState()) {
            case RUNNABLE:
                status = 1;
                break;
            case BLOCKED:
                status = 2;
                break;
            case WAITING:
            case TIMED_WAITING:
                status = 3;
                break;
            case TERMINATED:
                status = 4;
                break;
            default:
                status = 0;
        }
        RecordedRequest recorded = RecordedRequests.inFlight(threadId);
        if (thread.isInterrupted() || (recorded != null && recorded.isInterruptRequested())) {
            status |= INTERRUPTED;
        }
        if (recorded != null && recorded.isSuspended()) {
            status |= SUSPENDED;
        }
        return status;
    }

    /**
     * At most depth frames, innermost first, as triples of class, method and signature. A JVM
     * thread's frames carry no method descriptor, so the third part is the frame's source
     * position; an input record's stack is the methods (programs) of its trace not yet left.
     */
    public String[] getStackTrace(int threadId, int depth) {
        ArrayList<String> triples = new ArrayList<String>();
        InputRecords.Item item = fileItem(threadId);
        if (item != null) {
            List open = new ArrayList();
            List trace = item.getRecord().getMethodList();
            for (int i = 0; i < trace.size(); i++) {
                if (trace.get(i) instanceof MethodRecord) {
                    MethodRecord method = (MethodRecord) trace.get(i);
                    if (method.getMethodType() == 1) {
                        open.add(method);
                    } else if (!open.isEmpty()) {
                        open.remove(open.size() - 1);
                    }
                }
            }
            for (int i = open.size() - 1; i >= 0 && triples.size() < 3 * depth; i--) {
                MethodRecord method = (MethodRecord) open.get(i);
                triples.addAll(Arrays.asList(method.getClassName(), method.getMethodName(), ""));
            }
        } else {
            Thread thread = jvmThread(threadId);
            if (thread != null) {
                StackTraceElement[] stack = thread.getStackTrace();
                for (int i = 0; i < stack.length && i < depth; i++) {
                    StackTraceElement frame = stack[i];
                    String position = frame.isNativeMethod() ? "Native Method"
                        : (frame.getFileName() == null ? "Unknown Source" : frame.getFileName())
                          + (frame.getLineNumber() >= 0 ? ":" + frame.getLineNumber() : "");
                    triples.addAll(Arrays.asList(frame.getClassName(), frame.getMethodName(), "(" + position + ")"));
                }
            }
        }
        return triples.toArray(new String[triples.size()]);
    }

    public void setThreadPriority(int threadId, int priority) throws RemoteException {
        if (fileItem(threadId) != null) {
            synchronized (this) {
                _priorities.put(Integer.valueOf(threadId), Integer.valueOf(priority));
            }
            return;
        }
        Thread thread = jvmThread(threadId);
        if (thread == null) {
            throw new RemoteException("No thread " + threadId);
        }
        try {
            thread.setPriority(priority);
        } catch (IllegalArgumentException e) {
            throw new RemoteException("Priority " + priority + " is out of range", e);
        }
    }

    /** Holds the request on the thread at its end until resumed. */
    public void suspendThread(int threadId) throws RemoteException {
        if (fileItem(threadId) != null) {
            setFlag(threadId, SUSPENDED, true);
            return;
        }
        request(threadId).setSuspended(true);
    }

    public void resumeThread(int threadId) throws RemoteException {
        if (fileItem(threadId) != null) {
            setFlag(threadId, SUSPENDED, false);
            return;
        }
        request(threadId).setSuspended(false);
    }

    /** Interrupts the request's thread; the request ends as its code handles the interrupt. */
    public void softKillThread(int threadId) throws RemoteException {
        if (fileItem(threadId) != null) {
            setFlag(threadId, INTERRUPTED, true);
            return;
        }
        RecordedRequest recorded = request(threadId);
        recorded.interrupt();
    }

    /** Interrupts the request's thread and stops publishing the request at once. */
    public void hardKillThread(int threadId) throws RemoteException {
        if (fileItem(threadId) != null) {
            synchronized (this) {
                _killed.add(Integer.valueOf(threadId));
            }
            return;
        }
        RecordedRequest recorded = request(threadId);
        recorded.interrupt();
        RecordedRequests.drop(recorded);
    }

    public RequestInfo getRequestInfo(int threadId) {
        if (fileItem(threadId) != null || !isJvm()) {
            return null;
        }
        RecordedRequest recorded = RecordedRequests.inFlight(threadId);
        return recorded == null ? null : recorded.toRequestInfo();
    }

    /**
     * The class histogram of this JVM's heap (the JVM's GC.class_histogram); without forceGC the
     * unreachable objects not yet collected are counted too, so no collection is forced.
     */
    public HeapSnapShot getHeapSnapShot(boolean forceGC) throws RemoteException {
        if (!isJvm()) {
            throw new RemoteException(_fullProbeId + " has no Java heap");
        }
        String histogram;
        try {
            histogram = (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
                new Object[] {forceGC ? new String[0] : new String[] {"-all"}},
                new String[] {String[].class.getName()});
        } catch (Exception e) {
            throw new RemoteException("The class histogram cannot be taken", e);
        }
        HeapSnapShot snapShot = new HeapSnapShot(Runtime.getRuntime().totalMemory());
        for (String line : histogram.split("\\r?\\n")) {
            Matcher row = HISTOGRAM_ROW.matcher(line);
            if (row.matches()) {
                snapShot.addClass(row.group(3), Long.parseLong(row.group(1)), Long.parseLong(row.group(2)));
            }
        }
        return snapShot;
    }

    /**
     * The entries of the clone's folder (the setting com.welnomex.command.files, one subfolder per
     * full probe id): each folder an installed application (file type 1), each file type 0. The
     * stand-in keeps one root, whatever kind is asked.
     */
    public ArrayList getRootBinaries(int type) {
        ArrayList list = new ArrayList();
        File[] entries = new File(filesFolder(), _fullProbeId).listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (int i = 0; i < entries.length; i++) {
                list.add(new RemoteFile(entries[i].getName(), entries[i].isDirectory() ? 1 : 0));
            }
        }
        return list;
    }

    /** The folder holding each clone's files. */
    public static File filesFolder() {
        String folder = System.getProperty(FILES_KEY);
        if (folder == null) {
            try {
                folder = FileUtil.getProperties().getProperty(FILES_KEY, "target/am-files");
            } catch (IOException e) {
                folder = "target/am-files";
            }
        }
        return new File(folder);
    }

    /**
     * A file or folder under the clone's folder (path "/" separated, "" for the folder itself),
     * its children read depth levels deep, with MD5 checksums when asked; null outside the folder
     * or when there is no such file.
     */
    public RemoteFile getRemoteFile(String path, int depth, boolean md5) throws RemoteException {
        File root = new File(filesFolder(), _fullProbeId);
        File file = path.length() == 0 ? root : new File(root, path);
        try {
            if (!file.exists() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                return null;
            }
        } catch (IOException e) {
            throw new RemoteException("Cannot read " + path, e);
        }
        return describe(file, path, depth, md5);
    }

    private static RemoteFile describe(File file, String path, int depth, boolean md5) throws RemoteException {
        RemoteFile record = new RemoteFile(file.getName(), file.isDirectory() && path.indexOf('/') < 0 ? 1 : 0);
        record.setPath(path);
        record.setDirectory(file.isDirectory());
        record.setLength(file.isDirectory() ? 0 : file.length());
        record.setLastModified(file.lastModified());
        if (md5 && file.isFile()) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                record.setMD5String(hex.toString());
            } catch (Exception e) {
                throw new RemoteException("Cannot read " + path, e);
            }
        }
        File[] entries = file.listFiles();
        if (entries != null && depth > 0) {
            Arrays.sort(entries);
            RemoteFile[] children = new RemoteFile[entries.length];
            for (int i = 0; i < entries.length; i++) {
                String name = entries[i].getName();
                children[i] = describe(entries[i], path.length() == 0 ? name : path + "/" + name, depth - 1, md5);
            }
            record.setChildren(children);
        }
        return record;
    }

    /** This JVM's live threads: id, name, group, priority, state and daemon of each. */
    public String[] getThreadList() throws RemoteException {
        if (!isJvm()) {
            throw new RemoteException(_fullProbeId + " has no Java threads");
        }
        ArrayList<String> list = new ArrayList<String>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            ThreadGroup group = thread.getThreadGroup();
            list.addAll(Arrays.asList(String.valueOf(thread.getId()), thread.getName(),
                group == null ? "" : group.getName(), String.valueOf(thread.getPriority()),
                thread.getState().name(), String.valueOf(thread.isDaemon())));
        }
        return list.toArray(new String[list.size()]);
    }

    /** The runtime environment of this JVM and its machine. */
    public Properties getRuntimeInfo() throws RemoteException {
        if (!isJvm()) {
            throw new RemoteException(_fullProbeId + " has no Java runtime");
        }
        Properties info = new Properties();
        String[] keys = {"os.name", "os.version", "java.version", "java.home", "java.class.path",
                         "java.library.path", "user.dir"};
        for (String key : keys) {
            info.setProperty(key, System.getProperty(key, ""));
        }
        info.setProperty("security", System.getProperty("java.security.manager", ""));
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        info.setProperty("cpus", String.valueOf(os.getAvailableProcessors()));
        info.setProperty("cpus.online", String.valueOf(Runtime.getRuntime().availableProcessors()));
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            info.setProperty("memory", String.valueOf(((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize()));
        }
        info.setProperty("heap.min", String.valueOf(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit()));
        info.setProperty("heap.max", String.valueOf(Runtime.getRuntime().maxMemory()));
        try {
            for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath())) {
                if (line.startsWith("cpu MHz")) {
                    info.setProperty("cpu.mhz", String.valueOf((int) Double.parseDouble(line.substring(line.indexOf(':') + 1).trim())));
                    break;
                }
            }
        } catch (Exception e) {
            _log.debugMessage("No CPU speed: " + e);
        }
        return info;
    }

    /** Records a request to trace the next request: its time and how many there were. */
    public synchronized void issueTraceRequest() {
        _traceRequestCount++;
        _lastTraceRequest = System.currentTimeMillis();
    }

    /** How many trace requests were issued. */
    public synchronized int getTraceRequestCount() {
        return _traceRequestCount;
    }

    /** Time of the last trace request in epoch milliseconds, 0 before the first. */
    public synchronized long getLastTraceRequest() {
        return _lastTraceRequest;
    }

    /**
     * Takes a heap snapshot now and another duration milliseconds later, in the background, and
     * stores them (or their failure) as heaps 0 and 1 of the memory leak report.
     */
    public void performHeapDump(final String reportId, final boolean forceGC, final long duration) {
        Thread dumper = new Thread("heap dump " + reportId) {
            public void run() {
                for (int heap = 0; heap < 2; heap++) {
                    MemoryLeakManager leaks = new MemoryLeakManager();
                    try {
                        if (heap == 1) {
                            Thread.sleep(duration);
                        }
                        leaks.storeHeap(reportId, heap, getHeapSnapShot(forceGC));
                    } catch (Exception e) {
                        _log.error("ERROR", e);
                        try {
                            leaks.failHeap(reportId, heap);
                        } catch (Exception again) {
                            _log.error("ERROR", again);
                        }
                    }
                }
            }
        };
        dumper.setDaemon(true);
        dumper.start();
    }

    public Object dumpState() {
        return new ProbeInfo(_appServerPlatform, _configId, _enabled);
    }

    // --- CaiExtended

    /**
     * "getContentionCaused": the threads of this JVM blocked on a monitor another thread holds,
     * each waiter against the owner (only the contention caused by the thread with id
     * "threadId" unless that is 0).
     */
    public Set returnData(String method, HashMap params) throws RemoteException {
        if (!"getContentionCaused".equals(method)) {
            throw new RemoteException("Unknown data " + method);
        }
        if (!isJvm()) {
            throw new RemoteException("No lock data", new LockDataException.NoInstrumentation(
                _fullProbeId + " has no Java monitors"));
        }
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        if (!threads.isThreadContentionMonitoringEnabled()) {
            throw new RemoteException("No lock data", new LockDataException.NoCollection(
                "This JVM does not collect lock contention"));
        }
        Object owner = params == null ? null : params.get("threadId");
        long ownerId = owner instanceof Number ? ((Number) owner).longValue() : 0;
        ThreadInfo[] infos = threads.dumpAllThreads(false, false);
        Map<Long, ThreadInfo> byId = new HashMap<Long, ThreadInfo>();
        for (int i = 0; i < infos.length; i++) {
            byId.put(Long.valueOf(infos[i].getThreadId()), infos[i]);
        }
        Set result = new LinkedHashSet();
        for (int i = 0; i < infos.length; i++) {
            ThreadInfo waiter = infos[i];
            if (waiter.getThreadState() != Thread.State.BLOCKED || waiter.getLockOwnerId() < 0
                || (ownerId != 0 && waiter.getLockOwnerId() != ownerId)) {
                continue;
            }
            ThreadInfo holder = byId.get(Long.valueOf(waiter.getLockOwnerId()));
            LockContentionInfo info = new LockContentionInfo();
            info.setLockedObjectClassName(waiter.getLockInfo() == null ? "" : waiter.getLockInfo().getClassName());
            info.setWaitingTime(Math.max(0, waiter.getBlockedTime()));
            describe(waiter, info, false);
            describe(holder, info, true);
            result.add(info);
        }
        return result;
    }

    // --- ZOScai

    /** A work area of the input record in flight on the thread, taken when the input was written. */
    public HexDumpData getHexDumpData(int threadId, String workArea) {
        InputRecords.Item item = fileItem(threadId);
        byte[] data = item == null || workArea == null ? null : item.getArea(workArea.toUpperCase());
        if (data == null) {
            return null;
        }
        long taken = input().getModified();
        HexDumpData dump = new HexDumpData();
        dump.setSnapShotDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(taken)));
        dump.setSnapShotTime(taken);
        dump.setData(data);
        return dump;
    }

    // --- helpers

    /** The input record in flight on this thread that has not been hard-killed, or null. */
    private InputRecords.Item fileItem(int threadId) {
        if (isKilled(threadId)) {
            return null;
        }
        return input().getActive(threadId);
    }

    private synchronized boolean isKilled(int threadId) {
        return _killed.contains(Integer.valueOf(threadId));
    }

    private synchronized void setFlag(int threadId, int flag, boolean on) {
        Integer old = _flags.get(Integer.valueOf(threadId));
        int flags = old == null ? 0 : old.intValue();
        _flags.put(Integer.valueOf(threadId), Integer.valueOf(on ? flags | flag : flags & ~flag));
    }

    /** The live thread of this JVM with the id, or null (none for a CICS or IMS clone). */
    private Thread jvmThread(int threadId) {
        if (!isJvm()) {
            return null;
        }
        RecordedRequest recorded = RecordedRequests.inFlight(threadId);
        if (recorded != null) {
            return recorded.getThread();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == threadId) {
                return thread;
            }
        }
        return null;
    }

    /** The console request in flight on a thread; RemoteException when the thread serves none. */
    private RecordedRequest request(int threadId) throws RemoteException {
        RecordedRequest recorded = isJvm() ? RecordedRequests.inFlight(threadId) : null;
        if (recorded == null) {
            throw new RemoteException("Thread " + threadId + " serves no request");
        }
        return recorded;
    }

    /** Fills the owner's or the waiter's side of a contention from its thread. */
    private static void describe(ThreadInfo thread, LockContentionInfo info, boolean owner) {
        String className = "";
        String methodName = "";
        String requestName = "";
        int requestType = RequestTypes.UNKNOWN;
        if (thread != null) {
            StackTraceElement[] stack = thread.getStackTrace();
            if (stack.length > 0) {
                className = stack[0].getClassName();
                methodName = stack[0].getMethodName();
            }
            RecordedRequest recorded = RecordedRequests.inFlight(thread.getThreadId());
            if (recorded != null) {
                requestName = recorded.getUri();
                requestType = RequestTypes.HTTP;
            } else {
                requestName = thread.getThreadName();
            }
        }
        if (owner) {
            info.setLockOwnerClassName(className);
            info.setLockOwnerMethodName(methodName);
            info.setOwningRequestName(requestName);
            info.setOwningRequestType(requestType);
        } else {
            info.setWaitingClassName(className);
            info.setWaitingMethodName(methodName);
            info.setWaitingRequestName(requestName);
            info.setWaitingRequestType(requestType);
        }
    }
}
