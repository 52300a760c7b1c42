package com.welnomex.model;

import java.io.Serializable;

/**
 * One asynchronous message event of an IMS transaction (a message put, get or insert), as a data
 * collector records it: when it happened, what kind of event it was, the destination and region,
 * and the raw bytes of the four IMS areas that came with it.
 */
public class AsyncMessageEvent implements Serializable {

	/**
	 * Epoch milliseconds, unlike the microsecond wall clock of RequestLevelRecord.
	 */
	private long _timestamp;
	private int _eventType;
	private String _destination;
	private String _region;
	/**
	 * The four areas stay raw bytes; nothing here parses them, and any of them may be null.
	 */
	private byte[] _stateData;
	private byte[] _messageControl;
	private byte[] _userData;
	private byte[] _messageData;

	public AsyncMessageEvent() {
	}

	/** Time of the event, in epoch milliseconds. */
	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long value) {
		_timestamp = value;
	}

	/** Request type code ({@link RequestTypes}) of the event. */
	public int getEventType() {
		return _eventType;
	}

	public void setEventType(int value) {
		_eventType = value;
	}

	/** Name of the destination (transaction, LTERM or queue) the message went to or came from. */
	public String getDestination() {
		return _destination;
	}

	public void setDestination(String value) {
		_destination = value;
	}

	/** IMS region the event happened in. */
	public String getRegion() {
		return _region;
	}

	public void setRegion(String value) {
		_region = value;
	}

	public byte[] getStateData() {
		return _stateData;
	}

	public void setStateData(byte[] value) {
		// The caller's array is stored, not copied, so later changes to it show in this event, and
		// likewise for the other byte setters.
		_stateData = value;
	}

	public byte[] getMessageControl() {
		return _messageControl;
	}

	public void setMessageControl(byte[] value) {
		_messageControl = value;
	}

	public byte[] getUserData() {
		return _userData;
	}

	public void setUserData(byte[] value) {
		_userData = value;
	}

	public byte[] getMessageData() {
		return _messageData;
	}

	public void setMessageData(byte[] value) {
		_messageData = value;
	}
}
