/*
 * Renders a trend report as PDF bytes: generatePDF writes subtitles, an optional chart with either
 * a legend or a title, and an average-metric line, then puts the data rows in a table that
 * getHeaderTable starts afresh on each page so every page repeats the column titles. Report type 0
 * splits column 1 into a value and a sample count, so its tables get one extra column and title.
 * The document, chart, column range and cached titles are inherited, and prepareDocument must run
 * before anything is added.
 */
package com.welnomex.ve.report.pdf;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Trend pdf report.
 */
public class TrendPDFReport extends PDFReport {

public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n" +
		"\n(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n"+
		"@(#)09   1.6   octigate.web/src/java/com/welnomex/ve/report/pdf/TrendPDFReport.java, am_octigate.web, claret, 20050427010014 3/25/05 03:37:54\n";

private static final String copyright = "(c) 2004 Sample Soft Inc.\n"
        + "All Rights Reserved\n";

/**
 * Used for localized message lookups such as the n/a text and the sample-count title.
 */
SessionInfo _sessionInfo;

/**
 * Constructor
 *
 * @param sessionInfo of SessionInfo
 */
public TrendPDFReport(SessionInfo sessionInfo){
	super(sessionInfo);
	_sessionInfo = sessionInfo;
	_locale = sessionInfo.getLocale();	
}

/* (non-Javadoc)
 * @see com.welnomex.ve.report.pdf.PDFReport#generatePDF()
 */
public byte[] generatePDF() throws Exception{	
	
	prepareDocument();
	
	
	if(_subtitle != null)	
		for(int i =0;i<_subtitle.size();i++)
			document.add(new Paragraph(new Chunk(_subtitle.get(i).toString(),getFont(10,Font.NORMAL, _locale))));
	
	if(_chart != null)
	{
    	// With a legend, the table follows the chart on the same page; without one, a title may be
    	// written above the chart and the table starts on a new page.
    	if(currentColor != null){
    		document.add(getLegend());
         }
    	else if (chartTitle != null){
    		document.add(new Paragraph(" ", getFont(6, Font.NORMAL, _locale)));    		
    		Paragraph p = new Paragraph(new Chunk(chartTitle,getFont(10,Font.NORMAL, _locale)));
    		p.setIndentationLeft(70.0F);
    		document.add(p);
    		document.add(new Paragraph(" ", getFont(6, Font.NORMAL, _locale)));    		
    	}
		
		Image chartImage = Image.getInstance(_chart);
		chartImage.setAlignment(Image.ALIGN_CENTER);
		document.add(chartImage);
		
        if(currentColor == null)
        	document.newPage();				
	}
	if( getReportType() == 0 && !"".equals(_avgMetric) && _avgMetric != null )
	    document.add(new Paragraph(new Chunk(_avgMetric,getFont(10,Font.NORMAL, _locale))));			
	
	RowList rows = _data.getRowList();
	
	// Template cell; each value is written through a clone so all data cells share its font.
	WelnomexCell cell = new WelnomexCell(new WelnomexChunk("temp" , getFont(9, Font.NORMAL, _locale)));
	
	Table datatable = getHeaderTable();
	
	for(int i = 0; i<rows.size(); i++){ 
		Row row = rows.get(i);
		
		for(int j = startingCol; j<endingCol; j++){
            if( getReportType() == 0){
            	/*
            	 * Show n/a when there are no samples, followed by the sample count
            	 */
            	
            	if(j == 1 ){
            		String field = row.get(1).toString();
            		String count = row.get(5).toString();
            		if( ( (BigDecimal) row.get(5) ) .intValue() == 0){
            			field = _sessionInfo.getMessage("report.pdfreport.na");
            		}                       
            		datatable.addCell(cell.clone(field));
    				datatable.addCell(cell.clone(count));
            	}   
            	else
            		datatable.addCell(cell.clone(row.get(j).toString())); 
            }
            else
            	datatable.addCell(cell.clone(row.get(j).toString()));
		}
		
		/*
		 * need to put the column header into each page
		 */
				
		if( !pdf.fitsPage(datatable) ){						
			
			// When the table overflows, the rows just added are deleted and i is rewound so the
			// loop re-adds them under a fresh header on the next page: at i=5 rows 4 and 5 are
			// deleted, i becomes 3, and the increment makes it 4. Row 0 is printed as it is rather
			// than rewound.
			if(i == 0){
				document.add(datatable);
				document.newPage();
				datatable = getHeaderTable();	
			}
			else if(i == 1){
				datatable.deleteLastRow();
				i--;				
				document.add(datatable);
				document.newPage();
				datatable = getHeaderTable();	
			}       
			else{
				datatable.deleteLastRow();
				datatable.deleteLastRow();
				i -= 2;				
				
				document.add(datatable);
				document.newPage();
				datatable = getHeaderTable();	
			}			
		}
	}
	// Adds the last, partly filled page of rows.
	document.add(datatable);
	
	document.close();
	
	return baos.toByteArray();
}

public Table getHeaderTable() throws Exception{
	Table header = new Table(1);
	// Type 0 needs one column more for the count added beside column 1: with startingCol 0 and
	// endingCol 3, a row gives cells for columns 0, 1, count and 2, which is four columns.
	if( getReportType() == 0)
		header = new Table(endingCol + 1);
	else
		header = new Table(endingCol);
	
	header.setWidth(100);
	header.setCellsFitPage(true);
	header.setBorderWidth(1);
	header.setPadding(2);
	header.setSpacing(1);
	
	
	// Titles are built once and reused for every page's header.
	if(tableTitles == null){
		ColumnList cols = _data.getColumnList();
		
		Font headerFont = getFont(8, Font.BOLD, _locale);
		headerFont.setColor( new Color(255,255,255));
		
		WelnomexCell headerCell = new WelnomexCell(new WelnomexChunk("temp", headerFont));
		headerCell.setBackgroundColor(new Color(0,0,255));
		tableTitles = new ArrayList();
		
		for(int i = 0; i < cols.size(); i++ )
		{			
			// For type 0 only the first two column names become titles, followed by the
			// sample-count title.
			if( i > 1 && getReportType() == 0)
				continue;
			tableTitles.add(headerCell.clone(cols.get(i).getName()));
		}
		
		if( getReportType() == 0){
			WelnomexCell newCell = new WelnomexCell(new WelnomexChunk("temp", headerFont));
			newCell.setBackgroundColor(new Color(0,0,255));
            tableTitles.add(newCell.clone(_sessionInfo.getMessage("report.pdfreport.numofsamples")));
		}
	}
	

	// Adds titles 0 through columnNum inclusive, so tableTitles must hold at least columnNum + 1
	// entries.
	for(int k = 0; k<=columnNum; k++){	        
		header.addCell((WelnomexCell)tableTitles.get(k));
	} 
	return header;
}

}
