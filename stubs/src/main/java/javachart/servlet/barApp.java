/*
 * Stand-in for the chart library's barApp (javachart.servlet.barApp): a bar chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A bar chart: one bar per value of each dataset, the datasets' bars side by side in each slot;
 * xAxisLabels name the slots.
 */
public class barApp extends Bean
{
    public barApp()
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
        drawBars(g, plot, data, data);
    }

    /**
     * Draws the first bars.length datasets as bars, on a value axis that holds all of
     * <code>all</code>; returns the axis {min, max}, or null when there is no value.
     */
    protected double[] drawBars(Graphics2D g, Rectangle plot, double[][] bars, double[][] all)
    {
        double[] range = range(all);
        if (range == null)
        {
            drawNoData(g, plot);
            return null;
        }
        double[] axis = drawValueAxis(g, plot, range[0], range[1]);
        int slots = 0;
        for (int i = 0; i < all.length; i++)
        {
            slots = Math.max(slots, all[i].length);
        }
        String[] links = list("dataset0Links");
        String[] labels = list("dataset0Labels");
        double slot = plot.width / (double) slots;
        double barWidth = Math.max(1, slot * 0.8 / Math.max(1, bars.length));
        int zero = yOf(plot, Math.max(axis[0], 0), axis[0], axis[1]);
        for (int d = 0; d < bars.length; d++)
        {
            Color c = datasetColor(d);
            for (int i = 0; i < bars[d].length; i++)
            {
                if (Double.isNaN(bars[d][i]))
                {
                    continue;
                }
                int x = plot.x + (int) (slot * i + slot * 0.1 + barWidth * d);
                int y = yOf(plot, bars[d][i], axis[0], axis[1]);
                Rectangle bar = new Rectangle(x, Math.min(y, zero), (int) Math.max(1, barWidth - 1), Math.max(1, Math.abs(zero - y)));
                g.setColor(c);
                g.fill(bar);
                if (d == 0 && i < links.length && links[i].trim().length() > 0)
                {
                    addArea(bar, links[i].trim(), dwell(i < labels.length ? labels[i] : null, bars[d][i]));
                }
            }
        }
        String[] xLabels = list("xAxisLabels");
        drawCategoryLabels(g, plot, xLabels, slots);
        return axis;
    }
}
