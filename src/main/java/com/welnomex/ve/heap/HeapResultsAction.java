/*
 * Handles requests under /heap/results that check a group and server clone choice, take a heap
 * snapshot from that clone, and page, sort and filter the resulting table. processRequest first
 * loads the user's groups into the request through initRequest. It then checks an OK1 or OK2 form
 * submission against that list and dispatches to one handler, chosen by which request parameters
 * are present. The snapshot table is kept in the session as "heapTable": handleHeapSummary creates
 * it, and the sort, page, apply and reset handlers read and update it, so they need an earlier
 * snapshot request in the same session. Failures found by validation or by the snapshot call
 * become message keys in errorKeyList_, which is handed to the returned Page.
 */
package com.welnomex.ve.heap;

import com.welnomex.command.cai;
import com.welnomex.model.heap.HeapSnapShot;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HeapResultsAction implements AuthorizedAction{

	  public static final String   COPYRIGHT =
	    "Licensed Materials - Property of Exemplar\n" +
	    "5724-L62\n" +
	    "\n" +
	    "\n" +
	    "(C) Copyright Exemplar Inc. 2005 All Rights Reserved.\n" +
	    "\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    "disclosure restricted by GSA ADP Schedule Contract with Exemplar Inc.\n" +
	    "\n" +
	    "@(#)93   1.11   octigate.web/src/java/com/welnomex/ve/heap/HeapResultsAction.java, am_octigate.web, claret, 20050427010014 3/20/05 04:13:06\n";

	  /** Copyright notice */
	  private final static String   copyright =
	    "(c) 2003-2004 Bluefin Software Ltd.\nAll Rights Reserved\n";

	  /**
	   * Static switch read by logMesg; while it is false nothing is printed.
	   */
	  private static boolean debug_ = false;
	  
	  /**
	   * Set by handleHeapSummary when the snapshot fails with a reportable error; processRequest
	   * reads it right after that call and clears it before choosing the error page.
	   */
	  private boolean isFail = false;
	  /**
	   * Message keys for the page being returned; every Page this instance returns is given this
	   * same list object.
	   */
	  private ArrayList errorKeyList_ = new ArrayList();

	  public Page processRequest(HttpServletRequest request) throws Exception {
	  		
	  		// Keys left from the previous request on this instance are dropped before any new ones
	  		// are added.
	  		errorKeyList_.clear();
	  		
	  		// load the group list and copy the selections into the request
	  		initRequest(request);

			HttpSession session=request.getSession();
			String path=request.getPathInfo();
			String groupId=request.getParameter("group");
			String cloneId=request.getParameter("server");
			

			// Only path info starting with /heap/results does any work; any other path goes
			// straight to the results page with an empty key list.
			if(path!=null&&path.startsWith("/heap/results")){
				
				//check form validation
				if(request.getParameter("OK1")!=null){
					// For OK1 each failed check returns heapDefault.jsp; the checks run in order
					// and stop at the first failure, so a missing group is reported before a
					// missing server.
					if(groupId==null||groupId.equalsIgnoreCase("-1") ){
						errorKeyList_.add("heap.results.PICK_GROUP");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}
					if(cloneId==null||cloneId.equalsIgnoreCase("-1")){
						errorKeyList_.add("heap.results.PICK_SERVER");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}
					// A clone id ending in "--" is reported as an unavailable server before it is
					// checked against the group list.
					if(cloneId.endsWith("--")){
						errorKeyList_.add("heap.results.SERVER_UNAVAILABLE");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}
					// Relies on the groupList attribute that initRequest set above; an id that is
					// not among the user's clones is reported the same way as no choice, with
					// PICK_SERVER.
					if(!isCloneInGroupList(request,cloneId)){
						errorKeyList_.add("heap.results.PICK_SERVER");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}
					// The feature check runs last, once the clone is known to belong to one of the
					// user's groups.
					if(cloneId!=null&& SupportedFeatureHelper.isNotSupportedByServerCloneID(cloneId,request)){
						errorKeyList_.add("heap.results.FEATURE_NOT_SUPPORTED");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}
				}
				
				// OK2 repeats the OK1 checks but reloads the group list and returns
				// heapResults.jsp; the feature check differs, returning heapDefault.jsp without
				// reloading.
				if(request.getParameter("OK2")!=null){
					if(groupId==null||groupId.equalsIgnoreCase("-1")){
						errorKeyList_.add("heap.results.PICK_GROUP");
						initGroupList(request);
						return new Page("/heap/heapResults.jsp",errorKeyList_);
					}
					if(cloneId==null||cloneId.equalsIgnoreCase("-1")){
						errorKeyList_.add("heap.results.PICK_SERVER");
						initGroupList(request);
						return new Page("/heap/heapResults.jsp",errorKeyList_);
					}
					if(cloneId.endsWith("--")){
						errorKeyList_.add("heap.results.SERVER_UNAVAILABLE");
						initGroupList(request);
						return new Page("/heap/heapResults.jsp",errorKeyList_);
					}
					if(!isCloneInGroupList(request,cloneId)){
						errorKeyList_.add("heap.results.PICK_SERVER");
						initGroupList(request);
						return new Page("/heap/heapResults.jsp",errorKeyList_);
					}
					if(cloneId!=null&& SupportedFeatureHelper.isNotSupportedByServerCloneID(cloneId,request)){
						errorKeyList_.add("heap.results.FEATURE_NOT_SUPPORTED");
						return new Page("/heap/heapDefault.jsp",errorKeyList_);
					}				
				}
				
				// Reached by every /heap/results request that passes validation, including
				// requests with neither button, so these session values are overwritten with null
				// when the parameters are absent.
				session.setAttribute("groupIdSession",groupId);
				session.setAttribute("serverIdSession",cloneId);
				
				// Only one action runs per request. Reset comes first, then apply. Without OK1 or
				// OK2 it is page size, page select or sort, in that order. A new snapshot is taken
				// only when OK1 or OK2 is present and neither reset nor apply was asked for.
				if(request.getParameter("RESETSELECT")!=null){
					handleReset(request);
				}else if(request.getParameter("APPLYSELECT")!=null){
					handleApply(request);
				}
				else if(request.getParameter("OK1")==null && request.getParameter("OK2")==null){
					if(request.getParameter("pageSize")!=null){
						 handlePageSize(request);
					}else if(request.getParameter("pageSelect")!=null){
						 handlePageSelect(request);
					}else if(request.getParameter("sortBy")!=null){
						 handleSort(request);
					}		        			
				}else{
					handleHeapSummary(request);
					// A failed snapshot returns to the page the user submitted from; when both
					// buttons are present, OK1 decides.
					if(isFail) {
						isFail = false;
						if(request.getParameter("OK1")!=null) {
							return new Page("/heap/heapDefault.jsp",errorKeyList_);
						}
						if(request.getParameter("OK2")!=null) {
							return new Page("/heap/heapResults.jsp",errorKeyList_);	
						}							
					}
				}
					
			}		

			// Also the outcome for paths outside /heap/results and for every handler call that
			// returns normally.
			return new Page("/heap/heapResults.jsp", errorKeyList_);
	  }
	  
	  /**
	   * Must run before validation, because isCloneInGroupList reads the groupList attribute set
	   * here; a RemoteException while loading groups is printed and rethrown as a
	   * ServletException.
	   */
	  private void initRequest(HttpServletRequest request) throws ServletException {
	        try {
	            initGroupList(request);
	        } catch (RemoteException re) {
	            re.printStackTrace();
	            throw new ServletException(re.toString());
	        }
	        // Only parameters that are present are copied into request attributes, under the names
	        // groupid, serverid and gcid.
	        String srv = request.getParameter("server");
	        String grp = request.getParameter("group");
	        String isGC = request.getParameter("forceGC");
	        if (grp != null) {
	            request.setAttribute("groupid", grp);
	        }
	        if (srv != null) {
	            request.setAttribute("serverid", srv);
	        }
	        if (isGC != null ) {
	            request.setAttribute("gcid", isGC);
	        }
	  }
	  	  
  	  /**
  	   * Fetches a fresh snapshot from the selected clone and stores a new table in the session,
  	   * replacing any earlier heapTable.
  	   */
  	  private void handleHeapSummary(HttpServletRequest request) throws IOException, ServletException {
  	  		
  	  	logMesg("In handleHeapSummary....");
  	  	HttpSession session = request.getSession();
	    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
	    boolean isForceGC = false;
	    cai commandAgent = null;		
	    String isGC = request.getParameter("forceGC");
	    // A forceGC value of "1" (after trimming) asks for a collection before the snapshot; "2",
	    // any other value or no parameter leaves it off.
	    if (isGC != null){
	    	if(isGC.trim().equalsIgnoreCase("1")){
	    		isForceGC =  true;
	    	}
	    	if(isGC.trim().equalsIgnoreCase("2")){
	    		isForceGC =  false;
	    	}
	    }
		
		String groupID = request.getParameter("group");
		String cloneID = request.getParameter("server");
	    
	    try{
	    		
	    	// The clone and its agent come from HeapProxyAgent; a null agent throws a plain
	    	// Exception, which the generic catch below turns into a ServletException.
	    	ServerClone clone = HeapProxyAgent.getServerCloneByServerCloneID(cloneID);    		
			commandAgent = HeapProxyAgent.getCommandAgent(clone); 
			if(commandAgent == null){
			    throw new Exception("HeapResultsAction : CommandAgent is NULL ");
			}			
			// The timestamp is taken before the snapshot call, so it marks when the request was
			// made, not when the data arrived.
			Date snapShotTimeStamp = new Date();			
			// A null snapshot becomes a DataUnavailableException, caught below and reported as
			// DATA_UNAVAILABLE.
			HeapSnapShot heapSnapShot = commandAgent.getHeapSnapShot(isForceGC);		
			if (heapSnapShot == null )
			    	throw new DataUnavailableException("Not enough memory to perform heap dump request");	
			
			HeapDataHeader heapHeader = new HeapDataHeader(clone.getDisplayName(),
				    request.getParameter("server"),
			    	snapShotTimeStamp,
			    	getHeapSizeString(heapSnapShot.getHeapSize(), sessionInfo),
			    	heapSnapShot.getObjectCount(),
			    	isForceGC
			    	);				 
			
			// The include and exclude filters are looked up for the clone's controller and stored
			// with the table; handleApply and handleReset later replace them.
			String controllerID = clone.getFullControllerId();
			
			String excludeStr = HeapProxyAgent.getExcludeList(controllerID);
			String includeStr = HeapProxyAgent.getIncludeList(controllerID);				

			CynTable table = new CynTable
		    	(sessionInfo.getMessage("heap.results.TABLE"), sessionInfo);		
			table = HeapHandler.getHeapTable(heapSnapShot, request.getContextPath(), sessionInfo);		
			if (table == null )
				throw new ServletException("HeapResultsAction.handleHeapSummary: CynTable is null");
			
			table.setProperty("heapHeader", heapHeader);
			// Every new table starts with a page size of 20; handleApply sets the same size.
			table.setProperty(CynTable.PAGE_SIZE, "20");	      	
			table.setProperty("groupID",request.getParameter("group"));
			table.setProperty("cloneID",request.getParameter("server"));
			table.setProperty("forceGC", isGC);			
			table.setProperty(CynTable.EXCLUDE_LIST,excludeStr);
			table.setProperty(CynTable.INCLUDE_LIST,includeStr);	    		   
			session.setAttribute("heapTable", table);
	    
	     }catch(SystemUnavailableException e){
			isFail = true;
			errorKeyList_.add("heap.results.SERVER_UNAVAILABLE");
			return;
	     }catch(RemoteException re){
			// The message is matched by substring in the order shown. Prepending "" turns a null
			// message into the text "null", which matches nothing and gives SYSTEM_UNAVAILABLE. A
			// message containing HEAP_NOTSUPPORT, for example, gives DISABLED_SUNJDK.
			isFail = true;
	        	      
	        String msg = "";
	        msg +=re.getMessage();
	        if(msg.indexOf("HEAP_NOTSUPPORT")!=-1){
	        	logMesg("Remote Exception msg1 : "+msg);
	        	errorKeyList_.add("heap.results.DISABLED_SUNJDK");  
	        }
	        else if(msg.indexOf("HEAP_FAILTOGET")!=-1){
	        	logMesg("Remote Exception msg2 : "+msg);
	        	errorKeyList_.add("heap.results.DATA_UNAVAILABLE");  
	        }
	        else if(msg.indexOf("HEAP_FAILTOINIT")!=-1){
	        	logMesg("Remote Exception msg3 : "+msg);
	        	errorKeyList_.add("heap.results.SYSTEM_UNAVAILABLE");  
	        }
	        else{
	             	
	        	errorKeyList_.add("heap.results.SYSTEM_UNAVAILABLE");  
	        }
	        return;
	     }catch(DataUnavailableException de){
			isFail = true;  	
			errorKeyList_.add("heap.results.DATA_UNAVAILABLE");
			return;	     	
	     }catch(Exception e){
	     	e.printStackTrace();
	     	throw new ServletException(e);
	     }catch(Throwable t){
	     	t.printStackTrace();
	     	throw new ServletException(t);
	  	 }   	
  	  }
  	  
  	  /**
  	   * Stores the requested column and order, then rebuilds the column list with the opposite
  	   * order: a sortOrder of DESCENDING passes ASCENDING to populateHeapColumnList. An order
  	   * matching neither constant is still stored, but the column list is not rebuilt. The view
  	   * always goes back to page 1.
  	   */
  	  private void handleSort(HttpServletRequest request) throws IOException, ServletException {
  	  	
  	  	logMesg("In handleSort....");
	    HttpSession session = request.getSession();
	    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
	    CynTable table = (CynTable) session.getAttribute("heapTable");
	    
	    String sortBy = request.getParameter(CynTable.SORT_BY);
	    String sortOrder = request.getParameter(CynTable.SORT_ORDER);
	    String tempOrder = "";
	  
	    logMesg("In handleSortTable: sortBy: " +
			sortBy + " sortOrder: " + sortOrder + " table: " + table);
	  
	    // Only the table and sortOrder are checked; sortBy may be stored as null.
	    if (table == null || sortOrder == null)
			throw new ServletException("HeapResultsAction.handleSortTable: CynTable or sortOrder is null");
    	
    	table.setProperty(CynTable.SORT_BY, sortBy);
		table.setProperty(CynTable.SORT_ORDER, sortOrder);
		
		if (sortOrder.equalsIgnoreCase(CynTable.DESCENDING)) {
			tempOrder = CynTable.ASCENDING;
    		HeapHandler.populateHeapColumnList(table, request.getContextPath(), sessionInfo, tempOrder);
        }
        else if (sortOrder.equalsIgnoreCase(CynTable.ASCENDING)) {
			tempOrder = CynTable.DESCENDING;
			HeapHandler.populateHeapColumnList(table, request.getContextPath(), sessionInfo, tempOrder);
        }
    	table.setProperty(CynTable.PAGE_SELECT, "1");
    	session.setAttribute("heapTable", table);       		
	}  
	
	/**
	 * Stores the requested page number as given, with no check that it is numeric or in range; a
	 * missing table or parameter raises a ServletException.
	 */
	private void handlePageSelect(HttpServletRequest request) throws IOException, ServletException {
		
		logMesg("In handlePageSelect....");
	    HttpSession session = request.getSession();
	    CynTable table = (CynTable) session.getAttribute("heapTable");
			    
	    String pageSelect = request.getParameter(CynTable.PAGE_SELECT);
	    logMesg("In handlePageSelect: pageSelect: " +
			pageSelect + " table: " + table);
	    
	    if (table == null || pageSelect == null)
			throw new ServletException("HeapResultsAction.handlePageSelect: CynTable or pageSelect is null");
    
    	table.setProperty(CynTable.PAGE_SELECT, pageSelect);
        session.setAttribute("heapTable", table);		
	}
	
	/**
	 * Replaces both filters with the submitted text and resets paging to page 1, with 20 rows in
	 * ascending order, while keeping the sort column. Non-empty values are trimmed, and a missing
	 * parameter is stored as null.
	 */
	private void handleApply(HttpServletRequest request) throws IOException, ServletException {    		

	    logMesg("In handleApply....");
	    HttpSession session = request.getSession();
	    CynTable table = (CynTable) session.getAttribute("heapTable");
			    
	    String excludeList = request.getParameter(CynTable.EXCLUDE_LIST);
	    String includeList = request.getParameter(CynTable.INCLUDE_LIST);		     
		
		if(excludeList!=null&&!excludeList.equals("")) {
			excludeList = excludeList.trim();	
		}
		
		if(includeList!=null&&!includeList.equals("")) {
			includeList = includeList.trim();	
		}
		
	    if (table != null){
	    	table.setProperty(CynTable.INCLUDE_LIST,includeList);
	    	table.setProperty(CynTable.EXCLUDE_LIST,excludeList);
	    	table.setProperty(CynTable.PAGE_SELECT, "1");
	    	table.setProperty(CynTable.PAGE_SIZE, "20");
	    	table.setProperty(CynTable.SORT_ORDER, CynTable.ASCENDING);
        	session.setAttribute("heapTable", table);
		}else
			throw new ServletException("HeapResultsAction.handleApply: CynTable is null");					
	
	}
	
	/**
	 * Restores the filters stored for the clone's controller, trimmed, and leaves page, size and
	 * sort unchanged. Any failure while looking them up becomes a ServletException with a fixed
	 * message.
	 */
	private void handleReset(HttpServletRequest request) throws IOException, ServletException {
		
		logMesg("In handleReset....");
	    ArrayList grpArray = new ArrayList();
	    HttpSession session = request.getSession();
	    CynTable table = (CynTable) session.getAttribute("heapTable");
	    String excludeList = "";
	    String includeList = "";
		
	    if (table != null) {
	       HeapDataHeader header = (HeapDataHeader)table.getProperty("heapHeader");
	       String cloneID = request.getParameter("server");
	       try{
				ServerClone clone = HeapProxyAgent.getServerCloneByServerCloneID(cloneID);
				String controllerID = clone.getFullControllerId();
				excludeList = HeapProxyAgent.getExcludeList(controllerID);
				includeList = HeapProxyAgent.getIncludeList(controllerID);
	       }catch(Exception e){
	       	throw new ServletException("HeapResultsAction.handelReset - Exception in getting exclude or include Lists");
	       }
		   
		   if(excludeList!=null) {
				excludeList = excludeList.trim();	
		   }
		
		   if(includeList!=null) {
				includeList = includeList.trim();	
		   }
		
		   table.setProperty(CynTable.INCLUDE_LIST,includeList);
		   table.setProperty(CynTable.EXCLUDE_LIST,excludeList);
		   
		   session.setAttribute("heapTable", table);
	    }
	    else {
			throw new ServletException("HeapResultsAction.handleReset: CynTable is null");
		}		
	}
	
	// change the page size and go back to the first page
	private void handlePageSize(HttpServletRequest request) throws IOException, ServletException {

	    logMesg("In handlePageSize....");
	    HttpSession session = request.getSession();
	    CynTable table = (CynTable) session.getAttribute("heapTable");
			    
	    // The size is stored as the raw string, with no numeric check.
	    String pageSize = request.getParameter(CynTable.PAGE_SIZE);
	    logMesg("In handlePageSize, table: " +
			table + " pageSize: " + pageSize);
	    if (table != null && pageSize != null) {
            table.setProperty(CynTable.PAGE_SIZE, pageSize);
            table.setProperty(CynTable.PAGE_SELECT, "1");
            session.setAttribute("heapTable", table);
        } else
			throw new ServletException("HeapResultsAction.handlePageSize: CynTable or pageSize is null");
			
 	}
 	
  	  
	  /**
	   * Builds one RAGroup for each server group found for the logged-in user, listing an RAServer
	   * for every clone of every linked server, and publishes the list as the request attribute
	   * groupList. Each clone's server id must parse as an int, or Integer.parseInt throws
	   * NumberFormatException. A session without loginSession fails at getAccount.
	   */
	  private void initGroupList(HttpServletRequest request) throws RemoteException, ServletException {
	  		
	  	// Get all the groups.
		ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
		ServerManager serverMgr =  HeapProxyAgent.getServerManager();
		HttpSession session = request.getSession();
		LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
		Account account = loginSession.getAccount();
		int userId = account.getUserId();
		ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(userId);
		ArrayList theGroups = new ArrayList();
		
		while (sgl.hasNext()) {
		    ServerGroup thisServerGroup = sgl.next();
		    RAGroup thisGroup = new RAGroup();
		    thisGroup.setId(thisServerGroup.getID());
		    thisGroup.setName(thisServerGroup.getName());
		    ArrayList theServerList = new ArrayList();
		    ArrayList theServers = thisServerGroup.getLinkedServers();
		    int i = 0;
		    while (i < theServers.size()) {
			Server  theServer  = (Server)theServers.get(i);
			ArrayList theClones = serverMgr.findServerCloneListByServer(theServer);
			int j = 0;
			while (j < theClones.size()) {
			    ServerClone theClone = (ServerClone)theClones.get(j);
			    theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()), 
							   theClone.getServerCloneId(), 
							   theClone.getDisplayName(),
							   theClone.getAppServerPlatform()));
			    j++;
			}
			i++;
		    }
		    thisGroup.setServerList(theServerList);
		    theGroups.add(thisGroup);
		}
		request.setAttribute("groupList", theGroups);	
	}
	
	// true if the clone id is one of the servers of the user's groups loaded by initGroupList
	private boolean isCloneInGroupList(HttpServletRequest request, String cloneId){
		// Linear scan over every group's servers comparing getProbeId; the first match returns
		// true, and an empty group list returns false.
		ArrayList theGroups = (ArrayList)request.getAttribute("groupList");
		for(int i=0;i<theGroups.size();i++){
			ArrayList theServers = ((RAGroup)theGroups.get(i)).getServerList();
			for(int j=0;j<theServers.size();j++){
				if(cloneId.equals(((RAServer)theServers.get(j)).getProbeId())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Uses integer division with 1024-based units, so values are truncated: 5,242,880 bytes gives
	 * MB 5 and KB 5120, producing "5 (5120 " followed by the localized KB unit and ")".
	 */
	private String getHeapSizeString(long size, SessionInfo sessionInfo){
		String sizeStr = "";
		int MB = (int)(size/(1024*1024));
		int KB = (int)(size/(1024));
		String kbUnit = sessionInfo.getMessage("heap.results.KB");
		sizeStr = MB+" (" +KB+ " "+kbUnit+")";
		return sizeStr;
	}   
	
	/**
	 * Prints with a fixed prefix and flushes, only while debug_ is true.
	 */
	private void logMesg(String mesg)
    {
    	if(debug_)
    	{
		System.out.println("### HeapResultsAction : "+mesg);
		System.out.flush();
    	}
    }
 	  
}
