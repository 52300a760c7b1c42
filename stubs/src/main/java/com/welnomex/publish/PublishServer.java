// Stand-in for the publish server, which collects what the data collectors send and serves it
// to the console; registered with the kernel stand-in as PPEPUBLISH + COMPONENT_ID by the start
// listener. Every data collector stand-in publishes to it: the requests of this JVM recorded by
// com.welnomex.probe.MonitoringFilter and the records of the input folder (InputRecords). Of
// the application server statistics, heap and threads are this JVM's, read live; connection
// pools, other thread pools and resources, the administration server and JNDI figures come from
// the input.
package com.welnomex.publish;

import com.welnomex.command.DataCollector;
import com.welnomex.command.monitoring.ConnectionPoolInfo;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.model.ProbeStats;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.model.ResourceRecord;
import com.welnomex.model.ResourceStat;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.probe.RecordedRequests;
import com.welnomex.weblogic.monitoring.JDBCConnectionPool;
import com.welnomex.weblogic.monitoring.ServerRuntime;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The publish server of every data collector stand-in. Lists handed out are the caller's own.
 */
public class PublishServer implements psi {

    public static final String COMPONENT_ID = "PS1";

    /** Name of the thread pool entry that stands for this JVM's own threads. */
    public static final String JVM_THREADS = "JVM";

    private static final PublishServer _instance = new PublishServer();

    private PublishServer() {
    }

    public static PublishServer getInstance() {
        return _instance;
    }

    public ArrayList getAllTopRequests() {
        ArrayList list = new ArrayList();
        for (DataCollector collector : com.welnomex.probe.DataCollectors.all()) {
            list.addAll(collector.getActiveRecords());
        }
        return list;
    }

    public ArrayList getActiveRequestById(String probeId) throws RemoteException {
        return collector(probeId).getActiveRecords();
    }

    public ArrayList getInflightTrace(String probeId, String threadId) throws RemoteException {
        ArrayList list = new ArrayList();
        RequestRecord record = collector(probeId).getActiveRecord(threadNumber(threadId));
        if (record != null) {
            list.add(record);
        }
        return list;
    }

