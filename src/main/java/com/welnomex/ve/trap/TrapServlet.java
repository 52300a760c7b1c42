/*
 * Front controller for the trap pages: GET and POST both go to doAction. doAction picks a
 * WebAction from the WebActionFactory singleton by the logicalPageName and commandAction
 * parameters, runs it, and then forwards or redirects to the JSP mapped from the result's logical
 * page. When the action reports failure, its message keys are translated through SessionInfo into
 * the errorList request attribute, and the request goes back to the JSP of the page it came from.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.MissingResourceException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TrapServlet extends OctigateServlet implements TrapUiConstants
{
   private static Log cLog = new Log(TrapServlet.class);

   public void TrapServlet()
   {
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      doAction(request,response);
   }

   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      doAction(request,response);
   }

   public void doAction(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException
   {
      try
      {
         cLog.debugMessage("doAction() -- Enter ");
         // Requests without parameters fall back to MANAGEMENT_PAGE and manageTraps, so a bare URL
         // still resolves to an action.
         String logicalPageName = request.getParameter("logicalPageName");
         if (logicalPageName == null)
         {
            logicalPageName = "MANAGEMENT_PAGE";
         }
         String action = request.getParameter("commandAction");
         if (action == null)
         {
            action = "manageTraps"; // Default action to start with jsp.
         }
         cLog.debugMessage("doAction() -- Page is "+ logicalPageName +" ; Action is "+action);

         // Obtain the WebAction designated for this request
         WebAction webAction = getAction (logicalPageName, action);
         cLog.debugMessage("doAction() -- Associated Action is " +webAction );
         cLog.debugMessage("doAction() -- Associated Action Class is " +
            (webAction!=null ? webAction.getClass().getName() :"???")  );
         // An unknown page and action pair stops the request; the ServletException thrown here is
         // caught below and wrapped again.
         if (webAction == null)
         {
            cLog.error ("ERROR","WebAction not found for Page "+logicalPageName+" :: Action "+action); 
            throw new ServletException ("WebAction not found for page "+logicalPageName+" Action "+action);
         }

         // Invoke the WebAction to handle the request
         ActionResult result = webAction.processRequest (request, request.getSession());
         // Successful results go to the page the action named, while failures go back to the
         // requesting page and ignore the result's logical page.
         if (result.isOk())
         {
            cLog.debugMessage ("doAction() -- Process was OK ; Going to Page "+ result.getLogicalResultPage() );
           // Transform logical page name into actual JSP name
            String jspPage = getJspFromLogicalName (result.getLogicalResultPage());
            cLog.debugMessage ("doAction() -- Mapping "+result.getLogicalResultPage()+" to JSP page "+ jspPage );

            // Dispatch to the proper JSP            
            if (result.getDoRedirect())
            {
               ControllerServlet.sendRedirect(request, response, jspPage);
            }
            else
            {
               callPage(request, response, jspPage);
            }
         }
         else
         {
            // Something happened in processRequest()
            // Translate result messages through their resource keys
            ArrayList translatedErrorMessages = new ArrayList();
            try
            {
               HttpSession session = request.getSession();
               SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
               for(int i = 0 ; i < result.getMessageList().size() ; i++)
               {
                  // Each logical message gets the trap.message. prefix, so NOHISTORY_ERROR from
                  // StartTrapHistoryAction is looked up as trap.message.NOHISTORY_ERROR.
                  String resourceKey = new StringBuffer().append("trap.message.").append(
                     (String)result.getMessageList().get(i)).toString();
                  try
                  {
                     String translatedMessage = sessionInfo.getMessage(resourceKey);
                     translatedErrorMessages.add(translatedMessage);
                     cLog.debugMessage(" Translating logical message "+resourceKey+" to "+ translatedMessage );
                  }
                  catch(Exception e)
                  {
                     cLog.warn ("WARN","Unable to find resource "+resourceKey);
                     cLog.debugMessage("Unable to find resource "+resourceKey);
                     translatedErrorMessages.add(resourceKey);
                  }
               }
            }
            catch(MissingResourceException mre)
            {
               cLog.warn ("WARN","Unable to find ResourceBundle");
               cLog.debugMessage("Unable to find ResourceBundle");
               translatedErrorMessages = result.getMessageList();
            }

            // Request errors obtain messages from here
            request.setAttribute("errorList",translatedErrorMessages);
            // logicalPageName here is the request parameter, or MANAGEMENT_PAGE when it was
            // absent.
            String jspPage = getJspFromLogicalName (logicalPageName);
            // The guard skips the whole logging loop when debug logging is off.
            if ( cLog.isDebugEnabled() )
            {
               cLog.debugMessage("doAction() -- Process was not OK ... Received these messages");
               for(int i = 0 ; i < result.getMessageList().size() ; i++)
               {
                  String key = (String)result.getMessageList().get(i);
                  cLog.debugMessage (" Received Error  "+key);
               }
               cLog.debugMessage(" Returning to "+jspPage);
            }
            callPage (request, response, jspPage);
         }
      }
      catch (Throwable t)
      {
         // Every Throwable, including the ServletException thrown above for a missing action, is
         // printed, logged and rethrown wrapped in a new ServletException.
         t.printStackTrace(System.err);         
         cLog.error ("ERROR",t);
        throw new ServletException (t);
     }
     finally
     {
        cLog.debugMessage("doAction() -- Exit ");
     }
   }


   /**
    * Obtain the WebAction instance to handle this request
    * from the WebActionFactory.
    */
   public WebAction getAction (String logicalPageName, String action)
   {
      // Resolution is left to the factory, and a null return is handled in doAction.
      return WebActionFactory.getInstance().getAction(logicalPageName, action);
   }

   /**
    * Get the JSP page associated with the logical page name
    * from the WebActionFactory.
    */
   public String getJspFromLogicalName (String logicalPageName)
   {
      return WebActionFactory.getInstance().getJspFromLogicalName(logicalPageName);
   }

}
