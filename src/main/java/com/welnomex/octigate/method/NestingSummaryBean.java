package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * One line of the nesting summary of a stored trace: an event type, how many events of it the
 * trace range holds, and their total response and CPU time.
 */
public class NestingSummaryBean implements Serializable {

	private int _eventType;
	private String _eventName = "";
	/**
	 * Starts at 0; the helper adds one per event of the type.
	 */
	private int _count;
	/**
	 * Sum of truncated per-event milliseconds: three events of 1,900 microseconds total 3, not 5.
	 */
	private long _resTime;
	private double _cpuTime;

	/** Request type code of the events (999 for CICS programs). */
	public int getEventType() {
		return _eventType;
	}

	public void setEventType(int value) {
		_eventType = value;
	}

	/** Display name of the event type. */
	public String getEventName() {
		return _eventName;
	}

	public void setEventName(String value) {
		_eventName = value;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int value) {
		_count = value;
	}

	/** Total response time of the events, in milliseconds. */
	public long getResTime() {
		return _resTime;
	}

	public void setResTime(long value) {
		_resTime = value;
	}

	/** Total CPU time of the events, in milliseconds. */
	public double getCpuTime() {
		return _cpuTime;
	}

	public void setCpuTime(double value) {
		_cpuTime = value;
	}
}
