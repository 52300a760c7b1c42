package com.welnomex.ve.sad;

import java.io.Serializable;

/**
 * A server (clone) the user may pick on the server activity pages: its id and name, its full
 * probe id and platform, and whether it is available and a CICS or IMS server.
 */
public class ServerBean implements Serializable {

	/**
	 * Texts default to "" and all flags to false until set.
	 */
	private String _serverId = "";
	private String _serverName = "";
	private String _fullProbeId = "";
	private String _appServerPlatform = "";
	/**
	 * The CICS and IMS flags are set independently of each other and of the platform text.
	 */
	private boolean _isAvailable;
	private boolean _isCICS;
	private boolean _isIMS;

	/** Id of the server clone. */
	public String getServerId() {
		return _serverId;
	}

	public void setServerId(String value) {
		_serverId = value;
	}

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String value) {
		_serverName = value;
	}

	public String getFullProbeId() {
		return _fullProbeId;
	}

	public void setFullProbeId(String value) {
		_fullProbeId = value;
	}

	/** Application server platform (WAS, CICS, IMS, ...). */
	public String getAppServerPlatform() {
		return _appServerPlatform;
	}

	public void setAppServerPlatform(String value) {
		_appServerPlatform = value;
	}

	public boolean getIsAvailable() {
		return _isAvailable;
	}

	public void setIsAvailable(boolean value) {
		_isAvailable = value;
	}

	public boolean getIsCICS() {
		return _isCICS;
	}

	public void setIsCICS(boolean value) {
		_isCICS = value;
	}

	public boolean getIsIMS() {
		return _isIMS;
	}

	public void setIsIMS(boolean value) {
		_isIMS = value;
	}
}
