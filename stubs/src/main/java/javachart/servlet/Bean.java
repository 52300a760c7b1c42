/*
 * Stand-in for the chart library's servlet bean (javachart.servlet.Bean), which the console uses
 * to draw its charts as images in memory. The stand-in keeps the chart's properties (data, labels,
 * colours, sizes) and draws a plain PNG of them with java.awt, headless.
 */
package javachart.servlet;

import java.io.IOException;
import java.util.Properties;

/**
 * A chart: set its properties by name, then get the image bytes and, where the chart has
 * clickable parts, the HTML image map.
 */
public abstract class Bean
{
    /** The chart's properties, by the library's names (width, dataset0yValues, ...). */
    protected final Properties properties = new Properties();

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
    }

    /**
     * Draws the chart and returns the image (PNG) bytes.
     */
    public byte[] getImageBytes() throws IOException
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The HTML image map of the chart's linked areas (dataset0Links), one area per linked value.
     */
    public String getLinkMap()
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
