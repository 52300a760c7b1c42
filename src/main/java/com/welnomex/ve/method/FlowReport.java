package com.welnomex.ve.method;

import com.welnomex.common.util.FileUtil;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.method.GpsDestination;
import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.WelnomexCell;
import com.welnomex.ve.report.WelnomexChunk;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds a PDF report listing the events of a method trace flow.
 */
public class FlowReport
{
    
  
    ////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////
    public static final String COPYRIGHT = 
                "Licensed Materials - Property of Acme Holdings\n\n" +
                "\n(C) Copyright Acme Holdings 2005 All Rights Reserved.\n\n" + 
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n" +
                "@(#)58   1.6   octigate.web/src/java/com/welnomex/ve/method/FlowReport.java, am_octigate.web, claret, 20050427010014 4/11/05 19:54:58\n";  
   
    private static final String copyright =
        "(c) 2003-2004 Nimbus Software Ltd.\n" +
        "All Rights Reserved\n";

    ////////////////////////////////////////////////////////////////////////
    // Static Member Variables
    ////////////////////////////////////////////////////////////////////////
    private static Properties properties_ = null;

	////////////////////////////////////////////////////////////////////////
	// Member Variables
	////////////////////////////////////////////////////////////////////////
    /** Title */
	private String reportTitle_;
    /** Sub Title information */
    private ArrayList subTitles_;
    /** The methodEvents*/
    private ArrayList methodTraceList_;
    /** the locale to use*/
    private Locale locale_;
    /** the session information*/
    private SessionInfo sessionInfo_;
    /**is it composite?*/
	private boolean compositeReport_ = false;
    /** The Banner file*/
    private String _bannerPath = "";

	////////////////////////////////////////////////////////////////////////
	// PDF Generation Related Variables
	////////////////////////////////////////////////////////////////////////
	private Document document;
	private PdfWriter pdf;
	private ByteArrayOutputStream baos;
	private ArrayList tableTitles;
	private String currentColor;
	private String contrastColor;
    
	////////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////////
    /**
     * Sets the CurrentColor
     * @param value String to set to CurrentColor
     */
	public void setCurrentColor(String value)
	{
		currentColor = value;
	}
    /**
     * Sets the ContrastColor
     * @param value String to set to ContrastColor
     */
	public void setContrastColor(String value)
	{
		contrastColor = value;
	}
    /**
     * Set the Report Title
     * @param title String to set to reportTitle_
     */
	public void setReportTitle(String title) { reportTitle_ = title; }
    /**
     * Set the Sub Titles
     * @param titles Sets the Sub Titles
     */
    public void setSubTitles(ArrayList titles) { subTitles_ = titles; }
    /** 
     * Gets the Title information 
     * @return String
     */
    public String getReportTitle() { return reportTitle_;}
    /** 
     * Gets the Sub Title information
     * @return ArrayList
     */
    public ArrayList getSubTitles() {return subTitles_;}
    /**
    * Gets the Method Trace List
    * @return ArrayList of method trace beans
    */
    public ArrayList getMethodTraceList() { return methodTraceList_; }
    /**
     * set Banner
     * @param bannerPath String of path to banner
     */
    public void setBanner(String bannerPath){ _bannerPath = bannerPath; }
    /**
     * set the Composite Report 
     * @param compositeReport boolean to indicate if a composite report
     */
    public void setCompositeReport(boolean compositeReport){compositeReport_ = compositeReport;}
    /**
     * set the Locale
     * @param locale Locale to set 
     */
    public void setLocale(Locale locale){ locale_ = locale; }
    /**
    * Sets the Method Trace List
    * @param methodTraceList List of methodEvents
    */
    public void setMethodTraceList(ArrayList methodTraceList){this.methodTraceList_ = methodTraceList;}
    /** 
     * Set the Session Info
     * @param sessionInfo SessionInfo object
     */
    public void setSessionInfo(SessionInfo sessionInfo){this.sessionInfo_ = sessionInfo;}

    ////////////////////////////////////////////////////////////////////////
    // Constructor	
    ////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new FlowReport
	 */
	public FlowReport(ArrayList methodTraceList, SessionInfo sessionInfo, boolean compositeReport) {
        methodTraceList_ = methodTraceList;
        this.sessionInfo_ = sessionInfo;
        this.locale_ = sessionInfo.getLocale();
        compositeReport_ = compositeReport;
    }
    

