/*
 * Serves the hex dump results page for a server thread's work area, along with the later paging
 * and translation requests for it. A first request, or one naming a work area, asks the server's
 * command agent for a dump and stores a header in the session as hexHeader and a CynTable as
 * HEXTABLE. Later requests that change translation, page size or page only edit properties of that
 * stored table and store it again. Failures become message keys gathered in errorList_, and a path
 * outside /sad/hexResults gets the page unchanged.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.util.StringUtil;
import com.welnomex.command.ZOScai;
import com.welnomex.model.hexdump.HexDumpData;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One instance may serve many requests, so errorList_ is shared state; processRequest is
 * synchronized and hands each page a copy of the list.
 */
public class HexResultsAction implements AuthorizedAction
{
	private static final String copyright = "(c) 2003 Example Vendor Inc.\n"+
									"All Rights Reserved\n";
									
	private final String hexKey = this.getClass().getName();
	// enables debug tracing through logMesg
	private static boolean debug_ = false;

	private ArrayList errorList_ = new ArrayList();

	public synchronized Page processRequest(HttpServletRequest request) throws Exception
	{
		// Clearing first keeps keys left by a previous request off this page.
		this.errorList_.clear();
		String path = request.getPathInfo();
		String contextPath = request.getContextPath();

		// default workType is 1 (CWA)
		String workType = "1";
		
		// The checks run in order, so a request with both hexOk and hexTrans is a translation even
		// if it also carries hexWork, and hexWork takes priority over pageSize and pageSelect.
		if (path != null && path.startsWith("/sad/hexResults")) {
			if (request.getParameter("hexOk") != null && request.getParameter("hexTrans") != null) {
				logMesg("Entering handleTranslation ...");
				handleTranslation(request,contextPath);
			}
			else if (request.getParameter("hexWork") != null) { 
				logMesg("Entering getHexSummary with specific workArea ...");
				// get user selected workArea type
				workType = request.getParameter("hexWork");
				getHexSummary(request, workType, contextPath);
			}
			else if (request.getParameter("pageSize") != null) {
				logMesg("Entering handlePageSize ...");
				handlePageSize(request);
			}
			else if (request.getParameter("pageSelect") != null) {
				logMesg("Entering handlePageSelect ...");
				handlePageSelect(request);
			}
			else {
				logMesg("Entering getHexSummary with default workArea ...");
				getHexSummary(request, workType, contextPath);
			}
		}
			return new Page("/sad/hexResults.jsp",new ArrayList(this.errorList_));
	} 

	private void getHexSummary(HttpServletRequest request, String workType, String contextPath) 
		throws IOException, ServletException{

		logMesg("In getHexSummary");				
		// hex dump data
		HexDumpData hexDump;
		// session 
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		// the table of an earlier transaction or work area is not shown for this one
		session.removeAttribute("HEXTABLE");
	
		// default threadID is ""
		String threadID = "";
		// default groupID is ""
		String groupID = "";
	
		// default serverID is ""
		String cloneID = "";
		// default 
		String tsID = "";
		// Passed through to the table as hexTrans; it is 1 when the request has none.
		String trans = "1";
		
		//hexTrans default Hex
		if (request.getParameter("hexTrans") != null) { 
			trans = request.getParameter("hexTrans");
		}	
		
		if (request.getParameter("threadId") != null) { 
			threadID = request.getParameter("threadId");
		}
		if (request.getParameter("groupId") != null) { 
			groupID = request.getParameter("groupId");
		}	
		if (request.getParameter("serverId") != null) { 
			cloneID = request.getParameter("serverId");
		}
		// requestStartDateTime
		if (request.getParameter("ts") != null) { 
			tsID = request.getParameter("ts");
		}
		ZOScai commandAgent = null;

		String charSet = "1";		
		
		// Default workArea is CWA
		String workArea = "CWA";	
		int area = 1;
		// A work type that is not a number makes parseInt throw here, before the try, so the
		// exception leaves processRequest unwrapped. Numbers outside 0 to 5 fall back to CWA, so 3
		// gives EIB and 9 gives CWA.
		area = Integer.parseInt(workType);
		switch(area){
			case 0:
				workArea = "COMMAREA";
				break;
			case 1:
				workArea = "CWA";
				break;
			case 2:
				workArea = "TCTUA";
				break;
			case 3:
				workArea = "EIB";
				break;
			case 4:
				workArea = "TWA";
				break;
			case 5:
				workArea = "DSA";
				break;
			default:
				workArea = "CWA";
				break;
		}
		try {
			ServerClone clone = HexProxyAgent.getServerCloneByServerCloneID(cloneID);
			commandAgent = HexProxyAgent.getCommandAgent(clone);
			// Each early return leaves a message key behind, with no new table or header in the
			// session.
			if (commandAgent == null) {
				System.out.println("In HexResultsAction..CommandAgent is NULL");
				errorList_.add("sad.hexresults.SYSTEM_UNAVAILABLE");
				return;
			}
			// Without a threadId parameter the id stays empty and parseInt throws; that reaches
			// the last catch and is rethrown as a ServletException.
			hexDump = commandAgent.getHexDumpData(Integer.parseInt(threadID), workArea.toUpperCase());
			if (hexDump == null) {			
				System.out.println("In HexResultsAction..hexDump is NULL");
				errorList_.add("sad.hexresults.DATA_UNAVAILABLE");
				return;			
			}
			
			// The CPU utilization is formatted to two digits and the server name comes from the
			// command agent, while the IP and monitor level come from the clone.
			HexDataHeader hexHeader = new HexDataHeader(hexDump.getSnapShotDate(),
								  hexDump.getSnapShotTime(),
								  StringUtil.formatTwoDigits(commandAgent.getPlatformCPUUtilization()),
								   commandAgent.getAppServerName(),
								  clone.getIpAddress()
								  );
			hexHeader.setThreadID(threadID);										
			hexHeader.setGroupID(groupID);									
			hexHeader.setServerID(cloneID);	
			hexHeader.setRequestStartDateTime(tsID);															
			hexHeader.setmLevel(clone.getMonitorLevel());									
				
			// Every new table starts on page 1 with 200 rows per page and records the translation
			// and work type it was built with, for the handlers below to read.
			CynTable hextable = HexTableHandler.getHexTable(hexDump, contextPath, sessionInfo);
			hextable.setProperty(CynTable.PAGE_SELECT, "1");
			hextable.setProperty(CynTable.PAGE_SIZE, "200");
			hextable.setProperty("hexTrans", trans);
			hextable.setProperty("workType", workType);
			session = request.getSession(true);			
			session.setAttribute("hexHeader", hexHeader);
			session.setAttribute("HEXTABLE", hextable);
						
		} catch (ProbeException pe) {		errorList_.add("sad.hexresults.SERVER_UNAVAILABLE");}
		  catch(Exception e) {
			// ProbeException is caught first and shown as SERVER_UNAVAILABLE; any other failure
			// aborts the request.
			throw new ServletException(e);
		  }
	}
	
