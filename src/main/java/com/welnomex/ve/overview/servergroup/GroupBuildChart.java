package com.welnomex.ve.overview.servergroup;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
     * The chart of one data collector (full probe id): type 1 request volume, 2 average response
     * time; page selects the period shown; cics is 1 for a CICS server, otherwise -1 or 0.
     */
    public lineApp buildChart(HttpServletRequest request, String probeId, int type, int page,
            int cics, Properties properties) throws Exception {
        throw new UnsupportedOperationException("issue 6");
    }
}
