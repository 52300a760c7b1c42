/*
 * Adds alert actions to the trap definition being edited, which is kept in the session under
 * trapDef. It validates alertCount (1 to 999), severitylevel and the chosen action types, and for
 * e-mail it also checks each comma-separated recipient. On a failure it reruns
 * ModifyShowAlertAction to refill the form and returns a result marked not ok with a message key.
 * On success it appends one AlertDefinition for each chosen type, in the order e-mail, SNMP, stack
 * trace, thread dump, method trace. Each alert gets the next free action id, and the definition is
 * stored back in the session.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.publish.trap.Recipient;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ModifyAddAlertAction implements WebAction, TrapUiConstants
{
        private static Log cLog = new Log(ModifyAddAlertAction.modifyAddAlertActionClass==null?(ModifyAddAlertAction.modifyAddAlertActionClass = ModifyAddAlertAction.loadClass("com.welnomex.ve.trap.ModifyAddAlertAction")):ModifyAddAlertAction.modifyAddAlertActionClass);
    static Class modifyAddAlertActionClass;

    /*
    * @param     HttpServletRequest request - the servlet request for the JSP pages
    */

    public ActionResult processRequest(HttpServletRequest request, HttpSession session)
        throws ActionException
    {
        // Created up front so every validation failure can refill the form the same way.
        ModifyShowAlertAction thisPage = new ModifyShowAlertAction(); // in case we need to re-display
        int alertCount;

        try {
          alertCount = Integer.parseInt(request.getParameter("alertCount"));
          // Out-of-range counts reuse the NumberFormatException path, so 0 or 1000 get the same
          // INVALID_ALERT_COUNT message as text. A missing parameter lands there too, because
          // parseInt(null) throws NumberFormatException.
          if (alertCount < 1 || alertCount > 999) throw new NumberFormatException();
        } catch (NumberFormatException ne) { // invalid alertCount Value
                           ActionResult badAlertCount = new ActionResult();
                           badAlertCount.setOk(false);
                           badAlertCount.addMessage("INVALID_ALERT_COUNT");
                           thisPage.processRequest(request, session);
                           return badAlertCount;
        }

  // validate severity
    int severity = 0;
        try {
              // Severity has no range check; only a missing or non-numeric value is rejected.
              severity = Integer.parseInt(request.getParameter("severitylevel"));
        } catch (NumberFormatException ne) { // invalid severity value
                           ActionResult error = new ActionResult();
                           error.setOk(false);
                               error.addMessage("INVALID_SEVERITY_LEVEL");
                               thisPage.processRequest(request, session);
                           return error;
        }

       // The definition is edited in place, so an earlier step must have put it in the session.
       TrapDefinition td = (TrapDefinition) session.getAttribute("trapDef");
       ArrayList actionList = td.getActionChain();
       // The next id starts at the chain size and is raised past the highest AlertDefinition id,
       // so new ids never reuse one still in the chain. With size 2 and ids 0 and 3, j becomes 4.
       int j = actionList.size();
       for (int k = 0; k < actionList.size(); k++)
         {
           Object existing = actionList.get(k);
           if (existing instanceof AlertDefinition && ((AlertDefinition) existing).getActionID() >= j)
             {
               j = ((AlertDefinition) existing).getActionID() + 1;
             }
         }

       // Null means no action type was selected.
       String alertArray[] = request.getParameterValues("action_type");

       StringBuffer sb = new StringBuffer();

       if (alertArray == null)
         {
                           ActionResult badAction = new ActionResult();
                           badAction.setOk(false);
                           badAction.addMessage("AT_LEAST_ONE_ACTION");
                           thisPage.processRequest(request, session);
                           return badAction;
         }

       // The selected type values are joined into one string, and each type is then found with
       // indexOf on that string.
       for (int i=0; i < alertArray.length; i++)
         {
            sb.append(alertArray[i]);
         }
       String alerts = sb.toString();


       if (alerts.indexOf(String.valueOf(ACTION_EMAIL)) >= 0)
         {
           AlertDefinition ad = new AlertDefinition();
           ad.setActionID(j);
           ad.setSeverity(severity);
           ad.setActionType(ACTION_EMAIL);

           Vector recipVector = new Vector();

           // Recipients are split on commas and trimmed. The first invalid address stops the whole
           // add with BAD_EMAIL before anything is appended.
           StringTokenizer st = new StringTokenizer(request.getParameter("recipients"), ",");
           while (st.hasMoreTokens())
             {
               String email = st.nextToken().trim();
               if (!isValidEmail(email))
                 {
                                   ActionResult badEmail = new ActionResult();
                                   badEmail.setOk(false);
                                   badEmail.addMessage("BAD_EMAIL");
                                   thisPage.processRequest(request, session);
                                   return badEmail;
                 }
               else
                 {
                   Recipient recip = new Recipient(email);
                   recipVector.add(recip);
                 }
             }

           // An empty recipient list, or one made only of commas, yields no tokens and is
           // rejected.
           if (recipVector.size() <= 0)
             {
               ActionResult badEmail = new ActionResult();
               badEmail.setOk(false);
               badEmail.addMessage("AT_LEAST_ONE_EMAIL");
               thisPage.processRequest(request, session);
               return badEmail;
             }

           Recipient recipType[] = {};
           Recipient recipArr[] = (Recipient[]) recipVector.toArray(recipType);

           // The raw recipients text is stored on the alert, not the parsed Recipient objects.
           ad.setEmailRecipients(request.getParameter("recipients"));

           ad.setAlertCount(alertCount);
           actionList.add(ad);
           // Incrementing after each append gives every alert added in this request its own id.
           j++;
         }
       if (alerts.indexOf(String.valueOf(ACTION_SNMP)) >= 0)
         {
           AlertDefinition ad = new AlertDefinition();
           ad.setActionID(j);
           ad.setActionType(ACTION_SNMP);
           ad.setAlertCount(alertCount);
           ad.setSeverity(severity);
           actionList.add(ad);
           j++;
         }
       if (alerts.indexOf(String.valueOf(ACTION_STACKTRACE)) >= 0)
         {
           AlertDefinition ad = new AlertDefinition();
           ad.setActionID(j);
           ad.setActionType(ACTION_STACKTRACE);
           ad.setAlertCount(alertCount);
           ad.setSeverity(severity);
           actionList.add(ad);
           j++;
         }
       if (alerts.indexOf(String.valueOf(ACTION_THREADDUMP)) >= 0)
         {
           AlertDefinition ad = new AlertDefinition();
           ad.setActionID(j);
           ad.setActionType(ACTION_THREADDUMP);
           ad.setAlertCount(alertCount);
           ad.setSeverity(severity);
           actionList.add(ad);
           j++;
         }

       if (alerts.indexOf(String.valueOf(ACTION_METHODTRACE)) >= 0)
         {
           AlertDefinition ad = new AlertDefinition();
           ad.setActionID(j);
           ad.setActionType(ACTION_METHODTRACE);
           ad.setAlertCount(alertCount);
           ad.setSeverity(severity);

           actionList.add(ad);
           j++;
         }


        // The changed chain and definition are written back to the session for the action list
        // page to show.
        td.setActionChain(actionList);

        session.setAttribute("trapDef", td);

                return new ActionResult("ACTION_LIST_PAGE");
    }


    /*
     *
     *              validation methods
     *
     */
    boolean isValidEmail(String emailStr)
    {
        // An address counts as valid when the InternetAddress constructor accepts it without
        // AddressException. No lookup or delivery is tried.
        try
        {
                new InternetAddress(emailStr);
                return true;

        }
        catch (AddressException addrExc)
        {
                return false;
        }
    }
    /**
     * Class lookup helper; ClassNotFoundException becomes NoClassDefFoundError.
     */
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }
}
