package com.welnomex.ve.sad;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the detail of a CICS or IMS transaction, with the same form as the request
 * detail.
 */
public class TransactionDetailPage extends ThreadDetailPage {

	/**
	 * All reading of the request is done by ThreadDetailPage; this class adds nothing.
	 */
	public TransactionDetailPage(HttpServletRequest request) {
		super(request);
	}
}
