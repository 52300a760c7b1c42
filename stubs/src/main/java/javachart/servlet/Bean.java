/*
 * Stand-in for the chart library's servlet bean (javachart.servlet.Bean), which the console uses
 * to draw its charts as images in memory. The stand-in keeps the chart's properties (data, labels,
 * colours, sizes) and draws a plain PNG of them with java.awt, headless.
 */
package javachart.servlet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * A chart: set its properties by name, then get the image bytes and, where the chart has
 * clickable parts, the HTML image map.
 * <p>
 * Properties read: <code>width</code>, <code>height</code> (pixels), <code>backgroundColor</code>,
 * <code>plotAreaColor</code>, <code>plotAreaLeft/Right/Top/Bottom</code> (fractions of the width
 * and height, measured from the left and from the bottom), <code>dataset</code><i>N</i>
 * <code>yValues</code> / <code>xValues</code> (comma-separated numbers), <code>dataset</code><i>N</i>
 * <code>Color</code> / <code>Colors</code> / <code>LineColor</code> (hex RGB), <code>dataset0Labels</code>,
 * <code>dataset0Links</code>, <code>xAxisLabels</code>, <code>dwellYString</code> ("XX" stands for
 * the value), <code>titleString</code>, <code>xAxisTitle</code>, <code>yAxisTitle</code>, the axis
 * colours (<code>xAxisLabelColor</code>, <code>yAxisGridColor</code>, ...) and <code>antialiasOn</code>.
 */
