/*
 * Stand-in for the chart library's barApp (javachart.servlet.barApp): a bar chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

/**
 * A bar chart.
 */
public class barApp extends Bean
{
    public barApp()
    {
    }
}
