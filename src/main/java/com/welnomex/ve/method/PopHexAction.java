/*
 * Updates a page bean kept in the session under "popHexPage" from optional request parameters,
 * then forwards to popHex.jsp. When the bean is absent, it forwards to the same JSP with a
 * one-item list holding this action's class name and changes nothing.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PopHexAction implements AuthorizedAction{

	public Page processRequest(HttpServletRequest request) throws Exception{

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");	

		PopHexPage popHexPage = 
			(PopHexPage)session.getAttribute("popHexPage");

		// the page bean may be missing from the session
		if(popHexPage == null) {
			ArrayList x = new ArrayList();
			x.add("com.welnomex.ve.method.PopHexAction");
			return new Page("/method/popHex.jsp",x);
		}

		// A missing "page" or "perPage" keeps the bean's previous value, but a missing "charSet"
		// resets it to 0; a non-numeric value throws NumberFormatException out of processRequest.
		popHexPage.setCurrentPage((request.getParameter("page") == null) ? 
				popHexPage.getCurrentPage() : 
				Integer.parseInt(request.getParameter("page")));
		popHexPage.setNumPerPage((request.getParameter("perPage") == null) ? 
				popHexPage.getNumPerPage() : 
				Integer.parseInt(request.getParameter("perPage")));
		popHexPage.setCharSet(
				(request.getParameter("charSet") == null) ? 
				0 : 
				Integer.parseInt(request.getParameter("charSet")));

		return new Page("/method/popHex.jsp");
	}
}
