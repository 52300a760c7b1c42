/*
 * Runs one saved trend report for a report id and emails its PDF. handleTask loads the report
 * definition and a session that supplies the message language, and rewrites the stored start and
 * end parameters from the preset's range when the preset yields one. It then queries the trend
 * data, adds a baseline data set when the baseline definition is compatible, and renders the PDF
 * once. The PDF goes to each comma-separated address through the email engine of the message
 * dispatcher service. The report id is the only state, fixed at construction.
 */
package com.welnomex.ve.report.schedule;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.trapdispatcher.TrapDispatcherIntf;
import com.welnomex.trapdispatcher.emailengine.EmailAttachment;
import com.welnomex.trapdispatcher.emailengine.EmailEngineIntf;
import com.welnomex.trapdispatcher.emailengine.EmailMessage;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;
import com.welnomex.ve.report.TrendReport;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.sql.SqlUtil;
import com.welnomex.ve.resource.CyOneResourceDirectory;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Runs one scheduled report when its schedule comes due: runs the report over the range its
 * preset gives now, and emails the PDF to the schedule's email list.
 */
public class TaskHandler
{
    private static final Log _log = new Log(TaskHandler.class);

    private int _reportId;

    public TaskHandler(int reportId)
    {
        _reportId = reportId;
    }

    /**
     * Runs the report and emails its PDF, in the report owner's language, from the sender and
     * with the chart styles and banner stored when the schedule was activated.
     */
    public void handleTask() throws Exception
    {
        // When no definition exists for the id, the task logs a warning and returns normally, so
        // nothing is run or sent.
        ReportDef reportDef = ReportHelper.getReportDefById(_reportId);
        if (reportDef == null)
        {
            _log.warn("REPORT_GONE", new Integer(_reportId));
            return;
        }
        SessionInfo sessionInfo = ScheduleHelper.createSessionInfo(_reportId);
        if (sessionInfo == null)
        {
            // the owner's language is not known: the console's default messages, in the
            // server's locale
            sessionInfo = new SessionInfo(CyOneResourceDirectory.defaultDirectory().getDefaultResources())
            {
                // The override matters because this locale is handed to
                // createEmailMessageFromTemplate below to pick the template language.
                public Locale getLocale()
                {
                    return Locale.getDefault();
                }
            };
        }
        // A missing or non-numeric preset becomes PRESET_CUSTOM through parse. A null range[0]
        // leaves the saved start and end parameters untouched.
        GregorianCalendar[] range = ReportHelper.getDateRange(parse(reportDef.getParameter("presets"), ReportHelper.PRESET_CUSTOM));
        if (range[0] != null)
        {
            // This must happen before getTrendDataSet, which is given this same reportDef, so that
            // the query sees the freshly computed range.
            setTime(reportDef, "reportStart", range[0]);
            setTime(reportDef, "reportEnd", range[1]);
        }
        DataSet dataSet = SqlUtil.getTrendDataSet(reportDef, sessionInfo);
        DataSet baseDataSet = null;
        // A baseLineType of 1 picks the standard baseline definition and 2 a custom one. Anything
        // else, including a missing or unparsable value that parse turns into 0, gives a null
        // baseDef.
        int baseLineType = parse(reportDef.getParameter("baseLineType"), 0);
        ReportDef baseDef = baseLineType == 1 ? ReportHelper.getBaseReportDef(reportDef)
            : baseLineType == 2 ? ReportHelper.getCustomBaseReportDef(reportDef) : null;
        if (ReportHelper.compatible(reportDef, baseDef))
        {
            baseDataSet = SqlUtil.getTrendDataSet(baseDef, sessionInfo);
        }
        TrendReport report = new TrendReport(dataSet, baseDataSet, sessionInfo);
        report.setReportDef(reportDef);
        report.setChartProperties(FileUtil.getPropertiesByURL(reportDef.getParameter("chartPropPath")));
        report.setChartPdfProperties(FileUtil.getPropertiesByURL(reportDef.getParameter("chartPdfPropPath")));
        report.setBannerPath(reportDef.getParameter("pdfBannerPath"));
        report.setEmailSender(reportDef.getParameter("pdfSenderAddress"));
        report.setAvgMetric(report.populateAvgMetric(sessionInfo));
        // The PDF is rendered once, and the same bytes are attached to every message in the loop
        // below.
        byte[] pdf = report.getPDF();

        // With no dispatcher found, the exception comes after the PDF has been built, so no
        // address receives anything.
        ServiceProxy proxy = LookupAgentFactory.getInstance().getLookupAgent().lookup(new ServiceAttribute("MESSAGEDISPATCHER"));
        if (proxy == null)
        {
            throw new IllegalStateException("No message dispatcher to email report " + _reportId);
        }
        EmailEngineIntf engine = ((TrapDispatcherIntf) proxy.getService()).getEmailEngine();
        Properties values = new Properties();
        values.setProperty("@REPORTTYPE@", "TRENDREPORT");
        // Each comma-separated token is trimmed and gets its own message. An empty list sends
        // nothing but still logs REPORT_SENT.
        StringTokenizer addresses = new StringTokenizer(reportDef.getParameter("scheduleEmail"), ",");
        while (addresses.hasMoreTokens())
        {
            EmailMessage message = engine.createEmailMessageFromTemplate(report.getEmailSender(),
                addresses.nextToken().trim(), null, null, "ReportPdf", values, sessionInfo.getLocale());
            EmailAttachment attachment = new EmailAttachment();
            attachment.setFileName("TRENDREPORT.pdf");
            attachment.setFileContent(pdf);
            message.addAttachment(attachment);
            engine.send(message);
        }
        _log.info("REPORT_SENT", new Integer(_reportId));
    }

    /**
     * Stores the calendar as five parameters named prefix plus Year, Month, Day, Hour and Min.
     * Seconds are dropped. MONTH is Calendar's zero-based month, so 14:30 on day 5 of the third
     * month stores Month "2", Day "5", Hour "14" and Min "30".
     */
    private static void setTime(ReportDef reportDef, String prefix, GregorianCalendar cal)
    {
        reportDef.addParameter(prefix + "Year", String.valueOf(cal.get(GregorianCalendar.YEAR)));
        reportDef.addParameter(prefix + "Month", String.valueOf(cal.get(GregorianCalendar.MONTH)));
        reportDef.addParameter(prefix + "Day", String.valueOf(cal.get(GregorianCalendar.DATE)));
        reportDef.addParameter(prefix + "Hour", String.valueOf(cal.get(GregorianCalendar.HOUR_OF_DAY)));
        reportDef.addParameter(prefix + "Min", String.valueOf(cal.get(GregorianCalendar.MINUTE)));
    }

    /**
     * A null value makes trim throw NullPointerException, which is a RuntimeException, so null and
     * non-integer text both give dflt. For example, " 2 " gives 2 and "2.5" gives dflt.
     */
    private static int parse(String value, int dflt)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            return dflt;
        }
    }
}
