/*
 * Reads thread data of a monitored server from the data collector registered with the kernel under
 * its full probe id, and turns it into beans and text. Each public method looks the collector up
 * again and reads the thread list afresh, so two calls can see different threads. The list arrives
 * as a flat String array of six entries per thread, and a stack as three entries per frame.
 * getThreadGroups builds the beans that getThreadGroup and getStackTraceBeanList search. A
 * RemoteException, or finding no collector, becomes a ProbeException.
 */
package com.welnomex.ve.jtd;

import com.welnomex.command.cai;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.sad.StackTraceBean;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Reads the JVM threads of a monitored server from its data collector (found through the kernel
 * as PPEPROBE under the full probe id): the snapshot, thread groups, threads, stack traces and a
 * thread dump.
 */
public class JtdManager {

    private static Log _log = new Log(JtdManager.class);

    /** The most frames read of a stack. */
    private static final int DEPTH = 200;

    /**
     * This is handed to each ThreadGroupBean that getThreadGroups creates.
     */
    private SessionInfo sessionInfo;

    /**
     * The locale drives the snapshot date and time formats and the NameComparator used for group
     * and thread order.
     */
    private Locale locale;

    public JtdManager(SessionInfo sessionInfo, Locale locale) {
        this.sessionInfo = sessionInfo;
        this.locale = locale;
    }

