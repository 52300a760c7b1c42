package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.pdf.TracePDFReport;
import com.lowagie.text.Image;

import java.net.URL;
import java.util.ArrayList;

public class TraceReport extends Report {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme Group\n\n\n"
	+"(C) Copyright Acme Group 2005 All Rights Reserved.\n\n"
	+"US Government Users Restricted Rights - Use, duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract with Acme Group.\n\n"
	+ "@(#)70   1.6   octigate.web/src/java/com/welnomex/ve/report/TraceReport.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:43\n";

	private static final String copyright = "(c) 2002 Nimbus Labs Ltd.\n" +
	"All Rights Reserved\n";
	
	/**
	 * The data set starts empty; trace content is passed separately as the method trace list.
	 */
	public TraceReport(ArrayList methodTraceList, SessionInfo session) {
		super();
		sessionInfo = session;
		setReportType(3);
		setData(new DataSet());
		setJSPFile("/report/viewtrace.jsp"); 
		formatData();
		// Set after formatData so formatting never sees the trace list.
		setMethodTraceList(methodTraceList);
	}
	
	private void formatData() {
	}
	
	/**
	 *	Charts are not supported for trace reports
	 */
	public ReportChart generateChart() throws AnalysisException {

		// Always throws, so callers must not treat charting as optional for this report.
		throw new AnalysisException("Operation not Supported");
	}

	/**
	 * get PDF banner
	 @param  path Banner absolute URL.  
	 * This needs to come as servlet context from request.
	 * <br/>
	 *
	 *@return PDF image. If there is any problem with getting 
	 * file or path, an AnalysisException is thrown
	 * 
	 */
	public Image getPDFBanner(String path) throws AnalysisException {
		Image banner = null;
		try {
			// Get the logo for display in the PDF report
			URL url = new URL(path);
			banner = Image.getInstance(url);
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
		return banner;
	}

	/**
	 * generate PDF report
	 *
	 * @return byte[] of PDF content
	 * @throws AnalysisException errors thrown from PDF generation routine
	 */	
	public byte[] generatePDF() throws AnalysisException {
		byte[] pdfByteArray = null;
		Image cynLogo = null;
		String bannerPath = null;
	
		try {
			TracePDFReport tracepdf = new TracePDFReport(sessionInfo);
			bannerPath = getBannerPath();
			cynLogo = getPDFBanner(bannerPath);

			tracepdf.setBanner(cynLogo);
			tracepdf.setReportTitle(
				sessionInfo.getMessage("report.tracereport.tracereport"));
			tracepdf.setSubtitle(getSubTitle());
			tracepdf.setReportType(3);
			// The column range follows the current column count, which is zero for the empty data
			// set built in the constructor.
			tracepdf.setReportColumn(0,getData().getColumnList().size());
			tracepdf.setDataSet(this.getData());
			// The PDF content comes from the method trace list rather than from the data set rows.
			tracepdf.setMethodTraceList(getMethodTraceList());
			pdfByteArray = tracepdf.generatePDF();
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
		
		return pdfByteArray;
	}

}