    /**
     * The request in flight on the thread, or else the last completed request of the thread
     * that took part in a composite transaction.
     */
    public ArrayList getGpsMethodTrace(String probeId, String threadId) throws RemoteException {
        ArrayList list = getInflightTrace(probeId, threadId);
        if (list.isEmpty()) {
            ArrayList recent = collector(probeId).getRecentRecords();
            for (int i = 0; i < recent.size(); i++) {
                RequestRecord record = (RequestRecord) recent.get(i);
                if (record.getThreadID().equals(threadId) && hasGpsEvent(record)) {
                    list.add(record);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Figures of a data collector. For a JVM: this process's CPU, the requests completed in the
     * last minute and their average response time, the sessions seen and the heap. For a CICS or
     * IMS region: the input's stats line and its completed requests.
     */
    public ProbeStats getSADHeader(String probeId) throws RemoteException {
        DataCollector collector = collector(probeId);
        ProbeStats stats = new ProbeStats();
        if (collector.isJvm()) {
            java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
            if (os instanceof com.sun.management.OperatingSystemMXBean) {
                double load = ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad();
                stats.setCPUUtilization(load < 0 ? 0 : load * 100);
            }
            stats.setRequestThroughput(RecordedRequests.getThroughput());
            stats.setAverageResponseTime(RecordedRequests.getAverageResponseTime());
            stats.setActiveSessions(RecordedRequests.getActiveSessions());
            stats.setTotalMemory(Runtime.getRuntime().totalMemory());
            stats.setFreeMemory(Runtime.getRuntime().freeMemory());
        } else {
            InputRecords input = collector.input();
            List<InputRecords.Item> done = input.getDone();
            long sum = 0;
            for (InputRecords.Item item : done) {
                sum += item.getRecord().getResidentTime();
            }
            stats.setRequestThroughput(done.size());
            stats.setAverageResponseTime(done.isEmpty() ? 0 : sum / done.size());
            Map<String, String> line = input.getStats();
            if (line != null) {
                stats.setCPUUtilization(Double.parseDouble(value(line, "cpu")));
                stats.setActiveSessions(Integer.parseInt(value(line, "sessions")));
                stats.setTotalMemory(Long.parseLong(value(line, "total")));
                stats.setFreeMemory(Long.parseLong(value(line, "free")));
            }
        }
        return stats;
    }

    public LinkedList getRecentActivity(String probeId) throws RemoteException {
        return new LinkedList(collector(probeId).getRecentRecords());
    }

    public LinkedList getRecentEvents(String probeId) throws RemoteException {
        return collector(probeId).input().getRecentEvents();
    }

    /**
     * Element 0: the connection pools of the input (JDBCConnectionPool for a WebLogic server,
     * ConnectionPoolInfo otherwise); element 1: the thread pools, this JVM's threads first for a
     * JVM clone (its thread count, runnable threads and peak), then those of the input, as the
     * ExecuteQueue of the server's version (ws40 for version 4, ws50 otherwise).
     */
    public ArrayList getPMIDataForServerOverview(String probeId) throws RemoteException {
        DataCollector collector = collector(probeId);
        InputRecords input = collector.input();
        ServerClone clone = new ServerManager().findServerCloneByFullProbeId(probeId);
        boolean weblogic = "WL".equals(collector.getAppServerPlatform());
        boolean version4 = clone != null && clone.getAppServerVersion().startsWith("4");
        Set pools = new LinkedHashSet();
        for (Map<String, String> pool : input.getPools()) {
            int max = Integer.parseInt(value(pool, "max"));
            int active = Integer.parseInt(value(pool, "active"));
            if (weblogic) {
                pools.add(new JDBCConnectionPool(text(pool, "name"), max, active));
            } else {
                pools.add(new ConnectionPoolInfo(text(pool, "name"), max == 0 ? 0 : active * 100.0 / max));
            }
        }
        Set threadPools = new LinkedHashSet();
        if (collector.isJvm()) {
            ThreadMXBean threads = ManagementFactory.getThreadMXBean();
            threadPools.add(threadPool(version4, JVM_THREADS, threads.getThreadCount(), runnableThreads(),
                threads.getPeakThreadCount()));
        }
        for (Map<String, String> pool : input.getThreadPools()) {
            threadPools.add(threadPool(version4, text(pool, "name"), Long.parseLong(value(pool, "size")),
                Long.parseLong(value(pool, "active")), Integer.parseInt(value(pool, "max"))));
        }
        ArrayList list = new ArrayList();
        list.add(pools);
        list.add(threadPools);
        return list;
    }

    /** The input's connection pools as name, maximum size pairs (Strings). */
    public Object[] getDataSource(String probeId) throws RemoteException {
        List<Map<String, String>> pools = collector(probeId).input().getPools();
        Object[] pairs = new Object[2 * pools.size()];
        for (int i = 0; i < pools.size(); i++) {
            pairs[2 * i] = text(pools.get(i), "name");
            pairs[2 * i + 1] = value(pools.get(i), "max");
        }
        return pairs;
    }

    /** For a WebLogic server, where its administration server listens (input); else null. */
    public Object getServerRuntime(String probeId) throws RemoteException {
        DataCollector collector = collector(probeId);
        Map<String, String> runtime = collector.input().getRuntime();
        if (!"WL".equals(collector.getAppServerPlatform()) || runtime == null) {
            return null;
        }
        return new ServerRuntime(text(runtime, "adminhost"), Integer.parseInt(value(runtime, "adminport")));
    }

    /** The JNDI lookups of the input's jndi line, or none. */
    public ArrayList getJNDIResourceStats(String probeId) throws RemoteException {
        ArrayList list = new ArrayList();
        Map<String, String> jndi = collector(probeId).input().getJndi();
        if (jndi != null) {
            ResourceStat stat = new ResourceStat();
            stat.setCount(Integer.parseInt(value(jndi, "count")));
            stat.setAvgRespTime(Double.parseDouble(value(jndi, "avgrt")));
            list.add(stat);
        }
        return list;
    }

    /**
     * The resources (ResourceRecord) of one type: the input's resource lines of that type; for
     * connection pools (1) also its pool lines (max, active); for thread pools (4) a JVM clone's
     * own threads first (size: live threads, active: runnable ones, max: the peak), then the
     * input's threadpool lines (size, active, max).
     */
    public ArrayList getResourceStatistics(String probeId, int type) throws RemoteException {
        DataCollector collector = collector(probeId);
        InputRecords input = collector.input();
        ArrayList list = new ArrayList();
        if (type == 1) {
            for (Map<String, String> pool : input.getPools()) {
                ResourceRecord record = new ResourceRecord(1, text(pool, "name"), null);
                record.setMetric("max", value(pool, "max"));
                record.setMetric("active", value(pool, "active"));
                list.add(record);
            }
        } else if (type == 4) {
            if (collector.isJvm()) {
                ThreadMXBean threads = ManagementFactory.getThreadMXBean();
                ResourceRecord record = new ResourceRecord(4, JVM_THREADS, null);
                record.setMetric("size", String.valueOf(threads.getThreadCount()));
                record.setMetric("active", String.valueOf(runnableThreads()));
                record.setMetric("max", String.valueOf(threads.getPeakThreadCount()));
                list.add(record);
            }
            for (Map<String, String> pool : input.getThreadPools()) {
                ResourceRecord record = new ResourceRecord(4, text(pool, "name"), null);
                record.setMetric("size", value(pool, "size"));
                record.setMetric("active", value(pool, "active"));
                record.setMetric("max", value(pool, "max"));
                list.add(record);
            }
        }
        for (Map<String, String> line : input.getResources()) {
            if (String.valueOf(type).equals(line.get("type"))) {
                String parent = line.get("parent");
                ResourceRecord record = new ResourceRecord(type, text(line, "name"),
                    parent == null || parent.length() == 0 ? null : parent);
                for (Map.Entry<String, String> field : line.entrySet()) {
                    if (!field.getKey().equals("type") && !field.getKey().equals("name") && !field.getKey().equals("parent")) {
                        record.setMetric(field.getKey(), field.getValue());
                    }
                }
                list.add(record);
            }
        }
        return list;
    }

    /** Its relationships: the data collectors and archive agents registered with the kernel. */
    public Object dumpState() {
        PublishServerViewBean view = new PublishServerViewBean();
        try {
            view.setDCRelationships(relationships("PPEPROBE"));
            view.setAARelationships(relationships("ARCHIVEAGENT"));
        } catch (Exception e) {
            view.setErrorMessage(e.getMessage());
        }
        return view;
    }

    private static ArrayList relationships(String service) throws Exception {
        ArrayList list = new ArrayList();
        ServiceProxyList proxies = LookupAgentFactory.getInstance().getLookupAgent().getAllProxies(service);
        while (proxies.hasNext()) {
            ServiceAttribute attribute = proxies.next().getServiceAttribute();
            list.add(new PublishServerRelationship(attribute.getComponentID(), attribute.getPlatformDesc(),
                attribute.getHost(), String.valueOf(attribute.getPort())));
        }
        return list;
    }

    /** Threads of this JVM that are runnable now. */
    private static int runnableThreads() {
        int runnable = 0;
        ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getThreadState() == Thread.State.RUNNABLE) {
                runnable++;
            }
        }
        return runnable;
    }

    private static Object threadPool(boolean version4, String name, long size, long active, int max) {
        if (version4) {
            return new com.welnomex.ws40.monitoring.ExecuteQueue(name, size, max);
        }
        return new com.welnomex.ws50.monitoring.ExecuteQueue(name, size, active, max);
    }

    /** True when the record's trace has an event of a composite transaction (types 24 to 27). */
    static boolean hasGpsEvent(RequestRecord record) {
        List trace = record.getMethodList();
        for (int i = 0; i < trace.size(); i++) {
            if (trace.get(i) instanceof RequestLevelRecord) {
                int type = ((RequestLevelRecord) trace.get(i)).getRequestType();
                if (type >= 24 && type <= 27) {
                    return true;
                }
            }
        }
        return false;
    }

    private static DataCollector collector(String probeId) throws RemoteException {
        DataCollector collector = com.welnomex.probe.DataCollectors.get(probeId);
        if (collector == null) {
            throw new RemoteException("No data collector " + probeId + " publishes here");
        }
        return collector;
    }

    private static int threadNumber(String threadId) throws RemoteException {
        try {
            return Integer.parseInt(threadId);
        } catch (NumberFormatException e) {
            throw new RemoteException("No thread " + threadId, e);
        }
    }

    private static String text(Map<String, String> line, String name) {
        String value = line.get(name);
        return value == null ? "" : value;
    }

    /** A number of an input line, "0" when left out. */
    private static String value(Map<String, String> line, String name) {
        String value = line.get(name);
        return value == null || value.length() == 0 ? "0" : value;
    }
}
