package com.welnomex.common.scheduler;

/**
 * A command that a {@link ScheduleManager} runs at the times the command computes. When it comes
 * due its listener is told, and the command is armed again for its next time.
 */
public abstract class ScheduledCommand
{
    private final CommandListener _listener;
    private final ScheduleManager _manager;

    /**
     * @param listener told each time the command comes due
     * @param manager the manager that runs the command
     */
    protected ScheduledCommand(CommandListener listener, ScheduleManager manager)
    {
        _listener = listener;
        _manager = manager;
    }

    /**
     * The first time (epoch milliseconds) after <code>after</code> at which the command is due.
     * <code>lastRun</code> is the time it last came due, or 0 when it has not run yet.
     */
    protected abstract long getNextRunTime(long after, long lastRun);

    /**
     * Tells the listener, then arms the command again in its manager (unless it was removed
     * meanwhile).
     */
    void run(long dueTime)
    {
        // The command is armed again only after the listener returns. If the listener throws, the
        // manager does the rearm instead.
        _listener.handleCommand(this);
        // The due time, not the current time, is passed as the last run, so recurrence stays on
        // the schedule.
        _manager.rearm(this, dueTime);
    }
}
