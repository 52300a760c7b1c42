/*
 * Static helpers shared by the trap actions. Three of them read the LoginSession stored under
 * loginSession to get the current user's id, name or admin role. The rest turn numeric trap codes
 * into localized text by building resource keys for the SessionInfo stored under sessionInfo, and
 * getAuditDesc combines those lookups into a multi-line description of a whole TrapDefinition. The
 * message lookups require a sessionInfo attribute in the session.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Common helper methods for the trap web actions.
 */
public class TrapHelper implements TrapUiConstants
{
   private static Log cLog = new Log(TrapHelper.class);

     /**
      * Get the user ID of the user in the session.
     */
     public static int getUserId(HttpServletRequest request)
     {
	     // request.getSession() creates a session when none exists, so a request without one
	     // reaches the null LoginSession branch and gets -1.
	     HttpSession session = request.getSession();
	     LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");

	     if ( loginSession == null )
	     {
		     cLog.error("getUserId() -- LoginSession object not found." );
		     return -1; // return invalid user id
	     }

	     // A LoginSession without an Account also yields -1, so callers cannot tell the two cases
	     // apart from the return value.
	     Account account = loginSession.getAccount();

	     if ( account != null )
	     {
	        cLog.debugMessage("getUserId() -- User ID = "+ account.getUserId());
		    return account.getUserId();
	     }

	     cLog.error("getUserId() -- No account in LoginSession object." );
	     return -1; // return invalid user id
     }

     public static boolean isAdminUser(HttpServletRequest request)
     {
	     // With no LoginSession the user counts as not admin; otherwise the answer comes entirely
	     // from hasAdminRole().
	     HttpSession session = request.getSession();
	     LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");

	     if ( loginSession == null )
	     {
		     cLog.error("isAdminUser() -- LoginSession object not found." );
		     return false;
	     }
	     
	     return loginSession.hasAdminRole();
     }

    /**
     * Get the user Name of the user in the session.
    */
    public static String getUserName(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");

        // Mirrors getUserId, but returns an empty string instead of -1 both for a missing
        // LoginSession and for a missing Account.
        if ( loginSession == null )
        {
            cLog.error("getUserId() -- LoginSession object not found." );
            return ""; // return empty user name
        }

        Account account = loginSession.getAccount();

        if ( account != null )
        {
           cLog.debugMessage("getUserName() -- User Name = "+ account.getUsername());
         return account.getUsername();
        }

        cLog.error("getUsername() -- No account in LoginSession object." );
        return ""; // return empty user name
    }

    public static String getMetricName(HttpServletRequest request,int metric)
	{
	     HttpSession session = request.getSession();
	     SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");  
	    // The metric code is appended to the key, so metric 3 looks up trap.metricname.3. The
	    // session must hold a sessionInfo attribute or this line throws a NullPointerException.
	    return sessionInfo.getMessage("trap.metricname."+String.valueOf(metric));
   	}
   	public static String getSeverityName(HttpServletRequest request,int severity)
	{
	     HttpSession session = request.getSession();
	     SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");  
	    // Same key pattern as getMetricName, under the trap.severityname prefix.
	    return sessionInfo.getMessage("trap.severityname."+String.valueOf(severity));
   	}
   	public static String getAlertType(HttpServletRequest request,int alert)
   	{
	     HttpSession session = request.getSession();
	     SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");  

	    return sessionInfo.getMessage("trap.alertname."+String.valueOf(alert));
	}
	
	public static String getOperator(HttpServletRequest request,int num)
   	{
	     HttpSession session = request.getSession();
	     SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo"); 
	     return sessionInfo.getMessage("trap.operator."+String.valueOf(num));
   	}
   	
	/**
	 * Uses the same trap.alertname keys as getAlertType, but only for codes 0 through 4; any other
	 * code matches no case and returns null.
	 */
	public static String getActionName(HttpServletRequest request,int action)
	{
	    HttpSession session = request.getSession();
	    SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");  
	    
	    String actionName =null;
	    
	    switch (action)
    	     {
    	     	case 0:
    	     		actionName = sessionInfo.getMessage("trap.alertname.0");
    	     		break;
    	     	case 1:
    	     		actionName = sessionInfo.getMessage("trap.alertname.1");
    	     		break;
    	     	case 2:
    	     		actionName = sessionInfo.getMessage("trap.alertname.2");
    	     		break;
    	     	case 3:
    	     		actionName = sessionInfo.getMessage("trap.alertname.3");
    	     		break;
    	     	case 4:
    	     		actionName = sessionInfo.getMessage("trap.alertname.4");
    	     		break;
   	      	 }
	    return actionName;
	}
   	 
   	/**
   	 * Builds one line per field, each a localized label, a space and the value, joined by newline
   	 * characters. Type codes are looked up as localized names, so trap type 2 becomes the key
   	 * trap.audit.type.2.
   	 */
   	public static String getAuditDesc(TrapDefinition trap,HttpServletRequest request)
   	{
	     HttpSession session = request.getSession();
	     SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");  

	     StringBuffer sb = new StringBuffer();
	     
	     sb.append(sessionInfo.getMessage("trap.audit.trapname")+ " " + trap.getTrapName());
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.traptype")+ " " 
	     + sessionInfo.getMessage("trap.audit.type."+trap.getTrapType()));
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.targettype")+ " " 
	     + sessionInfo.getMessage("trap.audit.targettype."+trap.getTargetType()));
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.triggerthreshold")+ " " 
	     + TrapUiConstants.OPERATORS[trap.getOperator()]);
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.thresholdvalue")+ " " 
	     + trap.getConditionValue());
	     
	     // A null filter prints the localized trap.audit.na text instead of the word null; the
	     // same rule applies to the method and SQL filters.
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.requestfilter")+ " " 
	     +(trap.getRequestFilter()==null ? sessionInfo.getMessage("trap.audit.na") : trap.getRequestFilter()));
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.methodfilter")+ " "
	     +(trap.getMethodFilter()==null ? sessionInfo.getMessage("trap.audit.na") : trap.getMethodFilter()));
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.sqlfilter")+ " "  
	     +(trap.getSQLFilter()==null ? sessionInfo.getMessage("trap.audit.na") : trap.getSQLFilter()));
	      
	     // Each AlertDefinition in the action chain adds one line with its alert count and
	     // localized action name, and email recipients follow only for ACTION_EMAIL. An empty
	     // chain adds no lines.
	     ArrayList actionChain = trap.getActionChain();
	     for(int n=0;n < actionChain.size();n++)
	     {
	     	AlertDefinition alertDef =(AlertDefinition) actionChain.get(n);
	     	sb.append("\n" + sessionInfo.getMessage("trap.audit.count")+ " " + alertDef.getAlertCount() 
	     		+" " + sessionInfo.getMessage("trap.audit.action")+ " " + sessionInfo.getMessage("trap.audit.action."+alertDef.getActionType())  
	     		+ (alertDef.getActionType() == ACTION_EMAIL ?  " " + alertDef.getEmailRecipients() : "" ) );
	     }
	
	     // The suppression time is always the last line.
	     sb.append("\n" + sessionInfo.getMessage("trap.audit.suppression")+ " " 
	     + trap.getSuppressionTime());

	     return sb.toString(); 
   	}
}
