/*
 * Prepares the server group overview page. It reads page size and page number into a
 * PaginationHelper, settles which group is selected, and fetches availability data for the
 * logged-in user from the AVM bean into a GroupOverviewPage. Both objects go on the request, and a
 * Page for groupOverview.jsp is returned with the action's error list. The selected group id is
 * carried between requests in the session attribute groupIdSession.
 */
package com.welnomex.ve.overview.servergroup;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.avm.AVM;
import com.welnomex.octigate.avm.AVMHome;
import com.welnomex.octigate.avm.AVMServerGroupList;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GroupOverviewAction implements AuthorizedAction
{	

	static Class groupOverviewActionClass;
	private static Log _log = new Log( (groupOverviewActionClass==null)? ( groupOverviewActionClass=classForName("com.welnomex.ve.overview.servergroup.GroupOverviewAction") ) : groupOverviewActionClass );
	private ArrayList errorList;

	public GroupOverviewAction()
	{
		this.errorList = new ArrayList();
	}

	public Page processRequest (HttpServletRequest request ) throws Exception
        {
             HttpSession httpSession = request.getSession();
             SessionInfo sessionInfo = (SessionInfo)httpSession.getAttribute("sessionInfo");

           	// errorList belongs to the instance and is reused by every call, so it is emptied
           	// first; the returned Page holds this same list.
           	errorList.clear();

                String groupId = request.getParameter("groupId");

		String position =  request.getParameter( "pagesize" );
		PaginationHelper ph = new PaginationHelper(sessionInfo);
		// A missing or empty pagesize or pagenum defaults to 4 rows and page 1; a non-numeric
		// value throws NumberFormatException out of processRequest.
		int numPerPage = 4;
		if(position!=null && !position.equals(""))
			numPerPage = Integer.parseInt(position);
		ph.setNumPerPage(numPerPage);

		String location =  request.getParameter( "pagenum" );
		int page = 1;
		if(location!=null && !location.equals(""))
			page=Integer.parseInt(location);
		ph.setCurrentPage(page);
		request.setAttribute( "paginationHelper", ph );


                // A blank groupId falls back to the session's value. If neither exists, it becomes
                // "" and nothing is stored; otherwise the id, new or from the session, is written
                // back to both session and request.
                if(groupId==null || groupId.trim().equals(""))
                  groupId=(String)httpSession.getAttribute("groupIdSession");
                if (groupId==null)
                  groupId="";

                else{
                   httpSession.setAttribute("groupIdSession",groupId+"");
                   request.setAttribute("groupId",groupId);
                }

                GroupOverviewPage groupOverviewPage = new GroupOverviewPage(request);
                LoginSession session = (LoginSession)request.getSession().getAttribute("loginSession");              
                Account account = session.getAccount();
		
		// This call sits outside the try, so a lookup failure propagates as a RemoteException
		// without adding to errorList.
		AVM avm = getAVMEJB();

		try{
			
			AVMServerGroupList avmServerGroupList = avm.getAVMAvailabilityData(account.getUserId());
                 
			groupOverviewPage.setGroupList(avmServerGroupList );
                        
                       
		}catch(RemoteException e){
			// A remote failure adds its message key, logs and rethrows, so no Page is returned on
			// this path.
			errorList.add("ve.overview.servergroup.GroupOverviewAction.erroremote");
 			_log.error( "ERROR", e);
			throw new ServletException( e );
		}
		request.setAttribute( "groupOverviewPage", groupOverviewPage );
		return new Page("/overview/groupOverview.jsp", errorList);
	}

    private AVM getAVMEJB() throws RemoteException
    {
             AVM avm=null;

             try{
                 // The AVMHome class is resolved once and cached in avmHomeClass; any lookup or
                 // create failure becomes a RemoteException carrying the original's toString text.
                 AVMHome  avmHome= (AVMHome)EJBFinder.getInstance().findEJBHome("AVMHome",(avmHomeClass==null)?  (avmHomeClass=classForName("com.welnomex.octigate.avm.AVMHome")):avmHomeClass );
                 avm= avmHome.create();

                }
              catch(Exception e)
               {
                throw new RemoteException(e.toString());
               }
              return avm;
    }


         static Class avmHomeClass;

   // Loads a class by name for the lazily resolved class fields
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException x)
      {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }


}
