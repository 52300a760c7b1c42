package com.welnomex.common.scheduler;

/**
 * Told each time a scheduled command comes due.
 */
public interface CommandListener
{
    /**
     * Does the command's work. It runs on the schedule manager's thread.
     */
    void handleCommand(ScheduledCommand command);
}
