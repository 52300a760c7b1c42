package com.welnomex.ve.report.pdf;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.welnomex.ve.report.ReportHelper;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Standard PDF Report for Decomp Reports.
 * This class has the same functionality as the Standard PDF Report
 * except that it has specialized logic to handle the data decomp
 * reports
 */
public class DecompPDFReport extends PDFReport
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)04   1.7   octigate.web/src/java/com/welnomex/ve/report/pdf/DecompPDFReport.java, am_octigate.web, claret, 20050427010014 3/25/05 03:37:50\n";
    private static final String copyright = "(c) 2004 Sample Systems Ltd.\nAll Rights Reserved\n";
    /**
     * Both flags are public and change the column count and titles; ISTHROUGHPUT is set in
     * generatePDF before the headers are built.
     */
    public boolean ISTHROUGHPUT = false;
    public boolean ISBARCHART = false;

    /**
     * Constructor
     */
    public DecompPDFReport(SessionInfo info)
    {
        super(info);
        _sessionInfo = info;
        _locale = info.getLocale();
    }

    /**
     * Generates the PDF and returns the byte[]
     */
    public byte[] generatePDF() throws Exception
    {
        // step 1: open the document
        prepareDocument();  //sets up the document with the subtitle.

        // step 2: add the information about where the data came from
        for (int ii = 0; ii < _subtitle.size(); ii++)
        {
            document.add(new Paragraph(new Chunk(
                    _subtitle.get(ii).toString(), getFont(10, Font.NORMAL, _locale))));
        }

        // step 3: add the chart and legend.
        if (_chart != null)
        {
            //with more than 20 rows the graph is hard to read, so show
            //a note instead of the graph.
            if (_data.getRowList().size() > 20)
            {
                // The empty-string prefix turns a null message into the text "null" instead of
                // throwing.
                String noGraph = "" + _sessionInfo.getMessage("report.report_decomp.nograph");
                String useTable = "" + _sessionInfo.getMessage("report.report_decomp.usetable");
                document.add(new Paragraph(new Chunk(noGraph,
                        getFont(10, Font.BOLD, _locale))));
                document.add(new Paragraph(new Chunk(useTable,
                        getFont(10, Font.BOLD, _locale))));
            }
            else //20 rows or fewer so display
            {
                // A legend takes the place of the chart title; the title is printed only when
                // there is no legend.
                if (currentColor != null)
                    document.add(getLegend());

                else if (chartTitle != null)
                {
                    document.add(new Paragraph(" ", //adds a space after the previous paragraph
                            getFont(6, Font.NORMAL, _locale)));

                    Paragraph p = new Paragraph(new Chunk(chartTitle,
                            getFont(10, Font.NORMAL, _locale)));
                    p.setIndentationLeft(70);

                    document.add(p);
                    document.add(new Paragraph(" ", //adds a linespace after the previous paragraph
                            getFont(6, Font.NORMAL, _locale)));
                }

                Image chartImage = Image.getInstance(_chart);
                chartImage.setAlignment(Image.ALIGN_CENTER);
                document.add(chartImage);

                //start a new page when no legend was added
                if (currentColor == null)
                    document.newPage();
            }
        }

        /* begin default report creation */
        if (endingCol == 5)
            ISTHROUGHPUT = true;

        RowList rows = _data.getRowList();
        //Create the base cell that will be cloned for other cells, so the
        //same font and style are not looked up over and over again.
        WelnomexCell cell = new WelnomexCell(new WelnomexChunk("temp",
                getFont(9, Font.NORMAL, _locale)));
        // For report type 1 this is the sum of column 3 over all rows, and each percentage is
        // based on it. Bar charts skip the sum because they have no percentage column.
        int totalCount = 0;
        //sum up the total values used for the percentage column
        if (getReportType() == 1)
        {
            if (endingCol == 5)
                ISTHROUGHPUT = true;

            //sum up the totals for each row.  This will be the total for the
            //entire column.  The percent is derived from this number.
            if (!ISBARCHART)
            {
                for (int i = 0; i < rows.size(); i++)
                {
                    Row row = rows.get(i);
                    // Column 3 must hold an Integer in every row, or the cast fails.
                    totalCount += ((Integer) row.get(3)).intValue();
                }
            }
        }

        //Create the report table with a specific number of columns of data.
        Table datatable = getHeaderTable();

        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);

            //go through the Row and add the appropriate cell to the report
            for (int j = startingCol; j <= endingCol; j++)
            {
                // The last column position shows the row's percentage, not its stored value. Bar
                // charts leave it out, which matches their header being one column narrower.
                if (j == endingCol)
                {
                    if (!ISBARCHART)
                    {
                        Double percentDbl3 = new Double(row.get(3).toString());
                        // For example, 25 out of a total of 200 gives 12.5, rounded to 4 places. A
                        // total of 0 gives NaN or Infinity.
                        String percentage = ReportHelper.roundTo((percentDbl3.doubleValue() / (double) totalCount) * 100.0, 4);
                        datatable.addCell(cell.clone(percentage));
                    }
                }
                else
                    datatable.addCell(cell.clone(row.get(j).toString()));
            }

            // When the table overflows: at row 0 it is emitted as is; at row 1 the loop steps back
            // once, so row 1 is processed again on the new page; later, the last two rows are
            // removed and redone on the next page.
            if (!pdf.fitsPage(datatable))
            {
                if (i == 0)
                {
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }

                else if (i == 1)
                {
                    datatable.deleteLastRow();
                    i--;
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }

                else
                {
                    // Two rows are dropped and i is rewound by two, so the final loop increment
                    // restarts at the first dropped row.
                    datatable.deleteLastRow();
                    datatable.deleteLastRow();

                    i -= 2;
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }
            }
        }

        document.add(datatable);
        /* end default template */

        // step 5: we close the document
        document.close();

        return baos.toByteArray();
    }

    /**
     * Get the header table for the report with the appropriate titles
     */
    public Table getHeaderTable() throws Exception
    {
        // A one-column table unless the report type is 1.
        Table header = new Table(1);

        if (getReportType() == 1)
        {
            //bar chart reports populate 1 column less since they
            //have no percentage column.
            if (ISBARCHART)
                header = new Table(endingCol - 1);
            else
                header = new Table(endingCol);
        }

        header.setWidth(100f);
        header.setCellsFitPage(true);
        header.setBorderWidth(1);
        header.setPadding(2);
        header.setSpacing(1);

        //set the column titles
        if (tableTitles == null)
        {
            ColumnList cols = _data.getColumnList();
            Font headerFont = getFont(8, Font.BOLD, _locale);
            // White bold text on a blue background for the headings.
            headerFont.setColor(new Color(255, 255, 255));

            WelnomexCell headerCell = new WelnomexCell(
                    new WelnomexChunk("temp", headerFont));

            headerCell.setBackgroundColor(new Color(0, 0, 255));

            // Titles are built once and reused for every page's header table, so later changes to
            // the flags do not change them.
            tableTitles = new ArrayList();

            for (int i = 0; i < cols.size(); i++)
            {
                //skip the first column
                if (i != 0 && (!ISBARCHART || (i <= 4)))
                {
                    //don't add the projections column if it exists
                    if (!ISTHROUGHPUT && (i == 4 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.PROJECTED_COUNT"))))
                        continue;

                    tableTitles.add(headerCell.clone(cols.get(i).getName()));
                }
            }
            //add the percentage column for non graphic reports
            if (!ISBARCHART)
            {
                WelnomexCell newCell = new WelnomexCell(new WelnomexChunk("temp", headerFont));
                newCell.setBackgroundColor(new Color(0, 0, 255));
                tableTitles.add(newCell.clone(_sessionInfo.getMessage("report.pdfreport.percentage")));
            }
        }

        for (int i = 0; i < tableTitles.size(); i++)
            header.addCell((WelnomexCell) tableTitles.get(i));

        return header;
    }
}
