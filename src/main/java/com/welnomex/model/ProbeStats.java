package com.welnomex.model;

import java.io.Serializable;

/**
 * Server-wide figures a data collector publishes with its activity snapshot: CPU use of the
 * server's process, throughput, sessions, heap and average response time.
 */
public class ProbeStats implements Serializable {

	/**
	 * In percent, so 50.0 means half, not 0.5.
	 */
	private double _cpuUtilization;
	/**
	 * A count per interval, not a rate per second.
	 */
	private long _requestThroughput;
	private int _activeSessions;
	private long _totalMemory;
	/**
	 * Used heap is total minus free. Example: 512 MB total and 128 MB free gives 384 MB used.
	 */
	private long _freeMemory;
	private long _averageResponseTime;

	public ProbeStats() {
	}

	/** CPU used by the server process, in percent. */
	public double getCPUUtilization() {
		return _cpuUtilization;
	}

	public void setCPUUtilization(double value) {
		_cpuUtilization = value;
	}

	/** Requests completed in the last interval. */
	public long getRequestThroughput() {
		return _requestThroughput;
	}

	public void setRequestThroughput(long value) {
		_requestThroughput = value;
	}

	public int getActiveSessions() {
		return _activeSessions;
	}

	public void setActiveSessions(int value) {
		_activeSessions = value;
	}

	/** Heap size, in bytes. */
	public long getTotalMemory() {
		return _totalMemory;
	}

	public void setTotalMemory(long value) {
		_totalMemory = value;
	}

	/** Free heap, in bytes. */
	public long getFreeMemory() {
		return _freeMemory;
	}

	public void setFreeMemory(long value) {
		_freeMemory = value;
	}

	/** Average response time of the completed requests, in milliseconds. */
	public long getAverageResponseTime() {
		return _averageResponseTime;
	}

	public void setAverageResponseTime(long value) {
		_averageResponseTime = value;
	}
}
