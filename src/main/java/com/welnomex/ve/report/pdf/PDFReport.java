/*
 * Builds the shared scaffolding for landscape Letter PDF reports written with iText into an
 * in-memory buffer, plus a locale-aware font lookup. Callers fill the report through the setters.
 * A subclass's generatePDF then calls prepareDocument, which opens the document and places the
 * banner, running header, page-numbered footer and title. The subclass adds its own content to the
 * protected document field, closes it and returns the bytes collected in baos. getLegend and its
 * private cell helpers draw a two-colour chart key from chartTitle, currentColor and
 * contrastColor, and fonts come from getFont, which reads ve.properties once into a static
 * Properties shared by all instances.
 */
package com.welnomex.ve.report.pdf;

import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
<code>PDFReport</code> is the abstract root class for the reports in pdf format.
It contains the common methods for iText classes, such as creating the PDF's header,
footer and legend.
*/
public abstract class PDFReport
{
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Inc.\n\n\n"
			+ "(C) Copyright Example Software Inc. 2005 All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.\n\n"
			+ "@(#)06   1.8   "
			+ "octigate.web/src/java/com/welnomex/ve/report/pdf/PDFReport.java, "
			+ "am_octigate.web, claret, 20050427010014 4/11/05 17:59:35\n";

	private static final String copyright =
		"(c) 2002 Sample Monitoring Ltd.\n"
			+ "All Rights Reserved\n";

	/**
	 * Loaded lazily by getFont on first use and shared by every report; it stays null until then.
	 */
	private static Properties _properties		= null;

	protected String _reportTitle;
	protected DataSet _data;
	protected ArrayList _methodTraceList;
	protected ArrayList _subtitle;
	protected String _avgMetric;

	protected Document document;
	/**
	 * Bound to document and writing into baos; subclasses use it to test whether a table still
	 * fits on the current page.
	 */
	protected PdfWriter pdf;
	protected ByteArrayOutputStream baos;
	/**
	 * Encoded chart image bytes, turned into an iText Image by the subclass that draws them.
	 */
	protected byte[] _chart;

	/**
	 * Start of a half-open column range of the data set: columns startingCol up to but not
	 * including endingCol are printed.
	 */
	protected int startingCol;
	protected int endingCol;
	/**
	 * Header cells that a subclass caches after building them the first time.
	 */
	protected ArrayList tableTitles;
	protected int columnNum;

	protected String chartTitle;
	/**
	 * Hex RGB strings without a 0x prefix, decoded by getColorCell.
	 */
	protected String currentColor;
	protected String contrastColor;

	protected Locale _locale;
	
	protected SessionInfo _sessionInfo;
	
	protected int _reportType;
	
	protected int _reportTypeDef;
	
	protected Image _banner;

	public PDFReport(SessionInfo info)
	{
		_sessionInfo = info;
		_locale = info.getLocale();
	}
	
	public void setChartTitle(String value)
	{
		chartTitle	= value;
	}

	public void setCurrentColor(String value)
	{
		currentColor	= value;
	}

	public void setContrastColor(String value)
	{
		contrastColor	= value;
	}

	public void setReportTitle(String title)
	{
		_reportTitle	= title;
	}

	public void setChart(byte[] chart)
	{
		_chart	= chart;
	}

	public void setDataSet(DataSet data)
	{
		_data	= data;
	}

	public void setMethodTraceList(ArrayList methodTraceList)
	{
		_methodTraceList	= methodTraceList;
	}

	public void setSubtitle(ArrayList value)
	{
		_subtitle	= value;
	}

	public void setAvgMetric(String value)
	{
		_avgMetric	= value;
	}

	/**
	 * columnNum is the width of the half-open range, so setReportColumn(2, 6) selects columns 2 to
	 * 5 and sets columnNum to 4.
	 */
	public void setReportColumn(int start, int end)
	{
		startingCol	= start;
		endingCol	= end;
		columnNum	= endingCol - startingCol;
	}
	
	public void setReportType(int val)
	{
		_reportType = val;
	}
	
	public int getReportType()
	{
		return _reportType;
	}
	
	public void setReportTypeDef(int val)
	{
		_reportTypeDef = val;
	}
	
	public int getReportTypeDef()
	{
		return _reportTypeDef;
	}
	
	public void setBanner(Image image)
	{
		this._banner = image;
	}

	/**
	 * Generate PDF
	 */
	protected abstract byte[] generatePDF() throws Exception;

	/**
	 * Get header table
	 */
	protected abstract Table getHeaderTable() throws Exception;

	/**
	 * Prepare document for iText
	 */
	public void prepareDocument() throws Exception 
	{
		// Landscape Letter page; output goes only into baos, so a subclass returns it with
		// toByteArray after closing the document.
		document	= new Document(PageSize.LETTER.rotate());
		baos	= new ByteArrayOutputStream();
		pdf	= PdfWriter.getInstance(document, baos);
		document.open();
		
		// add the banner
		_banner.setAlignment(Image.ALIGN_LEFT);
		// A banner must have been set with setBanner before this method runs; it becomes the first
		// element of the body.
		document.add(_banner);
		
		// add header
		Phrase headerPhrase	= new Phrase(_reportTitle, PDFReport.getFont(12, Font.BOLD, _locale));
		// false keeps the page number out of the header; the bottom border separates it from the
		// body.
		HeaderFooter header	= new HeaderFooter(headerPhrase, false);
		header.setBorder(Rectangle.BOTTOM);
		document.setHeader(header);

		// add footer
		Phrase footerPhrase	= new Phrase("", getFont(8, Font.NORMAL, _locale));
		footerPhrase.add(new Chunk("Page ", getFont(8, Font.NORMAL, _locale)));
		// true makes iText append the current page number after the phrase, giving a right-aligned
		// footer such as "Page 3".
		HeaderFooter footer	= new HeaderFooter(footerPhrase, true);
		footer.setBorder(Rectangle.TOP);
		footer.setAlignment(Element.ALIGN_RIGHT);
		document.setFooter(footer);
		
		// The title is repeated as the first body paragraph, so it appears under the banner as
		// well as in the running header.
		document.add(new Paragraph(new Chunk(_reportTitle, getFont(12, Font.BOLD, _locale))));
	}

