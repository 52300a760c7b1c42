/*
 * Saves the user's chosen default page and redirects there. A short page key from the request is
 * mapped to a path, and the path is stored with optional group, server and portal ids through the
 * account manager EJB. Saving failures are printed and swallowed, so the session ids are still set
 * and the redirect still happens. For enterpriseOverview the redirect also carries
 * fromLogin=false, which LandingServlet.showDefault reads to show its landing page instead of
 * redirecting again.
 */
package com.welnomex.ve.avm;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SetAsDefaultServlet extends OctigateServlet {

	public void doGet(HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException {

		LoginSession session = (LoginSession) request.getSession().getAttribute("loginSession");
		com.welnomex.octigate.account.Account account = session.getAccount();

		String defaultPage = request.getParameter("defaultPage");
		String groupId = request.getParameter("groupId");
		String serverId = request.getParameter("serverId");
		String portalId = request.getParameter("portalServerId");
		// The literal "none" means no id, so it becomes null and is neither saved nor stored in
		// the session.
		if (groupId!=null && groupId.equals("none"))
			groupId = null;
		if (serverId!=null && serverId.equals("none"))
			serverId = null;
		if (portalId!=null && portalId.equals("none"))
			portalId = null;

		String homePage = "/home";
		if(defaultPage == null){
			defaultPage = homePage;
		}
		// A missing or unknown key leaves homePage at "/home"; for example, "foo" saves "/home".
		if(defaultPage.trim().equals("serverOverview")){
			homePage = "/ve/serverOverview";
		}else if(defaultPage.trim().equals("groupOverview")){
			homePage = "/ve/groupOverview";
		}else if(defaultPage.trim().equals("wsOverview")){
			homePage = "/ve/wsOverview";
		}else if(defaultPage.trim().equals("sr")){
			homePage =  "/sra/portal";
		}else if(defaultPage.trim().equals("src")){
			homePage = "/src";
		} else if (defaultPage.trim().equals("enterpriseOverview")) {
			homePage = "/home";
		} else if (defaultPage.trim().equals("portalOverview")) {
			homePage = "/ve/portalOverview";
		}

		try {
			com.welnomex.octigate.account.AccountManagerHome accountManagerHome =
			(com.welnomex.octigate.account.AccountManagerHome) EJBFinder.getInstance().findEJBHome("AccountManagerHome", com.welnomex.octigate.account.AccountManagerHome.class);

			com.welnomex.octigate.account.AccountManager accountManager = accountManagerHome.create();

			// A nonzero result is turned into an exception so it reaches the same catch block as
			// EJB lookup failures.
			int result = accountManager.saveDefaultPage(account, homePage, groupId, serverId, portalId);
			System.out.println("portalId: "+portalId);
			if(result != 0){
				throw(new Exception("Error setting default page."));
			}
		} catch(Exception e){
			e.printStackTrace();
			System.out.println("Error setting default page." );
		}


		// store the chosen group, server and portal ids in the session
		HttpSession httpSession = request.getSession();

		if (groupId != null && !groupId.trim().equals("")) {
			httpSession.setAttribute("groupIdSession", groupId + "");
		}
		if (serverId != null && !serverId.trim().equals("")) {
			httpSession.setAttribute("serverIdSession", serverId + "");
		}

		if (portalId != null && !portalId.trim().equals("")) {
			httpSession.setAttribute("portalIdSession", portalId + "");
		}

		// The query is appended only after saving, so the stored path has none. For example,
		// "serverOverview" redirects to "/ve/serverOverview?defaultPageSet=done".
		if (defaultPage.trim().equals("enterpriseOverview")) {
			homePage += "?fromLogin=false&defaultPageSet=done";
		} else {
			homePage += "?defaultPageSet=done";
		}
		ControllerServlet.sendRedirect(request, response, homePage );
	}

}
