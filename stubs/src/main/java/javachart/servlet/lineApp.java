/*
 * Stand-in for the chart library's lineApp (javachart.servlet.lineApp): a line chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

/**
 * A line chart.
 */
public class lineApp extends Bean
{
    public lineApp()
    {
    }
}
