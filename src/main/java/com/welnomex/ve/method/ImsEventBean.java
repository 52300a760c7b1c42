package com.welnomex.ve.method;

import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.octigate.method.TraceEntry;
import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row of an IMS event trace, built from an AsyncMessageEvent: its sequence number, its time
 * (elapsed time starts as the event's epoch milliseconds until the trace rebases it) and the step
 * from the row before, the event type, destination and region, and the four IMS areas as hex
 * dump rows. Rows order by elapsed time, then sequence number.
 */
public class ImsEventBean implements TraceEntry, Serializable {

	/**
	 * The sequence number stays 0 until setSeq. The constructor does not assign it.
	 */
	private int _seq;
	private long _elapsedTime;
	/**
	 * The delta and the threshold flag are 0 and false until the trace sets them.
	 */
	private long _deltaElapsed;
	private boolean _exceedThreshold;
	private int _eventType;
	private String _eventData = "";
	private String _region = "";
	private String _timestamp = "";
	private byte[] _stateData;
	private byte[] _messageControl;
	private byte[] _userData;
	private byte[] _messageData;

	public ImsEventBean() {
	}

	public ImsEventBean(AsyncMessageEvent event, SessionInfo sessionInfo) {
		// This holds the epoch timestamp until the trace rebases it. Until then, the deltas and
		// the sort compare absolute times.
		_elapsedTime = event.getTimestamp();
		_eventType = event.getEventType();
		_eventData = event.getDestination() == null ? "" : event.getDestination();
		_region = event.getRegion() == null ? "" : event.getRegion();
		// Needs the user's locale, so a null sessionInfo throws a NullPointerException here.
		_timestamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				sessionInfo.getLocale()).format(new Date(event.getTimestamp()));
		// The arrays are stored as given. The hex rows are rebuilt from them on every getter call,
		// not cached.
		_stateData = event.getStateData();
		_messageControl = event.getMessageControl();
		_userData = event.getUserData();
		_messageData = event.getMessageData();
	}

	public int getSeq() {
		return _seq;
	}

	public void setSeq(int value) {
		_seq = value;
	}

	/** Time of the event in milliseconds: epoch time, or relative to the first row once rebased. */
	public long getElapsedTime() {
		return _elapsedTime;
	}

	public void setElapsedTime(long value) {
		_elapsedTime = value;
	}

	/** Milliseconds since the row before. */
	public long getDeltaElapsed() {
		return _deltaElapsed;
	}

	public void setDeltaElapsed(long value) {
		_deltaElapsed = value;
	}

	public boolean getExceedThreshold() {
		return _exceedThreshold;
	}

	public void setExceedThreshold(boolean value) {
		_exceedThreshold = value;
	}

	/** Request type code of the event. */
	public int getEventType() {
		return _eventType;
	}

	public void setEventType(int value) {
		_eventType = value;
	}

	/** Destination name of the event. */
	public String getEventData() {
		return _eventData;
	}

	public void setEventData(String value) {
		_eventData = value;
	}

	public String getRegion() {
		return _region;
	}

	public void setRegion(String value) {
		_region = value;
	}

	/** Date and time of the event, formatted in the user's locale. */
	public String getTimestamp() {
		return _timestamp;
	}

	public ArrayList getStateDataHexRows() {
		return CharSetUtil.getHexDataRowsFromBytes(_stateData);
	}

	public ArrayList getMessageControlHexRows() {
		return CharSetUtil.getHexDataRowsFromBytes(_messageControl);
	}

	public ArrayList getUserDataHexRows() {
		return CharSetUtil.getHexDataRowsFromBytes(_userData);
	}

	public ArrayList getMessageDataHexRows() {
		return CharSetUtil.getHexDataRowsFromBytes(_messageData);
	}

	/**
	 * TraceEntry.compare orders by this time and by getEntrySeq, so changing either changes the
	 * sort.
	 */
	public long getEntryTime() {
		return _elapsedTime;
	}

	public int getEntrySeq() {
		return _seq;
	}

	/**
	 * The argument is cast, so comparing with anything that is not a TraceEntry throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		return TraceEntry.compare(this, (TraceEntry) o);
	}
}
