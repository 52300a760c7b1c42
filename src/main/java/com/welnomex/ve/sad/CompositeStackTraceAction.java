/*
 * Builds the composite stack trace page for one entry request that spans several servers. It
 * resolves the entry server clone to a probe id, asks SadManager for the composite summary header,
 * then fetches the GPS request record for the entry thread and uses its start time to ask the
 * SAMGPS service for the transaction's units of execution. Each unit whose server is known becomes
 * a CompositeStackTraceBean with server name, localized platforms and, except on IMS servers, a
 * stack trace. On every return path the page travels to the JSP as the request attribute cstPage.
 */
package com.welnomex.ve.sad;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.sam.gps.GpsServiceIntf;
import com.welnomex.sam.gps.GpsUnavailableException;
import com.welnomex.sam.gps.GpsUoE;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CompositeStackTraceAction implements AuthorizedAction
{
	public Page processRequest(HttpServletRequest request) throws Exception
	{
		ArrayList errors = new ArrayList();
		CompositeStackTracePage cstPage = new CompositeStackTracePage(request);
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo"); 
		SadManager sadManager = new SadManager(request);
		EJBFinder finder = EJBFinder.getInstance();
		// The ServerManagerHome class is loaded on the first request and kept in
		// serverManagerHomeClass, so later requests reuse it without another Class.forName.
		ServerManagerHome home = (ServerManagerHome)finder.findEJBHome(
			"ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = classForName("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);
		ServerManager serverManager = home.create();
		ServerClone rootClone = serverManager.findServerCloneByServerCloneId(cstPage.getEntryCloneId());
		// The summary, request record and GPS queries below all use this probe id together with
		// the entry thread id.
		cstPage.setEntryProbeId(rootClone.getFullProbeId());
		
		try
		{
			// If the header cannot be read, the request ends here and the same JSP is shown with
			// the partly filled page. An expired request gets its own message key, while GPS
			// unavailability and remote failures share sam.gps.unavailable.
			cstPage.setHeader(sadManager.getCompositeSummary(cstPage.getEntryThreadId(), cstPage.getEntryProbeId()));
		}
		catch (RequestExpiredException exception)
		{
			errors.add("sam.request.expired");
			request.setAttribute("cstPage", cstPage);
			return new Page("/sad/composite_stack_trace.jsp", errors);
		}
		catch (GpsUnavailableException exception)
		{
			errors.add("sam.gps.unavailable");
			request.setAttribute("cstPage", cstPage);
			return new Page("/sad/composite_stack_trace.jsp", errors);
		}
		catch(RemoteException exception)
		{
			errors.add("sam.gps.unavailable");
			request.setAttribute("cstPage", cstPage);
			return new Page("/sad/composite_stack_trace.jsp", errors);
		}
		
		RequestRecord entryRecord = sadManager.getGpsRequestRecord(cstPage.getEntryProbeId(), cstPage.getEntryThreadId());
		LookupAgent lookup = LookupAgentFactory.getInstance().getLookupAgent();
		ServiceAttribute serviceAttribute = new ServiceAttribute("SAMGPS");
   			ServiceProxy serviceProxy = lookup.lookup(serviceAttribute);
   		GpsServiceIntf gps = (GpsServiceIntf)serviceProxy.getService();
   		// The entry record's start time is passed along with the thread and probe ids to pick out
   		// this transaction's units of execution.
   		TreeMap uoes = gps.getCompositeTransactionUoEs(
				cstPage.getEntryThreadId(), cstPage.getEntryProbeId(), entryRecord.getStartTimeInMillis());

		// Only the keys are read; they are the GpsUoE objects, visited in the TreeMap's sorted
		// order, so stack traces are added to the page in that order.
		for (Iterator i = uoes.keySet().iterator(); i.hasNext();)
		{
			GpsUoE uoe = (GpsUoE)i.next();
			CompositeStackTraceBean csb = new CompositeStackTraceBean();
			ServerClone clone = serverManager.findServerCloneByFullProbeId(uoe.getServerId());
			// A unit whose server id matches no known clone is left off the page.
			if (clone == null) continue;
			csb.setServerName(clone.getDisplayName());
			csb.setPlatform(
				sessionInfo.getMessage("mod.console." + 
					clone.getPlatform()));
			csb.setAppsPlatform(
				sessionInfo.getMessage("config.data_collector_mgmt." + 
					clone.getAppServerPlatform()));					
			// With the constant first, a null app server platform does not throw; such a server
			// still gets a stack trace.
			if(! "IMS".equals(clone.getAppServerPlatform()))
				csb.setStackTrace(sadManager.getStackTraceBeanList(uoe.getServerId(), uoe.getThreadId()));
			cstPage.addStackTrace(csb);
		}
		
		request.setAttribute("cstPage", cstPage);
		return new Page("/sad/composite_stack_trace.jsp");
	}
    
    // loads a class by name, caching is done by the caller
    static Class classForName(String cname) {
    try {
        return Class.forName(cname);
        } catch (ClassNotFoundException ex) {
        // Turning the checked exception into an error lets the caller use this inside an
        // expression without a try block.
        throw new NoClassDefFoundError(ex.getMessage());                
        }
    }   
    /**
     * Null until the first request loads the class, then reused by every later request.
     */
    static Class serverManagerHomeClass;
}
