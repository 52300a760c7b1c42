package com.welnomex.model;

import java.io.Serializable;

/**
 * Use of one resource (such as JNDI lookups) over an interval: how many times it was used and the
 * average response time of those uses.
 */
public class ResourceStat implements Serializable {

	private int _count;
	/**
	 * Merging two stats needs a count-weighted average: 2 uses at 10 ms and 3 at 20 ms give 80 / 5
	 * = 16 ms.
	 */
	private double _avgRespTime;

	public ResourceStat() {
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int value) {
		_count = value;
	}

	/** Average response time of the uses, in milliseconds. */
	public double getAvgRespTime() {
		return _avgRespTime;
	}

	public void setAvgRespTime(double value) {
		_avgRespTime = value;
	}
}
