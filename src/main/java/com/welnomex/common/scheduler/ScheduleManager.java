package com.welnomex.common.scheduler;

import com.welnomex.common.log.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs scheduled commands, each at the times it computes, on one background (daemon) thread.
 */
public class ScheduleManager
{
    private static final Log _log = new Log(ScheduleManager.class);

    private Timer _timer;
    /** The armed commands and the timer task that will run each next. */
    private final Map _tasks = new HashMap();

    public ScheduleManager()
    {
    }

    /**
     * Starts the background thread. Commands can be added only once it runs.
     */
    public synchronized void start()
    {
        if (_timer == null)
        {
            // A daemon thread does not keep the JVM alive at shutdown.
            _timer = new Timer("ScheduleManager", true);
        }
    }

    /**
     * Arms a command for its next time from now.
     */
    public synchronized void addCommand(ScheduledCommand command)
    {
        if (_timer == null)
        {
            throw new IllegalStateException("ScheduleManager not started");
        }
        // lastRun 0 lets the command compute its first time.
        arm(command, System.currentTimeMillis(), 0);
    }

    /**
     * Disarms a command; it does not come due again.
     */
    public synchronized void remove(ScheduledCommand command)
    {
        TimerTask task = (TimerTask) _tasks.remove(command);
        if (task != null)
        {
            // With its entry gone, rearm does nothing, so a run already under way does not arm it
            // again.
            task.cancel();
        }
    }

    /**
     * Arms a command again after it came due at <code>lastRun</code>, if it is still registered.
     */
    synchronized void rearm(ScheduledCommand command, long lastRun)
    {
        if (_tasks.containsKey(command))
        {
            // Using the later of now and lastRun skips times missed while the listener ran,
            // instead of running them back to back.
            arm(command, Math.max(System.currentTimeMillis(), lastRun), lastRun);
        }
    }

    /**
     * All callers hold this object's lock. The timer thread calls in through rearm, which also
     * takes it.
     */
    private void arm(final ScheduledCommand command, long after, long lastRun)
    {
        final long due = command.getNextRunTime(after, lastRun);
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                try
                {
                    command.run(due);
                }
                catch (RuntimeException e)
                {
                    _log.error("ERROR", e);
                    // A failed listener skips the rearm in run, so the command is armed again here
                    // to stay on its schedule.
                    rearm(command, due);
                }
            }
        };
        // A command has at most one pending task. The one it replaces is cancelled so it cannot
        // fire as well.
        TimerTask old = (TimerTask) _tasks.put(command, task);
        if (old != null)
        {
            old.cancel();
        }
        _timer.schedule(task, new Date(due));
        _log.debugMessage("scheduled command due at " + new Date(due));
    }
}
