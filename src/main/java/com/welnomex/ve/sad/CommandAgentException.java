package com.welnomex.ve.sad;

/**
 * An <code>Exception</code> that indicates there is a <i>remote
 *  error</i> processed from CommandAgent.
 */
public class CommandAgentException extends java.lang.Exception {

	private static final String copyright = "(c) 2002 Fabrikam Ltd.\n" + "All Rights Reserved\n";

	public CommandAgentException() {
		super();
	}
	
	/**
	 * Create a new <code>CommandAgentException</code> exception.
	 */

	public CommandAgentException(String mesg) {
		super(mesg);
	}
}
