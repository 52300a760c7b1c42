package com.welnomex.ve.overview.servergroup;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.servergroup.GroupChartData;
import com.welnomex.octigate.overview.servergroup.GroupManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.overview.BuildChart;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the line chart of one data collector's hourly requests (GroupChartData from the group
 * manager), styled by the chart properties of the skin.
 */
public class GroupBuildChart {

    public GroupBuildChart() {
    }

    /**
     * True when images can be drawn in this JVM (the graphical environment, or headless mode,
     * works).
     */
    public static boolean testX11() {
        return BuildChart.testX11();
    }

    /**
     * The chart of one data collector (full probe id) over the last day, hour by hour: type 1
     * request volume, 2 average response time (ms). page is the page the chart is shown on (1
     * the group overview, 2 the server overview), which picks its size: the style properties
     * width.page and height.page, else width and height. cics is 1 for a CICS server, whose
     * requests are transactions, otherwise -1 or 0.
     */
    public lineApp buildChart(HttpServletRequest request, String probeId, int type, int page,
            int cics, Properties properties) throws Exception {
        GroupManagerHome home = (GroupManagerHome) EJBFinder.getInstance().findEJBHome("GroupManagerHome", GroupManagerHome.class);
        GroupChartData data = home.create().getResponseTime(probeId);
        // Type 2 reads the response times and any other type reads the volumes. values is null
        // when the map has no entry for this probe.
        ArrayList values = (ArrayList) (type == 2 ? data.getResponseTimes() : data.getResult()).get(probeId);

        SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
        Locale locale = sessionInfo != null ? sessionInfo.getLocale() : request.getLocale();
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        StringBuffer labels = new StringBuffer();
        StringBuffer points = new StringBuffer();
        // One label and one point per hour, both comma-joined. values is indexed by the hour's
        // position, so when present it must have at least as many entries as there are hours.
        for (int i = 0; i < data.getHours().size(); i++) {
            if (i > 0) {
                labels.append(',');
                points.append(',');
            }
            labels.append(format.format((Date) data.getHours().get(i)));
            // Without values every hour plots 0, so the chart keeps its time axis.
            points.append(values == null ? 0 : ((Number) values.get(i)).longValue());
        }

        lineApp chart = BuildChart.style(properties, page);
        // Type 2 wins over cics. For example, type 1 with cics 1 gives the key
        // "com.welnomex.ve.overview.servergroup.GroupBuildChart.TRANSACTIONS".
        String key = getClass().getName() + (type == 2 ? ".RESPONSE_TIME" : cics == 1 ? ".TRANSACTIONS" : ".REQUESTS");
        chart.setProperty("dataset0Name", BuildChart.message(sessionInfo, key));
        chart.setProperty("dataset0yValues", points.toString());
        chart.setProperty("xAxisLabels", labels.toString());
        return chart;
    }
}
