/*
 * Stand-in for the chart library's barLineApp (javachart.servlet.barLineApp): a bar chart with line datasets over it, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A bar chart with line datasets over it: dataset0 is drawn as bars, dataset1 and the next ones
 * as lines over the same slots.
 */
public class barLineApp extends barApp
{
    public barLineApp()
    {
    }

    protected void drawChart(Graphics2D g, Rectangle plot)
    {
        int n = datasetCount();
        double[][] data = new double[n][];
        for (int i = 0; i < n; i++)
        {
            data[i] = values(i, "yValues");
        }
        double[][] bars = n == 0 ? new double[0][] : new double[][] {data[0]};
        double[] axis = drawBars(g, plot, bars, data);
        if (axis == null)
        {
            return;
        }
        int slots = 0;
        for (int i = 0; i < n; i++)
        {
            slots = Math.max(slots, data[i].length);
        }
        for (int d = 1; d < n; d++)
        {
            double[] ys = new double[slots];
            java.util.Arrays.fill(ys, Double.NaN);
            System.arraycopy(data[d], 0, ys, 0, data[d].length);
            drawLine(g, plot, null, ys, null, axis[0], axis[1], datasetColor(d), true);
        }
    }
}