    ////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////
    /** Prepares the document
     * @throws Exception
     */
    private void prepareDocument() throws Exception
    {
        
        try
        {
            // The page is landscape letter, and the writer fills an in-memory buffer that
            // generatePDF returns.
            document = new Document(PageSize.LETTER.rotate());
            baos = new ByteArrayOutputStream();
            pdf = PdfWriter.getInstance(document, baos);
            document.open();

            try
            {
                // An empty or unreadable banner path only gets logged, and the report is built
                // without the banner.
                URL url = new URL(_bannerPath);
                
                
                Image banner = Image.getInstance(url);
                if(banner != null)
                {
                    banner.setAlignment(Element.ALIGN_LEFT);
                    document.add(banner);
                }
            }
            catch(Exception be)
            {
                System.err.println(be.getMessage());
            }
            
            //Header 
            Phrase headerPhrase = new Phrase(reportTitle_, getFont(12, Font.BOLD, locale_));
            HeaderFooter header = new HeaderFooter(headerPhrase, false);
            header.setBorder(Rectangle.BOTTOM);
            document.setHeader(header);
            
            //Footer
            Phrase footerPhrase = new Phrase("", getFont(8, Font.NORMAL, locale_));
            footerPhrase.add(new Chunk("Page ", getFont(8, Font.NORMAL, locale_)));
            // true appends the page number after "Page ". The header passes false, so it shows no
            // number.
            HeaderFooter footer = new HeaderFooter(footerPhrase, true);
            footer.setBorder(Rectangle.TOP);
            footer.setAlignment(Element.ALIGN_RIGHT);
            document.setFooter(footer);

            //The Page Title
            document.add(new Paragraph(new Chunk(reportTitle_, getFont(12, Font.BOLD, locale_))));
        }
        catch(DocumentException de)
        {
             System.err.println(de.getMessage());
             throw de;
        }
        catch(Exception e)
        {
             System.err.println(e.getMessage());
             throw e;
        }

    }

   
    ////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////
	/**
	 * Generates the report
	 * @return byte array containing the PDF
	 * @throws Exception report didn't work so well
	 */
	public byte[] generatePDF() throws Exception {
       
        // This must run first, because it creates the document, the writer and the buffer used
        // below.
        prepareDocument();
        
        Table datatable = null;

        // A null sub-title list is allowed and simply skipped.
        for (int ii = 0; subTitles_ != null && ii < subTitles_.size(); ii++)
        {
             document.add(new Paragraph(new Chunk(subTitles_.get(ii).toString(), getFont(10,Font.NORMAL, locale_))));
        }

        try 
        {
            datatable =  getHeaderTable();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }

        //Trace 
        ArrayList rows = getMethodTraceList() ;
        new WelnomexCell(new WelnomexChunk("temp", getFont(10,Font.NORMAL, locale_)));

        // Beans of any other type add no cells.
        for (int i = 0; i < rows.size(); i++)
        {
           Object obj = rows.get(i); 
            if(obj instanceof MethodTraceBean )
            {
                MethodTraceBean mtb = (MethodTraceBean) obj;
                // Each MethodTraceBean gives exactly seven cells in column order: depth, type,
                // name, elapsed clock, CPU, delta clock, delta CPU. A different count would shift
                // every later row against the seven-column title row.
                datatable.addCell(new Integer(mtb.getDepth()).toString());
                datatable.addCell(mtb.getMethodType());
                // Break and bold tags in the method name become spaces, so "a<b>b</b>" prints as
                // "a b b ".
                datatable.addCell(StringUtil.replace(StringUtil.replace(StringUtil.replace(mtb.getMethodName(),"<br>" , " "), "<b>", " "), "</b>", " "));
                // Numbers are formatted for the session locale, so 1234.5 prints as "1,234.5"
                // under en_US.
                datatable.addCell(NumberFormat.getInstance(sessionInfo_.getLocale()).format(mtb.getElapsedClock()));
                datatable.addCell(NumberFormat.getInstance(sessionInfo_.getLocale()).format(mtb.getElapsedCpu()));
                datatable.addCell(NumberFormat.getInstance(sessionInfo_.getLocale()).format(mtb.getDeltaClock()));
                datatable.addCell(NumberFormat.getInstance(sessionInfo_.getLocale()).format(mtb.getDeltaCpu()));
            }
            else if(obj instanceof GpsRecordBean )
            {
                GpsRecordBean grb = (GpsRecordBean) obj;
                // This builds text such as "Token 42 Q1 -> srvA (plat) ?". One arrow direction,
                // taken from getPointsRight, is used for every destination, and " ?" marks a
                // dubious destination.
                StringBuffer text = new StringBuffer("Token ").append(grb.getToken()).append(' ').append(grb.getQueueName());
                for (int d = 0; d < grb.getDestinations().size(); d++)
                {
                    GpsDestination dest = (GpsDestination) grb.getDestinations().get(d);
                    text.append(grb.getPointsRight() ? " -> " : " <- ").append(dest.getServerName())
                        .append(" (").append(dest.getAppsPlatform()).append(")").append(dest.getDubious() ? " ?" : "");
                }
                addRow(datatable, grb.getType(), text.toString(), "", "");
            }
            else if(obj instanceof ImsEventBean )
            {
                ImsEventBean ieb = (ImsEventBean) obj;
                String type;
                // If the message lookup throws a RuntimeException, the raw numeric event type is
                // shown instead.
                try
                {
                    type = sessionInfo_.getMessage("com.welnomex.model.RequestTypes." + ieb.getEventType());
                }
                catch (RuntimeException e)
                {
                    type = String.valueOf(ieb.getEventType());
                }
                addRow(datatable, type, ieb.getEventData() + " " + ieb.getRegion(),
                    NumberFormat.getInstance(sessionInfo_.getLocale()).format(ieb.getElapsedTime()),
                    NumberFormat.getInstance(sessionInfo_.getLocale()).format(ieb.getDeltaElapsed()));
            }

            // Table overflows the page: drop the last rows, flush and start a new page
            if(!pdf.fitsPage(datatable))
            {
                if(datatable.size() <= 2)
                {
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }
                else if(i == 1)
                {
                    datatable.deleteLastRow();
                    i = i - 1;
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }
                else
                {
                    datatable.deleteLastRow();
                    i = i -1;
                    document.add(datatable);
                    document.newPage();
                    datatable = getHeaderTable();
                }
            }
       }

       // The last, partly filled table is flushed here. close() must run before the buffer is
       // read, or the PDF is incomplete.
       document.add(datatable);
       document.close();

       return baos.toByteArray();
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////
    /** Adds an event that has no depth or CPU time: its type, data, elapsed and delta elapsed time */
    private static void addRow(Table datatable, String type, String data, String elapsed, String delta) throws Exception
    {
        // Depth, CPU and delta CPU are left blank so these events still fill all seven columns and
        // stay aligned with the title row.
        String[] cells = {"", type, data, elapsed, "", delta, ""};
        for (int c = 0; c < cells.length; c++)
        {
            datatable.addCell(cells[c]);
        }
    }

    /** Creating the header portion of the report
     * @return Table
     * @throws Exception
     */
    private Table getHeaderTable() throws Exception
    {
        
        ArrayList flowColumns =  populateFlowReportColumns(sessionInfo_);

        Table header = new Table(flowColumns.size());
        header.setWidth(100);
        // Cells are kept whole rather than split across a page break.
        header.setCellsFitPage(true);
        header.setBorderWidth(1.0f);
        header.setPadding(2.0f);
        header.setSpacing(1.0f);
        // These are relative widths summing to 100: depth 5, type 15, data 40, then four times 10.
        // There must be exactly one width per column.
        float[] widths = {5,15,40,10,10,10,10};
        header.setWidths(widths);

        // The title cells are built once per report and reused on every page, so later pages do
        // not look the messages up again.
        if (tableTitles == null )
        {
            ArrayList columns = flowColumns;
            Font headerFont = new Font(Font.HELVETICA, 10.0f, Font.BOLD);
            headerFont.setColor(new Color( 255, 255, 255));
            WelnomexCell headerCell = new WelnomexCell(new WelnomexChunk("temp", headerFont));
            headerCell.setBackgroundColor(new Color( 0, 0, 255));
            tableTitles = new ArrayList();
            String delta = sessionInfo_.getMessage("method.flowreport.DELTA");
            for(int i = 0; i < columns.size(); i++)
            {
                // The last two titles are prefixed with the delta label. With a label "Delta" and
                // a column "CPU", the title is "Delta CPU".
                if(i == columns.size()-1 || i == columns.size()-2)
                {
                    tableTitles.add(headerCell.clone((delta + " " + (String)columns.get(i))));
                }
                else
                    tableTitles.add(headerCell.clone((String)columns.get(i)));
            }
        }

        for (int j = 0; j < tableTitles.size(); j ++){
          header.addCell((WelnomexCell)tableTitles.get(j));
        }
        return header;
    }

     /**
      * Populate the Table Column titles
      * @return ArrayList of title headers
      */
    public ArrayList populateFlowReportColumns(SessionInfo sessionInfo) 
    {
         // ELAPSEDTIME and CPUTIME are added twice. The header table turns the second pair into
         // the delta columns, so this order must match the cell order in generatePDF.
         ArrayList result = new ArrayList(7);
         String key = "method.methodtraceflow";
 
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".DEPTH").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".EVENTTYPE").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".EVENTDATA").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".ELAPSEDTIME").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".CPUTIME").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".ELAPSEDTIME").toString()));
         result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".CPUTIME").toString()));
         return result;
    }

   /**
	 * Returns whichever system IText font is best for the current locale
	 * @param size a size for the font
	 * @param style the IText font style used for creating the font
	 * @param locale the locale the font is chosen for
	 * @return Font
	 */
	public static final Font getFont(int size, int style, Locale locale)
            throws Exception {

            // Variant 0 for both font and encoding selects the defaults for the locale.
            return getFont(0, 0, size, style, locale);
    
    }

	/**
	 * Returns whichever system IText font is best for the current locale
	 * @param fontVariant which system font genre to use, see "font.xx_YY.#"
     * @param encodingVariant which encoding genre to use, see "<font>.encoding.#"
	 * @param size a size for the font
	 * @param style the IText font style used for creating the font
	 * @param locale the locale the font is chosen for
	 * @return Font
	 */
	public static final Font getFont(int fontVariant, int encodingVariant, int size, int style, Locale locale) 
        throws Exception
    {

        try 
        {

            BaseFont baseFont = null;
            
            // The properties are loaded once, on first use, and shared by every report. The second
            // null check inside the lock keeps two threads from both loading them.
            if (properties_ == null)
            {
                synchronized (flowReportClass())
                {
                    // Check again inside the lock
                    if (properties_ == null)
                    {
                        properties_ = FileUtil.getProperties("ve.properties");
                    }
                }
    
            }

            // Get font name
            String propertyName = new StringBuffer().append("font.").
                    append(locale.toString()).append(".").append(String.valueOf(fontVariant)).toString();
            
            String fontStr_ = properties_.getProperty(propertyName);
            
            if (fontStr_ == null)
            {
                // Fall back to default for that locale
                propertyName = new StringBuffer().append("font.").
                    append(locale.toString()).append(".").append("0").toString();

                fontStr_ = properties_.getProperty(propertyName);
                if (fontStr_ == null)
                {
                    // Fall back to font for the USA
                    fontStr_ = properties_.getProperty("font.en_US.0");
                }
            }

            // Get encoding name
            String encoding = properties_.getProperty(new StringBuffer().
                        append(fontStr_).append(".encoding.").append(String.valueOf(encodingVariant)).toString());

            if (encoding == null)
            {
                // Fall back to default
                encoding = properties_.getProperty(new StringBuffer().
                        append(fontStr_).append(".encoding.0").toString());
                if (encoding == null)
                {
                    // Fall back to Helvetica
                    encoding = properties_.getProperty("Helvetica.encoding.0");
                }
            }

            // Only en, en_US, zh_CN, zh_TW and ja use the encoding from the properties. Every
            // other locale string, en_GB included, gets Cp1252 whatever the properties say.
            if(!locale.toString().equalsIgnoreCase("en")
             && !locale.toString().equalsIgnoreCase("en_US")
             && !locale.toString().equalsIgnoreCase("zh_CN")
             && !locale.toString().equalsIgnoreCase("zh_TW")
             && !locale.toString().equalsIgnoreCase("ja") )
            {
                // false means the font is not embedded in the PDF.
                baseFont = BaseFont.createFont(fontStr_, "Cp1252", false);
            }
            else
            {
                baseFont = BaseFont.createFont(fontStr_, encoding, false);
            }
        

            return new Font(baseFont, size, style);
        } 
        catch (Exception e) 
        {
            // The cause is rethrown as a plain Exception carrying only its message, so the
            // original type and stack trace are dropped here.
            throw new Exception(e.getMessage());
        }
     }               
    
    private static Class flowReportClass()
    {
        try
        {
            // This Class object is the lock used when loading the font properties.
            return Class.forName("com.welnomex.ve.method.FlowReport");
        }
        catch(java.lang.ClassNotFoundException cnfe)
        {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }   
    }   
}
