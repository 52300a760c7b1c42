package com.welnomex.ve.sad;

/**
 * Holds one lock contention entry: the locked object's class, the request and code that owns the
 * lock, and the request and code waiting on it.
 */
public class LockContentionBean {
    
    public static final String COPYRIGHT = 
    "Licensed Materials - Property of Acme Works\n" +
    "5724-L62\n" +
    "\n" +
    "\n" +
    "(C) Copyright Acme Works 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n" +
    "\n" +
    "@(#)71   1.3   octigate.web/src/java/com/welnomex/ve/sad/LockContentionBean.java, am_octigate.web, claret, 20050427010014 1/6/05 16:32:57\n";

	/**
	 * All fields are filled one by one from a probe result; the bean itself does not check or
	 * derive any values.
	 */
	private String		lockedClass;
	private String		ownerRequestName;
	/**
	 * The request type codes are copied from the probe result unchanged; their meaning is not
	 * defined here.
	 */
	private int         ownerRequestType;
	private String		ownerClassName;
	private String		ownerMethodName;
	/**
	 * Taken straight from the probe's waiting time, with no unit conversion in this bean.
	 */
	private long		waitTime;
	private String		waitClassName;
	private String		waitMethodName;
	private String		waitRequestName;
	private int         waitRequestType;

	/**
     * Set the locked class name
     * @param _lockedClass  locked class name
     */
    public void setLockedClass(String _lockedClass) {
		lockedClass = _lockedClass;
	}

/**
 * Get the locked class name
 */
	public String getLockedClass() {
		return lockedClass;
	}

/**
 * Set the owner request name
 */
	public void setOwnerRequestName(String _ownerName) {
		ownerRequestName = _ownerName;
	}

/**
 * Get the owner request name
 */
	public String getOwnerRequestName() {
		return ownerRequestName;
	}

/**
 * Set the owner request type
 */
	public void setOwnerRequestType(int _ownerRequestType) {
		ownerRequestType = _ownerRequestType;
	}

	/**
	 * Get the owner request type
	 */
	public int getOwnerRequestType() {
		return ownerRequestType;
	}

	/**
	 * Set the owner class name
	 */
	public void setOwnerClassName(String _ownerClassName) {
		ownerClassName = _ownerClassName;
	}

	/**
	 * Get the owner class name
	 */
	public String getOwnerClassName() {
		return ownerClassName;
	}

	/**
	 * Set the owner method name
	 */
	public void setOwnerMethodName(String _ownerMethodName) {
		ownerMethodName = _ownerMethodName;
	}

	/** 
	 * Get the owner method name
	 */
	public String getOwnerMethodName() {
		return ownerMethodName;
	}

	/**
	 * Set the wait time
	 */
	public void setWaitTime(long _waitTime) {
		waitTime = _waitTime;
	}

	/**
	 * Get the wait time
	 */
	public long getWaitTime() {
		return waitTime;
	}

	/**
	 * Set the wait class name
	 */
	public void setWaitClassName(String _waitClassName) {
		waitClassName = _waitClassName;
	}

	/**
	 * Get the wait class name
	 */
	public String getWaitClassName() {
		return waitClassName;
	}

	/**
	 * Set the wait method name
	 */
	public void setWaitMethodName(String _waitMethodName) {
		waitMethodName = _waitMethodName;
	}

	/**
	 * Get the wait method name
	 */
	public String getWaitMethodName() {
		return waitMethodName;
	}

	/**
	 * Set the wait request name
	 */
	public void setWaitRequestName(String _waitRequestName) {
		waitRequestName = _waitRequestName;
	}

	/**
	 * Get the wait request name
	 */
	public String getWaitRequestName() {
		return waitRequestName;
	}

	/**
	 * Set the wait request type
	 */
	public void setWaitRequestType(int _waitRequestType) {
		waitRequestType = _waitRequestType;
	}

	/**
	 * Get the wait request type
	 */
	public int getWaitRequestType() {
		return waitRequestType;
	}

}
