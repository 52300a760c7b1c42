/*
 * Gathers one user's locale, time zone and message resources and resolves message keys against
 * them. The session constructor pulls the time zone and resources stored for the id in
 * PersistentInfoHashTable, so they must be stored there first. The other constructor takes
 * resources directly and has no request, session id or time zone.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.resource.CyOneResourceDirectory;
import com.welnomex.ve.resource.CyOneResources;
import com.welnomex.ve.resource.bundles.CyOneBundle;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class SessionInfo {

	public final static String COPYRIGHT =
		"Licensed Materials - Property of Contoso\n"
			+ "\n"
			+ "\n"
			+ "(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n"
			+ "\n"
			+ "@(#)59   1.3   octigate.web/src/java/com/welnomex/ve/common/SessionInfo.java, am_octigate.web, claret, 20050427010014 2/23/05 12:48:53\n";

	private HttpServletRequest _request;

	private String _sessionId;

	private CyOneResources _userResources = null;

	private Locale _locale = null;

	private TimeZone _timeZone = null;

	private String _skinPath = null;

	public SessionInfo(String aSessionId, HttpServletRequest aRequest) {
		_request = aRequest;
		_sessionId = aSessionId;
		if (_sessionId != null) {
			_timeZone = PersistentInfoHashTable.getTimeZone(_sessionId);
			_userResources = PersistentInfoHashTable.getUserResources(_sessionId);
			// Resources must already be stored for this session id. The request's locale is used
			// only when the resources report none.
			_locale = _userResources.getLocale();
			if (_locale == null)
				_locale = aRequest.getLocale();
		} else {
			System.out.println("sessionId is null *************************************");
		}
	}

	public SessionInfo(CyOneResources resources) {
		_userResources = resources;
		_locale = resources.getLocale();
	}

	private CyOneBundle getBundle(int index) {
		return _userResources.getBundle(index);
	}

	public String getSessionId() {
		return _sessionId;
	}
	
	public CyOneResources getUserResources() {
		return _userResources;
	}

	public TimeZone getTimeZone() {
		return _timeZone;
	}

	public Locale getLocale() {
		return _locale;
	}

	public String getMessage(String key) {
		try {
			// Messages come from bundle 0 of the user's resources. If that lookup throws
			// ArrayIndexOutOfBoundsException, the key is read from bundle 0 of the default
			// directory's default resources instead.
			return _userResources.getBundle(0).getString(key);
		} catch (ArrayIndexOutOfBoundsException e) {
			return CyOneResourceDirectory.defaultDirectory().getDefaultResources().getBundle(0).getString(key);
		}
	}

	public HttpServletRequest getRequest() {
		return _request;
	}
	
	public void setSessionIdRelatedVars(String sessionString) {
		// Only the id changes; the time zone and resources read in the constructor stay as they
		// were.
		_sessionId = sessionString;
	}

	public String getResourceName() {
		return _userResources.getName();
	}
	
	public void setSkinPath(String skinPath) {
		_skinPath = skinPath;
	}
	
	public String getSkinPath() {
		// Null becomes an empty string, so concatenating the skin path into a path never inserts
		// the text "null".
		return ((_skinPath == null) ? "" : _skinPath);
	}
}
