/*
 * Stand-in for the chart library's pieApp (javachart.servlet.pieApp): a pie chart, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

/**
 * A pie chart.
 */
public class pieApp extends Bean
{
    public pieApp()
    {
    }
}
