// Stand-in for the command agent interface of a data collector (the probe inside a monitored server).
package com.welnomex.command;

import com.welnomex.command.runtime.RemoteFile;
import com.welnomex.model.heap.HeapSnapShot;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Stand-in for the command agent interface of a data collector (the probe that runs inside a
 * monitored application server). The console looks it up under "PPEPROBE" + full probe id and
 * asks it about the server's threads, requests, heap and files, or tells it to act on a thread.
 */
public interface cai {

	/** Component id of the publish server this data collector sends its data to. */
	String getPSComponentId() throws RemoteException;

	/** Time of the snapshot the answers describe. */
	Date getSnapshotDateTime() throws RemoteException;

	/** CPU use of the whole platform, in percent. */
	double getPlatformCPUUtilization() throws RemoteException;

	String getAppServerName() throws RemoteException;

	String getAppServerIPAddress() throws RemoteException;

	int getThreadPriority(int threadId) throws RemoteException;

	/**
	 * Status of a thread: 0 unknown, 1 runnable, 2 waiting for a monitor, 3 waiting on a
	 * condition, 4 canceled, with 0x4000 set when interrupted and 0x8000 when suspended; -1 when
	 * there is no such thread.
	 */
	int getThreadStatus(int threadId) throws RemoteException;

	/**
	 * Current stack of a thread, at most depth frames, as a flat array of triples: class name,
	 * method name, method signature.
	 */
	String[] getStackTrace(int threadId, int depth) throws RemoteException;

	void setThreadPriority(int threadId, int priority) throws RemoteException;

	void suspendThread(int threadId) throws RemoteException;

	void resumeThread(int threadId) throws RemoteException;

	void softKillThread(int threadId) throws RemoteException;

	void hardKillThread(int threadId) throws RemoteException;

	/** The HTTP request being served on a thread, or null. */
	RequestInfo getRequestInfo(int threadId) throws RemoteException;

	/** Class histogram of the heap, after a garbage collection when forceGC is true. */
	HeapSnapShot getHeapSnapShot(boolean forceGC) throws RemoteException;

	/** Files of the server's root folder of the given kind, as RemoteFile objects. */
	ArrayList getRootBinaries(int type) throws RemoteException;

	/**
	 * A file or folder of the server's files, named by its path below the server's root folder
	 * ("/" separated, "" for the root folder itself), with its children read depth levels deep and
	 * the MD5 checksum of each file when md5 is true; null when there is no such file.
	 */
	RemoteFile getRemoteFile(String path, int depth, boolean md5) throws RemoteException;

	/**
	 * The JVM's live threads as a flat array of sextuples: thread id, name, thread group name,
	 * priority, state (a Thread.State name) and daemon ("true" or "false").
	 */
	String[] getThreadList() throws RemoteException;

	/**
	 * The server's runtime environment: os.name, os.version, java.version, java.home,
	 * java.class.path, java.library.path, user.dir, security (the security manager setting, ""
	 * for none), cpus and cpus.online (processors), cpu.mhz (when known), memory (bytes of the
	 * machine), heap.min and heap.max (bytes).
	 */
	Properties getRuntimeInfo() throws RemoteException;

	/** Asks the data collector to trace the next request. */
	void issueTraceRequest() throws RemoteException;

	/** Starts a series of heap dumps for a memory leak report over duration milliseconds. */
	void performHeapDump(String reportId, boolean forceGC, long duration) throws RemoteException;

	/** State of the data collector, for self diagnosis. */
	Object dumpState() throws RemoteException;
}
