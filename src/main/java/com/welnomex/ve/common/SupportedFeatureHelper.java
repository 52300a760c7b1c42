/*
 * Decides whether the requested page is a feature the target server's application-server platform
 * cannot offer. A static table maps the platform names CICS, IMS and WBI to lists of unsupported
 * request paths. Three entry points find the server through the ServerManager EJB by numeric
 * server id, clone id or probe id. Each reads the platform and passes it to
 * isNotSupportedByAppServerPlatform, which matches the request path against the list. Any failure
 * along the way is logged and answered with false, so the feature counts as supported.
 */
package com.welnomex.ve.common;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class SupportedFeatureHelper {
	
	/** Static Information */
	private static final String copyright = "(c) 2002-2004 Northwind Labs Ltd.\nAll Rights Reserved\n";

	private static Hashtable _unsupportedFeatureByAppServerPlatform = new Hashtable();
	
	private static Hashtable _unsupportedFeatureByPlatform = new Hashtable();


	// static class object
	static Class supportedFeatureHelperClass;
	/**
	 * Set by the lookup methods through loadClass on first use and reused once set.
	 */
	static Class serverManagerHomeClass;

    static {
    	//
    	// By App Server Platform
    	//
    	ArrayList cics = new ArrayList();
    	// Paths are compared exactly with servlet path plus path info, so a parent such as
    	// /binaries and its subpath /binaries/select/files must each be listed to be blocked.
    	cics.add("/ve/heap/results");
    	cics.add("/ve/memory/leakReport");
    	cics.add("/ve/memory/leakMgmtReport");
    	cics.add("/binaries/select/files");
    	cics.add("/binaries");
    	cics.add("/runtime/compare");
    	cics.add("/runtime");
    	cics.add("/trap");
    	cics.add("/sra/portal");
    	cics.add("/sra/mainportal");
    	cics.add("/src");
    	cics.add("/ve/jtd/threadGroupList");
    	_unsupportedFeatureByAppServerPlatform.put("CICS",cics);
    	
    	ArrayList ims = new ArrayList();
    	ims.add("/ve/heap/results");
    	ims.add("/ve/memory/leakReport");
    	ims.add("/ve/memory/leakMgmtReport");
    	ims.add("/binaries/select/files");
    	ims.add("/binaries");
    	ims.add("/runtime/compare");
    	ims.add("/runtime");
    	ims.add("/trap");
    	ims.add("/sra/portal");
    	ims.add("/sra/mainportal");
    	ims.add("/src");
    	ims.add("/ve/jtd/threadGroupList");
      	_unsupportedFeatureByAppServerPlatform.put("IMS",ims);
      	
    	// WBI loses only the binaries and runtime pages; the heap, memory, trap, portal, source
    	// and thread group pages stay available.
    	ArrayList wbi = new ArrayList();
    	wbi.add("/binaries/select/files");
    	wbi.add("/binaries");
    	wbi.add("/runtime/compare");
    	wbi.add("/runtime");
      	_unsupportedFeatureByAppServerPlatform.put("WBI",wbi);
      	
      	
    }

	//declare logging instance
	private static Log _log =
		new Log((supportedFeatureHelperClass != null) ? supportedFeatureHelperClass : (supportedFeatureHelperClass = loadClass("com.welnomex.ve.common.SupportedFeatureHelper")));

	public static boolean isNotSupportedByServerID(String serverID, HttpServletRequest request) {
		try {
		      ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass != null ? serverManagerHomeClass : (serverManagerHomeClass=loadClass("com.welnomex.octigate.server.ServerManagerHome")));
		      ServerManager serverManager = serverManagerHome.create();
		      // Integer.parseInt throws NumberFormatException for a non-numeric id; it is caught
		      // below and logged, and the result is false.
		      Server server = serverManager.findServerByServerId(Integer.parseInt(serverID));
		      if (server == null) {
		    	  _log.error("SERVER_NOT_FOUND_BY_SERVERID",serverID);
		    	  // An unknown server is logged and treated as supporting the feature.
		    	  return false;
		      }
		      return isNotSupportedByAppServerPlatform(server.getAppServerPlatform(),request);			
		} catch (Exception e) {
			// Only Exception is caught; a NoClassDefFoundError from loadClass is an Error and
			// reaches the caller.
			_log.error("ERROR",e);
		}
		return false;
	}

	public static boolean isNotSupportedByServerCloneID(String cloneID, HttpServletRequest request) {
		try {
			
		      ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome",serverManagerHomeClass != null ? serverManagerHomeClass : (serverManagerHomeClass=loadClass("com.welnomex.octigate.server.ServerManagerHome")));
		      ServerManager serverManager = serverManagerHome.create();
		      ServerClone clone = serverManager.findServerCloneByServerCloneId(cloneID);
		      if (clone == null) {
		    	  _log.error("SERVER_CLONE_NOT_FOUND_BY_CLONEID",cloneID);
		    	  return false;
		      }
		      // The platform is read from the clone itself, and the clone id is passed as a
		      // string, unlike the numeric server id.
		      return isNotSupportedByAppServerPlatform(clone.getAppServerPlatform(),request);			
		} catch (Exception e) {
			_log.error("ERROR",e);
		}
		return false;
	}

	public static boolean isNotSupportedByProbeID(String genericID, HttpServletRequest request) {
		try {
			
		      ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome",serverManagerHomeClass != null ? serverManagerHomeClass : (serverManagerHomeClass=loadClass("com.welnomex.octigate.server.ServerManagerHome")));
		      ServerManager serverManager = serverManagerHome.create();
		      // Same flow as the server id lookup, but keyed by the probe id string.
		      Server server = serverManager.findServerByProbeId(genericID);
		      if (server == null) {
		    	  _log.error("SERVER_NOT_FOUND_BY_PROBEID",genericID);
		    	  return false;
		      }
		      return isNotSupportedByAppServerPlatform(server.getAppServerPlatform(),request);			
		} catch (Exception e) {
			_log.error("ERROR",e);
		}
		return false;
	}

	public static boolean isNotSupportedByAppServerPlatform(String appServerPlatform, HttpServletRequest request) {
		Object obj = _unsupportedFeatureByAppServerPlatform.get(appServerPlatform);
		// Platforms with no entry allow every path, and keys match case-sensitively, so "wbi" does
		// not find the WBI list.
		if (obj == null) {
			return false;
		}
		ArrayList list = (ArrayList)obj;
        // Null path info counts as empty and no trailing "/" is removed. Servlet path /runtime
        // with path info /compare gives "/runtime/compare", which is listed for CICS, but
        // "/runtime/compare/" would not match.
        String test = request.getServletPath() + ((request.getPathInfo() != null) ? request.getPathInfo() : "");
		if (list.contains(test)) {
			return true;
		}
		
		return false;
	}
	  /**
	    *  Load a class using the specified class name.
	    *
	    @param  className    the name of the class to be loaded
	    *
	    @return  the Class object.
	    */
	   static Class loadClass(String className) {

	      try {

	         return Class.forName(className);
	      }
	      catch (ClassNotFoundException e) {

	         // A missing class surfaces as NoClassDefFoundError, an Error, instead of the checked
	         // ClassNotFoundException.
	         throw new NoClassDefFoundError(e.getMessage());
	      }
	   }
}
