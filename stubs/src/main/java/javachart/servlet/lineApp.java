/*
 * Stand-in for the chart library's lineApp (javachart.servlet.lineApp): a line chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A line chart: each dataset's y values as a line, over its x values when it has them, else over
 * evenly spaced slots named by xAxisLabels.
 */
public class lineApp extends Bean
{
    public lineApp()
    {
    }

    protected void drawChart(Graphics2D g, Rectangle plot)
    {
        int n = datasetCount();
        double[][] ys = new double[n][];
        double[][] xs = new double[n][];
        boolean byX = n > 0;
        int slots = 0;
        for (int i = 0; i < n; i++)
        {
            ys[i] = values(i, "yValues");
            xs[i] = values(i, "xValues");
            byX = byX && xs[i].length > 0;
            slots = Math.max(slots, ys[i].length);
        }
        double[] range = range(ys);
        if (range == null)
        {
            drawNoData(g, plot);
            return;
        }
        double[] axis = drawValueAxis(g, plot, range[0], range[1]);
        double[] xRange = byX ? range(xs) : null;
        if (xRange != null && xRange[0] == xRange[1])
        {
            xRange[1] = xRange[0] + 1;
        }
        boolean markers = !"false".equalsIgnoreCase(properties.getProperty("markersOn", "true"));
        for (int i = 0; i < n; i++)
        {
            drawLine(g, plot, xRange == null ? null : xs[i], ys[i], xRange, axis[0], axis[1], datasetColor(i), markers);
        }
        if (xRange == null)
        {
            drawCategoryLabels(g, plot, list("xAxisLabels"), slots);
        }
    }
}
