package com.welnomex.ve.jtd;

import java.io.Serializable;

/**
 * One JVM thread of a monitored server: its name, id, priority, state and whether it is a
 * daemon.
 */
public class ThreadBean implements Serializable {

    private String threadName = "";

    /**
     * Id, priority and daemon are 0, 0 and false until set. The strings start as "".
     */
    private long threadId;

    private int priority;

    private String state = "";

    private boolean daemon;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String val) {
        threadName = val;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long val) {
        threadId = val;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int val) {
        priority = val;
    }

    /** The thread's state (NEW, RUNNABLE, BLOCKED, WAITING, TIMED_WAITING, TERMINATED). */
    public String getState() {
        return state;
    }

    /**
     * Any text is accepted. Nothing here checks it against the listed states.
     */
    public void setState(String val) {
        state = val;
    }

    public boolean isDaemon() {
        return daemon;
    }

    public void setDaemon(boolean val) {
        daemon = val;
    }
}
