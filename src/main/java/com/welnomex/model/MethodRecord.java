package com.welnomex.model;

import java.io.Serializable;

/**
 * One method entry or exit in a request trace, as a data collector records it.
 */
public class MethodRecord implements Serializable {

	/**
	 * Only 1 and 2 are meaningful, and nothing here checks the value.
	 */
	private int _methodType;
	private String _className;
	private String _methodName;
	/**
	 * Three clocks in three units: this is epoch ms, elapsed clock is µs and CPU is ns. Example:
	 * elapsed clock 1500 is 1.5 ms.
	 */
	private long _timeMillis;
	private long _elapsedClock;
	private long _elapsedCpu;

	public MethodRecord() {
	}

	/** 1 for an entry, 2 for an exit. */
	public int getMethodType() {
		return _methodType;
	}

	public void setMethodType(int value) {
		_methodType = value;
	}

	public String getClassName() {
		return _className;
	}

	public void setClassName(String value) {
		_className = value;
	}

	public String getMethodName() {
		return _methodName;
	}

	public void setMethodName(String value) {
		_methodName = value;
	}

	/** Wall-clock time of the record, in epoch milliseconds. */
	public long getTimeMillis() {
		return _timeMillis;
	}

	public void setTimeMillis(long value) {
		_timeMillis = value;
	}

	/** Wall clock of the record, in microseconds. */
	public long getElapsedClock() {
		return _elapsedClock;
	}

	public void setElapsedClock(long value) {
		_elapsedClock = value;
	}

	/** Thread CPU clock of the record, in nanoseconds. */
	public long getElapsedCpu() {
		return _elapsedCpu;
	}

	public void setElapsedCpu(long value) {
		_elapsedCpu = value;
	}
}
