package com.welnomex.ve.sad;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the stack (programs) of a CICS transaction.
 */
public class CicsStackTracePage extends StackTracePage {

	public CicsStackTracePage(HttpServletRequest request) {
		// StackTracePage reads all request parameters; this class adds no state.
		super(request);
	}
}
