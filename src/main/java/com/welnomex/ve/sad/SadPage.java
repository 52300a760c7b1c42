/*
 * Holds the state and logic behind a server activity page: the group and server being viewed, the
 * thread and recent-request lists, and the user's sort and filter choices. The constructor takes
 * the group and server from request parameters, falling back to session attributes, and saves them
 * back to the session. Callers fill the raw lists and the sort and filter fields through the
 * setters, then call processThreadBeanList or processRecentRequestBeanList. Each of these filters
 * the raw list by type (and, for threads, by status), sorts it by a bean property chosen from a
 * numeric sort code, and stores the result in the matching processed list.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.util.BeanComparator;
import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SadPage implements Serializable {

    /**
     * Public constant text; no method in this class reads it.
     */
    public static final String COPYRIGHT = 
        "Licensed Materials - Property of Contoso\n" +
        "5724-L62\n\n\n" +
        "(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n" +
        "@(#)15   1.6   octigate.web/src/java/com/welnomex/ve/sad/j2ee/SadPage.java, am_octigate.web, claret, 20050427010014 3/29/05 18:24:44\n";

    private static final String copyright = "(c) 2002-2003 Fabrikam Ltd.\n" + 
                          "All Rights Reserved\n";

	/**
	 * Taken from the "sessionInfo" session attribute in the constructor; validate uses it to look
	 * up localized error messages, so it must be present before validate runs.
	 */
	private SessionInfo _sessionInfo;
	private String _errorMessage; 			//keep track of a sad error message
	private boolean _refresh;  				//keep track of a refresh
	private boolean _applyFilter; 			//keep track of a filter change
	/**
	 * Starts as an empty list so the getter returns a list before any setter runs; the thread and
	 * request lists below have no such default and stay null until set.
	 */
	private ArrayList _groupBeanList = new ArrayList();  //List of Avaliable server groups
	private ArrayList _serverBeanList = new ArrayList();  	// List of available servers
	private SnapshotBean _snapshotBean;		//snap shot information
	private RecentActivityBean _recentActivityBean;  // send recent activity variables to the jsp
    /**
     * Raw input set through setThreadBeanList; processThreadBeanList reads it and writes its
     * filtered, sorted view to _processedThreadBeanList.
     */
    private ArrayList _threadBeanList;    	//Threads and Flow: List of threads 
    private  ArrayList _processedThreadBeanList;    	//filtered Threads and Flow: 
    /**
     * Raw input set through setRecentRequestBeanList; processRecentRequestBeanList reads it and
     * writes its filtered, sorted view to _processedRecentRequestBeanList.
     */
    private  ArrayList _recentRequestBeanList; // Recent Requests: List of request
    private  ArrayList _processedRecentRequestBeanList; // filterd Recent Request: 
    /**
     * Holds a numeric string, such as "5", which getActiveRequestSortFiled or
     * getRecentRequestSortFiled turns into a bean property name for sorting.
     */
    private String _sortField; 				//Threads and Flow:sorted by field
    /**
     * Only the exact value "desc" reverses the sorted list; any other non-null value leaves it
     * ascending.
     */
    private String _sortOrder; 				//Threads and Flow: sort order asc: ascending, desc: descending
    /**
     * Values such as "user:ejb" or "user:create" select a type branch in both process methods; any
     * value they do not recognise keeps every entry.
     */
    private String _filterByType; 			//Threads and Flow: show values 
    /**
     * Only processThreadBeanList reads this; "active", "suspended" and "waiting" select entries,
     * and any other value keeps them all.
     */
    private String _filterByStatus; 		//Threads and Flow: show status values 
    private String _groupId;
    private String _serverId;
    private boolean _isPortalServer;

	// Constants for rows listed on the THREADS and FLOWS area- active request 
	public static final String ACTIVE_CLIENT_REQUEST="1"; 
	public static final String ACTIVE_CLIENT_START_TIME="2"; 
	public static final String ACTIVE_THREAD_ID="3"; 
	public static final String ACTIVE_RESIDENT_TIME="4"; 
	public static final String ACTIVE_ACC_CPU_TIME="5"; 
	public static final String ACTIVE_IDLE_TIME="6"; 
	public static final String ACTIVE_THREAD_STATUS="7"; 
	public static final String ACTIVE_LASTKNOWN_CLASS="8"; 
	public static final String ACTIVE_LASTKNOWN_METHOD="9"; 
	public static final String ACTIVE_LASTKNOWN_ACTION="10"; 
	public static final String ACTIVE_USERID="11"; 
	
	// Constants for rows listed on the THREADS and FLOWS area- recent request 
	public static final String RECENT_CLIENT_REQUEST="1"; 
	public static final String RECENT_CLIENT_START_TIME="2"; 
	public static final String RECENT_RESIDENT_TIME="3"; 
	public static final String RECENT_ACC_CPU_TIME="4"; 
	public static final String RECENT_IDLE_TIME="5"; 
	public static final String RECENT_USERID="6"; 
	public static final String RECENT_THREAD_TYPE="7"; 
	
    // generic  getters and setters
    public String getErrorMessage() {return _errorMessage;}
    public void setErrorMessage(String value) {_errorMessage = value;}
    
    public boolean getRefresh() {return _refresh;}
    public void setRefresh(boolean value) {_refresh = value;}    

    public boolean getApplyFilter() {return _applyFilter;}
    public void setApplyFilter(boolean value) {_applyFilter = value;}    

	public ArrayList getGroupBeanList(){ return _groupBeanList;}
	public void setGroupBeanList(ArrayList value) {_groupBeanList = value;} 
	
	public ArrayList getServerBeanList(){ return _serverBeanList;}
	public void setServerBeanList(ArrayList value) {_serverBeanList = value;}	
	 
	public SnapshotBean getSnapshotBean(){ return _snapshotBean;}
	public void setSnapshotBean(SnapshotBean value) {_snapshotBean = value;}

	public RecentActivityBean getRecentActivityBean(){ return _recentActivityBean;}
	public void setRecentActivityBean(RecentActivityBean value) {_recentActivityBean = value;}

    public ArrayList getThreadBeanList() {return _threadBeanList;}
    public void setThreadBeanList(ArrayList value) {_threadBeanList = value;}

    public ArrayList getProcessedThreadBeanList() {return _processedThreadBeanList;}
    public void setProcessedThreadBeanList(ArrayList value) {_processedThreadBeanList = value;}

    public ArrayList getRecentRequestBeanList() {return _recentRequestBeanList;}
    public void setRecentRequestBeanList(ArrayList value) {_recentRequestBeanList = value;}
    
    public ArrayList getProcessedRecentRequestBeanList() {return _processedRecentRequestBeanList;}
    public void setProcessedRecentRequestBeanList(ArrayList value) {_processedRecentRequestBeanList = value;}

    public String getSortField() {return _sortField;}
    public void setSortField(String value) { _sortField= value; } 
 
    public String getSortOrder() {return _sortOrder;}
    public void setSortOrder(String value) { _sortOrder= value; }
   
    public String getFilterByType() {return _filterByType;}
    public void setFilterByType(String value) { _filterByType= value; }       

    public String getFilterByStatus() {return _filterByStatus;}
    public void setFilterByStatus(String value) { _filterByStatus = value; }    

    public String getGroupId() {return _groupId;}
    public void setGroupId(String value) { _groupId = value; }    

    public String getServerId() {return _serverId;}
    public void setServerId(String value) { _serverId = value; }    

    public boolean isPortalServer() {return _isPortalServer;}
    public void setIsPortalServer(boolean value) { _isPortalServer = value; }    

	/**
   	 * Constructs a new SadPage.  The incoming HttpServletRequest contains the request 
   	 * data submitted by the browser.  The HttpServletSession contains the http session for the given user.
 	 */
	public SadPage(HttpServletRequest request) {
		// getSession() creates a session if none exists, so the attribute reads and writes below
		// always have a session to work with.
		HttpSession session = request.getSession();
		String gid =  request.getParameter("group");
		String sid =  request.getParameter("server");
		// A request parameter takes precedence; the session value is used only when the parameter
		// is absent, so the last selection is kept across pages.
		if (gid == null) gid = (String)session.getAttribute("groupIdSession");
		if (sid == null) sid = (String)session.getAttribute("serverIdSession");
		setErrorMessage("");
		// Null becomes "" so later equals calls, such as those in validate, never run on null.
		setGroupId(gid == null?"":gid); 
		setServerId(sid == null?"":sid);
		// The raw value is stored, so if both the parameter and the session value were null, null
		// is written, which the Servlet API treats as removing the attribute.
		session.setAttribute("groupIdSession",gid); 
		session.setAttribute("serverIdSession", sid);
		_sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
		return;
	}
	
   
    /**
     * Build the query string for the sort links.
     */
     public String buildQueryString(String sortField, String sortOrder) {
    	// With sort code "4", order "desc", type "user:jsp", status "active", group "2" and server
    	// "7", this builds
    	// "sortField=4&sortOrder=desc&filterByType=user:jsp&filterByStatus=active&group=2&server=7&".
    	// Values are appended without URL encoding, and a null filter is appended as the text
    	// null.
    	StringBuffer path = new StringBuffer();
        path.append("sortField=");
        path.append(sortField);
        path.append("&sortOrder=");
        path.append(sortOrder);
        path.append("&filterByType=");
        path.append(this.getFilterByType());
        path.append("&filterByStatus=");
        path.append(this.getFilterByStatus());
        path.append("&group=");
        path.append(this.getGroupId());
        path.append("&server=");
        path.append(this.getServerId());
       	path.append("&");
        return path.toString();
     }

    /**
     * Process the thread bean list
     */
     public void processThreadBeanList() {

        // The filter and sort steps below call methods on the filter, sort and order fields, so
        // those fields must be non-null; the thread list must be non-null whenever a type filter
        // matches or the result is sorted.
        ArrayList theList = this.getThreadBeanList();
        ArrayList typeList = new ArrayList();
        ArrayList statusList = new ArrayList();
        ArrayList results = new ArrayList();
    	
        String filter = this.getFilterByType();
        int i;
        // Each type branch keeps beans by thread type id; "user:ejb" keeps ids 3, 4 and 6, while
        // the later branches each keep a single id.
        if (filter.equals("user:ejb")) {
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 3 ||
        			 bean.getThreadTypeId() == 4 ||
        			 bean.getThreadTypeId() == 6) {
        			typeList.add(bean); 
        		} 
        	}
        } else if (filter.equals("user:servlet")) {
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 1) {
        			typeList.add(bean); 
        		}
        	}        	
        } else if (filter.equals("user:jsp")) {  
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 2) {
        			typeList.add(bean); 
        		}
        	}        	
        } else if (filter.equals("user:cics")) {
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 11) {
        			typeList.add(bean); 
        		}
        	}
        } else if (filter.equals("user:portal")) {
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 22) {
        			typeList.add(bean); 
        		} 
    		}
        } else if (filter.equals("user:create")) {  // requests starting with "Create."
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		String requestname = "";
        		// For type 29 the name to match comes from getRequestString when the status id is
        		// 4 and from getClientRequest otherwise; that value must be non-null because
        		// startsWith is called on it.
        		if (bean.getThreadStatusId() == 4){
        			requestname = bean.getRequestString();
        		} else {
        			requestname = bean.getClientRequest();
        		}
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Create.")) {
        			typeList.add(bean); 
        		}
    		}

        } else if (filter.equals("user:retrieve")) { // requests starting with "Retrieve."
       		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		String requestname = "";

        		if (bean.getThreadStatusId() == 4){
        			requestname = bean.getRequestString();
        		} else {
        			requestname = bean.getClientRequest();
        		}
        		// The prefix includes the dot, so "Retrieve.Doc" matches here while
        		// "RetrieveByContent.Doc" does not; the latter is matched only by the
        		// retrievebycontent branch.
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Retrieve.")) {
        			typeList.add(bean); 
        		}
    		}        	
        	
        } else if (filter.equals("user:retrievebycontent")) { // requests starting with "RetrieveByContent."
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);	
        		String requestname = ""; 
				if (bean.getThreadStatusId() == 4){
    				requestname = bean.getRequestString();
    			} else { 
    				requestname = bean.getClientRequest();
    			}

        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("RetrieveByContent.")) {
        			typeList.add(bean); 
        		}
        	}
        } else if (filter.equals("user:delete")) { // requests starting with "Delete."
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		String requestname = "";

        		if (bean.getThreadStatusId() == 4){
        			requestname = bean.getRequestString();
        		} else {
        			requestname = bean.getClientRequest();
        		}

        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Delete.")) {
        			typeList.add(bean); 
        		}
    		}
        } else if (filter.equals("user:update")) { // requests starting with "Update."
    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		String requestname = "";
        		if (bean.getThreadStatusId() == 4){
        			requestname = bean.getRequestString();
        		} else {
        			requestname = bean.getClientRequest();
        		}
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Update.")) {
        			typeList.add(bean); 
        		}
    		}

        } else if (filter.equals("user:wbieventnotification")) {

    		for (i = 0; i < theList.size(); i++) {
        		ThreadBean bean = (ThreadBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 42) {
        			typeList.add(bean); 
        		}
        	}        	
        } else {
        	// No copy is made: typeList becomes the same list object as the raw thread list, so
        	// with no status filter the sort below reorders the raw list too.
        	typeList = theList;
        }

