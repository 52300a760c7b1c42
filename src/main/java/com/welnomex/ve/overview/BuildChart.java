package com.welnomex.ve.overview;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
     * The chart of one web server: type 1 response time, 2 availability, 3 both; page selects
     * the period shown.
     */
    public lineApp buildChart(HttpServletRequest request, int serverId, int type, int page,
            Properties properties) throws Exception {
        throw new UnsupportedOperationException("issue 6");
    }
}
