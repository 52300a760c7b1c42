/*
 * Serializable holder for the header shown above a hex dump. The constructor takes the snapshot
 * date and time, CPU utilization text, server name and IP. The thread, server, group, request
 * start time and monitor level are filled in afterwards through setters. The no-argument
 * constructor leaves every field null or zero.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

public class HexDataHeader implements Serializable, Cloneable {
	private static final String copyright = "(c) 2003 Example Vendor Inc.\n"+
									"All Rights Reserved\n";
								
	private String snapShotDate_;
	private long   snapShotTime_;		
	private String CPUutil_;
	private String serverName_;
	private String serverIP_;
	private String threadID_;
	private String serverID_;
	private String groupID_;
	/**
	 * Kept as the text received in the request's ts parameter, without parsing.
	 */
	private String requestStartDateTime_;
	/**
	 * Monitor level of the server clone the dump was taken from.
	 */
	private int mLevel_;

	public HexDataHeader() {}

	public HexDataHeader(String date, long time, String cpuutil,
							String name, String ip)
	{
	   this.snapShotDate_ = date;
	   this.snapShotTime_ = time;
	   this.CPUutil_      = cpuutil;
	   this.serverName_   = name;
	   this.serverIP_     = ip;
	}

	public String getSnapShotDate() {
		return snapShotDate_;
	}
	public long  getSnapShotTime() {
			return snapShotTime_;
	}
	public String getCPUutil() {
			return CPUutil_;
	}
	public String getServerName() {
			return serverName_;
	}
	public String getServerIP() {
			return serverIP_;
	}
	public String getThreadID() {
		return threadID_;	
	}
	public String getServerID() {
		return serverID_;	
	}	
	public String getGroupID() {
		return groupID_;	
	}
	public String getRequestStartDateTime() {
		return requestStartDateTime_;	
	}
	public int getmLevel() {
		return mLevel_;
	}
	/*** setters ***/
	public void setThreadID(String val) {
		threadID_ = val;	
	}
	public void setServerID(String val) {
		serverID_ = val;	
	}	
	public void setGroupID(String val) {
		groupID_ = val;	
	}
	public void setRequestStartDateTime(String val) {
		requestStartDateTime_ = val;
	}	
	public void setmLevel(int val) {
		mLevel_ = val;
	}
}
