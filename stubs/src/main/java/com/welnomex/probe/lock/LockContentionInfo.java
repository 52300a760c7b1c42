// Stand-in for one lock contention a data collector observed.
package com.welnomex.probe.lock;

import java.io.Serializable;

/**
 * Stand-in for one lock contention a data collector observed: the locked object, the request and
 * method that own the lock, and the request and method waiting for it and for how long.
 */
public class LockContentionInfo implements Serializable {

	private String _lockedObjectClassName;
	private String _owningRequestName;
	private int _owningRequestType;
	private String _lockOwnerClassName;
	private String _lockOwnerMethodName;
	private long _waitingTime;
	private String _waitingClassName;
	private String _waitingMethodName;
	private String _waitingRequestName;
	private int _waitingRequestType;

	public String getLockedObjectClassName() {
		return _lockedObjectClassName;
	}

	public void setLockedObjectClassName(String value) {
		_lockedObjectClassName = value;
	}

	public String getOwningRequestName() {
		return _owningRequestName;
	}

	public void setOwningRequestName(String value) {
		_owningRequestName = value;
	}

	/** Request type code of the owning request. */
	public int getOwningRequestType() {
		return _owningRequestType;
	}

	public void setOwningRequestType(int value) {
		_owningRequestType = value;
	}

	public String getLockOwnerClassName() {
		return _lockOwnerClassName;
	}

	public void setLockOwnerClassName(String value) {
		_lockOwnerClassName = value;
	}

	public String getLockOwnerMethodName() {
		return _lockOwnerMethodName;
	}

	public void setLockOwnerMethodName(String value) {
		_lockOwnerMethodName = value;
	}

	/** How long the waiter has waited, in milliseconds. */
	public long getWaitingTime() {
		return _waitingTime;
	}

	public void setWaitingTime(long value) {
		_waitingTime = value;
	}

	public String getWaitingClassName() {
		return _waitingClassName;
	}

	public void setWaitingClassName(String value) {
		_waitingClassName = value;
	}

	public String getWaitingMethodName() {
		return _waitingMethodName;
	}

	public void setWaitingMethodName(String value) {
		_waitingMethodName = value;
	}

	public String getWaitingRequestName() {
		return _waitingRequestName;
	}

	public void setWaitingRequestName(String value) {
		_waitingRequestName = value;
	}

	/** Request type code of the waiting request. */
	public int getWaitingRequestType() {
		return _waitingRequestType;
	}

	public void setWaitingRequestType(int value) {
		_waitingRequestType = value;
	}
}
