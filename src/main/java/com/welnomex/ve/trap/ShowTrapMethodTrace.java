/*
 * Builds the method trace view for one trap history record given by "th_id". It loads the record's
 * data through TrapHistory, fetches the method list, trace size and completion flag through
 * MethodTraceHelper, and assembles a MethodTrace whose header comes from getTrapHeader. The trace
 * goes into the session as "methodTrace" and the record data into the request as "thData" before
 * the "TRAP_ACTION_METHODTRACE_PAGE" result is returned.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.octigate.method.MethodTraceHelperHome;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryData;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.TraceUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowTrapMethodTrace implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(ShowTrapMethodTrace.showTrapMethodTraceClass == null ? (ShowTrapMethodTrace.showTrapMethodTraceClass = loadClass("com.welnomex.ve.trap.ShowTrapMethodTrace")) : ShowTrapMethodTrace.showTrapMethodTraceClass);

public ShowTrapMethodTrace() {
  super();
}

public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
	// The SessionInfo in the session supplies the header labels; if it is absent, getTrapHeader
	// throws and the request ends as an ActionException.
	SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
	Locale locale = request.getLocale();
	ArrayList trapHeader = new ArrayList();
	try {
		int th_id = Integer.parseInt(request.getParameter("th_id"));
		TrapHistoryHome trapHistoryHome = (TrapHistoryHome)EJBFinder.getInstance().findEJBHome("TrapHistoryHome", (trapHistoryHomeClass == null ? (trapHistoryHomeClass = loadClass("com.welnomex.octigate.trap.TrapHistoryHome")) : trapHistoryHomeClass));
		TrapHistory trapHistory = trapHistoryHome.create();
		TrapHistoryData thData = trapHistory.getTrapHistory(th_id);
		
		MethodTraceHelperHome methodTraceHelperHome = (MethodTraceHelperHome)EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", (methodTraceHelperHomeClass == null ? (methodTraceHelperHomeClass = loadClass("com.welnomex.octigate.method.MethodTraceHelperHome")) : methodTraceHelperHomeClass));
		MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();
		MethodTrace mt = new MethodTrace();
		// 7002: record source for trap history traces
		mt.setRecordSource(MethodTrace.TRAP_RECORD_SOURCE);
		mt.setRequestId(th_id);
		// The method list, and later the trace size, are both keyed by the trap record source and
		// th_id, matching the source and id just set on mt.
		mt.setMethodList(methodTraceHelper.getMethodTrace(
			MethodTrace.TRAP_RECORD_SOURCE, th_id));
			TraceUtil.massageMethodTrace(mt, request);
		
		// The count must be stored on thData before getTrapHeader runs, because the last header
		// line reads getMethodCount.
		thData.setMethodCount(methodTraceHelper.getTraceSize(
			MethodTrace.TRAP_RECORD_SOURCE, th_id));
		mt.setComplete(methodTraceHelper.isTraceComplete(th_id));
		trapHeader = getTrapHeader(locale, thData, sessionInfo);
		mt.setHeader(trapHeader);
		mt.setSessionInfo(sessionInfo);
		// Paging starts at page 1 with 1000 as the per-page size.
		mt.setCurrentPage(1);
		mt.setNumPerPage(1000);
	
		session.setAttribute("methodTrace", mt);
		request.setAttribute("thData", thData);
		return new ActionResult("TRAP_ACTION_METHODTRACE_PAGE");
	}
 	catch (Exception e) {
 		// The exception is not logged here; only its toString text reaches the caller.
 		throw new ActionException(e.toString());
	}
}

/**
 * Returns six lines for the page header: a title from "trap.flowview.PROPERTIES", then five "label
 * : value" lines for trap name, snapshot time, elapsed time, CPU time and method count. Labels
 * come from SessionInfo messages and values are formatted for the request locale.
 */
private ArrayList getTrapHeader(Locale locale, TrapHistoryData data, SessionInfo sessionInfo) {
	//get header
	ArrayList subHeaders = new ArrayList();
	String value;

	String header = sessionInfo.getMessage("trap.flowview.PROPERTIES");
	subHeaders.add(header);

	header = sessionInfo.getMessage("trap.flowview.TRAPNAME");
	value = data.getTrapName();
	subHeaders.add(header+" : "+value);

	header = sessionInfo.getMessage("trap.flowview.SNAPSHOTTIME");
	// The action time is formatted with the locale's medium date style and medium time style.
	value = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
									locale).format(data.getActionTime());
	subHeaders.add(header+" : "+value);

	header = sessionInfo.getMessage("trap.flowview.TOTALELAPSEDTIME");
	// For example, with Locale.US a value of 12345 becomes "12,345", while Locale.GERMANY gives
	// "12.345".
	value = NumberFormat.getInstance(locale).format(data.getResTime());
	subHeaders.add(header+" : "+value);

	header = sessionInfo.getMessage("trap.flowview.TOTALCPUTIME");
	value = NumberFormat.getInstance(locale).format(data.getCpuTime());
	subHeaders.add(header+" : "+value);

	header = sessionInfo.getMessage("trap.flowview.TOTALMETHODCOUNT");
	value = NumberFormat.getInstance(locale).format(data.getMethodCount());
	subHeaders.add(header+" : "+value);

	return subHeaders;
}

/**
 * Resolves a class by name, turning a ClassNotFoundException into an unchecked
 * NoClassDefFoundError.
 */
static Class loadClass(String s)
{
	try
	{
		return Class.forName(s);
	}
	catch (ClassNotFoundException classnotfoundexception)
	{
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	} 
}
static Class showTrapMethodTraceClass, trapHistoryHomeClass, methodTraceHelperHomeClass;
}
