package com.welnomex.octigate.method;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a composite-transaction trace where a unit of execution called or was called by
 * another (remote call or queue message): the token that links them, the direction the arrow
 * points and its destinations (GpsDestination). Rows order by time stamp, then sequence number.
 */
public class GpsRecordBean implements TraceEntry, Serializable {

	/**
	 * Row number within its trace; MethodTraceHelper sets it to the count of rows already built.
	 */
	private int _seq;
	private boolean _pointsRight;
	private boolean _alignsRight;
	private String _type = "";
	/**
	 * Holds GpsDestination objects; the getter returns this list itself, so changing it changes
	 * the record.
	 */
	private ArrayList _destinations = new ArrayList();
	private long _timeStamp;
	private String _token = "";
	private String _queueName = "";

	public int getSeq() {
		return _seq;
	}

	public void setSeq(int value) {
		_seq = value;
	}

	/** True when the arrow points away from this unit of execution. */
	public boolean getPointsRight() {
		return _pointsRight;
	}

	public void setPointsRight(boolean value) {
		_pointsRight = value;
	}

	/** True when the row is drawn on the right-hand side. */
	public boolean getAlignsRight() {
		return _alignsRight;
	}

	public void setAlignsRight(boolean value) {
		_alignsRight = value;
	}

	/** Display text of the kind of call. */
	public String getType() {
		return _type;
	}

	public void setType(String value) {
		_type = value;
	}

	/** The other ends of the call, as GpsDestination objects. */
	public ArrayList getDestinations() {
		return _destinations;
	}

	public void setDestinations(ArrayList value) {
		_destinations = value;
	}

	/** Time of the call, in epoch milliseconds. */
	public long getTimeStamp() {
		return _timeStamp;
	}

	public void setTimeStamp(long value) {
		_timeStamp = value;
	}

	/** Token linking the call to its destinations. */
	public String getToken() {
		return _token;
	}

	public void setToken(String value) {
		_token = value;
	}

	/** Queue of a queue message, "" for a remote call. */
	public String getQueueName() {
		return _queueName;
	}

	public void setQueueName(String value) {
		_queueName = value;
	}

	/**
	 * Epoch milliseconds, the same scale as a method row's elapsed clock, so both kinds sort
	 * together.
	 */
	public long getEntryTime() {
		return _timeStamp;
	}

	public int getEntrySeq() {
		return _seq;
	}

	/**
	 * Throws ClassCastException for anything that is not a TraceEntry.
	 */
	public int compareTo(Object o) {
		return TraceEntry.compare(this, (TraceEntry) o);
	}
}
