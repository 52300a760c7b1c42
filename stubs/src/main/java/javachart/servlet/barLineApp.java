/*
 * Stand-in for the chart library's barLineApp (javachart.servlet.barLineApp): a bar chart with line datasets over it, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

/**
 * A bar chart with line datasets over it.
 */
public class barLineApp extends Bean
{
    public barLineApp()
    {
    }
}
