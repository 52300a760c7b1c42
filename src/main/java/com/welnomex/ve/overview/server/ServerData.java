/*
 * Serializable bean holding one server's descriptive and monitoring values, such as names, group,
 * platform, versions, address, start time, uptime, heap size, application names, probe id, chart
 * data and product flags, set and read through plain accessors. Fields are package-private, so
 * classes in this package can also reach them directly. It also offers small int array helpers for
 * the minimum, maximum, average and last value, which read only their argument and no field.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.octigate.overview.servergroup.GroupChartData;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class ServerData implements Serializable {
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)07   1.2   octigate.web/src/java/com/welnomex/ve/overview/server/ServerData.java, am_octigate.web, claret, 20050427010014 2/25/05 16:57:57\n";

	/**
	 * Numeric fields start at zero, strings at empty and flags at false; startTime, appNames and
	 * groupChartData stay null until set.
	 */
	int serverId= 0;
	int groupId = 0;
	String serverName = "";
	String groupName = "";
	String platform = "";
	String appsVersion = "";
	String appsPlatform = "";
	String ipAddress = "";
	Date startTime = null;
	String monitorLevel = "";
	String throughput = "";
	long uptime = 0;
	int maxHeap = 0;
	ArrayList appNames = null;
	String probeId = "";
	GroupChartData groupChartData = null;
	boolean isCICS = false;
	boolean isZ = false;
	boolean isWL = false;
	boolean isWBI = false;
	boolean isIMS = false;
	String adminConsoleURL = "";
	

	public void setServerId(int serverId){ this.serverId = serverId; }
	public void setIsCICS(boolean isCICS){ this.isCICS = isCICS; }
	public void setIsZ(boolean isZ){ this.isZ = isZ; }
	public void setIsWL(boolean isWL){ this.isWL = isWL; }
	public void setIsWBI( boolean isWBI ){ this.isWBI = isWBI; }
	public void setIsIMS( boolean isIMS ){ this.isIMS = isIMS; }
	public void setAdminConsoleURL( String adminConsoleURL ){ this.adminConsoleURL = adminConsoleURL; }
	
	public void setGroupChartData(GroupChartData gcd){ groupChartData = gcd; }
	public void setGroupId(int groupId){ this.groupId= groupId; }
	public void setServerName(String serverName){ this.serverName = serverName; }
	public void setGroupName(String groupName){ this.groupName = groupName; }
	public void setPlatform(String platform){ this.platform = platform; }
	public void setAppsPlatform(String appsplatform){ this.appsPlatform = appsplatform; }
	public void setAppsVersion(String appsversion){ this.appsVersion = appsversion; }
	public void setIpAddress(String ipAddress){ this.ipAddress = ipAddress; }
	public void setStartTime(Date startTime){ this.startTime = startTime; }
	public void setMonitorLevel(String monitorLevel){ this.monitorLevel = monitorLevel; }
	public void setThroughput(String throughput){ this.throughput = throughput; }
	public void setUptime(long uptime){ this.uptime = uptime; }
	/**
	 * Stores the list reference as given, so the caller and this bean share one list.
	 */
	public void setAppNames(ArrayList appNames){ this.appNames = appNames; }
	public void setProbeId(String probeId){ this.probeId = probeId; }
	public GroupChartData getGroupChartData(){ return groupChartData; }
	public int getServerId(){ return serverId; }
	public boolean getIsCICS(){ return isCICS; }
	public boolean getIsZ(){ return isZ; }
	public boolean isWL(){ return isWL; }
	public boolean isWBI(){ return isWBI;}
	public boolean isIMS(){ return isIMS; }
	
	public String getAdminConsoleURL() { return adminConsoleURL; }
	public int getGroupId(){ return groupId; }
	public String getServerName(){ return serverName; }
	public String getGroupName(){ return groupName; }
	public String getPlatform(){ return platform; }
	public String getAppsPlatform(){ return appsPlatform; }
	public String getAppsVersion(){ return appsVersion; }
	public String getIpAddress(){ return ipAddress; }
	public Date getStartTime(){ return startTime; }
	public String getMonitorLevel(){ return monitorLevel; }
	public String getThroughput(){ return throughput; }
	public long getUptime(){ return uptime; }
	public ArrayList getAppNames(){ return appNames; }
	public String getProbeId(){ return probeId; }

	/**
	 * Gets the maxHeap
	 * @return Returns an int
	 */
	public int getMaxHeap() {
		return maxHeap;
	}
	/**
	 * Sets the maxHeap
	 * @param maxHeap The maxHeap to set
	 */
	public void setMaxHeap(int maxHeap) {
		this.maxHeap = maxHeap;
	}
		
	public ServerData() { 
	}
	public ServerData(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * Sets no field from rs: it only steps the cursor and prints one line per row, stopping after
	 * 60 rows or at the end of the result set.
	 */
	public ServerData  (ResultSet rs) throws SQLException {
		int count=0;
		// rs.next() runs before the count test, so with more than 60 rows the cursor moves a 61st
		// time before the loop exits.
		while(rs.next() && count < 60 ) {

			if(rs!=null) {
				System.out.println("In ServerData, finished fetching data.");
				count ++;
			}
	
		}

	}

	public int getMin(int[] values) {
		// Seeding with the first element lets an all-negative array report its true minimum; an
		// empty array returns 0.
		int min = values.length > 0 ? values[0] : 0;
		for(int itr=0;itr<values.length;itr++) {
			if( values[itr] < min ) min = values[itr];
		}
		return min;
	}
	
	public int getMax(int[] values) {
		// The running maximum starts at 0, so an empty array or one holding only negatives, such
		// as {-5,-2}, returns 0.
		int max = 0;
		for(int itr=0;itr<values.length;itr++) {
			if( values[itr] > max ) max = values[itr];
		}
		return max;
	}

	public int getAvg( int[] values ){
		int avg = 0;
		for(int itr=0;itr<values.length;itr++) {
			avg += values[itr];
		}
		// Integer division truncates: {3,4} sums to 7 and averages 3. An empty array divides by
		// zero and throws ArithmeticException, and a large enough sum overflows int first.
		avg = avg / values.length;
		return avg;
	}

	public int getLast( int values[] ) {
		// An empty array throws ArrayIndexOutOfBoundsException.
		return values[values.length-1];
	}
}
