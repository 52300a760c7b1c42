package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * One of the slowest events of a stored trace range: its type and texts, and its response and
 * CPU time.
 */
public class SlowComponentBean implements Serializable {

	private int _type;
	private String _typeDisplay = "";
	private String _text1 = "";
	private String _text2 = "";
	private String _text3 = "";
	private String _textString = "";
	/**
	 * Truncated to whole milliseconds, while the ordering of the slowest list uses full
	 * microseconds.
	 */
	private long _resTime;
	/**
	 * Fractional milliseconds, from nanoseconds divided by 1,000,000.
	 */
	private double _cpuTime;

	/** Request type code of the event (999 for CICS programs). */
	public int getType() {
		return _type;
	}

	public void setType(int value) {
		_type = value;
	}

	/** Display name of the event type. */
	public String getTypeDisplay() {
		return _typeDisplay;
	}

	public void setTypeDisplay(String value) {
		_typeDisplay = value;
	}

	/**
	 * For a method event text1 is the class name, text2 the method name and text3 "".
	 */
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

	/** Display text of the event (may hold HTML markup). */
	public String getTextString() {
		return _textString;
	}

	public void setTextString(String value) {
		_textString = value;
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
}
