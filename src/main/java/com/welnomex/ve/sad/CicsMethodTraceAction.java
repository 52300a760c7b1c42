/*
 * Serves the CICS method-trace page: processRequest finds the server clone for the page's server
 * id and, through SadManager, pulls the snapshot, the request records, the selected thread and its
 * method records. getMethodTraceBeanList turns the raw records into display beans with depth,
 * labels and timings. processRequest then checks that the selected thread still exists and, when
 * the page carries a request start time, that the time still matches, adding a message key for
 * each problem. getSadHeader reads the beans already stored on the page, so it must run after they
 * are set. The page and a MethodTrace set to its first page are put in the session, and the CICS
 * method-trace JSP is returned.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.TraceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The Action object for CICS method trace page.
 */

public class CicsMethodTraceAction implements AuthorizedAction {

	private static final String copyright =
		"(c) 2003 Example Vendor Inc.\n"
			+ "All Rights Reserved\n";

	/**
	 * Shared by all instances; used only to record probe, publish-server and kernel failures in
	 * processRequest.
	 */
	private static Log _log = new Log(CicsMethodTraceAction.class);

	/**
	 * Method processRequest.
	 * @param request
	 * @return Page
	 * @throws Exception
	 */
	public Page processRequest(HttpServletRequest request)
		throws Exception {

		String errorMessage = null;

		String serverId = request.getParameter("serverId");
		String groupId = request.getParameter("groupId");
		HttpSession session = request.getSession();
		SessionInfo sessionInfo =
			(SessionInfo) session.getAttribute("sessionInfo");
		// The page object reads its values from the request and supplies the server id, thread id
		// and original request start time used below.
		CicsMethodTracePage methodTracePage = new CicsMethodTracePage(request);
		MethodTrace methodTrace = new MethodTrace();
		// These defaults keep the page setters and getSadHeader supplied with non-null beans and
		// lists when the server is missing or a call below throws.
		SnapshotBean snapshotBean = new SnapshotBean();
		ThreadBean threadBean = new ThreadBean();
		ArrayList messageKeyList = new ArrayList();
		ArrayList methodTraceBeanList = new ArrayList();
		ArrayList requestRecordList = new ArrayList();
		SadManager sadManager = new SadManager(request);

		// Get the server object
		ServerManager serverManager = ServerManagerCommand.getServerManager();
		// Yields null when no clone matches, which leads to the SERVER_NOT_FOUND message and
		// leaves every default in place.
		ServerClone server =
			serverManager.findServerCloneByServerCloneId(
				methodTracePage.getServerId());

		methodTracePage.setIsCics(true);
		// The flag set here is what is later passed to getMethodTraceBeanList, so method records
		// are labelled as program entries and exits.
		methodTrace.setCics(true);

		if (server != null) {

			String probeId = server.getFullProbeId();

			try {

				// Get snapshot information
				snapshotBean = sadManager.getSnapshotBean(probeId);

				// Get request records
				requestRecordList = sadManager.getRequestRecordList(probeId);
				// The total thread count shown is simply the number of request records, stored as
				// a string.
				snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));

				// Get the thread Bean
				threadBean =
					sadManager.getThreadBeanByThreadId(
						requestRecordList,
						methodTracePage.getThreadId());
				
				// Get methodTraceBeanList
				methodTraceBeanList =
					getMethodTraceBeanList(
						sadManager,
						sessionInfo,
						probeId,
						methodTracePage.getThreadId(),
						methodTrace.isCics());
				// This is the last step in the try, so the monitor level is set only when every
				// call above succeeded.
				methodTracePage.setMonitorLevel(server.getMonitorLevel());

			} catch (ProbeException probeExp) {
				// Each handled failure logs and adds one key. Beans assigned before the throw are
				// kept; for example, if getRequestRecordList fails, the snapshot bean already
				// fetched still reaches the page. Exceptions of other types leave this method.
				_log.error("ERROR", probeExp);
				messageKeyList.add("sad.methodtraceaction.SERVER_ERROR");
			} catch (PublishServerException pubExp) {
				_log.error("ERROR", pubExp);
				messageKeyList.add("sad.methodtraceaction.PS_ERROR");
			} catch (KernelException kernExp) {
				_log.error("ERROR", kernExp);
				messageKeyList.add("sad.methodtraceaction.KERNEL_ERROR");
			}
		} else {
			messageKeyList.add("sad.methodtraceaction.SERVER_NOT_FOUND");
		}

		// These run on every path, so the page always receives a bean and a list, if only the
		// empty defaults.
		methodTracePage.setSnapshotBean(snapshotBean);
		methodTracePage.setThreadBean(threadBean);
		methodTracePage.setMethodTraceBeanList(methodTraceBeanList);
		methodTrace.setMethodList(methodTraceBeanList);

		// Check for problems
		if (messageKeyList.size() == 0) {

			// Check request passed is still valid
			String threadId = threadBean.getThreadId();
			// A null, empty or zero thread id means the thread was not found among the request
			// records. parseInt requires a numeric id and throws NumberFormatException otherwise.
			if (threadId != null
				&& threadId.length() != 0
				&& Integer.parseInt(threadId) != 0) {

				// check that the request start time still matches
				String origRequestStartDateTime =
					methodTracePage.getRequestStartDateTime();
				// An empty start time on the page skips the comparison and accepts any request on
				// that thread.
				if (!origRequestStartDateTime.equals("")) {

					// Date.getTime gives milliseconds since the epoch, so both sides are decimal
					// millisecond strings, such as "1050000000000", compared exactly.
					String thisRequestStartDateTime =
						String.valueOf(threadBean.getClientRequestStartDateTime().getTime());

					// Check to see if its the same request
					if (!origRequestStartDateTime.equals(thisRequestStartDateTime)) {

						// The key suffix depends on the server type: a CICS server gives
						// sad.methodtraceaction.NO_TRANSACTION and any other gives
						// sad.methodtraceaction.NO_REQUEST.
						messageKeyList.add(
							"sad.methodtraceaction"
								+ ((server != null && server.isCICS())
									? ".NO_TRANSACTION"
									: ".NO_REQUEST"));
					}
				}
			} else {

				messageKeyList.add(
                    "sad.methodtraceaction"
						+ ((server != null && server.isCICS())
							? ".NO_TRANSACTION"
							: ".NO_REQUEST") );
			}

			// Only the page's list is replaced with an empty one; the MethodTrace list set above
			// is not changed here.
			if (messageKeyList.size() > 0) {
				methodTracePage.setMethodTraceBeanList(new ArrayList());
			}
		}

		methodTrace.setRecordSource(MethodTrace.SAD_RECORD_SOURCE);
		ArrayList sadHeader = new ArrayList();

		// The header is built from the beans set on the page above, so it reflects defaults when
		// the fetch failed.
		sadHeader = getSadHeader(methodTracePage, sessionInfo);
		methodTrace.setHeader(sadHeader);
		methodTrace.setSessionInfo(sessionInfo);
		// Every new trace request starts display at page one, showing 1000 rows per page.
		methodTrace.setCurrentPage(1); // when it is first processed, the current page is set to 1
		methodTrace.setNumPerPage(1000); // 1000 methods per page

		// puts methodTrace in http session
		session.setAttribute("methodTrace", methodTrace);

		// The page is stored in both the session and the request, so the JSP and later requests in
		// the same session can reach it.
		session.setAttribute("methodTracePage", methodTracePage);
		request.setAttribute("methodTracePage", methodTracePage);
		// The message keys go to the Page; an empty list means no problems were found.
		return new Page("/sad/cics_methodtrace_main.jsp", messageKeyList);

	}

	/**
	 * Method getMethodTraceBeanList.
	 * Builds the display beans from the raw method and request level records.
	 * @return ArrayList of MethodTraceBean, empty if the records could not be processed
	 */
	private ArrayList getMethodTraceBeanList(
		SadManager sadManager,
		SessionInfo sessionInfo,
		String probeId,
		String threadId,
		boolean isCics)
		throws Exception {

		// Depth and the clock values are shared by both record kinds, so nesting and deltas run
		// across request-level and method records in list order.
		int curDepth = 0;
		long lastWallClock = 0L;
		double lastCPUClock = 0.0;
		long firstWallClock = 0L;
		double firstCPUClock = 0.0;

		ArrayList methodTraceBeanList = new ArrayList();
		// This call is outside the try, so its exceptions reach processRequest's handlers instead
		// of producing an empty list.
		ArrayList methodList = sadManager.getMethodList(probeId, threadId);

try{
		// Remove disabled event types, backwards so removal keeps the indices valid
		for(int i= methodList.size()-1; i>=0; i--){
			Object o = methodList.get(i);
			if( o instanceof RequestLevelRecord ){
				RequestLevelRecord rr = (RequestLevelRecord)o;
				// The request type indexes enabled_stats directly; a type outside the array
				// throws, which the catch below turns into an empty list.
				if( !TraceUtil.enabled_stats[rr.getRequestType()] ){
					methodList.remove(i);
				}
			}
		}
		
		for (int i = 0; i < methodList.size(); i++) {

			MethodTraceBean methodTraceBean = new MethodTraceBean();
			// The sequence number is the index after filtering, so the numbering has no gaps where
			// disabled events were removed.
			methodTraceBean.setSeq(new Integer(i));

			Object object = methodList.get(i);
			if(object instanceof RequestLevelRecord){

				//
				// Handle request level record, let's get it's entry/exit type
				//
				RequestLevelRecord requestLevelRecord = (RequestLevelRecord)object;

				// An entry takes the current depth and then deepens it; an exit first goes back a
				// level. For entry A, entry B, exit B and exit A, the depths are 0, 1, 1 and 0.
				// Any enterExit value other than 1 counts as an exit.
				if(requestLevelRecord.getEnterExit() == 1){

					methodTraceBean.setDepth(curDepth++);
					methodTraceBean.setMethodTypeId(1);

				}else{

					curDepth--;
					methodTraceBean.setDepth(curDepth);
					methodTraceBean.setMethodTypeId(2);

				}

				// Entry/exit message for the request type
				switch (requestLevelRecord.getRequestType()) {

					case 1 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 
								1) ? sessionInfo.getMessage("sad.methodtraceaction.HTTP_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.HTTP_EXIT"));
					}
						break;

					case 2 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() ==
								1) ? sessionInfo.getMessage("sad.methodtraceaction.JSP_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JSP_EXIT"));
					}
						break;

					case 3 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() ==
								1) ? sessionInfo.getMessage("sad.methodtraceaction.EJB_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.EJB_EXIT"));
					}
						break;

					case 5 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() ==
								1) ? sessionInfo.getMessage("sad.methodtraceaction.JDBC_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JDBC_EXIT"));
						
					}
						break;
						
					case 12 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.CICS_MQI_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.CICS_MQI_EXIT"));
						break;
						
					}

					case 13 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.CICS_EXEC_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.CICS_EXEC_EXIT"));

						break;
						
					}

					case 14 : {

						methodTraceBean.setMethodType(
								(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JMS_RECEIVE_ENTRY"): 
									sessionInfo.getMessage("sad.methodtraceaction.JMS_RECEIVE_EXIT"));
							break;
							
					}

					case 15 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JMS_BROWSE_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JMS_BROWSE_EXIT"));
						break;
						
					}

					case 16 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JMS_SEND_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JMS_SEND_EXIT"));
						break;
						
					}

					case 17 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JMS_PUBLISH_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JMS_PUBLISH_EXIT"));
						break;
						
					}

					case 18 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JNDI_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JNDI_EXIT"));
						break;
						
					}

					case 19 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JAVAMAIL_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JAVAMAIL_EXIT"));
						break;
						
					}

					case 20 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.JCA_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.JCA_EXIT"));
						break;
						
					}

					case 21 : {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.CICS_SQL_ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.CICS_SQL_EXIT")); 
						break;
						
					}

					default: {

						methodTraceBean.setMethodType(
							(requestLevelRecord.getEnterExit() == 1) ? sessionInfo.getMessage("sad.methodtraceaction.ENTRY"): 
								sessionInfo.getMessage("sad.methodtraceaction.EXIT"));

					}
						break;

				} //switch
				// The raw request type is kept as the event type id, while method records below
				// use 0.
				methodTraceBean.setEventTypeId(requestLevelRecord.getRequestType());

				// The exit of a CICS EXEC event gets no name unless it is a LINK
				if( 
		!(( requestLevelRecord.getEnterExit() == 2 
						&&  requestLevelRecord.getRequestType() == 13)
					&& requestLevelRecord.getRequestName() != null 
					&& !requestLevelRecord.getRequestName().startsWith("LINK")	)){					
						methodTraceBean.setMethodName(
					TraceUtil.formatEventDisplay(requestLevelRecord.getRequestType(), 
                    						requestLevelRecord.getRequestName(),
                    						requestLevelRecord.getApplicationName(),
                    						requestLevelRecord.getURL(),
                    						sessionInfo));

				}
				// The wall clock is in microseconds and Date needs milliseconds; for example,
				// 1,500,000 microseconds becomes 1500 ms.
				methodTraceBean.setTimestamp(
					DateFormat
						.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.MEDIUM,
							sessionInfo.getLocale())
						.format(
							new Date(
								requestLevelRecord.getWallClockInMicroSecond()
									/ 1000L)));

				// The first kept record fixes the baseline; it shows zero elapsed and zero delta
				// times, and its threshold flags are not set.
				if(i==0){
					//first entry, set delta values to 0
					methodTraceBean.setElapsedClock( 0L ); 
					methodTraceBean.setElapsedCpu( 0L );
					methodTraceBean.setDeltaClock( 0L );
					methodTraceBean.setDeltaCpu ( 0L );
					// Save for next delta
					firstWallClock = requestLevelRecord.getWallClockInMicroSecond();
					firstCPUClock = requestLevelRecord.getCpuClock();
				}else{
					// convert from micro to mill secodns
					methodTraceBean.setElapsedClock(( requestLevelRecord.getWallClockInMicroSecond() - firstWallClock) / 1000L); 
					// convert from nano to mill secodns
					methodTraceBean.setElapsedCpu(( requestLevelRecord.getCpuClock() - firstCPUClock) / 1000000 );
					// Deltas are differences between successive elapsed values. For example, a
					// baseline of 10,000,000 and a wall clock of 10,012,000 give 12 ms elapsed;
					// with 5 ms before, the delta is 7 ms, which meets the 5 ms threshold.
					methodTraceBean.setDeltaClock( methodTraceBean.getElapsedClock() - lastWallClock );
					methodTraceBean.setDeltaCpu ( methodTraceBean.getElapsedCpu() -  lastCPUClock );
					methodTraceBean.setExceedClockThreshold( methodTraceBean.getDeltaClock() >= 5L );
					methodTraceBean.setExceedCpuThreshold( methodTraceBean.getDeltaCpu() >= 5.0 );
				}
				// These are updated for every record, including the first with 0, so each delta is
				// measured from the record just before it.
				lastWallClock = methodTraceBean.getElapsedClock();
				lastCPUClock = methodTraceBean.getElapsedCpu();



			}else{
			
			//
			// cast back to MethodRecord
			//
			MethodRecord methodRecord = (MethodRecord)object;

			//
			//Build header bean with given data
			//
			if (methodRecord.getMethodType() == 1) {

				methodTraceBean.setDepth(curDepth++);
				methodTraceBean.setMethodTypeId(1);
				// In CICS mode the labels read program entry and exit instead of method entry and
				// exit; either way the event type id is 0.
				methodTraceBean.setMethodType(
					 isCics
						? sessionInfo.getMessage("sad.methodtraceaction.PROGRAM_ENTRY")
						: sessionInfo.getMessage("sad.methodtraceaction.METHOD_ENTRY")); 
				methodTraceBean.setEventTypeId(0);

			} else {

				curDepth--;
				methodTraceBean.setDepth(curDepth);
				methodTraceBean.setMethodTypeId(2);
				methodTraceBean.setMethodType(
					isCics
						? sessionInfo.getMessage("sad.methodtraceaction.PROGRAM_EXIT")
						: sessionInfo.getMessage("sad.methodtraceaction.METHOD_EXIT") );
				methodTraceBean.setEventTypeId(0);
			}

			// The displayed name is the class and method joined by a dot.
			methodTraceBean.setMethodName(
				new StringBuffer()
					.append(methodRecord.getClassName())
					.append(".")
					.append(methodRecord.getMethodName())
					.toString());

			// Method records carry their time already in milliseconds, so no scaling is needed
			// here.
			methodTraceBean.setTimestamp(
				DateFormat
					.getDateTimeInstance(
						DateFormat.MEDIUM,
						DateFormat.MEDIUM,
						sessionInfo.getLocale())
					.format(new Date(methodRecord.getTimeMillis())));

			if(i==0){
				//first entry, set delta values to 0
				methodTraceBean.setElapsedClock( 0L ); 
				methodTraceBean.setElapsedCpu( 0L );
				methodTraceBean.setDeltaClock( 0L );
				methodTraceBean.setDeltaCpu ( 0L );
				// Save for next delta
				firstWallClock = methodRecord.getElapsedClock();
				firstCPUClock = methodRecord.getElapsedCpu();
			}else{
				// convert from micro to mill secodns
				methodTraceBean.setElapsedClock(( methodRecord.getElapsedClock() - firstWallClock) / 1000L); 
				// convert from nano to mill secodns
				methodTraceBean.setElapsedCpu(( methodRecord.getElapsedCpu() - firstCPUClock) / 1000000 );
				methodTraceBean.setDeltaClock( methodTraceBean.getElapsedClock() - lastWallClock );
				methodTraceBean.setDeltaCpu ( methodTraceBean.getElapsedCpu() -  lastCPUClock );
				methodTraceBean.setExceedClockThreshold( methodTraceBean.getDeltaClock() >= 5L );
				methodTraceBean.setExceedCpuThreshold( methodTraceBean.getDeltaCpu() >= 5.0 );
			}

			lastWallClock = methodTraceBean.getElapsedClock();
			lastCPUClock = methodTraceBean.getElapsedCpu();

			} // end of else

