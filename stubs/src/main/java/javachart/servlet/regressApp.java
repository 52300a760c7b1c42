/*
 * Stand-in for the chart library's regressApp (javachart.servlet.regressApp): a scatter chart with regression (trend) lines, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A scatter chart with a regression line: dataset0's (x, y) points as markers and, when
 * dataset0LineStyle is set, their least-squares line; dataset1 and the next ones as plain lines
 * over the same axes.
 */
public class regressApp extends Bean
{
    public regressApp()
    {
    }

    protected void drawChart(Graphics2D g, Rectangle plot)
    {
        int n = datasetCount();
        double[][] ys = new double[n][];
        double[][] xs = new double[n][];
        for (int i = 0; i < n; i++)
        {
            ys[i] = values(i, "yValues");
            xs[i] = values(i, "xValues");
        }
        double[] range = range(ys);
        double[] xRange = range(xs);
        if (range == null || xRange == null)
        {
            drawNoData(g, plot);
            return;
        }
        if (xRange[0] == xRange[1])
        {
            xRange[1] = xRange[0] + 1;
        }
        double[] axis = drawValueAxis(g, plot, range[0], range[1]);
        Color c = datasetColor(0);
        g.setColor(c);
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        int count = 0;
        for (int i = 0; i < Math.min(xs[0].length, ys[0].length); i++)
        {
            if (Double.isNaN(xs[0][i]) || Double.isNaN(ys[0][i]))
            {
                continue;
            }
            g.fillOval(xOf(plot, xs[0][i], xRange[0], xRange[1]) - 3, yOf(plot, ys[0][i], axis[0], axis[1]) - 3, 6, 6);
            sx += xs[0][i];
            sy += ys[0][i];
            sxx += xs[0][i] * xs[0][i];
            sxy += xs[0][i] * ys[0][i];
            count++;
        }
        // the least-squares (trend) line only for a chart with a dataset0 line style
        if (properties.getProperty("dataset0LineStyle") != null && count > 1 && count * sxx - sx * sx != 0)
        {
            double slope = (count * sxy - sx * sy) / (count * sxx - sx * sx);
            double intercept = (sy - slope * sx) / count;
            drawLine(g, plot, xRange, new double[] {intercept + slope * xRange[0], intercept + slope * xRange[1]},
                xRange, axis[0], axis[1], c.darker(), false);
        }
        for (int d = 1; d < n; d++)
        {
            drawLine(g, plot, xs[d].length > 0 ? xs[d] : null, ys[d], xRange, axis[0], axis[1], datasetColor(d), false);
        }
        g.setColor(color("xAxisLabelColor", Color.BLACK));
        String left = format(xRange[0]);
        String right = format(xRange[1]);
        int y = plot.y + plot.height + g.getFontMetrics().getAscent() + 3;
        g.drawString(left, plot.x, y);
        g.drawString(right, plot.x + plot.width - g.getFontMetrics().stringWidth(right), y);
    }
}