public abstract class Bean
{
    static
    {
        if (System.getProperty("java.awt.headless") == null)
        {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Colours of the datasets (or pie slices) that name none. */
    static final Color[] PALETTE = {
        new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
        new Color(0x990099), new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00),
        new Color(0xb82e2e), new Color(0x316395)
    };

    /** The chart's properties, by the library's names (width, dataset0yValues, ...). */
    protected final Properties properties = new Properties();

    /** The linked areas of the last drawing: shape, link, dwell text. */
    private final List _areas = new ArrayList();
    private boolean _drawn;

    /**
     * Sets a chart property. A null value unsets it (the chart then uses its default).
     */
    public void setProperty(String name, String value)
    {
        if (value == null)
        {
            properties.remove(name);
        }
        else
        {
            properties.setProperty(name, value);
        }
        _drawn = false;
    }

    /**
     * Draws the chart and returns the image (PNG) bytes.
     */
    public byte[] getImageBytes() throws IOException
    {
        BufferedImage image = draw();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The HTML image map of the chart's linked areas (dataset0Links), one area per linked value:
     * <code>&lt;area&gt;</code> elements to put inside the page's <code>&lt;map&gt;</code>.
     */
    public String getLinkMap()
    {
        if (!_drawn)
        {
            draw();
        }
        StringBuffer map = new StringBuffer();
        for (int i = 0; i < _areas.size(); i++)
        {
            Object[] area = (Object[]) _areas.get(i);
            Polygon p = (Polygon) area[0];
            map.append("<area shape=\"poly\" coords=\"");
            for (int j = 0; j < p.npoints; j++)
            {
                map.append(j == 0 ? "" : ",").append(p.xpoints[j]).append(",").append(p.ypoints[j]);
            }
            map.append("\" href=\"").append(escape((String) area[1])).append("\" title=\"")
                .append(escape((String) area[2])).append("\" alt=\"").append(escape((String) area[2])).append("\">\n");
        }
        return map.toString();
    }

    private BufferedImage draw()
    {
        int width = intProperty("width", 400);
        int height = intProperty("height", 300);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (!"false".equalsIgnoreCase(properties.getProperty("antialiasOn", "true")))
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        g.setColor(color("backgroundColor", Color.WHITE));
        g.fillRect(0, 0, width, height);
        Rectangle plot = new Rectangle();
        plot.x = (int) (width * fraction("plotAreaLeft", 0.15));
        plot.width = Math.max(1, (int) (width * fraction("plotAreaRight", 0.95)) - plot.x);
        plot.y = (int) (height * (1 - fraction("plotAreaTop", 0.9)));
        plot.height = Math.max(1, (int) (height * (1 - fraction("plotAreaBottom", 0.2))) - plot.y);
        String title = properties.getProperty("titleString");
        if (title != null)
        {
            g.setColor(color("titleColor", Color.BLACK));
            g.drawString(title, (width - g.getFontMetrics().stringWidth(title)) / 2, Math.max(12, plot.y - 6));
        }
        _areas.clear();
        drawChart(g, plot);
        g.dispose();
        _drawn = true;
        return image;
    }

    /**
     * Draws the chart's data into the plot area.
     */
    protected abstract void drawChart(Graphics2D g, Rectangle plot);

    /** Records a linked area of the image for the link map. */
    protected void addArea(Shape shape, String link, String dwell)
    {
        Polygon p = new Polygon();
        Rectangle r = shape.getBounds();
        if (shape instanceof Polygon)
        {
            p = (Polygon) shape;
        }
        else
        {
            p.addPoint(r.x, r.y);
            p.addPoint(r.x + r.width, r.y);
            p.addPoint(r.x + r.width, r.y + r.height);
            p.addPoint(r.x, r.y + r.height);
        }
        _areas.add(new Object[] {p, link, dwell});
    }

    // ---------------------------------------------------------------- helpers for the charts

    /** The numbers of dataset N's values of this kind ("yValues", "xValues"); NaN for a blank. */
    protected double[] values(int dataset, String kind)
    {
        String[] items = list("dataset" + dataset + kind);
        double[] values = new double[items.length];
        for (int i = 0; i < items.length; i++)
        {
            try
            {
                values[i] = Double.parseDouble(items[i].trim());
            }
            catch (NumberFormatException e)
            {
                values[i] = Double.NaN;
            }
        }
        return values;
    }

    /** The number of datasets that have y values (dataset0, dataset1, ... without a gap). */
    protected int datasetCount()
    {
        int n = 0;
        while (properties.getProperty("dataset" + n + "yValues") != null)
        {
            n++;
        }
        return n;
    }

    /** A comma-separated property as a list; empty when unset or blank. */
    protected String[] list(String name)
    {
        String value = properties.getProperty(name);
        if (value == null || value.trim().length() == 0)
        {
            return new String[0];
        }
        return value.split(",", -1);
    }

    /** The colour of dataset N (its Color, then LineColor, property), else the palette's. */
    protected Color datasetColor(int dataset)
    {
        Color c = color("dataset" + dataset + "Color", null);
        if (c == null)
        {
            c = color("dataset" + dataset + "LineColor", null);
        }
        return c != null ? c : PALETTE[dataset % PALETTE.length];
    }

    /** The colour of item i of dataset 0 (pie slices): dataset0Colors, else the palette's. */
    protected Color itemColor(int i)
    {
        String[] colors = list("dataset0Colors");
        if (colors.length > 0)
        {
            Color c = parseColor(colors[i % colors.length]);
            if (c != null)
            {
                return c;
            }
        }
        return PALETTE[i % PALETTE.length];
    }

    /** The hover text of a value: dwellYString with "XX" replaced by the value, else the value. */
    protected String dwell(String label, double value)
    {
        String text = format(value);
        String pattern = properties.getProperty("dwellYString");
        if (pattern != null)
        {
            text = pattern.replace("XX", text);
        }
        return label == null || label.length() == 0 ? text : label + " - " + text;
    }

    protected Color color(String name, Color dflt)
    {
        Color c = parseColor(properties.getProperty(name));
        return c == null ? dflt : c;
    }

    /** A colour written as hex RGB ("ff0000", "#ff0000", "0xff0000") or a java.awt.Color name. */
    static Color parseColor(String value)
    {
        if (value == null)
        {
            return null;
        }
        String v = value.trim();
        if (v.startsWith("#"))
        {
            v = v.substring(1);
        }
        else if (v.startsWith("0x") || v.startsWith("0X"))
        {
            v = v.substring(2);
        }
        try
        {
            if (v.length() == 6)
            {
                return new Color(Integer.parseInt(v, 16));
            }
        }
        catch (NumberFormatException e)
        {
            // not hex: maybe a colour name
        }
        try
        {
            return (Color) Color.class.getField(v.toLowerCase()).get(null);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected int intProperty(String name, int dflt)
    {
        try
        {
            return (int) Double.parseDouble(properties.getProperty(name).trim());
        }
        catch (RuntimeException e)
        {
            return dflt;
        }
    }

    private double fraction(String name, double dflt)
    {
        try
        {
            double f = Double.parseDouble(properties.getProperty(name).trim());
            return f >= 0 && f <= 1 ? f : dflt;
        }
        catch (RuntimeException e)
        {
            return dflt;
        }
    }

    /** A value as the axes and dwell texts show it: at most 2 decimals. */
    protected static String format(double value)
    {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
        {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** Draws "no data" in the middle of the plot area. */
    protected void drawNoData(Graphics2D g, Rectangle plot)
    {
        g.setColor(Color.GRAY);
        String text = "No data";
        g.drawString(text, plot.x + (plot.width - g.getFontMetrics().stringWidth(text)) / 2, plot.y + plot.height / 2);
    }

    /**
     * Draws the plot area, its horizontal grid and the y axis labels for the value range
     * [min, max], and returns {min, max} widened to round steps.
     */
    protected double[] drawValueAxis(Graphics2D g, Rectangle plot, double min, double max)
    {
        if (min > 0)
        {
            min = 0;
        }
        if (max <= min)
        {
            max = min + 1;
        }
        double step = niceStep((max - min) / 5);
        min = Math.floor(min / step) * step;
        max = Math.ceil(max / step) * step;
        g.setColor(color("plotAreaColor", Color.WHITE));
        g.fill(plot);
        FontMetrics fm = g.getFontMetrics();
        for (double v = min; v <= max + step / 2; v += step)
        {
            int y = yOf(plot, v, min, max);
            g.setColor(color("yAxisGridColor", new Color(0xdddddd)));
            g.drawLine(plot.x, y, plot.x + plot.width, y);
            g.setColor(color("yAxisLabelColor", Color.BLACK));
            String label = format(v);
            g.drawString(label, plot.x - 4 - fm.stringWidth(label), y + fm.getAscent() / 2);
        }
        g.setColor(color("yAxisLineColor", Color.BLACK));
        g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
        g.setColor(color("xAxisLineColor", Color.BLACK));
        g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
        drawAxisTitles(g, plot);
        return new double[] {min, max};
    }

    private void drawAxisTitles(Graphics2D g, Rectangle plot)
    {
        g.setColor(Color.BLACK);
        String xTitle = properties.getProperty("xAxisTitle");
        if (xTitle != null)
        {
            g.drawString(xTitle, plot.x + (plot.width - g.getFontMetrics().stringWidth(xTitle)) / 2,
                plot.y + plot.height + 2 * g.getFontMetrics().getHeight() + 4);
        }
        String yTitle = properties.getProperty("yAxisTitle");
        if (yTitle != null)
        {
            g.drawString(yTitle, 2, Math.max(10, plot.y - 6));
        }
    }

    /** Writes the category labels under the x axis, one per slot, skipping some when crowded. */
    protected void drawCategoryLabels(Graphics2D g, Rectangle plot, String[] labels, int slots)
    {
        if (labels.length == 0 || slots == 0)
        {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        double slot = plot.width / (double) slots;
        int widest = 1;
        for (int i = 0; i < labels.length; i++)
        {
            widest = Math.max(widest, fm.stringWidth(labels[i].trim()));
        }
        int every = Math.max(1, (int) Math.ceil((widest + 6) / slot));
        g.setColor(color("xAxisLabelColor", Color.BLACK));
        for (int i = 0; i < Math.min(labels.length, slots); i += every)
        {
            String label = labels[i].trim();
            int x = plot.x + (int) (slot * i + slot / 2) - fm.stringWidth(label) / 2;
            g.drawString(label, x, plot.y + plot.height + fm.getAscent() + 3);
        }
    }

    protected static int yOf(Rectangle plot, double v, double min, double max)
    {
        return plot.y + plot.height - (int) Math.round((v - min) / (max - min) * plot.height);
    }

    protected static int xOf(Rectangle plot, double v, double min, double max)
    {
        return plot.x + (int) Math.round((v - min) / (max - min) * plot.width);
    }

    private static double niceStep(double raw)
    {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
    }

    /** The smallest and largest finite values of the arrays, or null when there is none. */
    protected static double[] range(double[][] arrays)
    {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < arrays.length; i++)
        {
            for (int j = 0; j < arrays[i].length; j++)
            {
                double v = arrays[i][j];
                if (!Double.isNaN(v) && !Double.isInfinite(v))
                {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        return min > max ? null : new double[] {min, max};
    }

    /** Draws dataset values as a line (with point markers) over evenly spaced slots or x values. */
    protected void drawLine(Graphics2D g, Rectangle plot, double[] xs, double[] ys, double[] xRange,
                            double min, double max, Color c, boolean markers)
    {
        g.setColor(c);
        g.setStroke(new BasicStroke(2f));
        int lastX = 0;
        int lastY = 0;
        boolean have = false;
        for (int i = 0; i < ys.length; i++)
        {
            if (Double.isNaN(ys[i]) || (xs != null && (i >= xs.length || Double.isNaN(xs[i]))))
            {
                have = false;
                continue;
            }
            int x = xs == null ? plot.x + (int) (plot.width / (double) ys.length * (i + 0.5))
                : xOf(plot, xs[i], xRange[0], xRange[1]);
            int y = yOf(plot, ys[i], min, max);
            if (have)
            {
                g.drawLine(lastX, lastY, x, y);
            }
            if (markers)
            {
                g.fillOval(x - 3, y - 3, 6, 6);
            }
            lastX = x;
            lastY = y;
            have = true;
        }
        g.setStroke(new BasicStroke(1f));
    }

    private static String escape(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
