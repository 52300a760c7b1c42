package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.Column;
import com.welnomex.ve.report.data.ColumnLinker;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.pdf.TopPDFReport;
import com.lowagie.text.Image;

import java.net.URL;

/**
 * Top method report. The first column links to a drill-down view and the
 * report can be exported as PDF.
 */
public class TopReport extends Report {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme Group\n\n\n"
	+"(C) Copyright Acme Group 2005 All Rights Reserved.\n\n"
	+"US Government Users Restricted Rights - Use, duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract with Acme Group.\n\n"
	+ "@(#)69   1.5   octigate.web/src/java/com/welnomex/ve/report/TopReport.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:42\n";

    private static final String copyright = "(c) 2002 Nimbus Labs Ltd.\n" +
                                            "All Rights Reserved\n";
                                                           
    ReportDef  reportDef = null;

	boolean interVal;
    boolean isScheduled;

	private DataSet baseData = null;

    public ReportDef getReportDef() {
        return reportDef;
    }

    public void setReportDef(ReportDef value) {
        this.reportDef = value;
    }

    public boolean getIsSchduled() {
        return isScheduled;
    }

    public void setIsScheduled(boolean value) {
        this.isScheduled = value;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo value) {
        this.sessionInfo =value;
    }

    /**
     * Builds the drill-down link on column 0 as soon as the data is set, so the report renders
     * linked from construction; data must already hold at least four columns.
     */
    public TopReport(DataSet data, SessionInfo session) {
       sessionInfo = session;
       setData(data);
	   formatData();
    
	}

	private void formatData() 
	{
		final ColumnList cl = getData().getColumnList();
		final Column col = cl.get(0);
		col.setLinked(true);
		// The linker reads row cells 0, 2 and 3, so any row with fewer than four cells fails when
		// its link is built.
		col.setLinker(new ColumnLinker()
		{
			public String getLink(Row row)
			{
				// This calls the JavaScript function drillDown
				StringBuffer url = new StringBuffer("javascript:drillDown(");				
				url.append("'").append(jsEscape(row.get(2))).append("', '"); // id is 3rd column of row
				// Cell values are inserted between single quotes with every character other than
				// ASCII letters, digits and space written as a JavaScript unicode escape.
				url.append(jsEscape(row.get(3))).append("',").append("'").append(col.getName()).append(" : ").append(jsEscape(row.get(0))).append("');");
				return url.toString();		
			}
		});
	}		

	static String jsEscape(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Generate chart
	 */
    public ReportChart generateChart() throws AnalysisException {

        // Always returns null; callers must tolerate a missing chart for this report.
        return null;
	}

	/**
	 * get PDF banner
	 * @param path Banner absolute URL.  
	 * This needs to come as servlet context from request.
	 * <br/>
	 *
	 *@return: PDF image. If there is any problem with getting 
	 *file or path, an AnalysisException is thrown
	 * 
	 */
	public Image getPDFBanner(String path) throws AnalysisException {
		Image banner = null;
		// Any failure, from a malformed URL to an unreadable image, is wrapped in
		// AnalysisException, so callers see one exception type.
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
	 * @return: byte[] of PDF content
	 */	
	public byte[] generatePDF() throws AnalysisException {
		byte[] pdfByteArray = null;
		Image cynLogo = null;
		String bannerPath = null;

		try {
			TopPDFReport toppdf = new TopPDFReport(sessionInfo);
			bannerPath = getBannerPath(); 
			cynLogo = getPDFBanner(bannerPath);
			toppdf.setBanner(cynLogo);

            // The scheduled flag only changes the title key; the rest of the PDF is built the same
            // way.
            if (isScheduled)
        		toppdf.setReportTitle(sessionInfo.getMessage("report.topreport.scheduledtopreport"));
            else
                toppdf.setReportTitle(sessionInfo.getMessage("report.topreport.topreport"));

			// Column range 0 to 3 is fixed here, unlike the trace report, which takes it from the
			// column count.
			toppdf.setReportColumn(0,3);
			toppdf.setReportType(5);
			toppdf.setSubtitle(getSubTitle());
			toppdf.setDataSet(getData());
			pdfByteArray = toppdf.generatePDF();
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
		
		return pdfByteArray;
	}

}
