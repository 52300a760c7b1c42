package com.welnomex.ve.overview;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.WSChartData;
import com.welnomex.octigate.overview.WSManager;
import com.welnomex.octigate.overview.WSManagerHome;
import com.welnomex.ve.common.SessionInfo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the line chart of one web server's samples (WSChartData from the web server manager),
 * styled by the chart properties of the skin.
 */
public class BuildChart {

    public BuildChart() {
    }

    /**
     * True when images can be drawn in this JVM (the graphical environment, or headless mode,
     * works).
     */
    public static boolean testX11() {
        // Catches Throwable because a JVM that cannot draw fails with errors rather than
        // exceptions.
        try {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.drawLine(0, 0, 1, 1);
            g.dispose();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The chart of one web server's samples of the last day: type 1 response time, 2
     * availability, 3 both. page is the page the chart is shown on (1 the overview, 2 the
     * detail), which picks its size: the style properties width.page and height.page, else
     * width and height.
     */
    public lineApp buildChart(HttpServletRequest request, int serverId, int type, int page,
            Properties properties) throws Exception {
        WSManagerHome home = (WSManagerHome) EJBFinder.getInstance().findEJBHome("WSManagerHome", WSManagerHome.class);
        WSManager manager = home.create();
        WSChartData data = manager.findWSByServerId(serverId);

        SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
        // The session's locale wins over the browser's.
        Locale locale = sessionInfo != null ? sessionInfo.getLocale() : request.getLocale();
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);

        StringBuffer labels = new StringBuffer();
        StringBuffer times = new StringBuffer();
        StringBuffer avail = new StringBuffer();
        // data.size() is the count for all three sample lists, which are read at the same index.
        for (int i = 0; i < data.size(); i++) {
            if (i > 0) {
                labels.append(',');
                times.append(',');
                avail.append(',');
            }
            // With a US locale, samples at 10:00 (response time 250, available) and 10:05
            // (response time -1, unavailable) give labels "10:00 AM,10:05 AM", times "250,0" and
            // availability "100,0".
            labels.append(format.format((Date) data.getSampleTimes().get(i)));
            long rt = ((Long) data.getResponseTimes().get(i)).longValue();
            // Negative response times are drawn as 0.
            times.append(rt < 0 ? 0 : rt);
            avail.append(((Boolean) data.getAvailability().get(i)).booleanValue() ? 100 : 0);
        }

        lineApp chart = style(properties, page);
        chart.setProperty("xAxisLabels", labels.toString());
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();
        // Datasets are numbered in the order added. Type 1 or 2 gives a single dataset0; type 3
        // gives response time as dataset0 and availability as dataset1; any other type adds none.
        if (type == 1 || type == 3) {
            names.add(message(sessionInfo, "com.welnomex.ve.overview.BuildChart.RESPONSE_TIME"));
            values.add(times.toString());
        }
        if (type == 2 || type == 3) {
            names.add(message(sessionInfo, "com.welnomex.ve.overview.BuildChart.AVAILABILITY"));
            values.add(avail.toString());
        }
        for (int i = 0; i < values.size(); i++) {
            chart.setProperty("dataset" + i + "Name", (String) names.get(i));
            chart.setProperty("dataset" + i + "yValues", (String) values.get(i));
        }
        return chart;
    }

    /** A line chart with the style properties, sized for the page. */
    public static lineApp style(Properties properties, int page) {
        lineApp chart = new lineApp();
        // Every style property is copied first, and width and height are then overwritten below.
        for (Iterator i = properties.stringPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            chart.setProperty(name, properties.getProperty(name));
        }
        // For page 2, width.2=600 wins over width=400; without width.2, width is used.
        chart.setProperty("width", properties.getProperty("width." + page, properties.getProperty("width")));
        chart.setProperty("height", properties.getProperty("height." + page, properties.getProperty("height")));
        return chart;
    }

    public static String message(SessionInfo sessionInfo, String key) {
        // Without a session, the message key itself becomes the label.
        return sessionInfo == null ? key : sessionInfo.getMessage(key);
    }
}
