package com.welnomex.ve.report;

/**
 * A drawn report chart: the image bytes (PNG) and, for charts with clickable areas, the HTML
 * image map of those areas.
 */
public class ReportChart
{
    private byte[] _image;
    private String _map;

    /**
     * The array is kept as given, and getImage returns that same array.
     */
    public ReportChart(byte[] image, String map)
    {
        _image = image;
        _map = map;
    }

    /**
     * A chart without a link map.
     */
    public ReportChart(byte[] image)
    {
        // getMap then answers null.
        this(image, null);
    }

    public byte[] getImage()
    {
        return _image;
    }

    /**
     * The HTML image map, or null when the chart has none.
     */
    public String getMap()
    {
        return _map;
    }
}
