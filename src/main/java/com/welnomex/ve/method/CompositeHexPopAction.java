/*
 * Prepares a hex-dump popup for one event of an async trace. It finds the ImsEventBean whose seq
 * matches in the list returned by getAsyncTrace for hashkey. It then picks one of that event's
 * four hex-row sets by key and stores a new PopHexPage in the session under "popHexPage" before
 * returning the popHex page.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CompositeHexPopAction implements AuthorizedAction {

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
		
		ArrayList events = mt.getAsyncTrace(request.getParameter("hashkey"));
		
		// If no event has the requested seq, the hex rows come from this new bean.
		ImsEventBean event = new ImsEventBean();
		
		int seq = Integer.parseInt(request.getParameter("seq"));
		request.getParameter("hashkey");
		// The loop stops at the first match, so with duplicate seq values the earliest event is
		// used.
		for (int i = 0; i < events.size(); i++) {
			Object o = events.get(i);
			if (o instanceof ImsEventBean) {
				ImsEventBean tmp = (ImsEventBean) events.get(i);
				if (tmp.getSeq() == seq) {
					event = (ImsEventBean) o;
					break;
				}
			}
		}

		PopHexPage php = new PopHexPage();
		// The title's message key is built from key, for example "userdata" gives
		// "com.welnomex.ve.method.PopHexAction.userdata".
		php.setTitle(sessionInfo.getMessage("com.welnomex.ve.method.PopHexAction." + request.getParameter("key")));

		// Reset selected character set & paging info
		php.setCharSet(0);
		php.setCurrentPage(1);
		php.setNumPerPage(20);
		
		// Any key other than the three named here falls through to message data; a missing key
		// throws NullPointerException at this equals call.
		if (request.getParameter("key").equals("statedata"))
			php.setHexRows(event.getStateDataHexRows());
		else if (request.getParameter("key").equals("messagecontrol"))
			php.setHexRows(event.getMessageControlHexRows());
		else if (request.getParameter("key").equals("userdata"))
			php.setHexRows(event.getUserDataHexRows());
		else // messagedata
			php.setHexRows(event.getMessageDataHexRows());

		php.setSessionInfo(sessionInfo);
		session.setAttribute("popHexPage", php);
		
		return new Page("/ve/method/popHex", true);
	}
}
