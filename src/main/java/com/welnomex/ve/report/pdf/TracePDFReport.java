/*
 * Renders a method trace as an eight-column table with one row per MethodTraceBean, plus a
 * full-width row of SQL data when a bean carries method data. generatePDF calls prepareDocument
 * and writes the subtitles. It then writes either a localized no-data message or the table,
 * splitting the table across pages with pdf.fitsPage. getHeaderTable builds a new localized header
 * each time a page starts. The subtitles, cells and header here use the built-in Helvetica and
 * Symbol fonts rather than getFont.
 */
package com.welnomex.ve.report.pdf;

import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;

public class TracePDFReport extends PDFReport 
{
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Inc.\n\n\n"
			+ "(C) Copyright Example Software Inc. 2005 All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.\n\n"
			+ "@(#)08   1.4   "
			+ "octigate.web/src/java/com/welnomex/ve/report/pdf/TracePDFReport.java, "
			+ "am_octigate.web, claret, 20050427010014 1/6/05 10:32:46\n";

	private static final String copyright =
		"(c) 2002 Sample Monitoring Ltd.\n"
			+ "All Rights Reserved\n";

	/**
	 * Column count of every data row; the two SQL cells span 2 and 6 of these columns.
	 */
	private int NUMBER_OF_COLUMNS	= 8;
	SessionInfo sessionInfo;

	public TracePDFReport(SessionInfo session)
	{
		super(session);
		sessionInfo = session;
	}

