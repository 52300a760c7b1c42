/*
 * Validates an edited trap definition held in the session under "trapDef" and saves it. Operator,
 * threshold, scope filters, name, description and suppression are read from the request and
 * written onto that same object. Each failed check adds a message key to one shared result rather
 * than stopping, so several errors can be reported together. With any error the definition goes
 * back into the session, modifyErrors is flagged and ShowModifyTrapAction re-renders the form.
 * Otherwise the stored version is loaded by ID, the edited one is saved, both are audited with the
 * owner's username, and ManageAction builds the management page.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoModifyTrapAction implements WebAction, TrapUiConstants {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of Nordvale Systems\n5724-L62\n\n\n(C) Copyright Nordvale Systems 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Nordvale Systems\n\n@(#)89   1.5   octigate.web/src/java/com/welnomex/ve/trap/DoModifyTrapAction.java, am_octigate.web, claret, 20050427010014 1/6/05 16:33:06\n";

    private static Log cLog = new Log(DoModifyTrapAction.class);

    private TrapManagerHome trapManagerHome = null;
    /**
     * An instance field, not a local, so it is shared by every call on the same object; it is read
     * only right after being set below.
     */
    int defaultSuppression;

    public ActionResult processRequest(
        HttpServletRequest request,
        HttpSession session)
        throws ActionException {

        try {

            // The session object is changed in place, so edits that passed are already on it even
            // when a later check fails.
            TrapDefinition td =
                (TrapDefinition) session.getAttribute("trapDef");

            // A missing or non-numeric operator skips the form errors entirely and ends in the
            // outer catch as an ActionException.
            int op = Integer.parseInt(request.getParameter("operator"));
            td.setOperator(op);

            ShowModifyTrapAction modifyPage = new ShowModifyTrapAction();
            // Starts ok; each failing check below sets it not ok and adds its key, so keys
            // accumulate.
            ActionResult errorPage = new ActionResult();
            errorPage.setOk(true);
            int temp = 0;
            int min = 0;
            int max = 0;
            String err = "";
            // allowed threshold range depends on the trap target type
            switch (td.getTargetType()) {
                // A target type with no case here, such as 16, leaves min and max at 0, so its
                // threshold check would accept only 0.
                case 0 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 1 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 2 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 3 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                // Type 4 accepts 15 to 999 inclusive, so 14 yields INVALID_THRESHOLD_RANGE_15_999.
                case 4 :
                    min = 15;
                    max = 999;
                    err = "INVALID_THRESHOLD_RANGE_15_999";
                    break;
                // Types 5-7 and 10-13 accept 0 to 100 inclusive; 101 yields INVALID_THRESHOLD1.
                case 5 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 6 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 7 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 8 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 9 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 10 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 11 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 12 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 13 :
                    min = 0;
                    max = 100;
                    err = "INVALID_THRESHOLD1";
                    break;
                case 14 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 15 :
                case 19 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 17 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 18 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 20 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 21 :
                    min = 1;
                    max = 999999999;
                    err = "INVALID_THRESHOLD2";
                    break;
                // Types 22 and 23 cap at 10,000,000 instead of 999,999,999.
                case 22 :
                    min = 1;
                    max = 10000000;
                    err = "INVALID_THRESHOLD2";
                    break;
                case 23 :
                    min = 1;
                    max = 10000000;
                    err = "INVALID_THRESHOLD2";
                    break;
            }
            if (td.getTargetType() != TARGET_NO_THRESHOLD) {
                try {
                    temp =
                        Integer.parseInt(request.getParameter("threshold"));
                    // Parse failures and out-of-range values both land in the catch below and add
                    // this type's error key.
                    if ((temp < min) || (temp > max))
                        throw new Exception();
                    td.setConditionValue((String.valueOf(temp)));

                    op = Integer.parseInt(request.getParameter("operator"));
                    td.setOperator(op);
                } catch (Exception e) {
                    errorPage.setOk(false);
                    errorPage.addMessage(err);
                }
            }
            // This write happens for every target type: a no-threshold target or an unparsable
            // entry stores "0", while a rejected value such as 101 stays in temp and is stored as
            // "101".
            td.setConditionValue(String.valueOf(temp));

            if (td.getTargetType() != TARGET_NO_THRESHOLD) {
                // scope_type 0 needs a request filter, 1 a request and a method filter, and any
                // other value all three SQL-scope fields. Each accepted branch clears the filters
                // it does not use to "".
                int type = Integer.parseInt(request.getParameter(
                "scope_type"));
                if (type == 0) {
                    // A missing request_request parameter throws here and ends in the outer catch,
                    // not as a form error.
                    if (request.getParameter("request_request").length() < 1) {
                        errorPage.setOk(false);
                        errorPage.addMessage("INVALID_REQUEST_SCOPE");
                    } else {
                        td.setRequestFilter(request.getParameter("request_request"));
                        td.setMethodFilter("");
                        td.setSQLFilter("");
                    }
                } else if (type == 1) {
                    if (request.getParameter("method_request").length() < 1) {
                        errorPage.setOk(false);
                        errorPage.addMessage("INVALID_REQUEST_SCOPE");
                    } else if (request.getParameter("method_method").length() < 1) {
                        errorPage.setOk(false);
                        errorPage.addMessage("INVALID_METHOD_SCOPE");
                    } else if ("*".equals(request.getParameter("method_method")) &&
                               "*".equals(request.getParameter("method_request"))) {
                        errorPage.setOk(false);
                        errorPage.addMessage("2_STAR_NOT_OK");
                    } else {
                        td.setRequestFilter(request.getParameter("method_request"));
                        td.setMethodFilter(request.getParameter("method_method"));
                        td.setSQLFilter("");
                    }
                } else {
                    // Any empty field, request and method both "*", or SQL and method both "*" is
                    // rejected, and a missing parameter is caught here too, all as
                    // INVALID_FILTERING. Request "*", method "doGet", SQL "*" passes.
                    try {
                        String sql_request = request.getParameter("sql_request").trim();
                        String sql_method = request.getParameter("sql_method").trim();
                        String sql_sql = request.getParameter("sql_sql").trim();
						if ((sql_request.length() == 0) || (sql_method.length() == 0) || (sql_sql.length() == 0)) {
							throw new ActionException("Invalid filtering combination");
						}
						if ("*".equals(sql_request) && "*".equals(sql_method)) {
							throw new ActionException("Invalid filtering combination");
						}
						if ("*".equals(sql_sql) && "*".equals(sql_method)) {
							throw new ActionException("Invalid filtering combination");
						}
                        td.setRequestFilter(sql_request);
                        td.setMethodFilter(sql_method);
                        td.setSQLFilter(sql_sql);
                    } catch (Exception e) {
                        errorPage.setOk(false);
                        errorPage.addMessage("INVALID_FILTERING");
                    }
                } 
                // The scope type is stored even when its filters were rejected.
                td.setTrapEvalScope(type);
            }

            // The action chain comes from the session definition, not the request, so an empty
            // chain fails whatever was submitted.
            ArrayList alertList = td.getActionChain();
            if (alertList.size() < 1) {
                //no alerts exist
                errorPage.setOk(false);
                errorPage.addMessage("AT_LEAST_ONE_ACTION");

            }

            String name = request.getParameter("trapName");
            String desc = request.getParameter("trapDesc");

            // Names must be 1 to 30 characters; a null name skips the character check below.
            if ((name == null)
                || (name.length() < 1)
                || name.length() > 30) {
                errorPage.setOk(false);
                errorPage.addMessage("INVALID_NAME");
            }

            if (name != null) {
                char[] charName = new char[name.length()];
                name.getChars(0, name.length(), charName, 0);

                // A character fails only when it is none of Unicode identifier part, identifier
                // start, letter or digit, or whitespace. Letters, digits, spaces and "_" pass,
                // while "-" and "!" fail. The key is added once per bad character, so "a-b!" adds
                // it twice.
                for (int i = 0; i < charName.length; i++) {
                    if ((!(Character.isUnicodeIdentifierPart(charName[i]))
                        && (!(Character.isUnicodeIdentifierStart(charName[i]))))
                        && (!(Character.isLetterOrDigit(charName[i])))
                        && (!(Character.isWhitespace(charName[i])))) {
                        errorPage.setOk(false);
                        errorPage.addMessage("SPECIAL_CHAR_IN_NAME");
                    }
                }
            }

            // An empty value keeps the definition's current suppression; otherwise it must parse
            // to 1..9999. A missing parameter throws here and ends in the outer catch.
            if (!request.getParameter("suppression").equals("")) {
                try {
                    defaultSuppression =
                        Integer.parseInt(
                            request.getParameter("suppression"));
                    if (defaultSuppression < 1
                        || defaultSuppression > 9999)
                        throw new NumberFormatException();
                    td.setSuppressionTime(defaultSuppression);

                } catch (NumberFormatException ne) {
                    errorPage.setOk(false);
                    errorPage.addMessage("INVALID_SUPPRESSION_COUNT");
                }
            }
            // A null description is accepted; only one longer than 30 characters is refused.
            if (desc != null && desc.length() > 30) {
                errorPage.setOk(false);
                errorPage.addMessage("BAD_DESCRIPTION");

            }

            // Name and description are written even when invalid, so the definition put back in
            // the session holds what was submitted.
            td.setTrapName(name);
            td.setTrapDescription(desc);

            if (!errorPage.isOk()) {
                //errors of some type
                request.setAttribute("modifyErrors", "modifyErrors");
                session.setAttribute("trapDef", td);
                modifyPage.processRequest(request, session);
                return errorPage;
            } else {

                TrapManagerHome trapManagerHome =
                (TrapManagerHome) EJBFinder.getInstance().findEJBHome(
                "TrapManagerHome",
                com.welnomex.octigate.trap.TrapManagerHome.class);

                TrapManager trapManager = trapManagerHome.create();

                // The stored version is read before saving so the audit entry can describe the
                // trap both before and after the change.
                TrapDefinition oldTrap =
                    trapManager.getTrapDefByID(td.getTrapDefID());

                trapManager.saveTrapDef(td, TrapHelper.getUserId(request));

				AccountManagerHome accountManagerHome =
	  (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
	   "AccountManagerHome",
	   com.welnomex.octigate.account.AccountManagerHome.class);

				AccountManager accountManager = accountManagerHome.create();

				// The account looked up is the trap's owner, which the audit records alongside the
				// acting user's name.
				Account theUser =
					accountManager.findAccountByUserId(td.getUserID());

                Audit.add(
                    "trap.modify",
                    new Object[] {
                        TrapHelper.getAuditDesc(oldTrap, request),
                        TrapHelper.getAuditDesc(td, request),
                        theUser.getUsername(),
                        TrapHelper.getUserName(request)});

                ManageAction ma = new ManageAction();
                ma.processRequest(request, session);

                return new ActionResult("MANAGEMENT_HACK_PAGE", true);
            }

        } catch (Exception e) {
            // Any exception, including missing or malformed parameters noted above, is logged and
            // rethrown as an ActionException carrying only its toString text.
            cLog.error("ERROR", e);
            throw new ActionException(e.toString());
        }

    }
}
