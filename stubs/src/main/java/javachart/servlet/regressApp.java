/*
 * Stand-in for the chart library's regressApp (javachart.servlet.regressApp): a scatter chart with regression (trend) lines, drawn as a PNG
 * with java.awt, headless (see Bean).
 */
package javachart.servlet;

/**
 * A scatter chart with regression (trend) lines.
 */
public class regressApp extends Bean
{
    public regressApp()
    {
    }
}
