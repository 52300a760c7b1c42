package com.welnomex.ve.sad;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.ImsEventBean;
import com.welnomex.ve.method.PopHexPage;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An <code>Action</code> that shows one area of an IMS event from the recent events page as a
 * hex popup: the event with sequence number "seq" from the session's recent events, the area
 * named by "key" (statedata, messagecontrol, userdata; anything else the message data).
 */
public class ImsHexPopAction implements AuthorizedAction {

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		ArrayList events = (ArrayList) session.getAttribute("recentEventsBeanList");
		// A missing key shows the message data. The key is also used in the title's message key.
		String key = request.getParameter("key") == null ? "messagedata" : request.getParameter("key");

		// An event that is no longer listed shows as an empty dump.
		ImsEventBean event = new ImsEventBean();
		// "seq" must be present and numeric, otherwise parseInt throws NumberFormatException. With
		// no recent events in the session, the empty event is kept.
		int seq = Integer.parseInt(request.getParameter("seq"));
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				ImsEventBean bean = (ImsEventBean) events.get(i);
				// The first event with a matching sequence number wins.
				if (bean.getSeq() == seq) {
					event = bean;
					break;
				}
			}
		}

		PopHexPage php = new PopHexPage();
		php.setTitle(sessionInfo.getMessage("com.welnomex.ve.method.PopHexAction." + key));
		// Each popup opens on page 1 with 20 rows per page.
		php.setCharSet(0);
		php.setCurrentPage(1);
		php.setNumPerPage(20);
		if (key.equals("statedata"))
			php.setHexRows(event.getStateDataHexRows());
		else if (key.equals("messagecontrol"))
			php.setHexRows(event.getMessageControlHexRows());
		else if (key.equals("userdata"))
			php.setHexRows(event.getUserDataHexRows());
		else
			php.setHexRows(event.getMessageDataHexRows());
		php.setSessionInfo(sessionInfo);
		// Kept in the session so the popup page can read it from there.
		session.setAttribute("popHexPage", php);

		return new Page("/ve/method/popHex", true);
	}
}
