/*
 * Serves the self-diagnosis frames: doGet and doPost route on the request's path info to handlers
 * that fill view beans and forward to JSPs through callPage. doMain checks which configured kernel
 * address answers and picks the one to show first, and doShowLeft builds the navigation tree of
 * kernels and of each component type found through the lookup agent. doShowMain chooses a detail
 * view from the view parameter and builds its bean by looking up the named component and reading
 * its dumpState or info methods. The kernel and data-collector overview beans are kept in the HTTP
 * session, so a later request carrying sortby re-sorts the stored list instead of fetching it
 * again. Remote failures inside the fetch methods are caught and become a bean carrying a
 * localized error message.
 */
package com.welnomex.ve.introspection;

import com.welnomex.archiveagent.ArchiveAgentService;
import com.welnomex.command.cai;
import com.welnomex.common.util.StringUtil;
import com.welnomex.kernel.common.KernelAgent;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.KernelInfo;
import com.welnomex.kernel.common.KernelInfoList;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.pollingagent.PollingAgentService;
import com.welnomex.pollingagent.PollingAgentServiceInfo;
import com.welnomex.probe.ProbeControllerIntf;
import com.welnomex.probe.ProbeInfoIntf;
import com.welnomex.probe.VersionInfo;
import com.welnomex.publish.PublishServerViewBean;
import com.welnomex.publish.psi;
import com.welnomex.sam.gps.GpsServiceIntf;
import com.welnomex.sam.gps.GpsServiceabilityIntf;
import com.welnomex.trapdispatcher.TrapDispatcherInfo;
import com.welnomex.trapdispatcher.TrapDispatcherIntf;
import com.welnomex.trapdispatcher.emailengine.EmailEngineInfo;
import com.welnomex.trapdispatcher.snmp.SnmpAgentInfo;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IntrospectionServlet extends OctigateServlet {

	private static final String copyright = "(c) 2002-2003 Northwind Labs Inc.\nAll Rights Reserved\n";

	/**
	 * Stored in the session as RefreshRate when the kernel view opens with action=init; it is a
	 * string, like the refreshRate request parameter it replaces.
	 */
	private final String DEFAULT_REFRESH_RATE = "15";

	/**
	 * Delegates to doPost, so both HTTP methods share one set of routes and handlers.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/***************************************************************************
	 * Process incoming requests for information
	 * 
	 * @param request
	 *            Object that encapsulates the request to the servlet
	 * @param response
	 *            Object that encapsulates the response from the servlet
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Path info is the part of the URL after the servlet mapping; null (no extra path) shows
		// the frameset page, exactly as "/main" does.
		String path = request.getPathInfo();

		// Matching uses startsWith, so a path such as "/showMainX" also reaches doShowMain; any
		// path that matches no branch returns without forwarding or writing a body.
		if (path == null) {
			doMain(request, response);
		} else if (path.startsWith("/main")) {
			doMain(request, response);
		} else if (path.startsWith("/showMain")) {
			doShowMain(request, response);
		} else if (path.startsWith("/showLeft")) {
			doShowLeft(request, response);
		} else if (path.startsWith("/showTop")) {
			doShowTop(request, response);
		}

	}

	private void doMain(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// These three headers ask browsers and proxies not to cache the page, since every frame
		// shows live component state; each handler sets them again before forwarding.
		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Expires", "-1");

		// Both properties must be set; a missing property throws here, before any page is
		// rendered. When kernel.rfs.address holds a single address, the second kernel falls back
		// to the first.
		StringTokenizer st = new StringTokenizer(System
				.getProperty("kernel.codebase"), " ");

		StringTokenizer st2 = new StringTokenizer(System
				.getProperty("kernel.rfs.address"), " ");

		String codebase = st.nextToken();
		String rfs = st2.nextToken();
		String rfs2 = st2.hasMoreTokens() ? st2.nextToken() : rfs;

		KernelAgent ka = null;
		// Each flag starts true and is cleared only when its connection attempt throws
		// KernelException.
		boolean k1 = true, k2 = true;

		// Both kernels are contacted on every request, even when the first succeeds, so the choice
		// below knows the state of each.
		try {
			ka = new KernelAgent(rfs, codebase);
		} catch (KernelException ke) {
			k1 = false;
		}

		try {
			ka = new KernelAgent(rfs2, codebase);
		} catch (KernelException ke) {
			k2 = false;
		}

		// Prefers the first reachable kernel: if the first is down and the second answers, rfs
		// becomes rfs2 and num becomes 2; if both are down the first is shown anyway.
		if (k1) {
			request.setAttribute("rfs", rfs);
			request.setAttribute("num", new Integer(1));
		} else if (k2) {
			request.setAttribute("rfs", rfs2);
			request.setAttribute("num", new Integer(2));
		} else {
			// Just default to the first one
			request.setAttribute("rfs", rfs);
			request.setAttribute("num", new Integer(1));
		}

		callPage(request, response, "/introspection/introspection_01.jsp");
	}

	private void doShowMain(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Expires", "-1");

		// Logic to determine which view is being requested
		String view = request.getParameter("view");

		// view picks one of seven branches; a missing or unrecognized value matches none, and
		// nothing is forwarded.
		if ("Kernel".equals(view)) {
			// Kernel IDs are URL-encoded in getLeftSideBean, so they are decoded here; the
			// one-argument decode uses the platform default encoding.
			String rfsAddress = java.net.URLDecoder.decode(request
					.getParameter("rfsAddress"));
			request.setAttribute("rfsAddress", rfsAddress);

			// action sets the auto-refresh state kept in the session under RefreshOn, RefreshRate
			// and PauseButtonText; any other value, or none, leaves what an earlier request
			// stored.
			String action = request.getParameter("action");
			if ("refresh".equalsIgnoreCase(action)
					|| "resume".equalsIgnoreCase(action)) {
				// "refresh" and "resume" store whatever refreshRate came with the request, while
				// "pause" keeps the old rate and only switches RefreshOn off.
				String refreshRate = request.getParameter("refreshRate");
				// Resume refresh
				request.getSession().setAttribute("RefreshOn", "on");
				request.getSession().setAttribute("RefreshRate", refreshRate);
				request.getSession().setAttribute("PauseButtonText", "Pause");
			} else if ("pause".equalsIgnoreCase(action)) {
				// Pause
				request.getSession().setAttribute("RefreshOn", "off");
				request.getSession().setAttribute("PauseButtonText", "Resume");
			} else if ("init".equalsIgnoreCase(action)) {
				// open page - default
				request.getSession().setAttribute("RefreshOn", "on");
				request.getSession()
						.setAttribute("RefreshRate", DEFAULT_REFRESH_RATE);
				request.getSession().setAttribute("PauseButtonText", "Pause");
			}

			HttpSession session = request.getSession();

			String sortBy = request.getParameter("sortby");
			KernelViewBean kvb = null;

			// With sortby present, the list inside the KernelViewBean stored by an earlier fetch
			// in this session is re-sorted in place and no remote call is made; this relies on
			// that earlier fetch having run. sortby must parse as an int.
			if (sortBy != null) {
				int sortByValue = Integer.parseInt(sortBy);
				String sortOrder = request.getParameter("sortOrder");

				kvb = (KernelViewBean) session
						.getAttribute("KernelViewBean");
				
				// Storing the key and order on the bean keeps them with the list, which is now in
				// that order.
				kvb.setSortBy(sortByValue);
				kvb.setSortOrder(sortOrder);

				ArrayList cs = kvb.getComponentList();
				Locale alocale = request.getLocale();

				IntrospectionComparator ic = new IntrospectionComparator(
						sortByValue, sortOrder, alocale);

				// JDK Collections API for Sorting using Comparator
				Collections.sort(cs, ic);

			} else {
				// Without sortby a fresh bean is fetched and replaces the session copy, so the
				// next sort works on current data.
				kvb = getKernelView(rfsAddress, request);
				session.setAttribute("KernelViewBean", kvb);
			}

			// Paging covers the whole, possibly re-sorted, list; page size and page number are
			// read from each request, so a sort without a page parameter returns to page 1.
			SessionInfo sessionInfo = (SessionInfo) session
					.getAttribute("sessionInfo");

			int totalRecords = kvb.getComponentList().size();
			String pageSize = request.getParameter("pagesize");
			String page = request.getParameter("page");

			PaginationHelper ph = getPaginationHelper(totalRecords, pageSize, page,
					sessionInfo);

			request.setAttribute("paginationHelper", ph);

			callPage(request, response,
					"/introspection/introspection_01_kernel_view_main.jsp");

		} else if ("DC".equals(view)) {
			// Each component detail branch follows one pattern: decode componentID, build a fresh
			// bean, store it only on the request and forward; none of them uses the session.
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("DataCollectorViewBean", getDataCollectorView(
					componentID, request));

			callPage(request, response,
					"/introspection/introspection_01_dc_view_main.jsp");

		} else if ("DCOverview".equals(view)) {

			// Same session-cached sort scheme as the kernel view, kept under the session attribute
			// dcOverviewBean.
			HttpSession session = request.getSession();

			String sortBy = request.getParameter("sortby");
			DCOverviewBean dcob = null;

			if (sortBy != null) {
				int sortByValue = Integer.parseInt(sortBy);
				String sortOrder = request.getParameter("sortOrder");

				dcob = (DCOverviewBean) session
						.getAttribute("dcOverviewBean");
				dcob.setSortBy(sortByValue);
				dcob.setSortOrder(sortOrder);

				ArrayList dcs = dcob.getListOfDCs();
				Locale alocale = request.getLocale();

				IntrospectionComparator ic = new IntrospectionComparator(
						sortByValue, sortOrder, alocale);

				// JDK Collections API for Sorting using Comparator
				Collections.sort(dcs, ic);

			} else {
				dcob = getDCOverview(request);
				session.setAttribute("dcOverviewBean", dcob);
			}

			int totalRecords = dcob.getListOfDCs().size();
			String pageSize = request.getParameter("pagesize");
			String page = request.getParameter("page");

			SessionInfo sessionInfo = (SessionInfo) session
					.getAttribute("sessionInfo");

			PaginationHelper ph = getPaginationHelper(totalRecords, pageSize, page,
					sessionInfo);

			request.setAttribute("paginationHelper", ph);

			callPage(request, response,
					"/introspection/introspection_01_dcoverview.jsp");
		} else if ("PS".equals(view)) {
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("PublishServerViewBean", getPublishServerView(
					componentID, request));

			callPage(request, response,
					"/introspection/introspection_01_ps_view_main.jsp");
		} else if ("AA".equals(view)) {
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("ArchiveAgentViewBean", getArchiveAgentView(
					componentID, request));

			callPage(request, response,
					"/introspection/introspection_01_aa_view_main.jsp");
		} else if ("EMAIL".equals(view)) {
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("EmailViewBean", getEmailView(componentID,
					request));

			callPage(request, response, "/introspection/emailview.jsp");
		} else if ("GPS".equals(view)) {
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("GPSViewBean", getGPSView(componentID,
					request));

			callPage(request, response, "/introspection/gps.jsp");
		} else if ("PA".equals(view)) {
			String componentID = java.net.URLDecoder.decode(request
					.getParameter("componentID"));
			request.setAttribute("PollingAgentViewBean",
					getPollingAgentView(componentID, request));

			callPage(request, response, "/introspection/pollingagent.jsp");
		}

	}

	private void doShowLeft(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Expires", "-1");

		// Both tree-state parameters are handed to the left-frame JSP unchanged as request
		// attributes.
		String expanded = request.getParameter("expanded");
		String currentOpen = request.getParameter("currentOpen");

		SessionInfo sessionInfo = (SessionInfo) request.getSession()
				.getAttribute("sessionInfo");

		request.setAttribute("currentOpen", currentOpen);
		request.setAttribute("expanded", expanded);
		// The tree is rebuilt from the lookup agent on every request to this frame.
		request.setAttribute("LeftSideBean", getLeftSideBean(sessionInfo));

		callPage(request, response, "/introspection/introspection_01_view_left.jsp");

	}

	/**
	 * The top frame needs no data; only the no-cache headers are set before forwarding.
	 */
	private void doShowTop(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Expires", "-1");

		callPage(request, response, "/introspection/introspection_01_top.jsp");

	}

	/**
	 * Builds the kernel detail bean for one kernel address: the kernel's own settings and counts,
	 * plus one row per service registered with that kernel, sorted for display.
	 */
	private KernelViewBean getKernelView(String rfsAddress,
			HttpServletRequest request) {
		HttpSession session = request.getSession();

		SessionInfo sessionInfo = (SessionInfo) session
				.getAttribute("sessionInfo");

		// Get parameters for sorting
		int sortBy = 0;
		// A missing sortby gives sort key 0 for the comparator.
		if (request.getParameter("sortby") != null) {
			sortBy = Integer.parseInt(request.getParameter("sortby"));
		}
		// On this fresh-fetch path a missing value falls back to ascending.
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder == null) {
			sortOrder = "asc";
		}

		// Only the first token of kernel.codebase is used, as in doMain.
		StringTokenizer st = new StringTokenizer(System
				.getProperty("kernel.codebase"), " ");
		String codebase = st.nextToken();

		// Get the Kernel information
		try {
			KernelViewBean kvb = new KernelViewBean();
			KernelAgent ka = null;
			// The address comes from the request, so it is compared with the configured list
			// before any connection is made; an unknown address gets an empty list and the
			// "nokernel" message.
			if (!isConfiguredKernelAddress(rfsAddress)) {
				// Only the kernels configured for this server can be inspected
				kvb.setComponentList(new ArrayList());
				kvb.setErrorMessage(sessionInfo
						.getMessage("selfdiagnosis.error.nokernel"));
				return kvb;
			}
			try {
				ka = new KernelAgent(rfsAddress, codebase);
			} catch (KernelException ke) {
				// This means Kernel unavailable - Report the exception to the
				// user
				kvb.setComponentList(new ArrayList());
				kvb.setErrorMessage(sessionInfo
						.getMessage("selfdiagnosis.error.nokernel"));
				ke.printStackTrace();
				return kvb;
			}

			// Only the first entry of the dumped KernelInfoList is read; it supplies the header
			// fields and the available, unavailable and disabled counts.
			KernelInfoList kil = (KernelInfoList) ka.dumpState();
			KernelInfo ki = (KernelInfo) kil.next();

			kvb.setPlatform(ki.getPlatformDesc());
			kvb.setIPAddress(ki.getIPAddress());
			kvb.setRMIPort(ki.getRMIPort());
			kvb.setTCPPort(ki.getTCPPort());
			kvb.setCodebasePort(ki.getCodebaseServerPortNumber());
			kvb.setCodebasePath(ki.getCodebaseLibPath());
			kvb.setContractRenewalInterval(ki.getContractRenewalInterval());

			// The start time is formatted in the MEDIUM date and time style of the request's
			// locale.
			kvb.setStartTime(((DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, request.getLocale())).format(ki
					.getStartTime())));

			kvb.setSecurityPolicy(ki.getSecurityPolicyFilePath());
			kvb.setJDBCDriver(ki.getJDBCDriverName());
			kvb.setDatabaseURL(ki.getDbURL());
			kvb.setAvailableCount(ki.getAvailableCount());
			kvb.setUnavailableCount(ki.getUnavailableCount());
			kvb.setDisabledCount(ki.getDisabledCount());

			ArrayList list = new ArrayList();
			// The lookup agent is fetched for this exact address and codebase, unlike the other
			// views, which call the no-argument getLookupAgent, so the rows belong to the kernel
			// being viewed.
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent(
					rfsAddress, codebase);
			ServiceProxyList spl = la.getAllProxies();

			while (spl.hasNext()) {

				ServiceProxy sp = (ServiceProxy) spl.next();
				ServiceAttribute sa = sp.getServiceAttribute();
				ServiceContract sc = sp.getServiceContract();

				// One row per registered proxy; the port is turned into a string for display.
				KernelComponentBean kcb = new KernelComponentBean();
				kcb.setServiceName(sa.getServiceName());
				kcb.setComponentID(sa.getComponentID());
				kcb.setPlatform(sa.getPlatformDesc());
				kcb.setIPAddress(sa.getHost());
				kcb.setListenPort(String.valueOf(sa.getPort()));
				// Contract timestamps are passed to new Date(long), which reads them as
				// milliseconds since the epoch; FirstJoin uses the first issue time and
				// LastRenewal the latest.
				kcb.setFirstJoin(((DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.MEDIUM, request
								.getLocale())).format(new Date(sc
						.getContractFirstIssued()))));
				kcb.setLastRenewal(((DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.MEDIUM, request
								.getLocale())).format(new Date(sc
						.getContractIssued()))));

				list.add(kcb);
			}

			Locale locale = request.getLocale();

			// The first sort uses the same comparator as the re-sort path in doShowMain, so both
			// give the same order for the same key and direction.
			IntrospectionComparator ic = new IntrospectionComparator(sortBy,
					sortOrder, locale);

			// JDK Collections API for Sorting using Comparator
			Collections.sort(list, ic);

			kvb.setComponentList(list);

			return kvb;

		} catch (Exception e) {
			// Any other failure (lookup, dump, cast) gives an empty list and a message that
			// appends the exception's toString after ": ".
			KernelViewBean kvb = new KernelViewBean();
			kvb.setComponentList(new ArrayList());
			kvb.setErrorMessage(new StringBuffer().append(
					sessionInfo.getMessage("selfdiagnosis.error.kernelexception"))
					.append(": ").append(e).toString());
			return kvb;
		}
	}

	/**
	 * Exact, case-sensitive match of the address against the whitespace-separated tokens of
	 * kernel.rfs.address; a null address returns false.
	 */
	private boolean isConfiguredKernelAddress(String rfsAddress) {
		if (rfsAddress == null) {
			return false;
		}
		// If the property is missing, the default " " yields no tokens and the method returns
		// false. Example: property "hostA:1 hostB:2" accepts "hostB:2" but rejects "hostb:2".
		StringTokenizer st = new StringTokenizer(System.getProperty(
				"kernel.rfs.address", " "));
		while (st.hasMoreTokens()) {
			if (rfsAddress.equals(st.nextToken())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists every proxy registered under PPECONTROLLER through the no-argument lookup agent, one
	 * row each, sorted by the request's key and order.
	 */
	private DCOverviewBean getDCOverview(HttpServletRequest request) {
		DCOverviewBean dcob = new DCOverviewBean();
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session
				.getAttribute("sessionInfo");

		// Get parameters for sorting
		int sortBy = 0;
		if (request.getParameter("sortby") != null) {
			sortBy = Integer.parseInt(request.getParameter("sortby"));
		}
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder == null) {
			sortOrder = "asc";
		}

		ArrayList list = new ArrayList();

		// Display a list of DCs
		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceProxyList spl = la.getAllProxies("PPECONTROLLER");

			while (spl.hasNext()) {

				ServiceProxy sp = (ServiceProxy) spl.next();
				ServiceAttribute sa = sp.getServiceAttribute();
				ServiceContract sc = sp.getServiceContract();

				DCOverviewBean tmpObj = null;

				// Each row is a separate DCOverviewBean; the outer dcob only holds the list and
				// any error.
				tmpObj = new DCOverviewBean();
				tmpObj.setAppServer(getAppServer(sa.getAppServerPlatform(),
						sessionInfo));
				tmpObj.setComponentID(sa.getComponentID());
				tmpObj.setPlatform(sa.getPlatformDesc());
				tmpObj.setIPAddress(sa.getHost());
				tmpObj.setListenPort(String.valueOf(sa.getPort()));

				tmpObj.setFirstJoin(((DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.MEDIUM, request
								.getLocale())).format(new Date(sc
						.getContractFirstIssued()))));

				list.add(tmpObj);

			}

			Locale locale = request.getLocale();

			IntrospectionComparator ic = new IntrospectionComparator(sortBy,
					sortOrder, locale);

			// JDK Collections API for Sorting using Comparator
			Collections.sort(list, ic);

			dcob.setListOfDCs(list);

			return dcob;

		} catch (Exception e) {
			// On failure the list is never set on dcob; only the error message is.
			e.printStackTrace();
			dcob.setErrorMessage(sessionInfo
					.getMessage("selfdiagonosis.error.dc"));
			return dcob;
		}
	}

	/**
	 * Maps an application server code to a localized label using exact, case-sensitive matches;
	 * "WS,P" is compared as a whole string, so it does not match the "WS" branch. Unknown codes
	 * return an empty string.
	 */
	private String getAppServer(String appServer, SessionInfo sessionInfo) {
		String tmpAppServer = "";

		if (appServer.equals("WL")) {
			// This is Weblogic
			tmpAppServer = sessionInfo.getMessage("selfdiagnosis.wl");
		} else if (appServer.equals("WS")) {
			// This is Websphere
			tmpAppServer = sessionInfo.getMessage("selfdiagnosis.ws");
		} else if (appServer.equals("WS,P")) {
			// This is Websphere Portal
			tmpAppServer = sessionInfo.getMessage("selfdiagnosis.portal");
		} else if (appServer.equals("CICS")) {
			// This is IBM CICS
			tmpAppServer = sessionInfo.getMessage("selfdiagnosis.cics");
		} else if (appServer.equals("IMS")) {
			// This is IBM IMS
			tmpAppServer = sessionInfo.getMessage("selfdiagnosis.ims");
		}

		return tmpAppServer;
	}

	/**
	 * Builds the polling agent view by looking up the POLLINGAGENT service with the given
	 * component ID.
	 */
	private PollingAgentViewBean getPollingAgentView(String componentID,
			HttpServletRequest request) {
		PollingAgentViewBean pavb = new PollingAgentViewBean();

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session
				.getAttribute("sessionInfo");

		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("POLLINGAGENT",
					componentID);
			ServiceProxy sp = la.lookup(sa);
			ServiceContract sc = sp.getServiceContract();

			// The attribute is replaced with the one held by the found proxy, so the displayed
			// fields come from the registration rather than from the lookup key.
			sa = sp.getServiceAttribute();

			// PollingAgent specific

			PollingAgentService pas = (PollingAgentService) sp.getService();
			PollingAgentServiceInfo pasi = (PollingAgentServiceInfo) pas
					.dumpState();

			pavb.setComponentId(sa.getComponentID());
			pavb.setPlatform(sa.getPlatformDesc());
			pavb.setIpAddress(sa.getHost());
			pavb.setPort(String.valueOf(sa.getPort()));
			pavb.setStartTime(((DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()))
					.format(new Date(sc.getContractFirstIssued()))));

			// Codebase and kernel address values are space-separated lists, and they are passed
			// through StringUtil.replace with " " and "<br>" for display in HTML.
			pavb.setCodebase(StringUtil.replace(pasi
					.getKernelCodebase(), " ", "<br>"));
			pavb.setConnectedKernel(StringUtil.replace(pasi
					.getConnectedKernel(), " ", "<br>"));
			pavb.setPolicyFile(pasi.getPolicyFilePath());

			// The servers are keyed by IP, so two servers on the same IP collapse into one entry
			// carrying the last server's port.
			ArrayList servers = pas.getManagedWebServers();
			Properties serverList = new Properties();
			for (int i = 0; i < servers.size(); i++) {
				WebServerInfo wsi = (WebServerInfo) servers.get(i);
				serverList.setProperty(wsi.getIP(), String.valueOf(wsi
						.getPort()));
			}
			pavb.setServers(serverList);

			ArrayList aaRel = new ArrayList();

			// The archive agent relationship has its own try, so if it fails the list is left
			// empty and the rest of the view still shows, with no error message.
			try {
				com.welnomex.pollingagent.ArchiveAgentRelationshipBean aaBean = pasi
						.getArchiveAgentRelationshipBean();
				ArchiveAgentRelationshipBean myBean = new ArchiveAgentRelationshipBean();

				myBean.setComponentID(aaBean.getComponentID());
				myBean.setPlatform(aaBean.getPlatform());
				myBean.setIPAddress(aaBean.getIPAddress());
				myBean.setListenPortNumber(aaBean.getListenPortNumber());

				aaRel.add(myBean);

				pavb.setAARelationship(aaRel);
			} catch (Exception e) {
				pavb.setAARelationship(new ArrayList());
				e.printStackTrace();
			}

		} catch (Exception e) {
			// Fields set before the failure stay on the bean alongside the message.
			pavb.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.pollingagent"));
			e.printStackTrace();
		}

		return pavb;
	}

	/**
	 * Builds the message dispatcher view; one dumpState gives both the email engine and the SNMP
	 * agent sub-objects, and their counters are turned into strings.
	 */
	private EmailViewBean getEmailView(String componentID,
			HttpServletRequest request) {
		EmailViewBean evb = new EmailViewBean();

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session
				.getAttribute("sessionInfo");

		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("MESSAGEDISPATCHER",
					componentID);
			ServiceProxy sp = la.lookup(sa);
			ServiceContract sc = sp.getServiceContract();

			sa = sp.getServiceAttribute();

			// EmailView specific

			TrapDispatcherIntf tdf = (TrapDispatcherIntf) sp.getService();
			TrapDispatcherInfo tdi = (TrapDispatcherInfo) tdf.dumpState();

			EmailEngineInfo eei = tdi.getEmailEngineInfo();
			SnmpAgentInfo sai = tdi.getSnmpAgentInfo();

			evb.setComponentID(sa.getComponentID());
			evb.setPlatform(sa.getPlatformDesc());
			evb.setIPAddress(sa.getHost());
			evb.setPortNumber(String.valueOf(sa.getPort()));
			evb.setStartTime(((DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()))
					.format(new Date(sc.getContractFirstIssued()))));

			evb.setPolicyFile(tdi.getPolicyFilePath());
			evb.setKernelCodebase(StringUtil.replace(tdi
					.getKernelCodebase(), " ", "<br>"));
			evb.setConnectedKernel(StringUtil.replace(tdi
					.getConnectedKernel(), " ", "<br>"));

			evb.setEmailHost(eei.getSmtpHost());
			evb.setEmailSent(String.valueOf(eei.getEmailCount()));

			evb.setSnmpHost(sai.getSnmpPeerHost());
			evb.setSnmpPort(String.valueOf(sai.getSnmpPeerPort()));
			evb.setSnmpCommunity(sai.getCommunityString());

			evb.setTrapsReceived(String.valueOf(sai.getTrapsReceived()));
			evb.setTrapsSent(String.valueOf(sai.getTrapsSent()));

		} catch (Exception e) {
			// On failure only the message is set, and no stack trace is printed.
			evb.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.messagedispatcher"));
		}

		return evb;
	}

	/**
	 * Builds the GPS view; the bean is created only after the lookup and dumpState succeed, and
	 * its component ID is taken from the argument rather than from the registration.
	 */
	private GPSViewBean getGPSView(String componentID,
			HttpServletRequest request) {
		GPSViewBean gpsViewBean = null;

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session
		.getAttribute("sessionInfo");

		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("SAMGPS", componentID);
			ServiceProxy sp = la.lookup(sa);
			ServiceContract sc = sp.getServiceContract();

			sa = sp.getServiceAttribute();

			// GPSView specific

			GpsServiceIntf gpsi = (GpsServiceIntf) sp.getService();

			GpsServiceabilityIntf gpssi = (GpsServiceabilityIntf) gpsi
					.dumpState();

			gpsViewBean = new GPSViewBean();
			gpsViewBean.setComponentId(componentID);
			gpsViewBean.setPlatform(sa.getPlatformDesc());
			gpsViewBean.setIpAddress(sa.getHost());
			gpsViewBean.setRMIPort(String.valueOf(sa.getPort()));

			gpsViewBean.setCodebase(StringUtil.replace(gpssi
					.getKernelCodebase(), " ", "<br>"));
			gpsViewBean.setConnectedKernel(StringUtil
					.replace(gpssi.getContactedKernel(), " ", "<br>"));

			gpsViewBean.setStartTime(((DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()))
					.format(new Date(sc.getContractFirstIssued()))));

			gpsViewBean.setPolicyFile(gpssi.getPolicyFile());

		} catch (Exception e) {
			// Any partial result is discarded and replaced by a bean that carries only the
			// message.
			gpsViewBean = new GPSViewBean();
			gpsViewBean.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.gps"));
			e.printStackTrace();
		}

		return gpsViewBean;
	}

	private DataCollectorViewBean getDataCollectorView(String componentID,
			HttpServletRequest request) {
		// Chooses between two builders of the same bean shape: one reading a single info Hashtable
		// and one reading separate remote getters.
		DataCollectorViewBean dcvb = new DataCollectorViewBean();

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session
				.getAttribute("sessionInfo");
		Locale alocale = request.getLocale();

		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("PPECONTROLLER",
					componentID);
			ServiceProxy sp = la.lookup(sa);
			ServiceContract sc = sp.getServiceContract();

			sa = sp.getServiceAttribute();

			// Data Collector Specific
			ProbeControllerIntf pci = (ProbeControllerIntf) sp
					.getService();

			String probeid = pci.getProbeId();
			Hashtable pciInfo = null;
			ProbeInfoIntf pii = null;
			VersionInfo vInfo = null;

			// Try to get the info via Hashtable. If the information is not
			// present in hashtable, switch to the
			// "old" way of individual RMI calls.
			try {
				// A null return and a thrown exception are handled alike: both fall back to
				// dumpState, and pciInfo stays null, so the RMI builder is chosen below.
				pciInfo = pci.getInfo("DCINFO");

				if (pciInfo == null) {
					pii = (ProbeInfoIntf) pci.dumpState();
					vInfo = pii.getVersionInfo();
				}

			} catch (Exception e) {
				pii = (ProbeInfoIntf) pci.dumpState();
				vInfo = pii.getVersionInfo();
			}

			if (pciInfo != null) {
				// Any exception thrown by either builder reaches the catch below.
				dcvb = getDataCollectorViewByHashtable(pciInfo, la, probeid,
						alocale, sessionInfo);
			} else {
				dcvb = getDataCollectorViewByRMI(pii, vInfo, sa, la, sc, pci,
						alocale, sessionInfo);
			}

			return dcvb;
		} catch (Exception e) {
			// The failure bean gets empty controller and collector beans and a list holding one
			// empty relationship bean, so each nested property the page reads is non-null, plus
			// the "dc" message.
			ArrayList list = new ArrayList();
			PublishServerRelationshipBean psrb = new PublishServerRelationshipBean();
			list.add(psrb);

			dcvb.setDataCollectorController(new DataCollectorControllerBean());
			dcvb.setDataCollector(new DataCollectorBean());
			dcvb.setPSRelationships(list);

			dcvb.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.dc"));
			e.printStackTrace();
			return dcvb;
		}

	}

	/**
	 * Reads all controller and probe values from fixed keys of the info table; the values are cast
	 * to String, except the two start times, which are cast to Date. A value of the wrong type
	 * throws ClassCastException out to getDataCollectorView.
	 */
	private DataCollectorViewBean getDataCollectorViewByHashtable(
			Hashtable pciInfo, LookupAgent la, String probeid, Locale alocale,
			SessionInfo sessionInfo) throws Exception {
		DataCollectorViewBean dcvb = new DataCollectorViewBean();
		DataCollectorControllerBean dccb = new DataCollectorControllerBean();

		// A single formatter is reused for both start times in this method.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, alocale);

		// Set the Data Collector Controller Attributes
		dccb.setComponentID((String) pciInfo.get("CONTROLLER_ID"));
		dccb.setAdminServer((String) pciInfo.get("ADMIN_SERVER_NAME"));
		dccb.setApplicationServer((String) pciInfo.get("APPSERVER_NAME"));
		dccb.setPlatform((String) pciInfo.get("PLATFORM"));
		dccb.setIPAddress((String) pciInfo.get("IP_ADDRESS"));
		dccb.setPortNumber((String) pciInfo.get("CONTROLLER_RMI_PORT"));
		dccb.setStartTime(df.format((Date) pciInfo.get("CONTROLLER_START_TIME")));

		dccb.setKernelCodebase(StringUtil.replace((String) pciInfo.get("KERNEL_CODEBASE"), " ", "<br>"));
		dccb.setConnectedKernel(StringUtil.replace((String) pciInfo.get("KERNEL_RFS_ADDRESS"), " ", "<br>"));

		dccb.setConfigurationProfile((String) pciInfo.get("PROBE_CONFIG_FILE"));

		String isConfigured = (String) pciInfo.get("PROBE_CONFIGURED");
		// Boolean.valueOf(String) is true only for "true" in any case; a missing key or any other
		// text gives false.
		dccb.setConfigured(Boolean.valueOf(isConfigured));

		dccb.setSecurityPolicyFile((String) pciInfo.get("SECURITY_POLICY_FILE"));
		dccb.setReleaseVersion((String) pciInfo.get("RELEASE_LEVEL"));
		dccb.setPTFVersion((String) pciInfo.get("PTF_VERSION"));
		dccb.setPatchLevel((String) pciInfo.get("PATCH_LEVEL"));

		dcvb.setDataCollectorController(dccb);

		// The probe is still looked up by its ID, to learn whether it is registered and to reach
		// it for the publish server ID, while its displayed values come from the table.
		ServiceAttribute sa2 = new ServiceAttribute("PPEPROBE",
				probeid);
		ServiceProxy sp2 = la.lookup(sa2);

		if (sp2 != null) {
			sp2.getServiceContract();

			cai ca = (cai) sp2.getService();

			DataCollectorBean dcb = new DataCollectorBean();
			dcb.setComponentID((String) pciInfo.get("PROBE_ID"));

			dcb.setPortNumber((String) pciInfo.get("PROBE_RMI_PORT"));

			String isEnabled = (String) pciInfo.get("PROBE_ENABLED");
			dcb.setEnabled(Boolean.valueOf(isEnabled));

			dcb.setStartTime(df.format((Date) pciInfo.get("PROBE_START_TIME")));

			// "/," is replaced before "/", because otherwise it would turn into ".," and then
			// ".<br>". Assuming StringUtil.replace swaps every match, "com/,org/" becomes
			// "com<br>org/", then "com<br>org.", and after the trim below "com<br>org".
			String includeList = StringUtil.replace(StringUtil.replace((String) pciInfo.get("INCLUDE_LIST"), "/,", "<br>"), "/", ".");
			includeList = StringUtil.replace(includeList, ",", "<br>");
			// The last character is cut only when the result is non-empty; an empty list stays an
			// empty string.
			dcb.setFilterListInclude(includeList.length() > 0 ? includeList
					.substring(0, includeList.length() - 1) : "");

			String excludeList = StringUtil.replace(StringUtil.replace((String) pciInfo.get("EXCLUDE_LIST"), "/,", "<br>"), "/", ".");
			excludeList = StringUtil.replace(excludeList, ",", "<br>");
			dcb.setFilterListExclude(excludeList.length() > 0 ? excludeList
					.substring(0, excludeList.length() - 1) : "");

			// MOD_LEVEL must hold an int string; a missing or non-numeric value throws out of this
			// method.
			dcb.setMonitoringLevel(Integer.parseInt((String) pciInfo.get("MOD_LEVEL")));
			dcb.setLibraryName((String) pciInfo.get("LIB_NAME"));

			// A product name containing "CICS" (case-sensitive) shows the localized "n/a" text for
			// both hash sizes instead of the numbers.
			if (((String) pciInfo.get("PRODUCT_NAME")).indexOf("CICS") > -1) {
				dcb.setClassHashSize(sessionInfo
						.getMessage("selfdiagnosis.na"));
				dcb.setMethodHashSize(sessionInfo
						.getMessage("selfdiagnosis.na"));
			} else {
				dcb.setClassHashSize((String) pciInfo.get("CLASS_HASH_SIZE"));
				dcb
						.setMethodHashSize((String) pciInfo
								.get("METHOD_HASH_SIZE"));
			}

			dcb.setPublishFrequency(((String) pciInfo.get("PUBLISH_FREQ")));

			dcb.setEventQueueSizeLimit((String) pciInfo.get("EVENT_QUEUE_SIZE"));

			dcb.setEventPacketSize((String) pciInfo.get("EVENT_PACKET_SIZE"));

			dcb.setRetryFrequency((String) pciInfo.get("PUBLISH_RETRY_FREQ"));

			dcb.setEventWakeUpQueueLength((String) pciInfo.get("WAKEUP_QUEUE_SIZE"));

			dcvb.setDataCollector(dcb);
			ArrayList list = new ArrayList();

			// The publish server ID comes from the probe service and is then looked up as
			// PPEPUBLISH for host and port; any failure leaves an empty relationship list and no
			// error message.
			try {
				PublishServerRelationshipBean psrb = new PublishServerRelationshipBean();
				psrb.setComponentID(ca.getPSComponentId());

				ServiceAttribute sa3 = new ServiceAttribute("PPEPUBLISH", ca
						.getPSComponentId());
				ServiceProxy sp3 = la.lookup(sa3);

				ServiceAttribute attr = sp3.getServiceAttribute();

				psrb.setPlatform(attr.getPlatformDesc());
				psrb.setIPAddress(attr.getHost());
				psrb.setListenPortNumber(String.valueOf(attr.getPort()));

				list.add(psrb);

				dcvb.setPSRelationships(list);
			} catch (Exception e) {
				dcvb.setPSRelationships(new ArrayList());
			}

		} else {
			// There is no corresponding data collector for this controller...
			DataCollectorBean dcb = new DataCollectorBean();
			// With no registered probe, the localized "noprobe" text goes into the collector's ID
			// field and no relationship list is set.
			dcb.setComponentID(sessionInfo
					.getMessage("selfdiagnosis.noprobe"));
			dcvb.setDataCollector(dcb);
		}

		return dcvb;
	}

	private DataCollectorViewBean getDataCollectorViewByRMI(ProbeInfoIntf pii,
			VersionInfo vInfo, ServiceAttribute sa, LookupAgent la,
			ServiceContract sc, ProbeControllerIntf pci, Locale alocale,
			SessionInfo sessionInfo) throws Exception {
		// Gives the same bean shape as the Hashtable builder, but every value comes from a
		// separate remote call on the controller, its dumpState, or the probe's own dumpState.
		DataCollectorViewBean dcvb = new DataCollectorViewBean();
		DataCollectorControllerBean dccb = new DataCollectorControllerBean();

		dccb.setComponentID(sa.getComponentID());
		dccb.setAdminServer(pci.getAdminServerName());
		dccb.setApplicationServer(pci.getAppServerName());
		dccb.setPlatform(sa.getPlatformDesc());
		dccb.setIPAddress(sa.getHost());
		// The controller start time here is its contract's first-issued time, not a start time
		// reported by the controller.
		dccb.setPortNumber(String.valueOf(pii.getControllerPort()));
		dccb.setStartTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, alocale).format(
				new Date(sc.getContractFirstIssued())));

		dccb.setKernelCodebase(StringUtil.replace(pii
				.getKernelCodeBase(), " ", "<br>"));
		dccb.setConnectedKernel(StringUtil.replace(pii
				.getConnectedKernel(), " ", "<br>"));

		dccb.setConfigurationProfile(pii.getProbeConfigFileName());
		dccb.setConfigured(pii.isProbeConfigured());

		dccb.setSecurityPolicyFile(pii.getSecurityPolicyFileLocation());

		// vInfo is null when the version info returned is null; each version field then becomes an
		// empty string.
		dccb.setReleaseVersion(vInfo == null ? "" : vInfo.getReleaseVersion());
		dccb.setPTFVersion(vInfo == null ? "" : vInfo.getPTFVersion());
		dccb.setPatchLevel(vInfo == null ? "" : vInfo.getPatchLevel());

		dcvb.setDataCollectorController(dccb);

		// Now we have to get information about the corresponding Data Collector
		// for this controller
		ServiceAttribute sa2 = new ServiceAttribute("PPEPROBE", pci
				.getProbeId());
		ServiceProxy sp2 = la.lookup(sa2);

		if (sp2 != null) {
			ServiceContract sc2 = sp2.getServiceContract();

			cai ca = (cai) sp2.getService();

			// The probe's own dumpState, separate from the controller's pii, supplies the
			// probe-side fields.
			ProbeInfoIntf pii2 = (ProbeInfoIntf) ca.dumpState();

			DataCollectorBean dcb = new DataCollectorBean();
			dcb.setComponentID(pci.getProbeId());

			// The displayed port is the probe's command agent port, while the monitoring level
			// comes from the controller.
			dcb.setPortNumber(String.valueOf(pii2.getCommandAgentPort()));

			dcb.setEnabled(pii2.isProbeEnabled());
			dcb.setStartTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, alocale).format(
					new Date(sc2.getContractFirstIssued())));

			// Same filter list conversion as in the Hashtable builder: "/," first, then "/", then
			// ",", with the final character trimmed.
			String includeList = StringUtil.replace(StringUtil.replace(pii2
					.getIncludeList(), "/,", "<br>"), "/", ".");
			includeList = StringUtil.replace(includeList, ",", "<br>");
			dcb.setFilterListInclude(includeList.length() > 0 ? includeList
					.substring(0, includeList.length() - 1) : "");

			String excludeList = StringUtil.replace(StringUtil.replace(pii2
					.getExcludeList(), "/,", "<br>"), "/", ".");
			excludeList = StringUtil.replace(excludeList, ",", "<br>");
			dcb.setFilterListExclude(excludeList.length() > 0 ? excludeList
					.substring(0, excludeList.length() - 1) : "");

			dcb.setMonitoringLevel(pci.getMonitoringLevel());
			dcb.setLibraryName(pii2.getProbeLibraryName());

			if (pii2.getProductName().indexOf("CICS") > -1) {
				dcb.setClassHashSize(sessionInfo
						.getMessage("selfdiagnosis.na"));
				dcb.setMethodHashSize(sessionInfo
						.getMessage("selfdiagnosis.na"));
			} else {
				dcb.setClassHashSize(String.valueOf(pii2.getClassHashSize()));
				dcb
						.setMethodHashSize(String.valueOf(pii2
								.getMethodHashSize()));
			}

			dcb
					.setPublishFrequency(String.valueOf(pii2
							.getPublishFrequency()));

			dcb.setEventQueueSizeLimit(String.valueOf(pii2
					.getEventQueueSizeLimit()));

			dcb.setEventPacketSize(String.valueOf(pii2.getEventPacketSize()));

			dcb.setRetryFrequency(String.valueOf(pii2.getPsRetryFrequency()));

			dcb
					.setEventWakeUpQueueLength(String.valueOf(pii2
							.getWakeupQueueLength()));

			dcvb.setDataCollector(dcb);
			ArrayList list = new ArrayList();

			try {
				PublishServerRelationshipBean psrb = new PublishServerRelationshipBean();
				// Any failure in this lookup leaves an empty relationship list and no error
				// message.
				psrb.setComponentID(ca.getPSComponentId());

				ServiceAttribute sa3 = new ServiceAttribute("PPEPUBLISH", ca
						.getPSComponentId());
				ServiceProxy sp3 = la.lookup(sa3);

				ServiceAttribute attr = sp3.getServiceAttribute();

				psrb.setPlatform(attr.getPlatformDesc());
				psrb.setIPAddress(attr.getHost());
				psrb.setListenPortNumber(String.valueOf(attr.getPort()));

				list.add(psrb);
				dcvb.setPSRelationships(list);
			} catch (Exception e) {
				dcvb.setPSRelationships(new ArrayList());
			}

		} else {
			// There is no corresponding data collector for this controller...
			DataCollectorBean dcb = new DataCollectorBean();
			dcb.setComponentID(sessionInfo
					.getMessage("selfdiagnosis.noprobe"));
			dcvb.setDataCollector(dcb);
		}

		return dcvb;

	}

	private PublishServerViewBean getPublishServerView(String componentID,
			HttpServletRequest request) {
		SessionInfo sessionInfo = (SessionInfo) request.getSession()
				.getAttribute("sessionInfo");

		try {
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("PPEPUBLISH",
					componentID);
			ServiceProxy sp = la.lookup(sa);

			psi publishAgent = (psi) sp.getService();

			// The bean comes straight from the publish service's dumpState, so every field is
			// filled remotely and nothing is added here.
			PublishServerViewBean psvb = (PublishServerViewBean) publishAgent
					.dumpState();

			return psvb;

		} catch (Exception e) {
			// The failure bean gets empty lists for all three relationship kinds, plus the "ps"
			// message.
			PublishServerViewBean psvb = new PublishServerViewBean();

			psvb.setDCRelationships(new ArrayList());
			psvb.setPMIAgentRelationships(new ArrayList());
			psvb.setAARelationships(new ArrayList());
			psvb.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.ps"));
			e.printStackTrace();
			return psvb;
		}
	}

	private ArchiveAgentViewBean getArchiveAgentView(String componentID,
			HttpServletRequest request) {

		SessionInfo sessionInfo = (SessionInfo) request
				.getSession().getAttribute("sessionInfo");

		try {
			ArchiveAgentViewBean aavb = new ArchiveAgentViewBean();

			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			// The lookup key is URL-decoded once more here, while the bean keeps componentID as
			// passed in.
			ServiceAttribute sa = new ServiceAttribute("ARCHIVEAGENT",
					java.net.URLDecoder.decode(componentID));
			ServiceProxy sp = la.lookup(sa);
			ServiceContract sc = sp.getServiceContract();

			ArchiveAgentService aas = (ArchiveAgentService) sp.getService();
			ServiceAttribute attr = sp.getServiceAttribute();

			// dumpState returns a HashMap holding "server", a Properties with the kernel and
			// policy settings, and "worker", a list holding one Properties per worker.
			HashMap aaHash = (HashMap) aas.dumpState();
			Properties serverProps = (Properties) aaHash.get("server");
			ArrayList workerList = (ArrayList) aaHash.get("worker");

			aavb.setComponentID(componentID);
			aavb.setPlatform(attr.getPlatformDesc());
			aavb.setIPAddress(attr.getHost());
			aavb.setPortNumber(String.valueOf(attr.getPort()));
			aavb.setStartTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, request.getLocale()).format(
					new Date(sc.getContractFirstIssued())));

			aavb.setKernelCodebase(StringUtil.replace(
					serverProps.getProperty("kernel.codebase"), " ", "<br>"));
			aavb.setConnectedKernel(StringUtil.replace(
					serverProps.getProperty("kernel.rfs.address"), " ", "<br>"));

			aavb.setSecurityPolicyFile(serverProps
					.getProperty("java.security.policy"));

			// Determine the publish servers that this archive agent is
			// interested in
			ArrayList list = new ArrayList();

			Iterator it = null;

			it = workerList.iterator();
			while (it.hasNext()) {
				Properties workerProps = (Properties) it.next();
				// Only workers of type "producer" whose queue name is exactly "pmi" or "method"
				// count; each names a publish server through worker.componentid.
				if ("producer".equals(workerProps.getProperty("worker.type"))) {
					// now figure out if we need to add this to the list
					if ("pmi".equals(workerProps
							.getProperty("worker.queue.name"))
							|| "method".equals(workerProps
									.getProperty("worker.queue.name"))) {
						ServiceAttribute sa2 = new ServiceAttribute(
								"PPEPUBLISH", workerProps
										.getProperty("worker.componentid"));
						ServiceProxy sp2 = la.lookup(sa2);
						// A publish server that is not registered is skipped; two workers naming
						// the same server add two rows.
						if (sp2 != null) {
							sa2 = sp2.getServiceAttribute();
							PublishServerRelationshipBean psrb = new PublishServerRelationshipBean();
							psrb.setComponentID(workerProps
									.getProperty("worker.componentid"));
							psrb.setPlatform(sa2.getPlatformDesc());
							psrb.setIPAddress(sa2.getHost());
							psrb.setListenPortNumber(String.valueOf(sa2
									.getPort()));
							list.add(psrb);
						}
					}
				}
			}

			aavb.setPSRelationships(list);

			return aavb;
		} catch (Exception e) {
			// On failure only an empty list and the "aa" message are set, with no stack trace.
			ArchiveAgentViewBean aavb = new ArchiveAgentViewBean();

			aavb.setPSRelationships(new ArrayList());
			aavb.setErrorMessage(sessionInfo
					.getMessage("selfdiagnosis.error.aa"));
			return aavb;
		}
	}

	private LeftSideBean getLeftSideBean(SessionInfo sessionInfo) {

		// The lists are declared outside the try so that categories collected before a failure
		// still appear in the error bean.
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		ArrayList list3 = new ArrayList();
		ArrayList list6 = new ArrayList();
		ArrayList list7 = new ArrayList();
		ArrayList list8 = new ArrayList();

		try {
			LeftSideBean lsb = new LeftSideBean();
			LeftSideCollectionBean lscb;

			// One entry per configured kernel address
			StringTokenizer st = new StringTokenizer(System.getProperty(
					"kernel.rfs.address", " "));

			// Kernels are numbered in property order: with kernel.rfs.address "a b", a is labelled
			// with the localized kernel name and 1, and b with 2.
			int i = 1;

			while (st.hasMoreTokens()) {
				lscb = new LeftSideCollectionBean();

				String rfsAddress = st.nextToken();

				// Kernel IDs are URL-encoded here and decoded in doShowMain.
				lscb.setComponentID(java.net.URLEncoder.encode(rfsAddress));
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.kernel"))
						.append(" ").append(i).toString());
				i++;

				list1.add(lscb);
			}

			lsb.setKernelInstances(list1);

			// Look up AA's in the kernel look up agent
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceProxyList spl = la.getAllProxies("ARCHIVEAGENT");
			i = 1;

			while (spl.hasNext()) {
				lscb = new LeftSideCollectionBean();
				ServiceProxy sp = (ServiceProxy) spl.next();
				ServiceAttribute sa = sp.getServiceAttribute();

				// Archive agent IDs are URL-encoded as well; publish server, message dispatcher,
				// GPS and polling agent IDs are stored as registered.
				lscb.setComponentID(URLEncoder.encode(sa.getComponentID()));
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.aa")).append(
						" ").append(i).toString());
				i++;

				list2.add(lscb);
			}

			lsb.setArchiveAgents(list2);

			// Look up PS's in the kernel look up agent

			ServiceProxyList spl2 = la.getAllProxies("PPEPUBLISH");
			// The counter restarts at 1 for each category, so labels are numbered within their
			// category in the order the lookup agent returns them.
			i = 1;

			while (spl2.hasNext()) {
				lscb = new LeftSideCollectionBean();
				ServiceProxy sp = (ServiceProxy) spl2.next();
				ServiceAttribute sa = sp.getServiceAttribute();

				lscb.setComponentID(sa.getComponentID());
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.ps")).append(
						" ").append(i).toString());
				i++;

				list3.add(lscb);
			}

			lsb.setPublishServers(list3);

			ServiceProxyList spl5 = la.getAllProxies("MESSAGEDISPATCHER");
			i = 1;

			while (spl5.hasNext()) {
				lscb = new LeftSideCollectionBean();
				ServiceProxy sp = (ServiceProxy) spl5.next();
				ServiceAttribute sa = sp.getServiceAttribute();

				lscb.setComponentID(sa.getComponentID());
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.ee")).append(
						" ").append(i).toString());
				i++;

				list6.add(lscb);
			}

			lsb.setEmailEngines(list6);

			ServiceProxyList spl7 = la.getAllProxies("SAMGPS");
			i = 1;

			while (spl7.hasNext()) {
				lscb = new LeftSideCollectionBean();
				ServiceProxy sp = (ServiceProxy) spl7.next();
				ServiceAttribute sa = sp.getServiceAttribute();

				lscb.setComponentID(sa.getComponentID());
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.gps")).append(
						" ").append(i).toString());
				i++;

				list7.add(lscb);
			}

			lsb.setSamGps(list7);

			ServiceProxyList spl8 = la.getAllProxies("POLLINGAGENT");
			i = 1;

			while (spl8.hasNext()) {
				lscb = new LeftSideCollectionBean();
				ServiceProxy sp = (ServiceProxy) spl8.next();
				ServiceAttribute sa = sp.getServiceAttribute();

				lscb.setComponentID(sa.getComponentID());
				lscb.setComponentName(new StringBuffer().append(
						sessionInfo.getMessage("selfdiagnosis.name.pollingagent"))
						.append(" ").append(i)
						.toString());
				i++;

				list8.add(lscb);
			}

			lsb.setPollingAgents(list8);

			return lsb;
		} catch (Exception e) {
			e.printStackTrace();
			LeftSideBean lsb = new LeftSideBean();
			lsb.setKernelInstances(list1);
			lsb.setArchiveAgents(list2);
			lsb.setPublishServers(list3);
			lsb.setEmailEngines(list6);
			lsb.setSamGps(list7);
			lsb.setPollingAgents(list8);

			// The error text is the exception's toString and is not localized.
			lsb.setErrorMessage("" + e);

			return lsb;
		}
	}

	/**
	 * This methods returns a helper object for pagination purpose
	 * 
	 * @param totalRecords -
	 *            total number of records
	 * @param pageSize -
	 *            page size
	 * @param page -
	 *            page selected by user
	 * @param sessionInfo -
	 *            session info associated with the user
	 * @return helper object for pagination display
	 */
	private PaginationHelper getPaginationHelper(int totalRecords,
			String pageSize, String page, SessionInfo sessionInfo) {
		// -1 marks "not given"; a non-numeric page size throws NumberFormatException.
		int numPerPage = -1;
		if (pageSize != null && !pageSize.equals("")) {
			numPerPage = Integer.parseInt(pageSize);
		}
		// if page size cannot be figured out, then make it 20
		if (numPerPage == -1) {
			// A parsed value of -1 also lands here and gets the default of 20.
			numPerPage = 20;
		}
		// if 'All' was selected for page size then make page size = total
		// number
		// of records
		if (numPerPage == 0) {
			// A size of 0 means "All": with 45 records and pagesize "0", one page of 45 is shown.
			numPerPage = totalRecords;
		}

		int currentPage = 1;
		if (page != null && !page.equals("")) {
			// The page number is not bounds-checked here; it goes to preparePagination as given,
			// defaulting to 1 when null or empty.
			currentPage = Integer.parseInt(page);
		}

		PaginationHelper ph = new PaginationHelper(sessionInfo);
		ph.preparePagination(totalRecords, numPerPage, currentPage);
		return ph;

	}
}
