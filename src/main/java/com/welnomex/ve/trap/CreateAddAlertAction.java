/*
 * Handles the step-3 submission that adds alert actions to the trap being built in the session
 * under "newTrap". It checks the alert count, the severity, the chosen action types and, for
 * email, each comma-separated recipient. The first failure re-runs CreateChooseAlertsAction, drops
 * that call's result, and returns a not-ok result with one message key. On success it appends one
 * AlertDefinition per chosen type to the trap's action chain with consecutive ids, stores the trap
 * and the suppression value back, and names CREATE_PAGE_3 as the next view.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.publish.trap.Recipient;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this is step 3 of creating a trap
 */
public class CreateAddAlertAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(CreateAddAlertAction.class);

	public CreateAddAlertAction() {
	}

	/**
	 * Process request
	 */
	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		ActionResult badEmail;
		CreateChooseAlertsAction thisPage = new CreateChooseAlertsAction();
		int severity = 0;

		// Suppression defaults to an empty string when absent, and is only passed on as a request
		// attribute once every check has succeeded.
		String suppression = "";
		if (request.getParameter("suppression") != null) {
			suppression = request.getParameter("suppression");
		}

		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		int alertCount;
		try {
			// A missing parameter also lands in the catch, because Integer.parseInt throws
			// NumberFormatException for null. The range check throws the same exception, so values
			// such as 0 or 1000 share this error path.
			alertCount = Integer.parseInt(request.getParameter("alertCount"));
			if (alertCount < 1 || alertCount > 999) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException nfe) {
			ActionResult ar = new ActionResult();
			ar.setOk(false);
			ar.addMessage("INVALID_ALERT_COUNT");

			thisPage.processRequest(request, session);

			return ar;
		}

		try {
			// Severity is only checked to be an integer; any value, negative included, is
			// accepted.
			severity = Integer.parseInt(request.getParameter("severitylevel"));
		} catch (NumberFormatException nfe) {

			badEmail = new ActionResult();
			badEmail.setOk(false);
			badEmail.addMessage("INVALID_SEVERITY_LEVEL");

			thisPage.processRequest(request, session);

			return badEmail;
		}

		// add the action to the current trap
		TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap");
		ArrayList al = td.getActionChain();
		// New action ids continue after the highest id in the chain, so an alert removed earlier
		// does not leave its successor's id free for reuse.
		int nextActionId = 0;
		// Example: a chain holding ids 0 and 2 gives 3 as the first new id, and an empty chain
		// gives 0.
		for (int i = 0; i < al.size(); i++) {
			nextActionId = Math.max(nextActionId, ((AlertDefinition) al.get(i)).getActionID() + 1);
		}

		// Every failure return in this method comes before the first al.add, so a rejected
		// submission leaves the action chain as it was.
		String[] alertArray = request.getParameterValues("action_type");

		StringBuffer buf = new StringBuffer();
		// With no action type ticked, getParameterValues returns null rather than an empty array.
		if (alertArray == null) {
			ActionResult ar = new ActionResult();
			ar.setOk(false);
			ar.addMessage("AT_LEAST_ONE_ACTION");

			thisPage.processRequest(request, session);

			return ar;
		}

		// The selected values are joined and each type below is found by a substring search on the
		// joined text. A type therefore matches whenever its constant's text appears anywhere in
		// it. Types are added in a fixed order (email, SNMP, stack trace, thread dump, method
		// trace), whatever the submission order.
		for (int i = 0; i < alertArray.length; i++) {
			buf.append(alertArray[i]);
		}
		String alerts = buf.toString();

		// email type
		if (alerts.indexOf(String.valueOf(ACTION_EMAIL)) >= 0) {
			AlertDefinition ad = new AlertDefinition();
			ad.setActionID(nextActionId);
			ad.setActionType(ACTION_EMAIL);

			Vector recipv = new Vector();
			// Recipients are split on commas and trimmed. A value that is empty or made only of
			// commas yields no tokens and reaches the AT_LEAST_ONE_EMAIL branch.
			StringTokenizer st = new StringTokenizer(request.getParameter("recipients"), ",");
			while (st.hasMoreTokens()) {
				String email = st.nextToken().trim();
				if (!isValidEmail(email)) {
					badEmail = new ActionResult();
					badEmail.setOk(false);
					badEmail.addMessage("BAD_EMAIL");

					thisPage.processRequest(request, session);

					return badEmail;
				} else {
					Recipient recip = new Recipient(email);
					recipv.add(recip);
				}
			}

			if (recipv.size() > 0) {
				Recipient[] c = new Recipient[0];
				Recipient r[] = (Recipient[]) recipv.toArray(c);
				// The raw parameter string, not the trimmed tokens, is what gets stored on the
				// alert.
				ad.setEmailRecipients(request.getParameter("recipients"));
			} else {
				badEmail = new ActionResult();
				badEmail.setOk(false);
				badEmail.addMessage("AT_LEAST_ONE_EMAIL");

				thisPage.processRequest(request, session);

				return badEmail;
			}

			ad.setAlertCount(alertCount);
			ad.setSeverity(severity);
			al.add(ad);
			// Each added alert takes the next id, so choosing email and SNMP on an empty chain
			// gives them ids 0 and 1.
			nextActionId++;
		}
		if (alerts.indexOf(String.valueOf(ACTION_SNMP)) >= 0) {
			AlertDefinition ad = new AlertDefinition();
			ad.setActionID(nextActionId);
			ad.setActionType(ACTION_SNMP);
			ad.setAlertCount(alertCount);
			ad.setSeverity(severity);
			al.add(ad);
			nextActionId++;
		}
		if (alerts.indexOf(String.valueOf(ACTION_STACKTRACE)) >= 0) {
			AlertDefinition ad = new AlertDefinition();
			ad.setActionID(nextActionId);
			ad.setActionType(ACTION_STACKTRACE);
			ad.setAlertCount(alertCount);
			ad.setSeverity(severity);
			al.add(ad);
			nextActionId++;
		}
		if (alerts.indexOf(String.valueOf(ACTION_THREADDUMP)) >= 0) {
			AlertDefinition ad = new AlertDefinition();
			ad.setActionID(nextActionId);
			ad.setActionType(ACTION_THREADDUMP);
			ad.setAlertCount(alertCount);
			ad.setSeverity(severity);
			al.add(ad);
			nextActionId++;
		}

		if (alerts.indexOf(String.valueOf(ACTION_METHODTRACE)) >= 0) {
			AlertDefinition ad = new AlertDefinition();
			ad.setActionID(nextActionId);
			ad.setActionType(ACTION_METHODTRACE);
			ad.setAlertCount(alertCount);
			ad.setSeverity(severity);
			al.add(ad);
			nextActionId++;
		}

		// Storing the chain and the trap back keeps the session's "newTrap" holding the updated
		// chain for the following steps.
		td.setActionChain(al);
		session.setAttribute("newTrap", td);
		request.setAttribute("suppression", suppression);

		return new ActionResult("CREATE_PAGE_3");
	}

	/**
	 * Validate email
	 */
	boolean isValidEmail(String emailStr) {
		// The InternetAddress constructor parses the string as an address and throws
		// AddressException on bad syntax, which is the only case reported as invalid.
		try {
			new InternetAddress(emailStr);
		} catch (AddressException addrExc) {
			return false;
		}

		return true;
	}
}
