package com.welnomex.ve.sra;

import com.welnomex.ve.common.SessionInfo;

import java.util.Iterator;
import java.util.Properties;

import javachart.servlet.lineApp;

/**
 * Builds the activity line chart of the server resource pages from the chart style properties
 * and the activity values.
 */
public class SRBuildChart {

    /**
     * Draws a small throwaway chart to see whether images can be drawn here; false when the
     * graphics layer fails with an Error.
     */
    public static boolean testX11() {
        // An Exception leaves result true. Only a Throwable that is not an Exception, such as an
        // Error from the graphics layer, gives false.
        boolean result = true;
        try {
            lineApp chart = new lineApp();
            chart.setProperty("imageType", "j_png");
            chart.setProperty("width", "640");
            chart.setProperty("height", "160");
            chart.setProperty("useCache", "false");
            chart.setProperty("byteStream", "true");
            // The bytes are only drawn to exercise the graphics layer and are then discarded.
            chart.getImageBytes();
        } catch (Exception e) {
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    /**
     * A line chart with every style property, showing the comma-separated activity values as
     * its first dataset.
     */
    public lineApp buildChart(Properties properties, String activitydata, SessionInfo sessionInfo) {
        lineApp chart = new lineApp();
        // stringPropertyNames also covers keys from the default list of properties, but only where
        // key and value are Strings.
        for (Iterator i = properties.stringPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            chart.setProperty(name, properties.getProperty(name));
        }
        // Set after the style properties, so it overrides any dataset0yValues among them. Null
        // data becomes an empty series.
        chart.setProperty("dataset0yValues", activitydata == null ? "" : activitydata);
        return chart;
    }
}
