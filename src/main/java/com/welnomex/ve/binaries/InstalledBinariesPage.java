/*
 * Builds the per-request state of the installed-binaries pages from an HTTP request and its
 * session, then offers a validation method for each kind of action. The request constructor
 * resolves the group and server ids, falling back to session attributes and then storing the ids
 * back in the session. It also caches a RemoteFileSystemBean in the session for each server id and
 * turns either the action parameter or the request path info into one of the ACTION_ codes. A
 * caller then picks a validate method, which returns false on the first failed check. On every
 * failure except the ACTION_NONE case, that method stores a localized error message found under
 * this class name plus a suffix.
 */
package com.welnomex.ve.binaries;

import com.welnomex.octigate.runtime.RemoteFileSystemBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InstalledBinariesPage implements Serializable {
	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme\n" +
	"5724-L62\n\n\n" +
	"(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" + 
	"@(#)42   1.6   octigate.web/src/java/com/welnomex/ve/binaries/InstalledBinariesPage.java, am_octigate.web, claret, 20050427010014 3/28/05 18:01:53\n";
    private static final String copyright =
        "(c) 2002-2003 Example Software Inc.\n"
            + "All Rights Reserved\n";

    //
    // Some action flags 
    //
    public static final int ACTION_NONE				        = 1000;
    /**
     * Codes 1001 to 1005 come from the action parameter or from the /details and /select paths;
     * ACTION_NONE (1000) marks a request that matched nothing.
     */
    public static final int ACTION_SHOW_DETAILS				= 1001;
    public static final int ACTION_SELECT_MASTER			= 1002;
    public static final int ACTION_SHOW_COMPARISON			= 1003;
    public static final int ACTION_GET_FILE               	= 1004;
	public static final int ACTION_SELECT_FILES				= 1005;
	/**
	 * The frameset, navigation, running and overview codes are chosen only by exact /compare
	 * sub-paths.
	 */
	public static final int ACTION_COMPARE_FRAMESET			= 1010;
	public static final int ACTION_COMPARE_TOPNAV			= 1011;
	public static final int ACTION_COMPARE_LEFTNAV			= 1012;
	public static final int ACTION_COMPARE_RUNNING		 	= 1013;
	public static final int ACTION_COMPARE_OVERVIEW		 	= 1014;

	/**
	 * The 2014 to 2018 codes each select one result category of a comparison: matched, like,
	 * unlike, missing or extra.
	 */
	public static final int ACTION_COMPARE_MATCHED		 	= 2014;
	public static final int ACTION_COMPARE_LIKE		 		= 2015;
	public static final int ACTION_COMPARE_UNLIKE		 	= 2016;
	public static final int ACTION_COMPARE_MISSING		 	= 2017;
	public static final int ACTION_COMPARE_EXTRA		 	= 2018;


	//
	// JSP Page "Bean"
	//
    private String 					errorMessage;
    /**
     * Holds the empty string, never null, after the request constructor runs, since a missing
     * targetgroup parameter is replaced by the empty string.
     */
    private String 					targetGroupId;
    /**
     * Null when the request carries no targetserver values; the validators treat null as nothing
     * selected and also cap the count.
     */
    private String 					targetServers[];
    /**
     * Filled only on /compare paths, from the filetype and root request values; on every other
     * request both stay null.
     */
    private String					fileTypes[];
    private String					comparisonRoots[];
    /**
     * Holds the empty string rather than null after the request constructor runs; the value -1
     * means the user picked nothing.
     */
    private String					groupId;
    private String					serverId;
    private String					currentServer;
    /**
     * Set from the same file parameter as currentFile.
     */
    private String					currentPath;
    private String					currentFile;    
    private String					currentRoot;
    /**
     * One of the ACTION_ codes, fixed once by the request constructor.
     */
    private int						action;
	//
	// Internal property
	//
    private RemoteFileSystemBean remoteFS;

	// ** Property Accessors 
    public String getErrorMessage() { return(errorMessage); 	}
    public void setErrorMessage(String value) { errorMessage = value; }

    public String getGroupId() { return(groupId); 			}
    public void setGroupId(String value) { groupId = value; }

    public String getServerId() { return(serverId); 			}
    public void setServerId(String value) { serverId = value; }
    
    public int getAction() { return(action); 				}    
	public void setAction(int value) { action = value;	}

    public String getTargetGroupId() { return(targetGroupId); 	}
    public void setTargetGroupId(String value) 	{ targetGroupId = value; }

    public String[] getTargetServers() 			{ return(targetServers); }
    public void setTargetServers(String[] value)	{ targetServers = value; }

    public String[] getFileTypes() 				{ return(fileTypes); }
    public void setFileTypes(String[] value)	{ fileTypes = value; }

    public String[] getComparisonRoots() 			{ return(comparisonRoots); }
    public void setComparisonRoots(String[] value)	{ comparisonRoots = value; }

    public String getCurrentPath() 				{ return(currentPath); }
    public void setCurrentPath(String value)	{ currentPath = value; }
    
    public String getCurrentServer() 			{ return(currentServer); }
    public void setCurrentServer(String value)	{ currentServer = value; }

    public RemoteFileSystemBean getRemoteFSBean() { return(remoteFS); }    
        
	/**
	 * A constant depth of 10, whatever the request.
	 */
	public int getSearchDepth() { 	return(10); }

    public String getCurrentFile() 				{ return(currentFile); }
    public void setCurrentFile(String value)	{ currentFile = value; }

    /**
     * Returns the part of currentFile before its last separator: with separator / the file
     * /opt/app/bin/tool gives /opt/app/bin, and a name with no separator gives the empty string.
     * It needs currentFile and remoteFS to be set, and the no-argument constructor leaves both
     * null.
     */
    public String getParent() 
    { 
		int index = currentFile.lastIndexOf(remoteFS.getSeparator());
		if (index == -1) { return(""); } 

		return (currentFile.substring(0, index));
	}
    
	public String getCurrentRoot() 				{ return(currentRoot); }
	public void setCurrentRoot(String value)	{ currentRoot = value; }
	
	// 
	// Constructor 
	// 
	public InstalledBinariesPage() { }

	/**
	 * Reads the request once and sets every property; the steps run in this order because the
	 * server id decides the session key for the cached file system.
	 */
	public InstalledBinariesPage(HttpServletRequest request) { 
	    HttpSession session = request.getSession();

		String groupId = request.getParameter("group");
		String serverId = request.getParameter("server");

        // A missing request parameter falls back to the value saved in the session by an earlier
        // request.
        if (groupId == null) {
            groupId = (String) session.getAttribute("groupIdSession");
        }

        if (serverId == null) {
            serverId = (String) session.getAttribute("serverIdSession");
        }

		// Set the bean's properties
        this.setErrorMessage(null);

        this.setGroupId((groupId == null ? "" : groupId));
        this.setServerId((serverId == null ? "" : serverId));
        // The raw values, possibly null, are stored back; under the Servlet API a null attribute
        // value removes the attribute, so a request with neither a parameter nor a saved value
        // leaves no session entry.
        session.setAttribute("groupIdSession", groupId);
        session.setAttribute("serverIdSession", serverId);
      
		setCurrentFile(request.getParameter("file"));
		// The path starts out as the selected file itself.
		setCurrentPath(getCurrentFile());
		setCurrentRoot(request.getParameter("root"));

		setTargetServers(request.getParameterValues ("targetserver"));
		setTargetGroupId ((request.getParameter("targetgroup") == null ? "" : 
					request.getParameter("targetgroup")));
		// One RemoteFileSystemBean per server id is kept in the session, so server 7 uses the
		// attribute binaryAnalysis7; with no server id the key is just binaryAnalysis, and a new
		// bean is created and stored on the first visit.
		remoteFS = (RemoteFileSystemBean) request.getSession().
			getAttribute ("binaryAnalysis" + getServerId());
		 if (remoteFS == null) {
		 	remoteFS = new RemoteFileSystemBean ();
		 	request.getSession().setAttribute ("binaryAnalysis" + getServerId(),
		 		remoteFS);
		 }

		String path = request.getPathInfo ();
		
		// An action parameter always wins over the path, so a request with action=compare ends as
		// ACTION_SHOW_COMPARISON without reading the filetype and root values that only the
		// /compare path branch loads.
		String actionStr = request.getParameter("action");
		
		// 
		// See first if the action was passed as a param
		// 
		if ("details".equals(actionStr)) {
		    setAction(ACTION_SHOW_DETAILS);
        }
		else if ("select".equals(actionStr)) {
		    setAction(ACTION_SELECT_MASTER);
        }
		else if ("selectfiles".equals(actionStr)) {
		    setAction(ACTION_SELECT_FILES);
        }
        else if ("compare".equals(actionStr)) {
		    setAction(ACTION_SHOW_COMPARISON);
        }
        else if ("getfile".equals(actionStr)) {
		    setAction(ACTION_GET_FILE);
        }
		else if (path == null) {
		    // From here the path info decides, and no path info means no action.
		    setAction(ACTION_NONE);
		}
		//
		// If the path is the top directory (only) of a server, show the 
		// details
		//
		else if (path.equals("/") && serverId != null) {
		    // Tests the local serverId, which is null only when neither the request nor the
		    // session supplied one, not the empty-string property.
		    setAction(ACTION_SHOW_DETAILS);
		}
		else if (path.startsWith ("/details")) {
		    // Any path starting with /details matches, while /select and /select/files must match
		    // exactly.
		    setAction(ACTION_SHOW_DETAILS);
		}
		else if (path.equals ("/select")) {
		    setAction(ACTION_SELECT_MASTER);
		}
		else if (path.equals ("/select/files")) {
		    setAction(ACTION_SELECT_FILES);
		}
		else if (path.startsWith ("/compare")) {
			// This branch loads the file types and roots before choosing the sub-page, so even an
			// unknown sub-path such as /compare/other stores them and then ends as ACTION_NONE.
			setFileTypes(request.getParameterValues ("filetype"));
			setComparisonRoots(request.getParameterValues ("root"));
			
			if (path.equals("/compare")) {
		    	setAction(ACTION_COMPARE_FRAMESET);
			} else if (path.equals("/compare/top")) {
		    	setAction(ACTION_COMPARE_TOPNAV);
			} else if (path.equals("/compare/left")) {
		    	setAction(ACTION_COMPARE_LEFTNAV);
			} else if (path.equals("/compare/overview")) {
		    	setAction(ACTION_COMPARE_OVERVIEW);
			} else if (path.equals("/compare/running")) {
		    	setAction(ACTION_COMPARE_RUNNING);
			} else if (path.equals("/compare/showmatched")) {
		    	setAction(ACTION_COMPARE_MATCHED);
			} else if (path.equals("/compare/showlike")) {
		    	setAction(ACTION_COMPARE_LIKE);
			} else if (path.equals("/compare/showunlike")) {
		    	setAction(ACTION_COMPARE_UNLIKE);
			} else if (path.equals("/compare/showmissing")) {
		    	setAction(ACTION_COMPARE_MISSING);
			} else if (path.equals("/compare/showextra")) {
		    	setAction(ACTION_COMPARE_EXTRA);
			} else {
		    	setAction(ACTION_NONE);
			}
		}
		else { 
		    setAction(ACTION_NONE);
		}
	}

	/** Action-specific validation */
	public boolean validateDefault  (SessionInfo sessionInfo,
	            HttpServletRequest request)   {
		// Every message key is this class name followed by a suffix, looked up through
		// sessionInfo.
		String key = this.getClass().getName();
		String errorMessage;
		
		// ACTION_NONE fails without setting an error message.
		if (getAction() == ACTION_NONE) {
			// This is a noop
			return (false);
		}
		// Calls equals on the property itself, relying on the request constructor having replaced
		// null with the empty string.
		if (getGroupId().equals("-1")) {
			errorMessage = sessionInfo.getMessage(key + ".GROUP_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	
		if (getServerId().equals("-1")) {
			errorMessage = sessionInfo.getMessage(key + ".SERVER_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	
		
		
		// Feature support is checked last, only after both ids have been picked.
		if (SupportedFeatureHelper.
		        isNotSupportedByServerCloneID (getServerId(), request)) {
			errorMessage = sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED");
			this.setErrorMessage(errorMessage);
			return (false);
        }
		return (true);
	} 

		
	/** Action-specific validation */
	public boolean validateSelectFiles  (SessionInfo sessionInfo,
	            HttpServletRequest request)   {
		String key = this.getClass().getName();
		String errorMessage;
		
		// The order of these checks decides which single message the user sees: group,
		// authoritative server, target group, target list, count, then feature support.
		if ("-1".equals(getGroupId())) {
			errorMessage = sessionInfo.getMessage(key + ".GROUP_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	

		if (getServerId().equals("-1")) {
			errorMessage = sessionInfo.getMessage(key + ".AUTHORITATIVE_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	

		if ("-1".equals(getTargetGroupId())) {
			errorMessage = sessionInfo.getMessage(key + ".TARGET_GROUP_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	
		//
		// Process the comparison fs list
		//
		if (getTargetServers() == null) {
			errorMessage = sessionInfo.getMessage(key + ".TARGET_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		// At most 5 target servers are allowed here, while validateComparison and
		// validateComparisonFrameset allow up to 10.
		if (getTargetServers().length > 5) {
			errorMessage = sessionInfo.getMessage(key + ".TOO_MANY_SERVERS");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		
		if (SupportedFeatureHelper.
		        isNotSupportedByServerCloneID (getServerId(), request)) {
			errorMessage = sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED_BY_AUTH");
			this.setErrorMessage(errorMessage);
			return (false);
        }
        String [] serverIDList = getTargetServers();
        // Stops at the first target server that lacks support, so later ones are not checked.
        for (int i = 0 ; i < serverIDList.length ; i++ ) {
																											
		    if (SupportedFeatureHelper.
		        isNotSupportedByServerCloneID (serverIDList[i], request)) {
				errorMessage = sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED_BY_TARGET");
				this.setErrorMessage(errorMessage);
				return (false);
		    }
        }
		return (true);
	}

    /**
     * Checks only the server id and the target list, with the larger limit of 10; group ids are
     * not checked here.
     */
    public boolean validateComparison (SessionInfo sessionInfo) {
		String key = this.getClass().getName();
		String errorMessage;
		
		if (getServerId().equals("-1")) {
			errorMessage = sessionInfo.getMessage(key + ".SERVER_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	

		//
		// Process the comparison fs list
		//
		if (getTargetServers() == null) {
			errorMessage = sessionInfo.getMessage(key + ".TARGET_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		if (getTargetServers().length > 10) {
			errorMessage = sessionInfo.getMessage(key + ".TOO_MANY_SERVERS");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		return (true);
	}

    /**
     * Makes the same checks as validateComparison plus non-null roots and file types, which are
     * loaded only on /compare paths.
     */
    public boolean validateComparisonFrameset (SessionInfo sessionInfo) {
		String key = this.getClass().getName();
		String errorMessage;
		
		if (getServerId().equals("-1")) {
			errorMessage = sessionInfo.getMessage(key + ".SERVER_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	

		//
		// Process the comparison fs list
		//
		if (getTargetServers() == null) {
			errorMessage = sessionInfo.getMessage(key + ".TARGET_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		if (getTargetServers().length > 10) {
			errorMessage = sessionInfo.getMessage(key + ".TOO_MANY_SERVERS");
			this.setErrorMessage(errorMessage);
			return (false);
		} 
		//
		// Process the comparison roots and filetypes
		//
		if (getComparisonRoots() == null) {
			errorMessage = sessionInfo.getMessage(key + ".ROOTS_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}
		if (getFileTypes() == null) {
			errorMessage = sessionInfo.getMessage(key + ".FILETYPE_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}
		
		return (true);
	}

    /**
     * Only requires a file parameter, so an empty file value passes.
     */
    public boolean validateDetails (SessionInfo sessionInfo) {
		String key = this.getClass().getName();
		String errorMessage;
		
		if (getCurrentFile() == null) {
			errorMessage = sessionInfo.getMessage(key + ".FILE_NOT_SELECTED");
			this.setErrorMessage(errorMessage);
			return (false);
		}	
		return (true);
	}

    /**
     * Always returns true.
     */
    public boolean validateOverview (SessionInfo sessionInfo) {
		String key = this.getClass().getName();
		return (true);
	}
	
}
