/*
 * Serves the request-trace report. A sortBy request reorders the session's TraceReport by a column
 * and records the column and direction in the session's sortParams, while page and back only
 * forward to a JSP. Any other request either recalculates thresholds over the stored method list,
 * when the form's no-refresh flag is set, or loads a MethodTrace for requestId through the
 * MethodTraceHelper EJB and stores it as methodTrace. In sam mode the load also follows
 * GpsRecordBean destinations to load related traces. Both sub-paths end by forwarding to
 * report_trace_request.jsp with the form attached as a request attribute.
 */
package com.welnomex.ve.report;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.GpsDestination;
import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.octigate.method.MethodTraceHelperHome;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.TraceUtil;
import com.welnomex.ve.report.sql.SqlUtil;
import com.welnomex.ve.sad.BleepForm;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportTraceServlet extends OctigateServlet {
	public static final String	COPYRIGHT		= "Licensed Materials - Property of Example Corporation\n\n\n(C) Copyright Example Corporation 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n@(#)66   1.5   octigate.web/src/java/com/welnomex/ve/report/ReportTraceServlet.java, am_octigate.web, claret, 20050427010014 1/6/05 19:57:54\n";

	private static final String	copyright		= "(c) 2002 Sample Software Ltd.\nAll Rights Reserved\n";

	/**
	 * Records exceptions caught while loading traces, so a failed load still reaches the JSP.
	 */
	private static Log					_log					= new Log(ReportTraceServlet.class);

	/**
	 * Overwritten on every request from the cobranding code before the banner URL is built.
	 */
	private String							pdfBanner	= "/images/wam_pdf_banner.gif";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Get session
		HttpSession session = request.getSession();

		//get the image file for pdf
		String skinPath = request.getParameter("skinPath");
		String reqURL = request.getRequestURL().toString();
		int indx = reqURL.indexOf(request.getServletPath());

		if (COBRANDING_CODE.equalsIgnoreCase("wam")) {
			pdfBanner = "/images/wam_pdf_banner.gif";
		} else {
			pdfBanner = "/images/itcam_pdf_banner.gif";
		}
		// Banner URL for the trace report's PDF output: the request URL up to the servlet path,
		// then the skin path, then the banner image.
		String bannerPath = (new StringBuffer()).append(reqURL.substring(0, indx)).append("/").append(skinPath).append(pdfBanner).toString();

		if (request.getParameter("sortBy") != null) {

			TraceReport report = (TraceReport) session.getAttribute("traceReport");

			// The array stored in the session is changed in place, so the JSP sees the new column
			// and direction without the attribute being set again.
			int[] sortParams = (int[]) session.getAttribute("sortParams");

			// Example: sortBy=2&reverse=1 calls sortReverse(2) and leaves sortParams as {2, -1};
			// any reverse value other than "1" sorts forward and stores 1.
			int index = Integer.parseInt(request.getParameter("sortBy"));

			sortParams[0] = index;

			if (request.getParameter("reverse").equals("1")) {
				report.getData().sortReverse(index);
				sortParams[1] = -1;
			} else {
				report.getData().sort(index);
				sortParams[1] = 1;
			}

			callPage(request, response, "/report/report_trace_request.jsp");
		} else if (request.getParameter("page") != null) {

			callPage(request, response, "/report/report_trace_request.jsp");
		} else if (request.getParameter("back") != null) {
			callPage(request, response, "/report/report_detail.jsp");
		} else {
			ArrayList methodTraceList = new ArrayList();
			BleepForm bleepForm = new BleepForm(request);

			TraceReport traceReport;

			// No-refresh reuses the method list already held by the session's TraceReport instead
			// of reloading it from the helper.
			if (bleepForm.getNoRefresh()) {
				//get raw list of trace methods from trace report

				traceReport = (TraceReport) session.getAttribute("traceReport");
				methodTraceList = traceReport.getMethodTraceList();

				// Reset runs before validation, so validation and the thresholds below use the
				// values left after the reset.
				if (bleepForm.getReset()) {
					bleepForm.reset();
				}

				boolean validate = bleepForm.validate();
				if (validate) {
					// Parsed only after validation passes: the clock threshold as an int and the
					// CPU threshold as a double.
					int ET_THRESHOLD = Integer.parseInt(bleepForm.getClockThreshold());
					double CPU_THRESHOLD = Double.parseDouble(bleepForm.getCpuThreshold());
					//recalibrate the list

					methodTraceList = SqlUtil.recalculateThreshold(methodTraceList, ET_THRESHOLD, CPU_THRESHOLD);
					//rebuild the report

					traceReport.setMethodTraceList(methodTraceList);

					session.setAttribute("traceReport", traceReport);

				} else {
					// Each field is parsed again on its own so that every failing field adds its
					// own message; the trace report is left unchanged and the errors reach the JSP
					// as errorList.
					ArrayList errorList = new ArrayList();
					try {
						int valid = Integer.parseInt(bleepForm.getClockThreshold());
					} catch (NumberFormatException ne) {
						String errorMessage = _sessionInfo.getMessage("report.ReportTraceServlet.enteranumericvalue");
						errorList.add(errorMessage);
					}
					try {
						double valid2 = Double.parseDouble(bleepForm.getCpuThreshold());
					} catch (NumberFormatException ne) {
						String errorMessage = _sessionInfo.getMessage("report.ReportTraceServlet.numericvalforcputime");
						errorList.add(errorMessage);
					}

					request.setAttribute("errorList", errorList);
				}
			}

			else {

				String rID = request.getParameter("requestId");

				MethodTrace mt = new MethodTrace();

				// Without sam a single trace is loaded: IMS requests use event-trace processing
				// and 20 entries per page, others use method-trace processing, record the CICS
				// flag and show 1000 per page.
				if (request.getParameter("sam") == null) {

					try {
						int requestId = Integer.parseInt(rID);
						MethodTraceHelperHome methodTraceHelperHome = (MethodTraceHelperHome) EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", MethodTraceHelperHome.class);
						MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();

						mt.setRequestId(requestId);

						if (methodTraceHelper.isIMS(requestId)) {
							mt.setRecordSource(MethodTrace.IMS_PAR_RECORD_SOURCE);
							mt.setMethodList(methodTraceHelper.getMethodTrace(MethodTrace.IMS_PAR_RECORD_SOURCE, requestId));
							TraceUtil.massageEventTrace(mt, request);
							mt.setSessionInfo((SessionInfo) session.getAttribute("sessionInfo"));
							mt.setCurrentPage(1);
							mt.setNumPerPage(20);
						} else {
							mt.setRecordSource(MethodTrace.PAR_RECORD_SOURCE);
							mt.setCics(methodTraceHelper.isCics(requestId));
							mt.setMethodList(methodTraceHelper.getMethodTrace(MethodTrace.PAR_RECORD_SOURCE, requestId));
							TraceUtil.massageMethodTrace(mt, request);
							mt.setSessionInfo((SessionInfo) session.getAttribute("sessionInfo"));
							mt.setCurrentPage(1);
							mt.setNumPerPage(1000);
						}

						// If any step above throws, the exception is logged and methodTraceList
						// stays the empty list created earlier, so the TraceReport built below is
						// empty.
						methodTraceList = mt.getMethodList();

						session.setAttribute("methodTrace", mt);

					} catch (Exception e) {
						_log.error("ERROR", e);
					}
				} else {
					//view the sam data

					try {
						int requestId = Integer.parseInt(rID);
						MethodTraceHelperHome methodTraceHelperHome = (MethodTraceHelperHome) EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", MethodTraceHelperHome.class);
						MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();
						boolean isIMS = false;

						isIMS = methodTraceHelper.isIMS(requestId);

						// The record source is chosen once from whether the main request is IMS;
						// the later calls to isIMS pick the matching processing.
						mt.setRecordSource(isIMS ? MethodTrace.IMS_PAR_RECORD_SOURCE : MethodTrace.PAR_RECORD_SOURCE);
						mt.setSam(true);

						mt.setRequestId(requestId);

						if (methodTraceHelper.isIMS(requestId)) {
							// The sam fetch passes true as the extra argument, and the result is
							// processed with the servlet's _sessionInfo rather than the request.
							mt.setMethodList(TraceUtil.massageEventTrace(methodTraceHelper.getMethodTrace(MethodTrace.IMS_PAR_RECORD_SOURCE, requestId, true), _sessionInfo));
						} else {
							mt.setMethodList(TraceUtil.massageMethodTrace(methodTraceHelper.getMethodTrace(MethodTrace.PAR_RECORD_SOURCE, requestId, true), _sessionInfo));
						}

						// The main request's server name is stored under a null key; each related
						// trace below is keyed by its request id as a string.
						mt.addServerInfo(null, methodTraceHelper.getServerName(requestId));
						// collect the target requests reached from this trace
						ArrayList toCheck = new ArrayList();
						ArrayList relatedTrace;
						// First pass gathers the distinct target ids named by GpsRecordBean
						// destinations in the main trace.
						for (int i = 0; i < mt.getMethodList().size(); i++) {
							Object o = mt.getMethodList().get(i);
							if (o instanceof GpsRecordBean) {
								GpsRecordBean grb = (GpsRecordBean) o;

								for (int k = 0; k < grb.getDestinations().size(); k++) {
									GpsDestination dest = (GpsDestination) grb.getDestinations().get(k);
									if (!toCheck.contains(dest.getTargetUoE())) {
										toCheck.add(dest.getTargetUoE());
									}
								}
							}
						}
						// load each related trace; its own targets are appended to the list
						for (int i = 0; i < toCheck.size(); i++) {
							// The list grows while this loop runs, so targets found in related
							// traces are visited as well, and the contains check keeps each id
							// once. Example: the main trace targets "7" and trace 7 targets "9"
							// and "7"; the list becomes [7, 9], both are loaded, and the loop
							// stops. A non-numeric id throws and ends the load through the catch
							// below.
							int checkId = Integer.parseInt((String) toCheck.get(i));
							relatedTrace = new ArrayList();

							if (methodTraceHelper.isIMS(checkId)) {
								relatedTrace = TraceUtil.massageEventTrace(methodTraceHelper.getMethodTrace(MethodTrace.IMS_PAR_RECORD_SOURCE, checkId, true), _sessionInfo);
							} else {
								relatedTrace = TraceUtil.massageMethodTrace(methodTraceHelper.getMethodTrace(MethodTrace.PAR_RECORD_SOURCE, checkId, true), _sessionInfo);
							}

							mt.addAsyncTrace(String.valueOf(checkId), relatedTrace);

							mt.addServerInfo(String.valueOf(checkId), methodTraceHelper.getServerName(checkId));

							for (int k = 0; k < relatedTrace.size(); k++) {
								Object o = relatedTrace.get(k);
								if (o instanceof GpsRecordBean) {
									GpsRecordBean grb = (GpsRecordBean) o;
									for (int j = 0; j < grb.getDestinations().size(); j++) {
										GpsDestination dest = (GpsDestination) grb.getDestinations().get(j);
										if (!toCheck.contains(dest.getTargetUoE())) {
											toCheck.add(dest.getTargetUoE());
										}
									}
								}
							}

						}

						mt.setSessionInfo((SessionInfo) session.getAttribute("sessionInfo"));
						mt.setCurrentPage(1);
						// Page size follows the main request's type: 20 for IMS, otherwise 1000.
						mt.setNumPerPage(isIMS ? 20 : 1000);

						session.setAttribute("methodTrace", mt);
					} catch (Exception e) {
						_log.error("ERROR", e);
					}
				}
				// In sam mode methodTraceList is never reassigned, so this report wraps the empty
				// list while the sam data is reached through the session's methodTrace.
				traceReport = new TraceReport(methodTraceList, (SessionInfo) session.getAttribute("sessionInfo"));
				traceReport.setBannerPath(bannerPath);
				session.setAttribute("traceReport", traceReport);
			}

			request.setAttribute("bleepForm", bleepForm);
			// requestName and fromEmail are copied into the forward path as given, and a missing
			// one appears as the text "null".
			callPage(request, response, "/report/report_trace_request.jsp?requestName=" + request.getParameter("requestName") + "&fromEmail=" + request.getParameter("fromEmail"));
		}
	}
}