// Add methodTraceBean
			methodTraceBeanList.add(methodTraceBean);
		}

		} catch (Exception e) {
			// if the method trace beans is corrupted for some reason this is the best we can do!
			e.printStackTrace();
			// Any failure while building beans discards the partial list; no message key is added,
			// so the page shows an empty trace with no error text.
			return new ArrayList();
		}


		return methodTraceBeanList;
	}

	/**
	 * Method getSadHeader.
	 * @param methodTracePage page holding the snapshot and thread beans
	 * @param sessionInfo session used for the messages
	 * @return ArrayList of header lines
	 */
	private ArrayList getSadHeader(
		CicsMethodTracePage methodTracePage,
		SessionInfo sessionInfo) {

		// Each line has the form label, " : ", value; the first line is only the properties
		// heading.
		ArrayList subHeaders = new ArrayList();
		String header = "";
		String value = "";

		// These are the beans set on the page by processRequest, which are the empty defaults when
		// fetching failed.
		SnapshotBean snapshotBean = methodTracePage.getSnapshotBean();
		ThreadBean threadBean = methodTracePage.getThreadBean();

		// Properties
		header = sessionInfo.getMessage("sad.methodtraceaction.PROPERTIES");
		subHeaders.add(header);

		// appserver name
		header = sessionInfo.getMessage("sad.methodtraceaction.APPSERVER");
		value = new StringBuffer().append(" : ").append(snapshotBean.getAppServerName()).toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		// Request
		header = sessionInfo.getMessage("sad.methodtraceaction.REQUEST");
		value = new StringBuffer().append(" : ").append( threadBean.getRequestString()).toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		// Execution time
		header = sessionInfo.getMessage("sad.methodtraceaction.EXESTART");
		// The execution start line joins the snapshot date and time with a single space.
		value =
			new StringBuffer()
				.append(" : ")
				.append( snapshotBean.getSnapshotDate())
				.append(" ")
				.append( snapshotBean.getSnapshotTime())
				.toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		// Request type
		header = sessionInfo.getMessage("sad.methodtraceaction.REQTYPE");
		value = new StringBuffer().append(" : ").append(threadBean.getThreadType()).toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		// Response time
		header = sessionInfo.getMessage("sad.methodtraceaction.RESPTIME");
		value = new StringBuffer().append(" : ").append(threadBean.getResidentTime()).toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		// Processor usage
		header = sessionInfo.getMessage("sad.methodtraceaction.CPUTIME");
		value = new StringBuffer().append(" : ").append(threadBean.getAccumulatedCpu()).toString();
		subHeaders.add(new StringBuffer().append(header).append(value).toString());

		return subHeaders;
	}
	
}
