/*
 * Renders a capacity report's points into PDF bytes with iText. The constructor takes the data set
 * and the page bean whose metric labels head the table. setBanner and setSubTitles hand values to
 * the PDFReport base before generatePDF is called. generatePDF starts the document, adds the
 * subtitles, the optional chart and then the point table built from getHeaderTable, and closes the
 * document to return its bytes.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.octigate.report.capacity.ASData;
import com.welnomex.octigate.report.capacity.ASDataSet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.welnomex.ve.report.pdf.PDFReport;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The capacity report as a PDF document: banner, title, subtitles, the chart under its title,
 * then the table of points (X value, Y value, time), its heading repeated on every page.
 */
public class CapacityPDFReport extends PDFReport
{
    /**
     * Source of the table rows; generatePDF reads every point of getData(), so it must hold a
     * non-null list by then.
     */
    private ASDataSet _dataSet;
    /**
     * Supplies the X and Y metric labels of the table heading.
     */
    private DisplayReportPage _page;

    public CapacityPDFReport(ASDataSet dataSet, DisplayReportPage page, SessionInfo sessionInfo)
    {
        super(sessionInfo);
        _dataSet = dataSet;
        _page = page;
    }

    /**
     * The banner image at this URL.
     */
    public void setBanner(String url) throws Exception
    {
        // Image.getInstance reads the image from the URL here, so an unreachable URL throws at
        // this call rather than during generatePDF.
        setBanner(Image.getInstance(new URL(url)));
    }

    public void setSubTitles(ArrayList subTitles)
    {
        setSubtitle(subTitles);
    }

    public byte[] generatePDF() throws Exception
    {
        prepareDocument();

        if (_subtitle != null)
        {
            for (int i = 0; i < _subtitle.size(); i++)
            {
                // Each subtitle goes on its own 10 point line through its toString, so entries
                // need not be strings.
                document.add(new Paragraph(new Chunk(_subtitle.get(i).toString(), getFont(10, Font.NORMAL, _locale))));
            }
        }

        if (_chart != null)
        {
            if (chartTitle != null)
            {
                // Blank 6 point paragraphs above and below set the title apart, and the title is
                // indented 70 points.
                document.add(new Paragraph(" ", getFont(6, Font.NORMAL, _locale)));
                Paragraph p = new Paragraph(new Chunk(chartTitle, getFont(10, Font.NORMAL, _locale)));
                p.setIndentationLeft(70.0F);
                document.add(p);
                document.add(new Paragraph(" ", getFont(6, Font.NORMAL, _locale)));
            }
            Image chartImage = Image.getInstance(_chart);
            chartImage.setAlignment(Image.ALIGN_CENTER);
            document.add(chartImage);
            // The page break puts the point table on a fresh page after the chart; without a chart
            // the table follows the subtitles directly.
            document.newPage();
        }

        // Template for the body cells; each value below goes in through cell.clone(text).
        WelnomexCell cell = new WelnomexCell(new WelnomexChunk("temp", getFont(9, Font.NORMAL, _locale)));
        // Times use the short date and short time style of the report's locale.
        DateFormat timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, _locale);
        Table table = getHeaderTable();
        ArrayList points = _dataSet.getData();
        for (int i = 0; i < points.size(); i++)
        {
            ASData point = (ASData) points.get(i);
            table.addCell(cell.clone(String.valueOf(point.getXAxisValue())));
            table.addCell(cell.clone(String.valueOf(point.getYAxisValue())));
            // The point's time is wrapped in a plain Date of the same milliseconds before
            // formatting.
            table.addCell(cell.clone(timeFormat.format(new Date(point.getCurrentTime().getTime()))));
        }
        document.add(table);

        // The document is closed before its bytes are taken, so the returned PDF is complete.
        document.close();
        return baos.toByteArray();
    }

    /**
     * A three column table whose heading row (X metric, Y metric, time) repeats on each page.
     */
    public Table getHeaderTable() throws Exception
    {
        // One column per point field, spanning the full width; cells that fit on a page are not
        // split across pages.
        Table table = new Table(3);
        table.setWidth(100);
        table.setCellsFitPage(true);
        table.setBorderWidth(1);
        table.setPadding(2);
        table.setSpacing(1);

        Font headerFont = getFont(8, Font.BOLD, _locale);
        headerFont.setColor(new Color(255, 255, 255));
        WelnomexCell headerCell = new WelnomexCell(new WelnomexChunk("temp", headerFont));
        headerCell.setBackgroundColor(new Color(0, 0, 255));
        headerCell.setHeader(true);
        table.addCell(headerCell.clone(_page.getXMetric()));
        table.addCell(headerCell.clone(_page.getYMetric()));
        table.addCell(headerCell.clone(_sessionInfo.getMessage("report.capacity.CapacityReportUtilServlet.TIME")));
        // Cells added so far form the heading; the rows generatePDF adds afterwards are body rows.
        table.endHeaders();
        return table;
    }
}
