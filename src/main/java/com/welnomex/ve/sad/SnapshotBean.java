package com.welnomex.ve.sad;

import java.io.Serializable;

/**
 * When a server's activity was taken and what the server looked like then: date, time, CPU use,
 * application server name and address, and the number of active requests. Texts default to "".
 */
public class SnapshotBean implements Serializable {

	/**
	 * All values are display text, including the count and CPU use; each defaults to "".
	 */
	private String _snapshotDate = "";
	private String _snapshotTime = "";
	private String _cpuUtilization = "";
	private String _appServerName = "";
	private String _appServerIpAddress = "";
	/**
	 * StackTraceAction overwrites this with the number of request records it read.
	 */
	private String _totalThreadCount = "";

	public String getSnapshotDate() {
		return _snapshotDate;
	}

	public void setSnapshotDate(String value) {
		_snapshotDate = value;
	}

	public String getSnapshotTime() {
		return _snapshotTime;
	}

	public void setSnapshotTime(String value) {
		_snapshotTime = value;
	}

	/** Platform CPU use, in percent. */
	public String getCpuUtilization() {
		return _cpuUtilization;
	}

	public void setCpuUtilization(String value) {
		_cpuUtilization = value;
	}

	public String getAppServerName() {
		return _appServerName;
	}

	public void setAppServerName(String value) {
		_appServerName = value;
	}

	public String getAppServerIpAddress() {
		return _appServerIpAddress;
	}

	public void setAppServerIpAddress(String value) {
		_appServerIpAddress = value;
	}

	public String getTotalThreadCount() {
		return _totalThreadCount;
	}

	public void setTotalThreadCount(String value) {
		_totalThreadCount = value;
	}
}
