package com.welnomex.ve.recent;

import com.welnomex.octigate.recent.RAComparator;
import com.welnomex.octigate.recent.RAData;
import com.welnomex.octigate.recent.RADataSet;
import com.welnomex.ve.common.SessionInfo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Builds the line chart of the recent-activity data set kept in the session ("theDataSet") and
 * keeps it in the session as "recentChart", where the results page's image (recent/chart.jsp)
 * takes it from.
 */
public class BuildChart {

    /** The session attribute holding the last chart built. */
    public static final String CHART = "recentChart";

    /** Whether charts can be drawn here (an image can be created and painted). */
    public static boolean testX11() {
        // Any Throwable, including an Error raised when no graphics environment can be created,
        // means charts cannot be drawn here.
        try {
            // A 1x1 image with a graphics context is the smallest test of image painting.
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.dispose();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Builds the chart of the session's data set with the given chart style: one line per
     * metric (the first metric's line first), one point per period, in time order.
     *
     * @param request the request whose session holds the data set
     * @param properties the chart style
     * @return the chart
     */
    public lineApp buildChart(HttpServletRequest request, Properties properties) {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        // The data set must be in the session; without it the copy below throws
        // NullPointerException.
        RADataSet dataSet = (RADataSet) session.getAttribute("theDataSet");

        lineApp chart = new lineApp();
        // The style is copied first. The axis labels, values and title are set after it.
        for (Iterator i = properties.stringPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            chart.setProperty(name, properties.getProperty(name));
        }
        // Sorting a copy leaves the session's list in the order the results table was sorted in
        // (see SortResults).
        ArrayList data = new ArrayList(dataSet.getData());
        // Index order is the time order, whatever column the table is sorted by.
        Collections.sort(data, new RAComparator(RAComparator.SORT_BY_INDEX, RAComparator.ASCENDING));
        // 24-hour time with no date, for example "14:05". A range longer than a day repeats
        // labels.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        StringBuffer labels = new StringBuffer();
        StringBuffer values1 = new StringBuffer();
        StringBuffer values2 = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            RAData period = (RAData) data.get(i);
            // For example, two periods give labels "09:00,09:05".
            String separator = (i == 0) ? "" : ",";
            labels.append(separator).append(format.format(period.getPeriodStart()));
            values1.append(separator).append(period.getValue1());
            values2.append(separator).append(period.getValue2());
        }
        String title = sessionInfo.getMessage("recent.metric." + dataSet.getMetric1());
        chart.setProperty("xAxisLabels", labels.toString());
        chart.setProperty("dataset0yValues", values1.toString());
        // A second metric of 0 or -1 draws one line, and values2 is then not used.
        if (dataSet.getMetric2() > 0) {
            title += " / " + sessionInfo.getMessage("recent.metric." + dataSet.getMetric2());
            chart.setProperty("dataset1yValues", values2.toString());
        }
        chart.setProperty("titleString", title);
        // Replaces the previous chart in the session, so the image always shows the chart built
        // last.
        session.setAttribute(CHART, chart);
        return chart;
    }
}
