package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * One event at the depth being shown in the drill-down of a stored trace: its type and texts,
 * its entry and exit sequence numbers (to drill further), and the response and CPU time between
 * them, flagged when over the thresholds.
 */
public class DrilldownEntryBean implements Serializable {

	private int _eventType;
	/**
	 * All strings start empty rather than null.
	 */
	private String _text1 = "";
	private String _text2 = "";
	private String _text3 = "";
	private String _eventString = "";
	private String _displayName = "";
	private int _entry;
	private int _exit;
	private long _resTime;
	/**
	 * CPU time is a double, unlike the long response time, so fractions of a millisecond such as
	 * 0.25 are kept.
	 */
	private double _cpuTime;
	/**
	 * The two flags are only stored here. Nothing in this class compares the times with any
	 * threshold.
	 */
	private boolean _resTimeExceed;
	private boolean _cpuTimeExceed;

	/** Request type code of the event. */
	public int getEventType() {
		return _eventType;
	}

	public void setEventType(int value) {
		_eventType = value;
	}

	public String getText1() {
		return _text1;
	}

	public void setText1(String value) {
		_text1 = value;
	}

	public String getText2() {
		return _text2;
	}

	public void setText2(String value) {
		_text2 = value;
	}

	public String getText3() {
		return _text3;
	}

	public void setText3(String value) {
		_text3 = value;
	}

	/** Display name of the event type. */
	public String getEventString() {
		return _eventString;
	}

	public void setEventString(String value) {
		_eventString = value;
	}

	/** Display text of the event (may hold HTML markup). */
	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String value) {
		_displayName = value;
	}

	/** Sequence number of the event's entry row. */
	public int getEntry() {
		return _entry;
	}

	public void setEntry(int value) {
		_entry = value;
	}

	/** Sequence number of the event's exit row. */
	public int getExit() {
		return _exit;
	}

	public void setExit(int value) {
		_exit = value;
	}

	/** Response time of the event, in milliseconds. */
	public long getResTime() {
		return _resTime;
	}

	public void setResTime(long value) {
		_resTime = value;
	}

	/** CPU time of the event, in milliseconds. */
	public double getCpuTime() {
		return _cpuTime;
	}

	public void setCpuTime(double value) {
		_cpuTime = value;
	}

	public boolean getResTimeExceed() {
		return _resTimeExceed;
	}

	public void setResTimeExceed(boolean value) {
		_resTimeExceed = value;
	}

	public boolean getCpuTimeExceed() {
		return _cpuTimeExceed;
	}

	public void setCpuTimeExceed(boolean value) {
		_cpuTimeExceed = value;
	}
}
