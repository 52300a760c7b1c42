package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * One row of a method trace: a method or request-level event entry or exit, with its depth,
 * display texts and its elapsed and delta times. Elapsed and delta clock are in milliseconds,
 * CPU times in milliseconds as fractions. Rows order by elapsed clock, then sequence number.
 */
public class MethodTraceBean implements TraceEntry, Serializable {

	/**
	 * May be set to null; getEntrySeq then reads it as 0.
	 */
	private Integer _seq = Integer.valueOf(0);
	private int _depth;
	private int _methodTypeId;
	private String _methodType = "";
	private int _eventTypeId;
	private String _methodName = "";
	private String _methodData = "";
	private String _timestamp = "";
	private long _elapsedClock;
	private double _elapsedCpu;
	private long _deltaClock;
	private double _deltaCpu;
	private boolean _exceedClockThreshold;
	private boolean _exceedCpuThreshold;
	private String _text1 = "";
	private String _text2 = "";
	private String _text3 = "";

	/**
	 * Boxed, and may be null after setSeq(null).
	 */
	public Integer getSeq() {
		return _seq;
	}

	public void setSeq(Integer value) {
		_seq = value;
	}

	/** Nesting depth of the row, 0 at the top. */
	public int getDepth() {
		return _depth;
	}

	public void setDepth(int value) {
		_depth = value;
	}

	/** 1 for an entry, 2 for an exit. */
	public int getMethodTypeId() {
		return _methodTypeId;
	}

	public void setMethodTypeId(int value) {
		_methodTypeId = value;
	}

	/** Display text of the kind of row, such as "EJB entry". */
	public String getMethodType() {
		return _methodType;
	}

	public void setMethodType(String value) {
		_methodType = value;
	}

	/** Request type code of the event, 0 for a plain method. */
	public int getEventTypeId() {
		return _eventTypeId;
	}

	public void setEventTypeId(int value) {
		_eventTypeId = value;
	}

	/** Display text of the method or event (may hold HTML markup). */
	public String getMethodName() {
		return _methodName;
	}

	public void setMethodName(String value) {
		_methodName = value;
	}

	/** Extra data of the row (SQL statistics), "" when none. */
	public String getMethodData() {
		return _methodData;
	}

	public void setMethodData(String value) {
		_methodData = value;
	}

	/** Formatted date and time of the row. */
	public String getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(String value) {
		_timestamp = value;
	}

	/**
	 * Time of the row in epoch milliseconds; also its sort key.
	 */
	public long getElapsedClock() {
		return _elapsedClock;
	}

	public void setElapsedClock(long value) {
		_elapsedClock = value;
	}

	/**
	 * CPU used by the trace up to this row, in milliseconds.
	 */
	public double getElapsedCpu() {
		return _elapsedCpu;
	}

	public void setElapsedCpu(double value) {
		_elapsedCpu = value;
	}

	public long getDeltaClock() {
		return _deltaClock;
	}

	public void setDeltaClock(long value) {
		_deltaClock = value;
	}

	public double getDeltaCpu() {
		return _deltaCpu;
	}

	public void setDeltaCpu(double value) {
		_deltaCpu = value;
	}

	public boolean getExceedClockThreshold() {
		return _exceedClockThreshold;
	}

	public void setExceedClockThreshold(boolean value) {
		_exceedClockThreshold = value;
	}

	public boolean getExceedCpuThreshold() {
		return _exceedCpuThreshold;
	}

	public void setExceedCpuThreshold(boolean value) {
		_exceedCpuThreshold = value;
	}

	/** First raw text of the event (name, method, operation). */
	public String getText1() {
		return _text1;
	}

	public void setText1(String value) {
		_text1 = value;
	}

	/** Second raw text of the event (application, EJB, data source). */
	public String getText2() {
		return _text2;
	}

	public void setText2(String value) {
		_text2 = value;
	}

	/** Third raw text of the event (URL, SQL, queue). */
	public String getText3() {
		return _text3;
	}

	public void setText3(String value) {
		_text3 = value;
	}

	public long getEntryTime() {
		return _elapsedClock;
	}

	/**
	 * A null sequence counts as 0, so sorting never throws on it.
	 */
	public int getEntrySeq() {
		return _seq == null ? 0 : _seq.intValue();
	}

	/**
	 * Throws ClassCastException for anything that is not a TraceEntry.
	 */
	public int compareTo(Object o) {
		return TraceEntry.compare(this, (TraceEntry) o);
	}
}
