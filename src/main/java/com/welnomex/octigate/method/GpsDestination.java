package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * The other end of a composite-transaction call: the server it reached and, when known, the key
 * of the unit of execution there. Dubious when the queue it was read from differs from the queue
 * the message was put to.
 */
public class GpsDestination implements Serializable {

	/**
	 * Texts start as "" so they read non-null unless a setter is given null; the target key starts
	 * null and hasTarget false.
	 */
	private String _serverName = "";
	private String _appsPlatform = "";
	private String _platform = "";
	private boolean _dubious;
	private boolean _hasTarget;
	private String _targetUoE;

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String value) {
		_serverName = value;
	}

	/** Application server platform of the destination (WAS, CICS, IMS, ...). */
	public String getAppsPlatform() {
		return _appsPlatform;
	}

	public void setAppsPlatform(String value) {
		_appsPlatform = value;
	}

	/** Operating system platform of the destination. */
	public String getPlatform() {
		return _platform;
	}

	public void setPlatform(String value) {
		_platform = value;
	}

	/**
	 * True when the call is a queue message read from a queue other than the one it was put to.
	 */
	public boolean getDubious() {
		return _dubious;
	}

	public void setDubious(boolean value) {
		_dubious = value;
	}

	/**
	 * The helper sets this true together with a target key.
	 */
	public boolean getHasTarget() {
		return _hasTarget;
	}

	public void setHasTarget(boolean value) {
		_hasTarget = value;
	}

	/** Key of the unit of execution reached (a request id for stored traces), or null. */
	public String getTargetUoE() {
		return _targetUoE;
	}

	public void setTargetUoE(String value) {
		_targetUoE = value;
	}
}
