package com.welnomex.ve.report.schedule;

/**
 * Runs one scheduled report when its schedule comes due: runs the report over the range its
 * preset gives now, and emails the PDF to the schedule's email list.
 */
public class TaskHandler
{
    private int _reportId;

    public TaskHandler(int reportId)
    {
        _reportId = reportId;
    }

    /**
     * Runs the report and emails its PDF.
     */
    public void handleTask() throws Exception
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
