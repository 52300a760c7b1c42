package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stack of one unit of execution of a composite transaction, with the server it runs on.
 */
public class CompositeStackTraceBean implements Serializable {

	/**
	 * Texts default to "" and the frame list to an empty list, so an IMS unit still renders.
	 */
	private String _serverName = "";
	private String _platform = "";
	private String _appsPlatform = "";
	private ArrayList _stackTrace = new ArrayList();

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String value) {
		_serverName = value;
	}

	/** Display name of the operating system platform. */
	public String getPlatform() {
		return _platform;
	}

	public void setPlatform(String value) {
		_platform = value;
	}

	/** Display name of the application server platform. */
	public String getAppsPlatform() {
		return _appsPlatform;
	}

	public void setAppsPlatform(String value) {
		_appsPlatform = value;
	}

	/** The frames (StackTraceBean); empty for IMS servers. */
	public ArrayList getStackTrace() {
		return _stackTrace;
	}

	public void setStackTrace(ArrayList value) {
		_stackTrace = value;
	}
}
