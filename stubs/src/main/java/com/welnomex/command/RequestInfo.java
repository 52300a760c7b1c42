// Stand-in for the data collector's description of the HTTP request served on a thread.
package com.welnomex.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stand-in for the data collector's description of the HTTP request served on a thread: the
 * client, the URL, the session and the request and session attributes and cookies.
 */
public class RequestInfo implements Serializable {

	private String _requestRemoteAddr;
	private String _requestRemoteHost;
	private String _requestURL;
	private String _requestMethod;
	private String _sessionId;
	private String _userName;
	private long _sessionCreationTime;
	private long _sessionLastAccessedTime;
	private int _sessionMaxInactiveInterval;
	private long _sessionSize;
	private Hashtable _requestAttribute = new Hashtable();
	private Hashtable _sessionAttribute = new Hashtable();
	private ArrayList _cookies = new ArrayList();

	public String getRequestRemoteAddr() {
		return _requestRemoteAddr;
	}

	public void setRequestRemoteAddr(String value) {
		_requestRemoteAddr = value;
	}

	public String getRequestRemoteHost() {
		return _requestRemoteHost;
	}

	public void setRequestRemoteHost(String value) {
		_requestRemoteHost = value;
	}

	public String getRequestURL() {
		return _requestURL;
	}

	public void setRequestURL(String value) {
		_requestURL = value;
	}

	public String getRequestMethod() {
		return _requestMethod;
	}

	public void setRequestMethod(String value) {
		_requestMethod = value;
	}

	/** Id of the request's session, or null without a session. */
	public String getSessionId() {
		return _sessionId;
	}

	public void setSessionId(String value) {
		_sessionId = value;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String value) {
		_userName = value;
	}

	/** Creation time of the session, in epoch milliseconds. */
	public long getSessionCreationTime() {
		return _sessionCreationTime;
	}

	public void setSessionCreationTime(long value) {
		_sessionCreationTime = value;
	}

	/** Last access time of the session, in epoch milliseconds; 0 when never accessed again. */
	public long getSessionLastAccessedTime() {
		return _sessionLastAccessedTime;
	}

	public void setSessionLastAccessedTime(long value) {
		_sessionLastAccessedTime = value;
	}

	/** Session timeout, in seconds. */
	public int getSessionMaxInactiveInterval() {
		return _sessionMaxInactiveInterval;
	}

	public void setSessionMaxInactiveInterval(int value) {
		_sessionMaxInactiveInterval = value;
	}

	/** Size of the session's attributes, in bytes. */
	public long getSessionSize() {
		return _sessionSize;
	}

	public void setSessionSize(long value) {
		_sessionSize = value;
	}

	/** Request attributes, name to value text. */
	public Hashtable getRequestAttribute() {
		return _requestAttribute;
	}

	public void setRequestAttribute(Hashtable value) {
		_requestAttribute = value;
	}

	/** Session attributes, name to value text. */
	public Hashtable getSessionAttribute() {
		return _sessionAttribute;
	}

	public void setSessionAttribute(Hashtable value) {
		_sessionAttribute = value;
	}

	/** Cookies, each a String[] of {domain, name, value}. */
	public ArrayList getCookies() {
		return _cookies;
	}

	public void setCookies(ArrayList value) {
		_cookies = value;
	}
}
