/*
 * Builds the composite method trace page for one entry request. It resolves the entry server
 * clone, loads a header summary and the entry request record, and asks the GPS service for the
 * related units of execution. Each unit's record is turned into display beans with depth and
 * clock/CPU deltas, and request types 24 to 27 become GpsRecordBean markers whose destinations
 * come from getGpsDestinations. The serverManager and cmtPage fields are set in processRequest and
 * read by getGpsDestinations, so processRequest must assign them before any destination lookup.
 * The trace matching the entry thread and probe becomes the main list, and every other one is
 * stored as an async trace under its UoE key.
 */
package com.welnomex.ve.sad;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.GpsDestination;
import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.publish.psi;
import com.welnomex.sam.gps.GpsEvent;
import com.welnomex.sam.gps.GpsServiceIntf;
import com.welnomex.sam.gps.GpsUnavailableException;
import com.welnomex.sam.gps.GpsUoE;
import com.welnomex.sam.gps.GpsUoEInfo;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.ImsEventBean;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.TraceUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps per-request state in instance fields (uoes, serverManager, cmtPage) that each
 * processRequest call overwrites; only _psCache carries over between calls.
 */
public class CompositeMethodTraceAction implements AuthorizedAction {
	// cache for psi connections
	private HashMap _psCache = new HashMap();
	/**
	 * Map from GpsUoE keys to GpsUoEInfo values, as returned by the GPS service; the loop walks it
	 * in the map's sorted key order.
	 */
	private TreeMap uoes;
	private ServerManagerHome serverManagerHome;
	/**
	 * Created fresh in each processRequest call and also used by getGpsDestinations for server
	 * lookups.
	 */
	private ServerManager serverManager;
	/**
	 * Replaced on every request; getGpsDestinations compares event ids against its entry probe and
	 * thread ids.
	 */
	private CompositeMethodTracePage cmtPage;
	
