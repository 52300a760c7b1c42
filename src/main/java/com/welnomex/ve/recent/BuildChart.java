package com.welnomex.ve.recent;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the line chart of the recent-activity data set kept in the session ("theDataSet").
 */
public class BuildChart {

    /** Whether charts can be drawn here (an image can be created and painted). */
    public static boolean testX11() {
        try {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.dispose();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Builds the chart of the session's data set with the given chart style.
     *
     * @param request the request whose session holds the data set
     * @param properties the chart style
     * @return the chart
     */
    public lineApp buildChart(HttpServletRequest request, Properties properties) {
        throw new UnsupportedOperationException("issue 7");
    }
}
