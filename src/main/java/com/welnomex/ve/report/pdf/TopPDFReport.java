/*
 * Renders a data-set report: optional subtitles, then an optional chart with either a colour
 * legend or a title line, then a table of the selected column range split across pages.
 * generatePDF drives everything after prepareDocument, and getHeaderTable supplies a fresh table,
 * headed by cached column-name cells, each time a page starts. Page splitting checks pdf.fitsPage
 * after each row and moves the row index back, so rows cut from a full page are written again on
 * the next.
 */
package com.welnomex.ve.report.pdf;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;
import java.util.ArrayList;

public class TopPDFReport extends PDFReport 
{
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Inc.\n\n\n"
			+ "(C) Copyright Example Software Inc. 2005 All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.\n\n"
			+ "@(#)07   1.4   "
			+ "octigate.web/src/java/com/welnomex/ve/report/pdf/TopPDFReport.java, "
			+ "am_octigate.web, claret, 20050427010014 1/6/05 10:32:44\n";

	private static final String copyright =
		"(c) 2004 Sample Monitoring Ltd.\n"
			+ "All Rights Reserved\n";

	public TopPDFReport(SessionInfo info)
	{
		super(info);
		_sessionInfo = info;
		_locale = info.getLocale();
	}

	/**
	 * Generate PDF
	 */
	public byte[] generatePDF() throws Exception
	{
		// Must run first, because it creates the document, pdf and baos that the rest of this
		// method writes to.
		prepareDocument();

		if (_subtitle != null) 
		{
			for (int ii = 0; ii < _subtitle.size(); ii++) 
			{
				document.add(
						new Paragraph(new Chunk(_subtitle.get(ii).toString(), 
									PDFReport.getFont(10, Font.NORMAL, _locale))));
			}
		}

		if (_chart != null) 
		{
			// With currentColor set, the legend replaces the plain chart title and no page break
			// follows the chart.
			if (currentColor != null) 
			{
				document.add(getLegend());
			}
			else if (chartTitle != null) 
			{
				// Blank 6-point paragraphs add space above and below the indented title.
				document.add(new Paragraph(" ", PDFReport.getFont(6, Font.NORMAL, _locale)));
				Paragraph p	= new Paragraph(new Chunk(chartTitle, PDFReport.getFont(10, Font.NORMAL, _locale)));
				p.setIndentationLeft(70f);
				document.add(p);
				document.add(new Paragraph(" ", PDFReport.getFont(6, Font.NORMAL, _locale)));
			}
			Image chartImage	= Image.getInstance(_chart);
			chartImage.setAlignment(Element.ALIGN_CENTER);
			document.add(chartImage);
			if (currentColor == null) 
			{
				// Only the title-only layout starts the table on a fresh page; with a legend, the
				// table follows the chart directly.
				document.newPage();
			}
		}

		RowList rows	= _data.getRowList();

		// Template cell: each data cell is a clone carrying one value's text, in 9-point normal
		// font.
		WelnomexCell cell	= new WelnomexCell(new WelnomexChunk("temp", getFont(9, Font.NORMAL, _locale)));

		Table datatable	= getHeaderTable();
		for (int i	= 0; i < rows.size(); i++) 
		{
			Row row	= rows.get(i);

			// One cell per column in the half-open range, so each data row fills exactly one table
			// row as wide as getHeaderTable's column count.
			for (int j	= startingCol; j < endingCol; j++) 
			{
				datatable.addCell(
						cell.clone(row.get(j).toString()));
			}

			// when the table overflows, emit it and continue on a new page
			if (!pdf.fitsPage(datatable))
			{
				// A first row that overflows by itself is emitted with its table as is, and a new
				// page begins.
				if (i	== 0)
				{
					document.add(datatable);
					document.newPage();
					datatable = getHeaderTable();
				}
				else if (i	== 1)
				{
					// Row 1 is removed from the emitted table, and after i-- the loop increment
					// repeats it on the next page.
					datatable.deleteLastRow();
					i--;
					document.add(datatable);
					document.newPage();
					datatable = getHeaderTable();
				}
				else
				{
					// The last two rows are cut and redone on the next page: an overflow at i = 5
					// drops rows 4 and 5 and sets i to 3, and the loop increment resumes at row 4.
					datatable.deleteLastRow();
					datatable.deleteLastRow();
					i -= 2;
					document.add(datatable);
					document.newPage();
					datatable = getHeaderTable();
				}
			}
		}

		// Writes the remaining rows, which are held only in datatable until this point.
		document.add(datatable);

		// close the document
		document.close();

		return baos.toByteArray();
	}

	// get header table
	public Table getHeaderTable() throws Exception
	{
		Table header 	= new Table(1);
		// The table width is the column range, endingCol - startingCol, matching the cells per row.
		header	= new Table(endingCol - startingCol);

		header.setWidth(100f);
		header.setCellsFitPage(true);
		header.setBorderWidth(1);
		header.setPadding(2);
		header.setSpacing(1);

		// Header cells are built once per instance from the column names and reused on every later
		// page, so setDataSet and setReportColumn must run before the first call.
		if (tableTitles	== null) 
		{
			ColumnList cols	= _data.getColumnList();
			Font headerFont	= PDFReport.getFont(8, Font.BOLD, _locale);
			headerFont.setColor(new Color(255, 255, 255));
			WelnomexCell headerCell	= 
				new WelnomexCell(new WelnomexChunk("temp", headerFont));
			// Every column title is white bold 8-point text on blue.
			headerCell.setBackgroundColor(new Color(0, 0 , 255));
			tableTitles	= new ArrayList();
			for (int i	= startingCol; i < endingCol; i++) 
			{
				tableTitles.add(
						headerCell.clone(cols.get(i).getName()));
			}
		}

		for (int i	= 0; i < tableTitles.size(); i++) 
		{
			header.addCell((WelnomexCell) tableTitles.get(i));
		}

		return header;
	}
}