	public Page processRequest(HttpServletRequest request) throws Exception {
		ArrayList errors = new ArrayList();
		// The page object reads the entry clone id and entry thread id from the request; the entry
		// probe id is filled in below.
		cmtPage = new CompositeMethodTracePage(request);
		
		HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		SadManager sadManager = new SadManager(request);
		
		MethodTrace mt = new MethodTrace();
		mt.setRecordSource(MethodTrace.SAD_RECORD_SOURCE);
		mt.setSam(true);
		
		serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome(
		            "ServerManagerHome",ServerManagerHome.class);  
		serverManager = serverManagerHome.create();
		
		// Find the root server probe id
		ServerClone rootClone = serverManager.findServerCloneByServerCloneId(cmtPage.getEntryCloneId());
		cmtPage.setEntryProbeId(rootClone.getFullProbeId());		
		
		// Set the app server platform
		mt.setRootPlatform(rootClone.getAppServerPlatform());
		
		// Set up the header text
		try
		{
			// RequestExpiredException maps to the expired message key, while
			// GpsUnavailableException and RemoteException both map to the unavailable key; any
			// other exception propagates.
			cmtPage.setHeader(sadManager.getCompositeSummary(cmtPage.getEntryThreadId(),cmtPage.getEntryProbeId()));
		}
		catch(RequestExpiredException re)
		{
			// Each early exit still stores a MethodTrace on page 1 with 1000 rows per page, so the
			// JSP can render an empty trace next to the error.
			errors.add("sam.request.expired");
			mt.setSessionInfo(sessionInfo);
			mt.setCurrentPage(1);
			mt.setNumPerPage(1000);
			session.setAttribute("methodTrace",mt);
			request.setAttribute("cmtPage",cmtPage);
			return new Page("/sad/composite_method_trace.jsp",errors);
		}
		catch(GpsUnavailableException ge)
		{
			errors.add("sam.gps.unavailable");
			mt.setSessionInfo(sessionInfo);
			mt.setCurrentPage(1);
			mt.setNumPerPage(1000);
			session.setAttribute("methodTrace",mt);
			request.setAttribute("cmtPage",cmtPage);
			return new Page("/sad/composite_method_trace.jsp",errors);			
		}
		catch(RemoteException re)
		{
			errors.add("sam.gps.unavailable");
			mt.setSessionInfo(sessionInfo);
			mt.setCurrentPage(1);
			mt.setNumPerPage(1000);
			session.setAttribute("methodTrace",mt);
			request.setAttribute("cmtPage",cmtPage);
			return new Page("/sad/composite_method_trace.jsp",errors);						
		}		
		
		RequestRecord entryRecord;
		try
		{
			// Any failure here is reported as an expired request, not as a GPS outage.
			entryRecord = sadManager.getGpsRequestRecord(cmtPage.getEntryProbeId(),cmtPage.getEntryThreadId());
		}
		catch(Exception e)
		{
			errors.add("sam.request.expired");
			mt.setSessionInfo(sessionInfo);
			mt.setCurrentPage(1);
			mt.setNumPerPage(1000);
			session.setAttribute("methodTrace",mt);
			request.setAttribute("cmtPage",cmtPage);
			return new Page("/sad/composite_method_trace.jsp",errors);					
		}
						
		// get the transactions
		GpsServiceIntf gps = getGPSInterface();
		// The entry record's start time is passed along with the thread and probe ids; an empty
		// result is treated as expired below.
		uoes = gps.getCompositeTransactionUoEs(cmtPage.getEntryThreadId(),cmtPage.getEntryProbeId(),entryRecord.getStartTimeInMillis());
		if(uoes.size() == 0)
		{
			errors.add("sam.request.expired");
			mt.setSessionInfo(sessionInfo);
			mt.setCurrentPage(1);
			mt.setNumPerPage(1000);
			session.setAttribute("methodTrace",mt);
			request.setAttribute("cmtPage",cmtPage);
			return new Page("/sad/composite_method_trace.jsp",errors);								
		}
		Iterator it = uoes.keySet().iterator();
		while(it.hasNext())
		{
			// These must be initialized at the top of every loop
			long startClock = 0;
			long currentClock = 0;
			long lastClock = 0;
			long deltaClock = 0;
			int currentDepth = 0;
			double startCpu = 0;
			double currentCpu = 0;
			double lastCpu = 0;
			double deltaCpu = 0;			
			
			// Keys are the units of execution; the matching info value supplies the probe
			// component id and a stored fallback record.
			GpsUoE uoe = (GpsUoE)it.next();
			GpsUoEInfo info = (GpsUoEInfo)uoes.get(uoe);
			RequestRecord rec = null;
			
			// retrieve the method trace from the probe if possible
			try{
				// A live trace from the probe is tried first, using element 0 of its list; any
				// exception, including an empty list or a null first element, falls back to the
				// record stored in the GpsUoEInfo.
				psi psAgent = getPSInterface(info.getPsComponentId());
				ArrayList reqList = psAgent.getGpsMethodTrace(uoe.getServerId(),uoe.getThreadId());
				rec = (RequestRecord)reqList.get(0);
				if(rec == null)
					throw new Exception("can't find record");
			}
			catch(Exception e)
			{
				// build records from the stored GpsUoEInfo
				rec = info.getRequestRecord();
			}				
			// Both sources can yield null, in which case the unit is left out of the page
			// altogether.
			if(rec == null)
				continue;
			ArrayList methods = rec.getMethodList();
			ArrayList methodTrace = new ArrayList();
			// One counter numbers every bean in the fragment, IMS and GPS markers included, so
			// sequence numbers are shared across all bean types.
			int seq = 0;
			// Set once any async message event appears, which later routes the whole fragment
			// through massageAsyncTraceFragment.
			boolean isIMS = false;
			for(int i = 0; i < methods.size(); i++)
			{
				Object o = methods.get(i);
				// skipMe marks items that were already added as their own bean, so they bypass the
				// depth and delta block and the unused methodTraceBean is dropped.
				boolean skipMe = false;
				MethodTraceBean methodTraceBean = new MethodTraceBean();
				if(o instanceof AsyncMessageEvent)
				{
					AsyncMessageEvent event = (AsyncMessageEvent)o;
					isIMS = true;
					skipMe = true;
					ImsEventBean bean = new ImsEventBean(event,sessionInfo);
					bean.setSeq(seq++);
					methodTrace.add(bean);
				}
				else if(o instanceof RequestLevelRecord){
					RequestLevelRecord requestLevelRecord = (RequestLevelRecord)o;
					// Only an enter/exit value of 1 is treated as entry; every other value takes
					// the exit branch.
					if(requestLevelRecord.getEnterExit() == 1)
					{
						methodTraceBean.setMethodTypeId(1);
						// The label key is built from the request type number, for example type 13
						// gives "com.welnomex.model.RequestTypes.13", followed by the localized
						// entry word.
						methodTraceBean.setMethodType(sessionInfo.getMessage(
							"com.welnomex.model.RequestTypes." + 
							String.valueOf(requestLevelRecord.getRequestType())) + " " +
							sessionInfo.getMessage("method.trace.entry"));
						switch(requestLevelRecord.getRequestType())
						{
							// Types 24 to 27 become GpsRecordBean markers instead of method rows;
							// each type and direction sets its own pointsRight/alignsRight pair,
							// and the number from 1001 to 1004 passed as myType excludes events of
							// that same type from the destinations.
							case 24:
								skipMe = true;
								GpsRecordBean grb = new GpsRecordBean();
								grb.setSeq(seq++);
								grb.setPointsRight(true);
								grb.setAlignsRight(true);
								grb.setType(sessionInfo.getMessage("gps.eventtype.24"));
								grb.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										"",
										1001));
								// Wall clock is kept in microseconds, so dividing by 1000 gives
								// milliseconds.
								grb.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb);
								break;
							case 25:
								skipMe = true;
								GpsRecordBean grb2 = new GpsRecordBean();
								grb2.setSeq(seq++);
								grb2.setPointsRight(true);
								grb2.setAlignsRight(false);
								grb2.setType(sessionInfo.getMessage("gps.eventtype.25"));
								grb2.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										"",
										1002));
								grb2.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb2.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb2);
								break;								
							case 26:
								skipMe = true;
								GpsRecordBean grb3 = new GpsRecordBean();
								grb3.setSeq(seq++);
								grb3.setPointsRight(true);
								grb3.setAlignsRight(true);
								// Types 26 and 27 use the record URL as the queue name and pass it
								// on, so destinations on a different queue are flagged dubious;
								// types 24 and 25 pass an empty queue and never get that flag.
								grb3.setQueueName(requestLevelRecord.getURL());
								grb3.setType(sessionInfo.getMessage("gps.eventtype.26"));
								grb3.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										grb3.getQueueName(),
										1003));
								grb3.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb3.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb3);
								break;
							case 27:
								skipMe = true;
								GpsRecordBean grb4 = new GpsRecordBean();
								grb4.setSeq(seq++);
								grb4.setPointsRight(false);
								grb4.setAlignsRight(true);
								grb4.setQueueName(requestLevelRecord.getURL());
								grb4.setType(sessionInfo.getMessage("gps.eventtype.27"));
								grb4.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										grb4.getQueueName(),
										1004));
								grb4.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb4.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb4);
								break;								
							default:
								methodTraceBean.setMethodName(TraceUtil.formatEventDisplay(
									requestLevelRecord.getRequestType(),
									requestLevelRecord.getRequestName(),
									requestLevelRecord.getApplicationName(),
									requestLevelRecord.getURL(),
									sessionInfo));
						}
					}
					else
					{
						methodTraceBean.setMethodTypeId(2);
						methodTraceBean.setMethodType(sessionInfo.getMessage(
							"com.welnomex.model.RequestTypes." + 
							String.valueOf(requestLevelRecord.getRequestType())) + " " +
							sessionInfo.getMessage("method.trace.exit"));
						switch(requestLevelRecord.getRequestType())
						{
							case 13:
								// A type 13 exit gets a method name only when its request name
								// starts with "LINK"; otherwise the bean is still added, with no
								// name.
								if(requestLevelRecord.getRequestName().startsWith("LINK"))
									methodTraceBean.setMethodName(TraceUtil.formatEventDisplay(
										requestLevelRecord.getRequestType(),
										requestLevelRecord.getRequestName(),
										requestLevelRecord.getApplicationName(),
										requestLevelRecord.getURL(),
										sessionInfo));
								break;
							case 24:
								skipMe = true;
								GpsRecordBean grb = new GpsRecordBean();
								grb.setSeq(seq++);
								grb.setPointsRight(false);
								grb.setAlignsRight(true);
								grb.setType(sessionInfo.getMessage("gps.eventtype.24"));
								grb.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										"",
										1001));
								grb.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb);
								break;
							case 25:
								skipMe = true;								
								GpsRecordBean grb2 = new GpsRecordBean();
								grb2.setSeq(seq++);
								grb2.setPointsRight(false);
								grb2.setAlignsRight(false);
								grb2.setType(sessionInfo.getMessage("gps.eventtype.25"));
								grb2.setDestinations(
										getGpsDestinations(requestLevelRecord.getRequestName(),
										uoe,
										"",
										1002));
								grb2.setTimeStamp(requestLevelRecord.getWallClockInMicroSecond() / 1000);
								grb2.setToken(requestLevelRecord.getRequestName());
								methodTrace.add(grb2);
								break;
							case 26:
							case 27:
								// queue exits are left out of the trace entirely
								continue;
							default:
								methodTraceBean.setMethodName(TraceUtil.formatEventDisplay(
									requestLevelRecord.getRequestType(),
									requestLevelRecord.getRequestName(),
									requestLevelRecord.getApplicationName(),
									requestLevelRecord.getURL(),
									sessionInfo));
						}
					}
					// Reached only for request-level records that were not turned into GPS
					// markers.
					methodTraceBean.setSeq(new Integer(seq++));
					methodTraceBean.setTimestamp(DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.MEDIUM,
							sessionInfo.getLocale()).format(
							new Date(requestLevelRecord.getWallClockInMicroSecond()/1000)));
					// Here elapsedClock holds the absolute wall clock in milliseconds; the delta
					// block below rebases it to the first row.
					methodTraceBean.setElapsedClock(requestLevelRecord.getWallClockInMicroSecond()/1000);
					methodTraceBean.setElapsedCpu(requestLevelRecord.getCpuClock()/1000000);									
				}
				else if(o instanceof MethodRecord)
				{
					MethodRecord methodRecord = (MethodRecord)o;
					methodTraceBean.setSeq(new Integer(seq++));
					
					String platform = "";
					// The platform is resolved per method record: first by full probe id, then by
					// the server probe id before the first '.', so "abc.2" looks up "abc"; an id
					// with no '.' makes substring throw.
					ServerClone clone = serverManager.findServerCloneByFullProbeId(uoe.getServerId());
					if(clone == null)
					{
						Server server = serverManager.findServerByProbeId(uoe.getServerId().
							substring(0,uoe.getServerId().indexOf(".")));
						if(server == null)
							throw new Exception("Couldn't find server!");	
						platform = server.getAppServerPlatform();
					}
					else 
					{
						platform = clone.getAppServerPlatform();
					}						
					
					// Method types 1 and 2 map to entry and exit; any other value leaves the type
					// id unset, so depth is not changed for that row.
					if(methodRecord.getMethodType() == 1)
					{
						methodTraceBean.setMethodTypeId(1);
						methodTraceBean.setMethodType(sessionInfo.getMessage(
							platform.equals("CICS") ? "dclabels.method.cics" : "dclabels.method.distrib") + " " +
							sessionInfo.getMessage("method.trace.entry"));
					}
					else if(methodRecord.getMethodType() == 2)
					{
						methodTraceBean.setMethodTypeId(2);
						methodTraceBean.setMethodType(sessionInfo.getMessage(
							platform.equals("CICS") ? "dclabels.method.cics" : "dclabels.method.distrib") + " " +
							sessionInfo.getMessage("method.trace.exit"));							
					}
					// Type 0 is passed, with the class name and method name in the slots that
					// request-level records fill with request and application names.
					methodTraceBean.setMethodName( 
						TraceUtil.formatEventDisplay( 
							/* service request type */ 0,
						methodRecord.getClassName(),
						methodRecord.getMethodName(),
						/* uri */ "",
						sessionInfo));
					methodTraceBean.setTimestamp(DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM,
						DateFormat.MEDIUM,
						sessionInfo.getLocale()).format(
						new Date(methodRecord.getTimeMillis())));
					methodTraceBean.setElapsedClock(methodRecord.getElapsedClock()/1000);
					methodTraceBean.setElapsedCpu(methodRecord.getElapsedCpu()/1000000);					
				}									
							
				// Work out depth and the clock and cpu deltas before
				// pushing the bean into the arraylist.
				if(!skipMe)
				{
					// Exit decrements before the depth is stored and entry increments after, so
					// each entry and its exit share a depth: enter A (0), enter B (1), exit B (1),
					// exit A (0).
					if(methodTraceBean.getMethodTypeId() == 2)
						currentDepth--;
					methodTraceBean.setDepth(currentDepth);
					if(methodTraceBean.getMethodTypeId() == 1)
						currentDepth++;
					
					// The first row fixes the baseline, and each row is then rebased to it; clocks
					// 5000, 5020 and 5100 give elapsed 0, 20 and 100 with deltas 0, 20 and 80, and
					// each delta is compared with the response-time threshold.
					currentClock = methodTraceBean.getElapsedClock();
					if(startClock == 0)
					{
						startClock = currentClock;
						lastClock = currentClock;
					}
					deltaClock = currentClock - lastClock;
					lastClock = currentClock;
					methodTraceBean.setElapsedClock(currentClock - startClock);
					methodTraceBean.setExceedClockThreshold(deltaClock > mt.getResTimeThreshold());
					methodTraceBean.setDeltaClock(deltaClock);
	
					// CPU follows the same baseline and delta scheme as the clock, checked against
					// the CPU threshold.
					currentCpu = methodTraceBean.getElapsedCpu();
					if(startCpu == 0)
					{
						startCpu = currentCpu;
						lastCpu = currentCpu;
					}
					deltaCpu = currentCpu - lastCpu;
					lastCpu = currentCpu;
					methodTraceBean.setElapsedCpu(currentCpu - startCpu);
					methodTraceBean.setExceedCpuThreshold(deltaCpu > mt.getCpuThreshold());
					methodTraceBean.setDeltaCpu(deltaCpu);												
					
					methodTrace.add(methodTraceBean);
				}
												
			}
			
			ArrayList polishedTrace = null;
			if(isIMS)
			{
				// Only fragments containing async message events are reshaped; all others are used
				// as built.
				polishedTrace = TraceUtil.massageAsyncTraceFragment(methodTrace,sessionInfo);
			}
			else
			{
				polishedTrace = methodTrace;
			}
 	
			String serverName = "";
			// The server name uses the same clone-then-server fallback as the platform lookup, and
			// the trace is aborted with an exception if neither lookup finds a match.
			ServerClone clone = serverManager.findServerCloneByFullProbeId(uoe.getServerId());
			if(clone == null)
			{
				Server server = serverManager.findServerByProbeId(uoe.getServerId().
					substring(0,uoe.getServerId().indexOf(".")));
				if(server == null)
					throw new Exception("Couldn't find server!");	
				serverName = server.getDisplayName();
			}
			else 
			{
				serverName = clone.getDisplayName();
			}	
			// The entry unit is matched on both thread id and server id; its trace becomes the
			// main list, with a null server-info key.
			if(uoe.getThreadId().equals(cmtPage.getEntryThreadId()) && uoe.getServerId().equals(cmtPage.getEntryProbeId()))
			{
				mt.setMethodList(polishedTrace);
				mt.addServerInfo(null,serverName);
			}
			else
			{
				// Every other unit is stored under its UoE key, the same key that
				// getGpsDestinations places in targetUoE.
				mt.addAsyncTrace(uoe.getKey(), polishedTrace);
				mt.addServerInfo(uoe.getKey(), serverName);
			}
		}

		// The normal exit stores the same paging settings as the error exits, but returns the page
		// with no error list.
		mt.setSessionInfo(sessionInfo);
		mt.setCurrentPage(1);
		mt.setNumPerPage(1000);				
		session.setAttribute("methodTrace",mt);
        request.setAttribute("cmtPage",cmtPage);	
        return new Page("/sad/composite_method_trace.jsp");			
	}
	
	/**
	 * Proxies are cached per component id for the life of this action object; a failed lookup
	 * throws before caching, and the caller then falls back to the stored record.
	 */
	private psi getPSInterface(String psid) throws Exception {
		psi ret = (psi)_psCache.get(psid);
		if(ret == null)
		{
			LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceAttribute sa = new ServiceAttribute("PPEPUBLISH", psid);
			ServiceProxy sp = la.lookup(sa);
			ret = (psi)sp.getService();
			_psCache.put(psid,ret);
		}
		return ret;

	}
	/**
	 * Not cached: a new lookup runs on every call, including once per GPS marker through
	 * getGpsDestinations.
	 */
	private GpsServiceIntf getGPSInterface() throws Exception{
		LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
		ServiceAttribute sa = new ServiceAttribute("SAMGPS");
		ServiceProxy sp = la.lookup(sa);
		return (GpsServiceIntf)sp.getService();
		
	}
	
	/**
	 * Collects the other events that share this token, skipping any on the same unit of execution
	 * and any whose type equals myType; for example, a 1001 marker lists matching events of other
	 * types from other units.
	 */
	private ArrayList getGpsDestinations(String myToken, GpsUoE uoe, String myQueue, int myType) 
		throws Exception
	{
		ArrayList ret = new ArrayList();
		GpsServiceIntf gsi = getGPSInterface();
		ArrayList events = gsi.getEventsForToken(myToken);
		if(events != null)
		{
			for(int i = 0; i < events.size(); i++)
			{
				GpsEvent event = (GpsEvent)events.get(i);
				if(event.getUoEKey().equals(uoe.getKey()))
					continue;
				
				if(myType == event.getType())
					continue;

				// Figure out which type of source the destination is
				GpsDestination dest = new GpsDestination();
				String serverName = "";
				String appsPlatform = "";
				String platform = "";
				// Unlike processRequest, a server that cannot be found here leaves the name and
				// platform fields empty instead of throwing.
				ServerClone clone = serverManager.findServerCloneByFullProbeId(event.getComponentId());
				if(clone == null)
				{
					Server server = serverManager.findServerByProbeId(event.getComponentId().
						substring(0,event.getComponentId().indexOf(".")));
					if(server != null)
					{
						serverName = server.getDisplayName();
						appsPlatform = server.getAppServerPlatform();
						platform = server.getPlatform();
					}
				}
				else 
				{
					serverName = clone.getDisplayName();
					appsPlatform = clone.getAppServerPlatform();
					platform = clone.getPlatform();
				}
				dest.setServerName(serverName);
				dest.setAppsPlatform(appsPlatform);
				dest.setPlatform(platform);
				
				// Check for dubious.  Dubious is queue name mismatch
				if(myQueue != null && event.getQueueId() != null && myQueue.length() > 0)
				{
					if(!myQueue.equals(event.getQueueId()))
					{
						dest.setDubious(true);
					}
				}
				
				// Figure out if we have a target.  The target UoE is only set
				// when the event is not on the top-level request
				dest.setHasTarget(true);
				// hasTarget is always true; a target key is added only for events outside the
				// entry probe and thread, so links back to the entry request carry no target key.
				if(!event.getComponentId().equals(cmtPage.getEntryProbeId()) ||
				   !event.getThreadId().equals(cmtPage.getEntryThreadId()))
				{
					dest.setTargetUoE(event.getUoEKey());
				}
				
				ret.add(dest);
			}			
		}
		
		return ret;
	}
}
