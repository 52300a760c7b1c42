/*
 * Supplies localized label text for requests, threads, thread IDs, classes, methods and JVMs, with
 * the message key chosen by the kind of server involved. Constructors take a SessionInfo, either
 * passed in or read from the session's "sessionInfo" attribute. Some also find a Server by server
 * ID or probe ID through a ServerManager created from the EJB home that EJBFinder returns. Each
 * getter then picks a key ending in "both" when no server is held, "cics" when the server reports
 * isCICS, and "distrib" otherwise. Most getters also have a second key set ending in ".caps", and
 * all text comes from SessionInfo.getMessage.
 */
package com.welnomex.ve.common;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DCLabels
{
    /**
     * Null when the object is built without an ID. A null value selects the "both" key in every
     * getter.
     */
    private Server theServer = null;
    /**
     * Must be non-null before any getter runs, since each getter calls getMessage on it. The
     * request constructors store whatever the session holds.
     */
    private SessionInfo sessionInfo = null;

    /**
     * getSession() creates a session if needed. The EJB home is cast from the lookup result, a
     * ServerManager is created, and the server is found by its numeric ID. Any failure propagates
     * as the declared Exception.
     */
    public DCLabels(int serverID, HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        sessionInfo = (SessionInfo )session.getAttribute("sessionInfo");
        // The ServerManagerHome Class object is resolved on first use and cached in
        // serverManagerHomeClass for all constructors.
        ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = classForName( "com.welnomex.octigate.server.ServerManagerHome" )) : serverManagerHomeClass );
        ServerManager serverManager = serverManagerHome.create();

        theServer = serverManager.findServerByServerId(serverID);
    }

    /**
     * Same steps as the server-ID constructor, but the server is located by the probe ID string.
     */
    public DCLabels(String probeID, HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        sessionInfo = (SessionInfo )session.getAttribute("sessionInfo");
        ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = classForName( "com.welnomex.octigate.server.ServerManagerHome" )) : serverManagerHomeClass );
        ServerManager serverManager = serverManagerHome.create();

        theServer = serverManager.findServerByProbeId(probeID);
    }

    /**
     * Uses the given SessionInfo instead of reading the session, then looks up the server by
     * numeric ID.
     */
    public DCLabels(int serverID, SessionInfo si) throws Exception
    {
        sessionInfo = si;
        ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = classForName( "com.welnomex.octigate.server.ServerManagerHome" )) : serverManagerHomeClass );
        ServerManager serverManager = serverManagerHome.create();

        theServer = serverManager.findServerByServerId(serverID);
    }

    /**
     * Uses the given SessionInfo and looks up the server by probe ID.
     */
    public DCLabels(String probeID, SessionInfo si) throws Exception
    {
        sessionInfo = si;
        ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = classForName( "com.welnomex.octigate.server.ServerManagerHome" )) : serverManagerHomeClass );
        ServerManager serverManager = serverManagerHome.create();

        theServer = serverManager.findServerByProbeId(probeID);
    }

    /**
     * No server lookup happens, so every getter returns its "both" label.
     */
    public DCLabels(SessionInfo si)
    {
        sessionInfo = si;
    }

    /**
     * Reads SessionInfo from the session and does no server lookup, so the labels are the "both"
     * ones.
     */
    public DCLabels(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        sessionInfo = (SessionInfo )session.getAttribute("sessionInfo");
    }

    /**
     * For example, a CICS server gives the text for "dclabels.request.cics", and a missing server
     * gives "dclabels.request.both".
     */
    public String getRequestLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.request.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.request.cics");
            else
                return sessionInfo.getMessage("dclabels.request.distrib");
        }
    }

    /**
     * Makes the same three-way choice as getRequestLabel, over the ".caps" keys.
     */
    public String getRequestLabelCaps()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.request.both.caps");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.request.cics.caps");
            else
                return sessionInfo.getMessage("dclabels.request.distrib.caps");
        }
    }

    public String getThreadLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.thread.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.thread.cics");
            else
                return sessionInfo.getMessage("dclabels.thread.distrib");
        }
    }

    public String getThreadLabelCaps()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.thread.both.caps");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.thread.cics.caps");
            else
                return sessionInfo.getMessage("dclabels.thread.distrib.caps");
        }
    }

    /**
     * The thread ID label has one key set, and this class has no ".caps" getter for it.
     */
    public String getThreadIDLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.threadid.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.threadid.cics");
            else
                return sessionInfo.getMessage("dclabels.threadid.distrib");
        }
    }

    public String getClassLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.class.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.class.cics");
            else
                return sessionInfo.getMessage("dclabels.class.distrib");
        }
    }

    public String getClassLabelCaps()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.class.both.caps");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.class.cics.caps");
            else
                return sessionInfo.getMessage("dclabels.class.distrib.caps");
        }
    }

    public String getMethodLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.method.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.method.cics");
            else
                return sessionInfo.getMessage("dclabels.method.distrib");
        }
    }

    public String getMethodLabelCaps()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.method.both.caps");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.method.cics.caps");
            else
                return sessionInfo.getMessage("dclabels.method.distrib.caps");
        }
    }

    public String getJVMLabel()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.jvm.both");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.jvm.cics");
            else
                return sessionInfo.getMessage("dclabels.jvm.distrib");
        }
    }

    public String getJVMLabelCaps()
    {
        if (theServer == null)
            return sessionInfo.getMessage("dclabels.jvm.both.caps");
        else
        {
            if (theServer.isCICS())
                return sessionInfo.getMessage("dclabels.jvm.cics.caps");
            else
                return sessionInfo.getMessage("dclabels.jvm.distrib.caps");
        }
    }

	/**
	 * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError so the lookup can sit
	 * inline in each constructor's expression.
	 */
	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Starts as null and holds the Class object after the first constructor that looks up a
	 * server.
	 */
	static Class serverManagerHomeClass;
}
