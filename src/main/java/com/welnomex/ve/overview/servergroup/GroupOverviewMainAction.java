/*
 * Builds the per-server list shown for one server group. processRequest reads the required groupId
 * and the sort options, records the group in request and session, and loads the group's server
 * clones. It sums each clone's request counts from the response-time data of the GroupManager bean
 * into a GroupOverviewData row with an availability status and colour. The rows are sorted with
 * GroupOverviewComparator, and doPagination puts a PaginationHelper on the request. The result
 * page and error list go to groupOverviewMain.jsp.
 */
package com.welnomex.ve.overview.servergroup;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.servergroup.GroupChartData;
import com.welnomex.octigate.overview.servergroup.GroupManager;
import com.welnomex.octigate.overview.servergroup.GroupManagerHome;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GroupOverviewMainAction implements AuthorizedAction
{
	

	public static boolean debug = false;
	private ArrayList errorList;

	public GroupOverviewMainAction()
		{
			this.errorList = new ArrayList();

		}

	public Page processRequest (HttpServletRequest request ) throws Exception
	{
          HttpSession session = request.getSession();

		errorList.clear();



		GroupOverviewMainPage groupOverviewMainPage = new GroupOverviewMainPage(request);


		try{
			// groupId has no default, so a missing or non-numeric value throws
			// NumberFormatException and jumps to the catch, leaving the page without data.
			int groupId = Integer.parseInt(request.getParameter("groupId"));
			String orderby = request.getParameter("orderby");
            		int sortby = 1;
			// Sorting defaults to column 1 in ascending order when orderby or order is absent or
			// empty.
			if( orderby != null && !orderby.equals("") ) {
		                       sortby = Integer.parseInt( orderby );
			}

			String order = request.getParameter("order");
			if(order == null || order.equals("")){
				order = "asc";
			}
			request.setAttribute("groupId", groupId + "");
                        session.setAttribute("groupIdSession",groupId+"");
                        ServerGroupManagerHome managerHome = null;
        		managerHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome(
                		"ServerGroupManagerHome", //$NON-NLS-1$
                                (serverGroupManagerHomeClass==null)? ( serverGroupManagerHomeClass=classForName("com.welnomex.octigate.servergroup.ServerGroupManagerHome") ) : serverGroupManagerHomeClass
                             
        		);

	                managerHome.create();

				            LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
        				    Account account = loginSession.getAccount();

                             account.getUserId();

	                         ServerManager serverManager = ServerManagerCommand.getServerManager();
	                         // The locale string is passed so that clone names can come back
	                         // localized for this request.
	                         ArrayList serverClones = serverManager.findServerCloneListByGroupId(groupId, request.getLocale().toString());

			 GroupManager groupManager;
			 groupManager =((GroupManagerHome)EJBFinder.getInstance().findEJBHome(
                    			"GroupManagerHome",
                               (groupManagerHomeClass==null)? ( groupManagerHomeClass=classForName("com.welnomex.octigate.overview.servergroup.GroupManagerHome") ) : groupManagerHomeClass
            		)).create();



			// An empty GroupChartData is kept if no manager is created; if getResponseTime returns
			// null, no rows are built at all.
			GroupChartData groupChartData = new GroupChartData();
			if(groupManager!= null){
				groupChartData = groupManager.getResponseTime("");
			}
			Hashtable totalRequests = new Hashtable();
			ArrayList groupOverviewDataList = new ArrayList();
			SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");

			if(groupChartData != null){
				totalRequests = groupChartData.getResult();
				for(int i = 0; i < serverClones.size(); i++){
					ServerClone sc = (ServerClone)serverClones.get(i);
					String probeid = sc.getFullProbeId();
					// getResult maps each full probe id to a list of counts that getSum totals; a
					// clone whose probe id has no entry gets volume 0 but still gets a row.
					ArrayList al = (ArrayList)totalRequests.get(probeid);
					long count = 0;
					if (al!=null)
					    count = groupChartData.getSum(al);

						GroupOverviewData groupOverviewData = new GroupOverviewData();
						groupOverviewData.setServerId(sc.getServerCloneId());
						groupOverviewData.setProbeId(probeid);
						groupOverviewData.setVolume(count);
						groupOverviewData.setName(sc.getDisplayName());
						// Available clones get the localized "available" status and green; all
						// others get "unavailable" and red.
						boolean avail = sc.isAvailable();
						if(avail){
							groupOverviewData.setStatus(sessionInfo.getMessage("overview.groupoverviewmain.available"));
							groupOverviewData.setColor("green");
						}else{
							groupOverviewData.setStatus(sessionInfo.getMessage("overview.groupoverviewmain.unavailable"));
							groupOverviewData.setColor("red");
						}
							groupOverviewDataList.add(groupOverviewData);
				}
			}

            		// The comparator receives the sort column, direction and request locale, so
            		// the rows are ordered for the user's language.
            		GroupOverviewComparator goc = new GroupOverviewComparator(sortby, order, request.getLocale());    
			
			Collections.sort( groupOverviewDataList, goc );
		
			
			groupOverviewMainPage.setGroupOverviewDataList(groupOverviewDataList);

	    		// The total used for paging is the number of clones fetched for the group.
	    		int totalRecords = serverClones.size();


	    		doPagination( totalRecords, request);



		}catch(NumberFormatException ne){
			// Only number parsing errors are caught here, including those from doPagination. A key
			// is added to errorList and the page is still returned; any other exception leaves
			// processRequest.
			errorList.add("overview.groupoverviewmain.ERROR");
			ne.printStackTrace();
		}

		request.setAttribute( "groupOverviewMainPage", groupOverviewMainPage );
  
		return new Page("/overview/groupOverviewMain.jsp",  errorList);
	}

	      /**
	       * pagesize and pagenum are read again from the request and given to preparePagination
	       * together with the record total, which is why this runs after the clones are counted.
	       */
	      private void doPagination(int totalRecords, HttpServletRequest request){
      		String position =  request.getParameter( "pagesize" );
			String page = request.getParameter( "pagenum" );
			SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
			int numPerPage = -1;
			if(position!=null && !position.equals(""))
				numPerPage = Integer.parseInt(position);

			// Both a missing pagesize and an explicit "-1" end up as 4 rows per page.
			if (numPerPage==-1)	  // PageSize defaulted to "4" if not passed as parameter
				numPerPage=4;
			// A page size of 0 means "show all": with 10 clones, numPerPage becomes 10 and
			// everything fits on page 1.
			if (numPerPage==0) //Show All
				numPerPage=totalRecords;
			int currentPage = 1;
			if(page!=null && !page.equals(""))
				currentPage=Integer.parseInt(page);
			PaginationHelper ph = new PaginationHelper(sessionInfo);
			ph.preparePagination(totalRecords, numPerPage, currentPage );
			request.setAttribute( "paginationHelper", ph );
       }

      
       static Class serverGroupManagerHomeClass;
       static Class groupManagerHomeClass;

   // Loads a class by name for the lazily resolved class fields
   static Class classForName(String className)
   {
      try
      {
         // Used to fill the cached Class fields on first use; a class that cannot be found is
         // rethrown as NoClassDefFoundError.
         return Class.forName(className);
      }
      catch (ClassNotFoundException x)
      {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }

}
