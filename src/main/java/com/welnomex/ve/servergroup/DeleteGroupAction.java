/*
 * Deletes a server group unless reports still refer to it. Users without the adminGroup function
 * get the access-denied page. A group that has reports is shown on delete.jsp together with those
 * reports instead of being deleted. Otherwise the group is deleted through the ServerGroupManager
 * bean, audited under SERVER_GROUP.DELETE, and the browser is redirected to group management.
 */
package com.welnomex.ve.servergroup;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DeleteGroupAction implements AuthorizedAction {

	private static final String copyright =
		"(c) 2002 Example Software Inc.\nAll Rights Reserved\n";

	public Page processRequest(HttpServletRequest request) throws Exception {
	    
	    HttpSession session = request.getSession();
	    LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");

        if (!loginSession.hasAccessToFunction("adminGroup")) {
            return new AccessDeniedPage(request);
        }
	    
		// A missing or non-numeric groupid throws NumberFormatException out of processRequest.
		int groupID = Integer.parseInt(request.getParameter("groupid"));
		ServerGroupManager sgm = getServerGroupManager();
		// The group is read before deletion so its name is still available for the audit; only the
		// first match is used.
		ServerGroup group = sgm.findServerGroupByGroupID(groupID, 
				request.getLocale().toString()).next();
		ArrayList reports = ReportHelper.getReportsByGroupId(groupID);
		if (reports.size() != 0) {
			request.setAttribute("group", group);
			request.setAttribute("reports", reports);
			return new Page("/servergroup/delete.jsp");
		}
		else {
			// The delete runs on a freshly created manager instance, not the one used for the
			// lookup.
			getServerGroupManager().deleteGroup(groupID);

			audit("DELETE", new String[] { group.getName(), 
				getAccount(request).getUsername() });
			
		return new Page(request.getServletPath() + "/servergroup/management",
			true);
		}
	}
	
	
	private Account getAccount(HttpServletRequest request) {
		
		LoginSession session = 
			(LoginSession)request.getSession().getAttribute("loginSession");
		return session.getAccount();
	}

	
	/**
	 * The key is prefixed, so "DELETE" is recorded as "SERVER_GROUP.DELETE", with values in the
	 * order group name, then user name.
	 */
	private void audit (String key, String[] values) {
		for (int x=0; x<values.length; x++) {
			System.out.println("x = " + x + ": " + values[x]);
		}
		Audit.add("SERVER_GROUP." + key, values);
	}           

	/**
	 * Each call looks up the bean home and creates a new manager; nothing is cached between calls.
	 */
	private ServerGroupManager getServerGroupManager() throws Exception {
		ServerGroupManagerHome serverGroupManagerHome = 
			(ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
				"ServerGroupManagerHome", ServerGroupManagerHome.class);
		ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
		return serverGroupManager;
	}
}
