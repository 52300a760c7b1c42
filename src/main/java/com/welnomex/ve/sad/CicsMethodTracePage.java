package com.welnomex.ve.sad;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the method trace of a CICS transaction.
 */
public class CicsMethodTracePage extends MethodTracePage {

	public CicsMethodTracePage(HttpServletRequest request) {
		// MethodTracePage reads all request parameters; this class adds no state.
		super(request);
	}
}
