/*
 * Presents a data set as a detail report whose second column links each row to a trace page, and
 * renders it as PDF; it offers no chart. Both constructors store the session, type 2, data and
 * view page, then set up the link. The type definition decides how many columns reach the PDF.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.Column;
import com.welnomex.ve.report.data.ColumnLinker;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.pdf.DetailPDFReport;
import com.lowagie.text.Image;

import java.net.URL;
import java.net.URLEncoder;

public class DetailReport extends Report
{
	  public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)50   1.9   octigate.web/src/java/com/welnomex/ve/report/DetailReport.java, am_octigate.web, claret, 20050427010014 4/11/05 17:55:02\n";
	private static final String copyright = 
		"(c) 2002 Sample Software Inc.\n" +
		"All Rights Reserved\n";
	
	/**
	 * 0 unless given to the constructor or setter; only 8 changes PDF output.
	 */
	private int _reportTypeDef;
	
	public int getReportTypeDef()
	{
		return _reportTypeDef;
	}
	
	public void setReportTypeDef(int typeDef)
	{
		_reportTypeDef = typeDef;
	}
	
	public DetailReport(DataSet data, SessionInfo session)
	{
		sessionInfo = session;
		setReportType(2);
		setData(data);
		setJSPFile("/report/viewdetail.jsp");
		formatData();
	}

	public DetailReport(DataSet data, SessionInfo session, int typeDef)
	{
		sessionInfo = session;
		_reportTypeDef = typeDef;
		setReportType(2);
		setData(data);
		setJSPFile("/report/viewdetail.jsp");
		formatData();
	}

	/**
	 * For a row ("42", "a b") the link is /am/reportTrace?requestId=42&requestName=a+b, because
	 * URLEncoder encodes the space as a plus sign. Cell 1 must be a String or the cast fails, and
	 * the id is appended without encoding.
	 */
	private void formatData()
	{
		// format 2nd column
		ColumnList cl = getData().getColumnList();
		Column col = cl.get(1);
		col.setLinked(true);
		col.setLinker(new ColumnLinker()
		{
			public String getLink(Row row)
			{
				// SQL, method and MQ rows select '' as their id: they have no trace to link
				if ("".equals(row.get(0)))
					return null;
				return new StringBuffer().append("/am/reportTrace?requestId=").append(row.get(0))
				.append("&requestName=").append(URLEncoder.encode((String) row.get(1)))
				.toString();
			}
		});
	}

	public ReportChart generateChart() throws AnalysisException
	{
		// Detail reports have no chart, so every call fails.
		throw new AnalysisException("Operation not Supported");
	}

	public Image getPDFBanner(String path) throws AnalysisException
	{
		try
		{
			URL url = new URL(path);
			
			Image banner = Image.getInstance(url);
			return banner;
		}
		catch (Exception e)
		{
			throw new AnalysisException(e);
		}
	}
	
	public byte[] generatePDF() throws AnalysisException
	{
		try
		{
			DetailPDFReport detailpdf = new DetailPDFReport(sessionInfo);
			detailpdf.setBanner(getPDFBanner(getBannerPath()));
			detailpdf.setReportTitle(sessionInfo.getMessage("report.DetailReport.detailreport"));
			detailpdf.setSubtitle(getSubTitle());
			// report type 8 prints every column, the others leave out the last one
			if (_reportTypeDef == 8)
				detailpdf.setReportColumn(1, getData().getColumnList().size());
			else
				detailpdf.setReportColumn(1, getData().getColumnList().size()-1);
			detailpdf.setReportType(2);
			detailpdf.setReportTypeDef(_reportTypeDef);
			detailpdf.setDataSet(getData());
			return detailpdf.generatePDF();
		}
		catch (Exception e)
		{
			throw new AnalysisException(e);
		}
	}
}
