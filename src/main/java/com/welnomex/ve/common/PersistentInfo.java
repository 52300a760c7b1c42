/*
 * Holds the per-session state kept between requests: the user's resources, time zone and
 * Accept-Language value, each set and read on its own and null until set.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.resource.CyOneResources;

import java.util.TimeZone;

public class PersistentInfo {
	CyOneResources userResources;
	TimeZone timeZone;
	String acceptLang;
	
	public void setUserResources(CyOneResources ur) {
		userResources = ur;
	}
	
	public CyOneResources getUserResources() {
		return userResources;
	};
	
	public void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public void setAcceptLang(String al) {
		acceptLang = al;
	}
	
	public String getAcceptLang() {
		return acceptLang;
	}
}
