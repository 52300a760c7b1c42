// Stand-in for the global publish server's id of a unit of execution of a composite transaction.
package com.welnomex.sam.gps;

import java.io.Serializable;

/**
 * Stand-in for the id of one unit of execution of a composite transaction: a request on one
 * thread of one data collector, started at a given time. Units order by start time.
 */
public class GpsUoE implements Comparable, Serializable {

	private String _serverId;
	private String _threadId;
	private long _startMillis;

	public GpsUoE(String serverId, String threadId, long startMillis) {
		_serverId = serverId;
		_threadId = threadId;
		_startMillis = startMillis;
	}

	/** Full probe id of the data collector the unit ran on. */
	public String getServerId() {
		return _serverId;
	}

	public String getThreadId() {
		return _threadId;
	}

	/** Key naming the unit among all units. */
	public String getKey() {
		return _serverId + "/" + _threadId + "/" + _startMillis;
	}

	public int compareTo(Object o) {
		GpsUoE other = (GpsUoE) o;
		if (_startMillis != other._startMillis) {
			return _startMillis < other._startMillis ? -1 : 1;
		}
		return getKey().compareTo(other.getKey());
	}

	public boolean equals(Object o) {
		return (o instanceof GpsUoE) && getKey().equals(((GpsUoE) o).getKey());
	}

	public int hashCode() {
		return getKey().hashCode();
	}
}