	/**
	 * Moves the stored table to the page named by pageSelect. If there is no stored table or no
	 * such parameter, the request fails with a ServletException rather than adding an error key.
	 */
	private void handlePageSelect(HttpServletRequest request)
				throws IOException, ServletException {
			logMesg("In handlePageSelect");			
			HttpSession session = request.getSession();
			CynTable hextable = (CynTable) session.getAttribute("HEXTABLE");		
			
			String pageSelect = request.getParameter(CynTable.PAGE_SELECT);
			logMesg("In handlePageSelect: pageSelect: "+pageSelect+ " table: "+hextable);
			// Get pageSelect
			//  The pageSelect indicates which page of the display the user wants to see
			if ( hextable != null && pageSelect != null) {
				hextable.setProperty(CynTable.PAGE_SELECT, pageSelect);
				session.setAttribute("HEXTABLE",hextable);				
			}
			else 	throw new ServletException("handlePageSelect: hextable or pageSelect is null");
	}
	
	/**
	 * Switches the stored table's translation and puts it back on page 1 with 200 rows per page,
	 * the same settings a new table gets.
	 */
	private void handleTranslation(HttpServletRequest request, String contextPath)
				throws IOException, ServletException {
		logMesg("In handleTranslation");		
		//hexTrans default Hex
		String trans = "1";
		if (request.getParameter("hexTrans") != null) { 
			trans = request.getParameter("hexTrans");
		}			
		HttpSession session = request.getSession();
		CynTable hextable = (CynTable) session.getAttribute("HEXTABLE");
		logMesg("In handleTranslation: trans: "+trans+" table: "+hextable);
		if ( hextable != null) {
			hextable.setProperty("hexTrans", trans); 
			hextable.setProperty(CynTable.PAGE_SELECT, "1");
			hextable.setProperty(CynTable.PAGE_SIZE, "200");
			session.setAttribute("HEXTABLE",hextable);						
		} 
		else 	throw new ServletException("handleTranslation: hextable is null");		
	}
	
	/**
	 * Changing the page size also sends the view back to page 1; a missing table or parameter
	 * throws, as in the other handlers.
	 */
	private void handlePageSize(HttpServletRequest request)
			throws IOException, ServletException {
		logMesg("In handlePageSize");				
		HttpSession session = request.getSession();
		CynTable hextable = (CynTable) session.getAttribute("HEXTABLE");			
		// Get pageSize
		String pageSize = request.getParameter(CynTable.PAGE_SIZE);
		logMesg("In handlePageSize, hextable: "+hextable+" pageSize: "+pageSize);
		if (hextable != null && pageSize != null) {
			hextable.setProperty(CynTable.PAGE_SIZE, pageSize);
			hextable.setProperty(CynTable.PAGE_SELECT, "1");
			session.setAttribute("HEXTABLE",hextable);			
		}
		else 	throw new ServletException("handlePageSize: hextable or pageSize is null");
	}
	
	/**
	 * Output goes to standard out only while debug_ is true, and nothing in this class sets it.
	 */
	private void logMesg(String mesg) {
		if (debug_) {
			System.out.println("### HexResultsAction : " + mesg);
			System.out.flush();
		}
	}
}
