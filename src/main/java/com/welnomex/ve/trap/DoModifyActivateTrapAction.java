/*
 * Applies a change to one existing activation of a trap definition. It checks the optional
 * duration, occurrence count and suppression override sent with the request. It then swaps the
 * matching activation record for a new one and re-activates the definition through the trap
 * manager, deactivating the old activation ID only after that succeeds. Each validation or
 * activation failure re-renders the page through ModifyActivateTrapAction and returns a not-ok
 * result with a message key. Success writes an audit entry, adds a session warning when the
 * activation's probe is not among the registered PPEPROBE proxies (compared by
 * getGeneralizedProbeId), and forwards through ManageAction.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.trap.ActivationRecord;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoModifyActivateTrapAction implements WebAction, TrapUiConstants
{
	private static Log cLog = new Log(DoActivateTrapAction.class);

	private TrapManagerHome trapManagerHome = null;

	public ActionResult processRequest(
		HttpServletRequest request,
		HttpSession session)
		throws ActionException {

		try {

			TrapManagerHome trapManagerHome =
			(TrapManagerHome) EJBFinder.getInstance().findEJBHome(
			"TrapManagerHome",
			com.welnomex.octigate.trap.TrapManagerHome.class);

			TrapManager trapManager = trapManagerHome.create();

			// A missing or non-numeric trapdefid is not a form error; the NumberFormatException
			// reaches the outer catch and becomes an ActionException.
			int trapDefID =
				Integer.parseInt(request.getParameter("trapdefid"));
			TrapDefinition td = trapManager.getTrapDefByID(trapDefID);
			ModifyActivateTrapAction modifyActivatePage =
				new ModifyActivateTrapAction();

			String actID = request.getParameter("activationid");
			TrapHelper.getUserId(request);
			// duration stays 0 unless the minutes box is "on", and 0 means the new record's
			// duration is left unset below.
			long duration;
			int suppressionTime = 0;
			ArrayList newProbes = new ArrayList();
			ActivationRecord tmp = new ActivationRecord();
			if ("on".equals(request.getParameter("minutes")))
				try {
					// Missing or empty input is turned into a NumberFormatException so it shares
					// the one error path; the accepted range is 1 to 1440 minutes, so 1440 (24
					// hours) passes and 1441 is rejected.
					if (request.getParameter("duration") == null
						|| request.getParameter("duration").equals(""))
						throw new NumberFormatException();
					duration =
						Long.parseLong(request.getParameter("duration"));

					if (duration < 1 || duration > 1440)
						throw new NumberFormatException();

				} catch (NumberFormatException ne) {
					ActionResult badDuration = new ActionResult();
					badDuration.setOk(false);
					badDuration.addMessage("INVALID_DURATION");
					request.setAttribute(
						"duration",
						request.getParameter("duration"));
					// The modify page is prepared again before the error result is returned, so
					// the submitted duration set just above is available to it.
					modifyActivatePage.processRequest(request, session);
					return badDuration;
				}
			else
				duration = 0;

			// The count must parse and be at least 1, with no upper limit; an empty value already
			// fails inside parseInt, before the equals("") test is reached.
			if ("on".equals(request.getParameter("occurances")))
				try {
					if (request.getParameter("actioncount") == null)
						throw new NumberFormatException();
					if (Integer
						.parseInt(request.getParameter("actioncount"))
						< 1
						|| request.getParameter("actioncount").equals(
							""))
						throw new NumberFormatException();

				} catch (NumberFormatException ne) {
					ActionResult badIterations = new ActionResult();
					badIterations.setOk(false);
					badIterations.addMessage(
						"INVALID_ITERATION_COUNT");
					request.setAttribute(
						"duration",
						request.getParameter("duration"));
					request.setAttribute(
						"actioncount",
						request.getParameter("actioncount"));
					modifyActivatePage.processRequest(request, session);
					return badIterations;
				}
			System.out.println(
				"suppression time: "
					+ request.getParameter("suppression"));
			// Suppression is chosen three ways: no parameter or an empty one with suppression_time
			// "default" takes the definition's value when it is positive, otherwise 0; any other
			// value must parse to 1..9999. An empty value with suppression_time "custom" falls
			// into the parse branch and fails.
			if (request.getParameter("suppression") == null) {

				if (td.getSuppressionTime() > 0) {
					suppressionTime = td.getSuppressionTime();
					System.out.println(
						"default suppression time: "
							+ td.getSuppressionTime());
				}

			} else if (
				request.getParameter("suppression").equals("")
					&& request.getParameter("suppression_time").equals(
					"default")) {

				if (td.getSuppressionTime() > 0) {
					suppressionTime = td.getSuppressionTime();
					System.out.println(
						"default suppression time: "
							+ td.getSuppressionTime());
				}

			} else
				try {
					suppressionTime =
						Integer.parseInt(
							request.getParameter("suppression"));
					if (suppressionTime < 1 || suppressionTime > 9999)
						throw new NumberFormatException();

				} catch (NumberFormatException ne) {
					ActionResult badSuppression = new ActionResult();
					badSuppression.setOk(false);
					badSuppression.addMessage(
						"INVALID_OVERRIDE_SUPPRESSION_COUNT");
					// The value echoed back is what parsed before failing, e.g. 10000 for an
					// out-of-range entry, or 0 when parsing itself failed.
					request.setAttribute(
						"suppressiontime",
					String.valueOf(suppressionTime));
					modifyActivatePage.processRequest(request, session);
					return badSuppression;
				}

			// Both numbers are compared as given, with duration still in minutes: duration 10
			// rejects suppression 10 but accepts 9; either being 0 skips the check.
			if (duration > 0
				&& suppressionTime > 0
				&& suppressionTime >= duration) {
				ActionResult lessThanDuration = new ActionResult();
				lessThanDuration.setOk(false);
				lessThanDuration.addMessage(
					"LESS_THAN_DURATION_SUPPRESSION");
				request.setAttribute(
					"suppressiontime",
					String.valueOf(suppressionTime));
				modifyActivatePage.processRequest(request, session);
				return lessThanDuration;
			}

			ArrayList currentActive = td.getActivationRecords();
			String oldActivationID = null;
			System.out.println(
				"before activating list size: "
					+ currentActive.size());
			// Only the record whose ID equals activationid is replaced; the loop breaks right
			// after the remove and add, since it indexes a list it has just changed. With no match
			// oldActivationID stays null and nothing is deactivated.
			for (int i = 0; i < currentActive.size(); i++) {
				ActivationRecord ar =
					(ActivationRecord) currentActive.get(i);

				if (ar.getActivationID().equals(actID)) {
					tmp.setServerID(ar.getServerID());
					tmp.setGroupID(ar.getGroupID());
					tmp.setUserID(ar.getUserID());
					if (duration != 0)
						tmp.setDuration(duration * 60000);
					tmp.setIterations(
						(("on".equals(request.getParameter("occurances"))) ? Integer.parseInt(request.getParameter("actioncount")) : 0));
					tmp.setSuppressionTime(suppressionTime);
					currentActive.remove(ar);
					oldActivationID = ar.getActivationID();
					currentActive.add(tmp);
					break;
				}

			}

			ServerManagerHome serverManagerHome =
	  (ServerManagerHome) EJBFinder.getInstance().findEJBHome(
	   "ServerManagerHome",
	   com.welnomex.octigate.server.ServerManagerHome.class);

			ServerManager serverManager = serverManagerHome.create();

			// The server comes from the new record, and its probe ID is the only entry in
			// newProbes, so the warning loop below checks a single probe.
			Server theServer =
				serverManager.findServerByServerId(
					tmp.getServerID());

			newProbes.add(theServer.getProbeId());
			td.setActivationRecords(currentActive);
			// If activation throws, deactivateTrap is never reached, so this method leaves the old
			// activation ID in place and returns PROBE_ERROR.
			try {
				trapManager.activateTrap(td);

			} catch (Exception e) {
				ActionResult badProbe = new ActionResult();
				badProbe.setOk(false);
				badProbe.addMessage("PROBE_ERROR");
				modifyActivatePage.processRequest(request, session);
				return badProbe;
			}
			if (oldActivationID != null)
				trapManager.deactivateTrap(oldActivationID);
			AccountManagerHome accountManagerHome =
	  (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
	   "AccountManagerHome",
	   com.welnomex.octigate.account.AccountManagerHome.class);
			AccountManager accountManager = accountManagerHome.create();

			Account theUser =
				accountManager.findAccountByUserId(td.getUserID());

			StringBuffer sb = new StringBuffer();
			boolean needWarning = false;
			for (int i = 0; i < newProbes.size(); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append((String) newProbes.get(i));
				try {
					if (!isProbeActiveAndConfigured(
						(String) newProbes.get(i)))
						needWarning = true;
				} catch (ActionException e) {
					needWarning = true; // a failed lookup counts as an inactive probe
				}
			}

			// iterationsleft is taken raw from the request, while duration and suppression are the
			// validated values.
			Audit.add(
				"trap.modify.activate",
				new Object[] {
					TrapHelper.getAuditDesc(td, request),
					theUser.getUsername(),
					String.valueOf(duration),
					request.getParameter("iterationsleft"),
					String.valueOf(suppressionTime),
					sb.toString(),
					TrapHelper.getUserName(request)});

			ActionResult managementPage =
				new ActionResult("MANAGEMENT_HACK_PAGE", true);
			ManageAction ma = new ManageAction();

			// The warning text is resolved through the session's SessionInfo and stored in the
			// session under trap_warning.
			if (needWarning) {
				SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
				String errorMessage = sessionInfo.getMessage("trap.message.INACTIVE_PROBE");
				session.setAttribute("trap_warning", errorMessage);
			}

			ma.processRequest(request, session);
			return managementPage;

		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}
	}

	/**
	 * Returns true at the first registered PPEPROBE proxy whose component ID matches probeId once
	 * both have their alias stripped, so "EmailProbe.0" matches "EmailProbe.1". Null proxies are
	 * logged and skipped, and any exception is rethrown as ActionException.
	 */
	public static boolean isProbeActiveAndConfigured(String probeId) throws ActionException {
		try {
			new ServiceAttribute(probeId, "PPEPROBE");
			LookupAgent lookup =
				LookupAgentFactory.getInstance().getLookupAgent();

			ServiceProxyList allProbes =
				lookup.getAllProxies("PPEPROBE");
			allProbes.first();
			boolean isFound = false;
			ServiceProxy proxy = null;
			for (int i = 0; i < allProbes.size(); i++) {
				proxy = allProbes.next();
				if (proxy == null)
					cLog.debugMessage(
						"CheckActiveProbe "
							+ probeId
							+ " ; ServiceProxy is null ");
				else {
					ServiceAttribute attr =
						proxy.getServiceAttribute();
					String checkProbeId = attr.getComponentID();

					if (getGeneralizedProbeId(checkProbeId).equals(getGeneralizedProbeId(probeId))) {
						isFound = true;
						break;
					}
				}

			}
			return isFound;
		} catch (Exception e) {
			throw new ActionException(e.toString());
		}
	}

	// This function returns a probe name without the alias added to the end
	// For example, "EmailProbe.0" becomes "EmailProbe".
public static String getGeneralizedProbeId(String probeId) {
	// Cuts at the first dot, so "A.B.1" gives "A"; an ID with no dot is returned unchanged.
	int index = probeId.indexOf(".");
	if (index != -1)
		return probeId.substring(0, index);
	else
		return probeId;
}
}
