package com.welnomex.octigate.method;

/**
 * Home of the MethodTraceHelper, bound in JNDI as "MethodTraceHelperHome".
 */
public class MethodTraceHelperHome {

	public MethodTraceHelperHome() {
	}

	/**
	 * Each call returns a new helper; the exceptions are never thrown here.
	 */
	public MethodTraceHelper create() throws javax.ejb.CreateException, java.rmi.RemoteException {
		return new MethodTraceHelper();
	}
}