//look in status filter
        filter = this.getFilterByStatus();
        // The status filter runs on the output of the type filter, so both conditions must hold;
        // for example, "user:jsp" with "active" keeps only beans of type 2 with status 1.
        if (filter.equals("active")) { 	    // Active status id = 1 
    		for (i = 0; i < typeList.size(); i++) {    				
        		ThreadBean bean = (ThreadBean)typeList.get(i);
        		if (bean.getThreadStatusId() == 1 ) { // 1
        			statusList.add(bean);
        		}
        	}        	
        } else if (filter.equals("suspended")) { //Suspended status id = 32768
    		for (i = 0; i < typeList.size(); i++) {    				
        		ThreadBean bean = (ThreadBean)typeList.get(i);
                // This tests a single bit rather than the whole id, so status 32768 and 32769 both
                // match, while 1 does not.
                if ( (bean.getThreadStatusId() & 0x8000) == 32768  ) { //32768
        			statusList.add(bean);
        		}
        	}        	
        } else if (filter.equals("waiting")){ 	    // Waiting status id: 2 or 3
    		for (i = 0; i < typeList.size(); i++) {    				
        		ThreadBean bean = (ThreadBean)typeList.get(i);
        		// Status ids 2 and 3 both count as waiting; any other id is dropped.
        		if (bean.getThreadStatusId() == 2  ||
        			bean.getThreadStatusId() == 3 ) { // 2 or 3
        			statusList.add(bean); 
        		}
        	}        	
        	
        } else {
        	statusList = typeList;
        }
       

        results = statusList;
     //Get sort filed from request
    	if (results.size() > 1) { 
    		BeanComparator comparator = null;
     		// set the sorted property and order the user has chosen
    		comparator = new BeanComparator(this.getActiveRequestSortFiled(this.getSortField())); 
            Collections.sort(results, comparator);
    		       		
    		// Reversing the ascending result gives a descending order; since Collections.sort is
    		// stable, beans with equal keys also end up in reverse of their original relative
    		// order.
    		if (this.getSortOrder().equals("desc")) {
                Collections.reverse(results);
    		}    		
    	}                 
  
    	// Store the processed thread bean List
        this.setProcessedThreadBeanList(results);

    }

    /**
     * Process the recent request bean list
     */
     public void processRecentRequestBeanList() {

        // Unlike the thread version there is no status filter here; the type filter alone decides
        // what is kept.
        ArrayList theList = this.getRecentRequestBeanList();
        ArrayList results = new ArrayList();
    	
        String filter = this.getFilterByType();
        int i;
        if (filter.equals("user:ejb")) {
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 3 ||
        			 bean.getThreadTypeId() == 4 ||
        			 bean.getThreadTypeId() == 6) {
        			results.add(bean); 
        		}
        	}
        } else if (filter.equals("user:servlet")) {
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 1) {
        			results.add(bean); 
        		}
        	}        	
        } else if (filter.equals("user:jsp")) {  
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 2) {
        			results.add(bean); 
        		}
        	}        	
        } else if (filter.equals("user:cics")) {
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 11) {
        			results.add(bean); 
        		}
        	}
        } else if (filter.equals("user:portal")) {
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 22) {
        			results.add(bean); 
        		} 
    		}
    			
        } else if (filter.equals("user:create")) {  // requests starting with "Create."
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		// Recent requests always match on getClientRequest, with no choice by status as in
        		// the thread version; the value must be non-null for startsWith.
        		String requestname = bean.getClientRequest();
        		
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Create.")) {
        			results.add(bean); 
        		}
    		}
        } else if (filter.equals("user:retrieve")) { // requests starting with "Retrieve."
       		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		String requestname = bean.getClientRequest();
        		
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Retrieve.")) {
        			results.add(bean); 
        		}
    		}        	
        } else if (filter.equals("user:retrievebycontent")) { // requests starting with "RetrieveByContent."
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);	
        		String requestname = bean.getClientRequest();
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("RetrieveByContent.")) {
        			results.add(bean); 
        		}
        	}
        } else if (filter.equals("user:delete")) { // requests starting with "Delete."
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		String requestname = bean.getClientRequest();
        		
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Delete.")) {
        			results.add(bean); 
        		}
    		}
        } else if (filter.equals("user:update")) { // requests starting with "Update."
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		String requestname = bean.getClientRequest();
        		if ( bean.getThreadTypeId() == 29 &&
        			 requestname.startsWith("Update.")) {
        			results.add(bean); 
        		}
    		}

        } else if (filter.equals("user:wbieventnotification")) {      	
    		for (i = 0; i < theList.size(); i++) {
        		RecentRequestBean bean = (RecentRequestBean)theList.get(i);
        		if ( bean.getThreadTypeId() == 42) {
        			results.add(bean); 
        		}
        	}        	
        } else {
        	// As in the thread version, results becomes the raw list itself, so sorting then
        	// reorders the stored recent-request list.
        	results = theList;
        }
        
     //Get sort filed from request
    	if (results.size() > 1) { 
    		BeanComparator comparator = null;
     		// set the sorted property and order the user has chosen
    		comparator = new BeanComparator(this.getRecentRequestSortFiled(this.getSortField())); 
            Collections.sort(results, comparator);
    		       		
    		if (this.getSortOrder().equals("desc")) {
                Collections.reverse(results);
    		}    		
    	}                 
  
        this.setProcessedRecentRequestBeanList(results);

    }



    /**
     * Validates the data in the HTTP request data in the event that it was posted 
     * by filling out a form on an html page.
     * @return true if the request data is valid
     */    

     public boolean validate() {
       this.getClass().getName();
    	   	      	   
       String errorMessage = null;
       boolean val = true;
       // "-1" in either id means nothing was selected. The group is checked first; when both are
       // "-1" only the group message is set and the server check is skipped.
       if (this.getGroupId().equals("-1")) {
               errorMessage = _sessionInfo.getMessage("sad.sadpage.GROUP_NOT_SELECTED");
               this.setErrorMessage(errorMessage);
               val = false;
       	}
       // The val check keeps the first error message from being overwritten.
       if (val == true && this.getServerId().equals("-1")) {
               errorMessage = _sessionInfo.getMessage("sad.sadpage.SERVER_NOT_SELECTED");
               this.setErrorMessage(errorMessage);
               val = false;
       	} 
    	
       // Returns false when either check failed; the reason is then available through
       // getErrorMessage.
       return val;
    }

    	
     /**
      *  Get sort filed for Threads and Flow Area
      */    	
    public String getActiveRequestSortFiled(String val) {
    	
       // Both initial values are replaced: parseInt sets the field and the switch always sets
       // sortField.
       int field = 4;
       String sortField = "residentTime"; // Default Value

 	   // Integer.parseInt throws NumberFormatException for null or non-numeric input, so the sort
 	   // field must hold a plain number.
 	   field = Integer.parseInt(val);
 	   
 	   // For example "9" maps to "currentMethod"; codes 1 to 12 each name one property.
 	   switch (field) {
    		case 1:
    			sortField = "clientRequest";
    			break;
    		case 2:
    			sortField = "clientRequestStartDateTime";
    			break;
    		case 3:
    			sortField = "threadId";
        		break;  		
    		case 4:
    			sortField = "residentTime";
    			break;
    		case 5: 
    			sortField = "accumulatedCpu";
    			break;
    		case 6:  
    			sortField = "idleTime";
    			break;
    		case 7:
    			sortField = "threadType";
    			break;
    		case 8:
    			sortField = "className";
    			break;
    		case 9:  
    			sortField = "currentMethod";
    			break;
    		case 10:
    			sortField = "lastAction";
    			break; 
    		case 11:
    			sortField = "userName";
    			break;
    		case 12:
    			// Code 12 is accepted here although the active-request constants stop at 11.
    			sortField = "lastRegion";
    			break;     			  			         			
    		// Any number outside 1 to 12, such as 0 or 13, falls back to residentTime.
    		default:  
    			sortField = "residentTime"; // default sort 
    			break;
    	}							  		
      
        return sortField;

    }

     /**
      *  Get sort filed for  Recently Completed Request Area
      */    	
    public String getRecentRequestSortFiled(String val) {
    	
       int field = 3;
       String sortField = "residentTime"; // Default Value

 	   // Throws NumberFormatException for null or non-numeric input, as in the active-request
 	   // version.
 	   field = Integer.parseInt(val);
 	   
 	   // For example "4" maps to "accumulatedCpu"; codes 1 to 7 each name one property.
 	   switch (field) {
    		case 1:
    			sortField = "clientRequest";
    			break;
    		case 2:
    			sortField = "clientRequestStartDateTime";
    			break;
    		case 3:
    			sortField = "residentTime";
        		break;  		
    		case 4:
    			sortField = "accumulatedCpu";
    			break;
    		case 5: 
    			sortField = "idleTime";
    			break;
    		case 6:  
    			sortField = "userName";
    			break;
    		case 7:
    			sortField = "threadType";
    			break;
    		// Any number outside 1 to 7 falls back to residentTime.
    		default:  
    			sortField = "residentTime"; // default sort 
    			break;
    	}							  		
      
        return sortField;
    }    	
}