	/**
	 * Generate PDF
	 */
	public byte[] generatePDF() throws Exception
	{
		prepareDocument();
		// Requires setSubtitle and setMethodTraceList to have been called before generatePDF.
		for (int ii = 0; ii < _subtitle.size(); ii++) 
		{
			document.add(
					new Paragraph(new Chunk(_subtitle.get(ii).toString(), 
                        new Font(Font.HELVETICA, 10))));
		}

        // This no-data message is added only when there are no trace rows.
        if (_methodTraceList.size() == 0)
        {
        // The message text is looked up by key through sessionInfo.
        document.add(
			new Paragraph(new Chunk(sessionInfo.getMessage(
					"report.tracepdfreport.nodataavail"), 
                    new Font(Font.HELVETICA, 10))));
        }

		// if the method trace data collection returns any rows of data
        // display the data, otherwise add an empty paragraph
	    if (_methodTraceList.size() != 0)
	    {
	        Font cellFont	= new Font(Font.HELVETICA, 9);
	        Table datatable	= getHeaderTable();
	        // Template cell: each data cell is a clone carrying one value's text in 9-point
	        // Helvetica.
	        WelnomexCell cell = new WelnomexCell(new WelnomexChunk("temp", cellFont));

	        for (int i	= 0; i < _methodTraceList.size(); i++)
	        {
	        	try
	        	{
			        MethodTraceBean methodTraceBean	= (MethodTraceBean) _methodTraceList.get(i);
			        // Cell order matches the header: depth, type, name, timestamp, elapsed clock,
			        // elapsed CPU, then the two deltas.
			        datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getDepth())));
			        datatable.addCell(cell.clone(methodTraceBean.getMethodType()));
			        datatable.addCell(cell.clone(methodTraceBean.getMethodName()));
			        datatable.addCell(cell.clone(methodTraceBean.getTimestamp()));
			        datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getElapsedClock())));
			        datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getElapsedCpu())));
			        // A delta whose threshold flag is set gets a trailing "**", so a delta clock
			        // of 120 over its threshold prints as 120**.
			        datatable.addCell(cell.clone(methodTraceBean.getDeltaClock()+ 
														(methodTraceBean.getExceedClockThreshold() ? "**" : "")));
			        datatable.addCell(cell.clone(methodTraceBean.getDeltaCpu()+
														(methodTraceBean.getExceedCpuThreshold() ? "**" : "")));

					// SQL statistics for the corresponding entry
					boolean	hasSql = false;
					Cell sqlCell	= null;
					Chunk sqlChunk	= null;

			        // Non-empty method data adds a second table row: a right-aligned label
			        // spanning 2 columns and the data spanning NUMBER_OF_COLUMNS - 2 = 6, together
			        // filling all 8.
			        if (!methodTraceBean.getMethodData().equals("")) 
					{
						hasSql	= true;
						sqlCell	= new Cell();
						sqlChunk	= new Chunk(sessionInfo.getMessage(
														"report.tracepdfreport.sqlstat"), 
										cellFont);
						sqlCell.setHorizontalAlignment("RIGHT");
						sqlCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
						sqlCell.setNoWrap(false);
						sqlCell.add(sqlChunk);
						sqlCell.setColspan(2);
						datatable.addCell(sqlCell);

						sqlCell	= new Cell();
						sqlChunk	= new Chunk(methodTraceBean.getMethodData() + " ", cellFont);
						sqlCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
						sqlCell.setNoWrap(false);
						sqlCell.add(sqlChunk);
						sqlCell.setColspan(NUMBER_OF_COLUMNS - 2);
						datatable.addCell(sqlCell);
			        }

					// On overflow the bean's rows are removed, first the last row (the SQL row
					// when present) and then its main row. The table is emitted, a new page
					// begins, and the same cells are rebuilt on a fresh header table.
					if (!pdf.fitsPage(datatable)) 
					{
						datatable.deleteLastRow();
						if (hasSql) 
						{
							datatable.deleteLastRow();
						}
						document.add(datatable);
						document.newPage();
						datatable	= getHeaderTable();

						datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getDepth())));
						datatable.addCell(cell.clone(methodTraceBean.getMethodType()));
						datatable.addCell(cell.clone(methodTraceBean.getMethodName()));
						datatable.addCell(cell.clone(methodTraceBean.getTimestamp()));
						datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getElapsedClock())));
						datatable.addCell(cell.clone(String.valueOf(methodTraceBean.getElapsedCpu())));
						datatable.addCell(cell.clone(methodTraceBean.getDeltaClock()+ 
							(methodTraceBean.getExceedClockThreshold() ? "**" : "")));
						datatable.addCell(cell.clone(methodTraceBean.getDeltaCpu()+
												(methodTraceBean.getExceedCpuThreshold() ? "**" : "")));

						hasSql = false;
						if (!methodTraceBean.getMethodData().equals("")) 
						{
							hasSql = true;
							sqlCell = new Cell();
							sqlChunk = new Chunk(sessionInfo.getMessage(
									"report.tracepdfreport.sqlstat"), cellFont);
							sqlCell.setHorizontalAlignment("RIGHT");
							sqlCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
							sqlCell.setNoWrap(false);
							sqlCell.add(sqlChunk);
							sqlCell.setColspan(2);
							datatable.addCell(sqlCell);

							sqlCell = new Cell();
							sqlChunk = new Chunk(methodTraceBean.getMethodData() + " ", 
												cellFont);
							sqlCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
							sqlCell.setNoWrap(false);
							sqlCell.add(sqlChunk);
							sqlCell.setColspan(NUMBER_OF_COLUMNS - 2);
							datatable.addCell(sqlCell);
						}
					}
	        	}
	        	catch (Exception exception) 
	        	{ // in case there's a problem getting method trace data
	        		// Any exception while reading or adding a bean ends the loop; the rows added
	        		// so far are still written below.
	        		break;
	        	}
	        }

	        document.add(datatable);
	    }
	    else 
	    {
	        // With no rows, the body gets an empty paragraph after the no-data message.
	        document.add(new Paragraph(new Chunk("", new Font(Font.HELVETICA, 10))));
	    }

	    // close the document
	    document.close();

		return baos.toByteArray();
	}

	// get header table
	public Table getHeaderTable() throws Exception
	{
			// A new table on each call, so every page after a split starts with its own header
			// row.
			Table header 	= new Table(NUMBER_OF_COLUMNS);
			header.setWidth(100f);
			// set the widths of the columns
			int[] widths = { 6, 10, 34, 18, 8, 8, 8, 8 };
			// Relative widths summing to 100: the name column gets 34 parts and each timing column
			// 8.
			header.setWidths(widths);

			header.setCellsFitPage(true);
			header.setBorderWidth(1);
			header.setPadding(2);
			header.setSpacing(1);

			Color backgroundColor = new Color(0, 0, 255);
			Color headerTextColor = new Color(255, 255, 255);

			Font headerFont	= new Font(Font.HELVETICA, 8, Font.BOLD);
			headerFont.setColor(headerTextColor);
			WelnomexCell headerCell	= new WelnomexCell(new WelnomexChunk ("temp", headerFont));
			headerCell.setBackgroundColor(backgroundColor);

			Font symbolFont = new Font(Font.SYMBOL, 8, Font.BOLD);
			symbolFont.setColor(headerTextColor);

			// In the Symbol font the letter D renders as the Greek capital delta, which prefixes
			// both delta column titles.
			Chunk deltaChunk = new Chunk("D ", symbolFont);
			Chunk elapsedClockChunk	= 
				new Chunk(sessionInfo.getMessage("report.tracepdfreport.elapsedtime"),
							headerFont);
			Chunk cpuChunk = 
				new Chunk(sessionInfo.getMessage("report.tracepdfreport.cputime"), 
							headerFont);

			Cell deltaClockCell	= new Cell();
			deltaClockCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			// The elapsed-time delta title is kept on one line, while the CPU one may wrap.
			deltaClockCell.setNoWrap(true);
			deltaClockCell.setBackgroundColor(backgroundColor);
			deltaClockCell.add(deltaChunk);
			deltaClockCell.add(elapsedClockChunk);
			Cell deltaCpuCell	= new Cell();
			deltaCpuCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			deltaCpuCell.setNoWrap(false);
			deltaCpuCell.setBackgroundColor(backgroundColor);
			// The same delta chunk is added to both delta cells.
			deltaCpuCell.add(deltaChunk);
			deltaCpuCell.add(cpuChunk);

			// Titles follow the same order as the data cells in generatePDF; the fifth and sixth
			// reuse the elapsed and CPU messages that the delta cells also show.
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.depth")));
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.event")));
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.target")));
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.timestamp")));
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.elapsedtime")));
			header.addCell(headerCell.clone(sessionInfo.getMessage("report.tracepdfreport.cputime")));
			header.addCell(deltaClockCell);
			header.addCell(deltaCpuCell);
		return header;
	}
}