	/**
	 * Get legend
	 */
	protected Table getLegend() throws Exception
	{
		// Five cells in one row: title, then swatch and label for the current set, then swatch and
		// label for the contrast set.
		Table table1	= new Table(5);
		table1.setBorderWidth(0.0f);
		table1.addCell(getTitleCell(chartTitle));
		table1.addCell(getColorCell(currentColor));
		table1.addCell(getTextCell("Current Data Set"));
		table1.addCell(getColorCell(contrastColor));
		table1.addCell(getTextCell("Contrast Data Set"));

		// Relative widths summing to 51, so the title takes 35/51 of the row, each swatch 1/51 and
		// each label 7/51.
		float widths[]	= { 35.0f, 1.0f, 7.0f, 1.0f, 7.0f };
		table1.setWidths(widths);
		table1.setAlignment(Element.ALIGN_LEFT);

		return table1;
	}

	/**
	 * Get title cell
	 */
	private Cell getTitleCell(String value) throws Exception
	{
		// Leading spaces push the chart title right inside its wide legend cell.
		Cell cell	= new Cell(new Chunk("                         " + value,
						getFont(10, Font.NORMAL, _locale)));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);
	
		return cell;
	}

	/**
	 * Get text cell
	 */
	private Cell getTextCell(String value) throws Exception
	{
		Cell cell	= new Cell(new Chunk("   " + value, 
							getFont(8, Font.NORMAL, _locale)));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);

		return cell;
	}

	/**
	 * Get colored cell
	 */
	private Cell getColorCell(String color) throws Exception
	{
		// The cell holds only a space; the swatch colour comes from its background.
		Cell cell	= new Cell(new Chunk(" ", getFont(8, Font.NORMAL, _locale)));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);
		// color must be a hex RGB string without prefix: "FF0000" becomes 0xFF0000, pure red, and
		// text Color.decode cannot parse throws NumberFormatException.
		cell.setBackgroundColor(Color.decode("0x" + color));

		return cell;
	}

	/**
	 * Get font
	 */
	public static final Font getFont(int size, int style, Locale locale) 
		throws Exception 
	{
		// Uses variant 0 for both the font and the encoding keys in ve.properties.
		return getFont(0, 0, size, style, locale);
	}

	/**
	 * Get font
	 */
	public static final Font getFont(
		int fontVariant, 
		int encodingVariant,
		int size, 
		int style,
		Locale locale
		)   throws Exception 
	{
		try 
		{
			BaseFont	baseFont = null;
			// load ve.properties once
			if (_properties == null) 
			{
				// Checked again inside the lock so a thread that waited here does not load the
				// file a second time.
				synchronized (PDFReport.class) {
					if (_properties == null) 
					{
					    _properties = FileUtil.getProperties("ve.properties");
					}
				}
			}
			// Font lookup falls back in three steps: for locale de_DE and variant 1 it tries
			// font.de_DE.1, then font.de_DE.0, then font.en_US.0.
			String fontName	= _properties.getProperty(
				"font." + locale.toString() + "." + String.valueOf(fontVariant));
			if (fontName == null) 
			{
				fontName = _properties.getProperty(
					"font." + locale.toString() + "." + "0");
				if (fontName == null) 
				{
					fontName 
						= _properties.getProperty("font.en_US.0");
				}
			}
			// Encoding keys hang off the chosen font name: <font>.encoding.<variant>, then
			// <font>.encoding.0, then Helvetica.encoding.0.
			String encName	= _properties.getProperty(
				fontName + ".encoding." + String.valueOf(encodingVariant));
			if (encName == null) 
			{
				encName = _properties.getProperty(
					fontName + ".encoding.0");
				if (encName == null) 
				{
					encName 
						= _properties.getProperty("Helvetica.encoding.0");
				}
			}

			// Only these five locale strings, compared case-insensitively, use the configured
			// encoding; any other locale, such as fr_FR, gets the font with Cp1252.
			if(locale.toString().equalsIgnoreCase("en") ||
			   locale.toString().equalsIgnoreCase("en_US")||
			   locale.toString().equalsIgnoreCase("zh_CN")||
			   locale.toString().equalsIgnoreCase("zh_TW")||
			   locale.toString().equalsIgnoreCase("ja"))
			{
				// The third argument false means the font is not embedded in the PDF.
				baseFont	= 
					BaseFont.createFont(fontName, encName, false);
			}
			else
			{				
				//Assume the encoding only in English.
				baseFont	= 
					BaseFont.createFont(fontName, "Cp1252", false);
			}

			return new Font(baseFont, size, style);
		}
		catch (Exception exception) 
		{
			// Any failure in loading or lookup is rethrown as a plain Exception carrying only the
			// original message, so callers do not see the original exception type.
			throw new Exception(exception.getMessage());
		}
	}
}
