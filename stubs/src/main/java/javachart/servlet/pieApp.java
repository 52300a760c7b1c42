/*
 * Stand-in for the chart library's pieApp (javachart.servlet.pieApp): a pie chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * A pie chart of dataset0's values: one slice per value, coloured by dataset0Colors, with a
 * legend of dataset0Labels; each slice linked to its dataset0Links entry in the link map.
 */
public class pieApp extends Bean
{
    public pieApp()
    {
    }

    protected void drawChart(Graphics2D g, Rectangle plot)
    {
        double[] v = values(0, "yValues");
        double total = 0;
        for (int i = 0; i < v.length; i++)
        {
            if (v[i] > 0)
            {
                total += v[i];
            }
        }
        if (total <= 0)
        {
            drawNoData(g, plot);
            return;
        }
        String[] labels = list("dataset0Labels");
        String[] links = list("dataset0Links");
        int size = Math.min(plot.height, plot.width / 2);
        Rectangle pie = new Rectangle(plot.x, plot.y + (plot.height - size) / 2, size, size);
        boolean threeD = "true".equalsIgnoreCase(properties.getProperty("3D"));
        double start = 90;
        FontMetrics fm = g.getFontMetrics();
        int legendY = plot.y + fm.getAscent();
        for (int i = 0; i < v.length; i++)
        {
            if (!(v[i] > 0))
            {
                continue;
            }
            double extent = -360.0 * v[i] / total;
            Color c = itemColor(i);
            if (threeD)
            {
                g.setColor(c.darker());
                g.fill(new Arc2D.Double(pie.x, pie.y + 6, pie.width, pie.height, start, extent, Arc2D.PIE));
            }
            g.setColor(c);
            g.fill(new Arc2D.Double(pie.x, pie.y, pie.width, pie.height, start, extent, Arc2D.PIE));
            g.setColor(color("outlineColor", Color.WHITE));
            g.draw(new Arc2D.Double(pie.x, pie.y, pie.width, pie.height, start, extent, Arc2D.PIE));
            String label = i < labels.length ? labels[i].trim() : "";
            if (i < links.length && links[i].trim().length() > 0)
            {
                addArea(slice(pie, start, extent), links[i].trim(), dwell(label, v[i]));
            }
            start += extent;
            if (legendY < plot.y + plot.height)
            {
                int x = pie.x + pie.width + 15;
                g.setColor(c);
                g.fillRect(x, legendY - fm.getAscent() + 1, 9, 9);
                g.setColor(color("labelColor", Color.BLACK));
                g.drawString(label + " (" + format(100 * v[i] / total) + "%)", x + 14, legendY);
                legendY += fm.getHeight() + 2;
            }
        }
    }

    /** The slice as a polygon (centre and points along the arc), for the link map. */
    private static Polygon slice(Rectangle pie, double start, double extent)
    {
        Polygon p = new Polygon();
        double cx = pie.getCenterX();
        double cy = pie.getCenterY();
        double r = pie.width / 2.0;
        p.addPoint((int) cx, (int) cy);
        int steps = Math.max(2, (int) Math.ceil(Math.abs(extent) / 10));
        for (int i = 0; i <= steps; i++)
        {
            double a = Math.toRadians(start + extent * i / steps);
            p.addPoint((int) Math.round(cx + r * Math.cos(a)), (int) Math.round(cy - r * Math.sin(a)));
        }
        return p;
    }
}
