package com.welnomex.ve.sad;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the CICS activity pages (active and recent transactions).
 */
public class CicsSadPage extends SadPage {

	public CicsSadPage(HttpServletRequest request) {
		// SadPage reads all request parameters; this class adds no state.
		super(request);
	}
}
