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
import java.util.ArrayList;

/**
 * Detail PDF Report for Detail Reports.
 * This class has the same functionality as the Standard PDF Report
 * except that it has specialized logic to handle the detail
 * reports
 */
public class DetailPDFReport extends PDFReport
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)05   1.7   octigate.web/src/java/com/welnomex/ve/report/pdf/DetailPDFReport.java, am_octigate.web, claret, 20050427010014 4/11/05 17:55:07\n";
    private static final String copyright = "(c) 2004 Sample Systems Ltd.\nAll Rights Reserved\n";

    /**
     * These flags are set only while getHeaderTable builds the titles. The first header table is
     * built before the row loop, so the flags are in place when the row cells are filtered.
     */
    private boolean MLEVCOLUMN = false;
    private boolean NAACOLUMN = false;
    private boolean COMPREQUEST = false;
    private boolean URLNAME = false;
    private boolean NAA9COLUMN = false;

    /**
     * Constructor
     */
    public DetailPDFReport(SessionInfo info)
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
            // A legend takes the place of the chart title; the title is printed only when there is
            // no legend.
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

        /* begin default report creation */
        RowList rows = _data.getRowList();

        //Create the base cell that will be cloned for other cells, so the
        //same font and style are not looked up over and over again.
        WelnomexCell cell = new WelnomexCell(new WelnomexChunk("temp",
                getFont(9, Font.NORMAL, _locale)));

        //the number of columns in the datatable depends on the report type.
        Table datatable = getHeaderTable();

        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);

            //go through the Row and add the appropriate cell to the report
            for (int j = startingCol; j < endingCol; j++)
            {
                // The row filter matches the title filter. Column 9 is dropped when it is the
                // composite request or NAA; column 7 is
                // dropped when it is MLEV or NAA, and column 10 when it is the URL name. endingCol
                // itself is never printed.
                if ((j != 9 || !NAA9COLUMN) && (j != 7 || !MLEVCOLUMN) && (j != 9 || !COMPREQUEST) && (j != 10 || !URLNAME) && (j != 7 || !NAACOLUMN))
                    datatable.addCell(cell.clone(row.get(j).toString()));
            }

            //check to see if the current row data fits on the current page.
            if (!pdf.fitsPage(datatable))
            {
                //the data does not fit on the current page so we
                //next we need to take care of some special cases where
                //the data rolls over to the next page by itself
                //because there is only a 1 line of data (generally URL) or
                //2 lines of data on the prior page.
                //if the data falls onto a new page with only 2 lines then 'roll' it
                //back to the next page.
                if (i == 0)
                {
                    // A first row that does not fit is emitted alone, and a fresh page starts.
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }

                else if (i == 1 || datatable.size() == 3)
                {
                    // Stepping back once makes the loop process the last row again on the new page.
                    datatable.deleteLastRow();
                    i--;
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }

                else
                {
                    //delete the last rows that were added.
                    datatable.deleteLastRow();
                    // Two rows are removed and i is rewound by two, so both start the next page
                    // together instead of leaving a lone row behind.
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
        // A one-column table is kept only if no branch below replaces it.
        Table header = new Table(1);

        //the number of columns depends on the report type and the ending column
        int typeDef = getReportTypeDef();
        // The column count subtracts the columns that are skipped. For example, type 0 with
        // endingCol 10 gives 7 columns.
        if (typeDef == 0 && endingCol == 10)
            header = new Table(endingCol - 3);

        else if (typeDef == 1 && endingCol == 7)
            header = new Table(endingCol - 1);

        else if (typeDef == 2 && endingCol == 9)
            header = new Table(endingCol - 1);

        else if (typeDef == 7 && endingCol == 9)
            header = new Table(endingCol - 1);

        else if (typeDef == 8)
            header = new Table(endingCol - 1);

        else
            header = new Table(endingCol);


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
            headerFont.setColor(new Color(255, 255, 255));

            WelnomexCell headerCell = new WelnomexCell(
                    new WelnomexChunk("temp", headerFont));

            // White bold text on a blue background for the headings.
            headerCell.setBackgroundColor(new Color(0, 0, 255));

            // Titles are built once and reused for every page; the flags are set only on this
            // first pass.
            tableTitles = new ArrayList();

            for (int i = 0; i < cols.size(); i++)
            {
                //skip the first column
                if (i != 0)
                {
                    //it's not easy to figure out here if the MLEV column is a part of the
                    //report since we do not have the rows.  Only the columnlist.  So check
                    //to see if the column matches the MLEV column.  If so set the flag and
                    //do not include it into the cell since it will not be added below when the
                    //data rows are added in.
                    if (i == 7 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.MLEV")))
                    {
                        MLEVCOLUMN = true;
                    }
                    else if (i == 9 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.COMPOSITE_REQUEST")))
                    {
                        COMPREQUEST = true;
                    }
                    else if (i == 10 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.URLNAME")))
                    {
                        URLNAME = true;
                    }
                    else if (i == 7 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.NAA")))
                    {
                        NAACOLUMN = true;
                    }
                    else if (i == 9 && cols.get(i).getName().equalsIgnoreCase(_sessionInfo.getMessage("report.sql.sqlutil.column.NAA")))
                    {
                        //the NAA column at position 9 gets no title
                        NAA9COLUMN = true;
                    }
                    else
                        tableTitles.add(headerCell.clone(cols.get(i).getName()));
                }
            }
        }

        // Every header table gets the same cached title cells in the same order.
        for (int i = 0; i < tableTitles.size(); i++)
            header.addCell((WelnomexCell) tableTitles.get(i));

        return header;
    }
}