    /** When the threads are read and what the server is. */
    public SnapshotBean getSnapshotBean(String fullProbeId) throws ProbeException, KernelException {
        cai agent = getCommandAgent(fullProbeId);
        try {
            Date when = agent.getSnapshotDateTime();
            SnapshotBean bean = new SnapshotBean();
            bean.setSnapshotDate(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(when));
            bean.setSnapshotTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(when));
            bean.setAppServerName(agent.getAppServerName());
            // The count is the flat list's length divided by six. For example, 18 entries give 3
            // threads; with 20 entries the 2 extra entries are dropped by integer division and it
            // is still 3.
            bean.setTotalThreadCount(String.valueOf(agent.getThreadList().length / 6));
            return bean;
        } catch (RemoteException e) {
            throw new ProbeException("The threads of " + fullProbeId + " cannot be read", e);
        }
    }

    /** Every thread group with its threads, by group name, the threads by name. */
    public ArrayList getThreadGroups(String fullProbeId) throws ProbeException, KernelException {
        // Keyed by group name under the locale's NameComparator, so threads naming the same group
        // land in one bean and groups come out in that order.
        TreeMap groups = new TreeMap(new NameComparator(locale));
        String[] list = getThreadList(fullProbeId);
        // A record is id, name, group, priority, state, daemon. The condition only enters a loop
        // when all six entries exist, so 14 entries yield two threads and the last two are
        // ignored.
        for (int i = 0; i + 5 < list.length; i += 6) {
            ThreadGroupBean group = (ThreadGroupBean) groups.get(list[i + 2]);
            if (group == null) {
                group = new ThreadGroupBean(sessionInfo);
                group.setThreadGroupName(list[i + 2]);
                groups.put(list[i + 2], group);
            }
            ThreadBean thread = new ThreadBean();
            // Text that is not a number throws NumberFormatException here; it is not caught and
            // ends the whole call.
            thread.setThreadId(Long.parseLong(list[i]));
            thread.setThreadName(list[i + 1]);
            thread.setPriority(Integer.parseInt(list[i + 3]));
            thread.setState(list[i + 4]);
            // Boolean.parseBoolean gives true only for "true" in any letter case; anything else,
            // null included, means false.
            thread.setDaemon(Boolean.parseBoolean(list[i + 5]));
            group.getThreadList().add(thread);
        }
        ArrayList result = new ArrayList(groups.values());
        for (int i = 0; i < result.size(); i++) {
            // Each group's threads are put in name order after all records are read, so the order
            // does not depend on the order the collector sent them.
            Collections.sort(((ThreadGroupBean) result.get(i)).getThreadList(), new NameComparator(locale));
        }
        return result;
    }

    /**
     * The thread group with this name, or the group of the named thread when the name is null
     * or empty; null when there is none.
     */
    public ThreadGroupBean getThreadGroup(String fullProbeId, String threadGroupName, String threadName)
            throws ProbeException, KernelException {
        // This re-reads the whole thread list from the collector, so each search costs a remote
        // call.
        ArrayList groups = getThreadGroups(fullProbeId);
        for (int i = 0; i < groups.size(); i++) {
            ThreadGroupBean group = (ThreadGroupBean) groups.get(i);
            // A non-empty group name decides the match alone. Otherwise the first group, in
            // group-name order, that holds a thread with that exact name wins, so a name shared by
            // two groups resolves to the earlier group.
            if (threadGroupName != null && threadGroupName.length() > 0) {
                if (group.getThreadGroupName().equals(threadGroupName)) {
                    return group;
                }
            } else if (find(group, threadName) != null) {
                return group;
            }
        }
        return null;
    }

    /**
     * The stack frames (com.welnomex.ve.sad.StackTraceBean) of the named thread, innermost first;
     * empty when the thread is gone. Only a thread of the named group counts when a group is
     * named.
     */
    public ArrayList getStackTraceBeanList(String fullProbeId, String threadGroupName, String threadName)
            throws ProbeException, KernelException {
        ArrayList frames = new ArrayList();
        ThreadGroupBean group = getThreadGroup(fullProbeId, threadGroupName, threadName);
        // If a group was named but has no such thread, find returns null and the result is an
        // empty list.
        ThreadBean thread = (group == null) ? null : find(group, threadName);
        if (thread == null) {
            return frames;
        }
        // The stack is read in a second remote call after the list, so a thread that ended in
        // between may give a short or empty stack.
        String[] stack = getStack(fullProbeId, thread.getThreadId());
        for (int i = 0; i + 2 < stack.length; i += 3) {
            StackTraceBean frame = new StackTraceBean();
            // The depth is the frame's index: entries 0, 3 and 6 give depths 0, 1 and 2, and a
            // trailing partial frame is skipped.
            frame.setDepth(String.valueOf(i / 3));
            frame.setClassName(stack[i]);
            frame.setMethodName(stack[i + 1]);
            frame.setMethodSignature(stack[i + 2]);
            frames.add(frame);
        }
        return frames;
    }

    /** A text dump of all threads with their stacks. */
    public byte[] getThreadDump(String fullProbeId) throws ProbeException, KernelException {
        StringBuffer dump = new StringBuffer();
        String[] list = getThreadList(fullProbeId);
        for (int i = 0; i + 5 < list.length; i += 6) {
            // For the record "1","main","main","5","RUNNABLE","false" this writes "main" id=1
            // group=main priority=5 RUNNABLE. " daemon" is added only for the exact lower-case
            // "true", unlike the case-blind parse in getThreadGroups.
            dump.append('"').append(list[i + 1]).append("\" id=").append(list[i]).append(" group=")
                .append(list[i + 2]).append(" priority=").append(list[i + 3]).append(' ')
                .append(list[i + 4]).append("true".equals(list[i + 5]) ? " daemon" : "").append('\n');
            // Each thread costs one more lookup and one remote stack read.
            String[] stack = getStack(fullProbeId, Long.parseLong(list[i]));
            for (int j = 0; j + 2 < stack.length; j += 3) {
                // The signature is appended straight after the method name, with no separator.
                dump.append("    at ").append(stack[j]).append('.').append(stack[j + 1]).append(stack[j + 2]).append('\n');
            }
            // A blank line separates one thread's block from the next.
            dump.append('\n');
        }
        // The text is encoded as UTF-8, so thread and class names outside ASCII take more than one
        // byte each.
        return dump.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static ThreadBean find(ThreadGroupBean group, String threadName) {
        for (int i = 0; i < group.getThreadList().size(); i++) {
            ThreadBean thread = (ThreadBean) group.getThreadList().get(i);
            // The match is exact and case-sensitive, and the first match wins; a null name matches
            // nothing, so the result is null.
            if (thread.getThreadName().equals(threadName)) {
                return thread;
            }
        }
        return null;
    }

    private String[] getThreadList(String fullProbeId) throws ProbeException, KernelException {
        try {
            return getCommandAgent(fullProbeId).getThreadList();
        } catch (RemoteException e) {
            throw new ProbeException("The threads of " + fullProbeId + " cannot be read", e);
        }
    }

    private String[] getStack(String fullProbeId, long threadId) throws ProbeException, KernelException {
        try {
            return getCommandAgent(fullProbeId).getStackTrace((int) threadId, DEPTH);
        } catch (RemoteException e) {
            throw new ProbeException("The stack of thread " + threadId + " cannot be read", e);
        }
    }

    /** The data collector registered as PPEPROBE under this full probe id. */
    private static cai getCommandAgent(String fullProbeId) throws ProbeException, KernelException {
        // The kernel lookup agent is asked for the service with attribute PPEPROBE and this probe
        // id.
        ServiceProxy proxy = LookupAgentFactory.getInstance().getLookupAgent()
            .lookup(new ServiceAttribute("PPEPROBE", fullProbeId));
        // If no service is found, a ProbeException is thrown, so callers never receive a null
        // agent.
        if (proxy == null) {
            throw new ProbeException("No data collector is registered for " + fullProbeId);
        }
        return (cai) proxy.getService();
    }
}
