package com.welnomex.ve.report.appsizing;

import com.welnomex.common.log.Log;
import com.welnomex.model.RequestTypes;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the action class responsible for displaying either Detailed Lock Acquisition 
 * or Lock Contention report based on the requestId for a particular Lock type.
 *
 */
public class LockReportAction implements AuthorizedAction, RequestTypes {

    public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme Group\n\n\n"
	+"(C) Copyright Acme Group 2005 All Rights Reserved.\n\n"
	+"US Government Users Restricted Rights - Use, duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract with Acme Group.\n\n"
	+ "@(#)22   1.4   octigate.web/src/java/com/welnomex/ve/report/appsizing/LockReportAction.java, am_octigate.web, claret, 20050427010014 1/6/05 10:32:19\n";

	private static final String copyright = "(c) 2004 Nimbus Labs Ltd.\n" +
											"All Rights Reserved\n";

    private static Log _log = new Log(LockReportAction.class);
    private static boolean debug_ = false;
	private ArrayList errorList_ = new ArrayList();
	private com.welnomex.ve.framework.Page lockAcqPage = null;

	public com.welnomex.ve.framework.Page processRequest(HttpServletRequest request) throws Exception {
		errorList_.clear();
		String path = request.getPathInfo();
		// Paths outside the lock prefix are rejected, unlike the summary action, which still
		// renders.
		if(path != null && path.startsWith("/report/lock")){
			handleLock(request);
			lockAcqPage.setForceReload(true);
        }
		else{
			throw new Exception("Invalid path for lock analysis - "+ path);
		}
		return lockAcqPage;
	}

	/**
	 * Depending on the report that is requested to be displayed (Lock Acquisitions or Contention details) this method
	 * obtains the required data and calls the corresponding utility methods to load the table contents
	 * @param request
	 * @throws IOException
	 * @throws ServletException
	 * @throws Exception
	 */
	private void handleLock(HttpServletRequest request) throws IOException, ServletException, Exception {

		logMesg("In handleLockAcquisition....");
		HttpSession session = request.getSession();
		int lockType =-1;
		DataSet reqData = null;
		lockAcqPage = new com.welnomex.ve.framework.Page(
                            "/report/appsizing/report_lock.jsp", errorList_);
			
		// Sorting only reorders the table stored in the session and runs no query, so a table must
		// already exist from an earlier load.
		if (request.getParameter("sortBy") != null){
	    	processSort(request);
	    }
		else if (request.getParameter("back") != null) {
			// A missing session value is treated as empty, so it goes to the trend page, not the
			// decomp page.
			String decompType = session.getAttribute("decompType") == null ? "" : ""+session.getAttribute("decompType");
			if (decompType.equals(""))
				lockAcqPage = new com.welnomex.ve.framework.Page("/report/report_trend.jsp", errorList_);
			else
				lockAcqPage = new com.welnomex.ve.framework.Page("/report/report_decomp.jsp", errorList_);
	    }else{
			ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
			int reportType = reportDef.getReportType();
			SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
			String decompVal = request.getParameter("decompValue");
			String decompType = (String)session.getAttribute("decompType");
			// The session value takes priority; the request parameter is used only the first time
			// and is then stored.
			if (decompType == null) {
				decompType = request.getParameter("decompType");
				session.setAttribute("decompType", decompType);
			}
			String temp = request.getParameter("type");
			// A missing or non-numeric type parameter throws NumberFormatException before any
			// query runs.
			lockType = Integer.parseInt(temp);
			session.setAttribute("decompValue", decompVal);
			String param1 = ""+session.getAttribute("param1");
			// 43 = lock acquisition, 44 = lock contention
			if (lockType == 43) {
				try {
					reqData = SqlUtil.getDetailLockAcquisitionDataSet(reportDef, decompType, decompVal, param1, sessionInfo);
				} catch (Exception aq) {
					aq.printStackTrace();
					System.out.println("Error while getting Lock Acquisition data set - " + aq );
					// Each failure is rethrown as a plain Exception carrying the cause's text; the
					// original stack trace is only printed.
					throw new Exception("Error while getting Lock Acquisition data set - " + aq);
				}				
			}
			else if (lockType == 44){
				try {
					reqData = SqlUtil.getDetailLockContentionDataSet(reportDef, decompType, decompVal, param1, sessionInfo);
				} catch (Exception cn) {
					cn.printStackTrace();
					System.out.println("Error while getting Lock Contention data set - " + cn );
					throw new Exception("Error while getting Lock Contention data set - " + cn);
				}
			}
			else{
				System.out.println("Invalid lock type - " + temp );
				throw new Exception("Invalid lock type - " + temp);
			}
			CynTable lockTable = LockTableHandler.getLockRequestTable(request, reqData);
			if (lockTable != null)
				session.setAttribute("lock_table", lockTable);
			else{
				System.out.println("### Cyn Table : LockRequestReport is NULL."); //Debugging info
				throw new ServletException("LockRequestReport table is null");
			}
			
		}
	}
	/**
	 * This method decides how the data should be sorted when the columns headers of the report are clicked.
	 * @param request
	 * @throws ServletException
	 */
	private void processSort(HttpServletRequest request) throws ServletException {
		logMesg("In processSort....");
		HttpSession session = request.getSession();
		String sortBy = request.getParameter("sortBy");
		String sortOrder = request.getParameter("sortOrder");
		String tempOrder = "";
		//Get the Cyn Table from the session.
		CynTable lockTable = (CynTable)session.getAttribute("lock_table");
		// All three values must be present; sort values pass through unchecked into the table
		// properties.
		if (lockTable != null && sortOrder != null && sortBy != null){
			lockTable.setProperty(CynTable.SORT_BY, sortBy);
			lockTable.setProperty(CynTable.SORT_ORDER, sortOrder);
	  	}else{
			System.out.println("### Cyn Table : Lock Report Table is NULL in sortBy loop..."); //Debugging info
			throw new ServletException("Table or sortBy is null");
		}		
	}
	
	private void logMesg(String msg) {
		if (debug_) {
			// The log prefix names the other action class, so messages from here appear under that
			// name.
			System.out.println("### DetailSummaryReportAction : " + msg);
			System.out.flush();
		}
	}
}
