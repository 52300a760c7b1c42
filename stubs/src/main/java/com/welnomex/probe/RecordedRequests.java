// Stand-in for the request store of a data collector's instrumentation: the requests of this
// JVM (the console's own HTTP requests, recorded by MonitoringFilter) in flight and recently
// completed, and the figures a data collector publishes about them.
package com.welnomex.probe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The requests of this JVM: in flight by thread id, the last completed ones (newest first), the
 * completions of the last minute and the sessions seen.
 */
public class RecordedRequests {

    /** How many completed requests are kept. */
    static final int RECENT_SIZE = 100;

    /** The interval of the throughput and average response time, in milliseconds. */
    static final long INTERVAL = 60000;

    private static final Map<Long, RecordedRequest> _inFlight = new HashMap<Long, RecordedRequest>();
    private static final LinkedList<RecordedRequest> _recent = new LinkedList<RecordedRequest>();
    private static final LinkedList<long[]> _completions = new LinkedList<long[]>();
    private static final Map<String, Long> _sessionExpiry = new HashMap<String, Long>();

    private RecordedRequests() {
    }

    /** Records the start of a request on the calling thread. */
    static RecordedRequest begin(HttpServletRequest request) {
        RecordedRequest recorded = new RecordedRequest(request);
        synchronized (RecordedRequests.class) {
            _inFlight.put(Long.valueOf(recorded.getThreadId()), recorded);
        }
        return recorded;
    }

    /** Records the end of a request; one ended by a hard kill is no longer kept. */
    static void end(RecordedRequest recorded) {
        String sessionId = recorded.getSessionId();
        long timeout = 1000L * recorded.getSessionTimeout();
        recorded.finish();
        synchronized (RecordedRequests.class) {
            if (_inFlight.get(Long.valueOf(recorded.getThreadId())) != recorded) {
                return;
            }
            _inFlight.remove(Long.valueOf(recorded.getThreadId()));
            _recent.addFirst(recorded);
            while (_recent.size() > RECENT_SIZE) {
                _recent.removeLast();
            }
            _completions.addLast(new long[] {recorded.getEnd(), recorded.getEnd() - recorded.getStart()});
            if (sessionId != null) {
                _sessionExpiry.put(sessionId, Long.valueOf(recorded.getEnd() + timeout));
            }
        }
    }

    /** The request in flight on this thread, or null. */
    public static synchronized RecordedRequest inFlight(long threadId) {
        return _inFlight.get(Long.valueOf(threadId));
    }

    /** The requests in flight, oldest first. */
    public static synchronized List<RecordedRequest> inFlight() {
        List<RecordedRequest> list = new ArrayList<RecordedRequest>(_inFlight.values());
        list.sort((a, b) -> Long.compare(a.getStart(), b.getStart()));
        return list;
    }

    /** The completed requests kept, newest first. */
    public static synchronized List<RecordedRequest> recent() {
        return new ArrayList<RecordedRequest>(_recent);
    }

    /**
     * Ends the recording of a request before it completes (hard kill): it leaves the requests in
     * flight and is not kept as completed.
     */
    public static synchronized void drop(RecordedRequest recorded) {
        if (_inFlight.get(Long.valueOf(recorded.getThreadId())) == recorded) {
            _inFlight.remove(Long.valueOf(recorded.getThreadId()));
        }
    }

    /** Requests completed in the last minute. */
    public static synchronized long getThroughput() {
        prune();
        return _completions.size();
    }

    /** Average response time of the requests completed in the last minute, in milliseconds. */
    public static synchronized long getAverageResponseTime() {
        prune();
        if (_completions.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (long[] completion : _completions) {
            sum += completion[1];
        }
        return sum / _completions.size();
    }

    /** Sessions seen by requests that have not timed out since their last request. */
    public static synchronized int getActiveSessions() {
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = _sessionExpiry.values().iterator(); it.hasNext();) {
            if (it.next().longValue() < now) {
                it.remove();
            }
        }
        int count = _sessionExpiry.size();
        for (RecordedRequest recorded : _inFlight.values()) {
            String id = recorded.getSessionId();
            if (id != null && !_sessionExpiry.containsKey(id)) {
                count++;
            }
        }
        return count;
    }

    private static void prune() {
        long since = System.currentTimeMillis() - INTERVAL;
        while (!_completions.isEmpty() && _completions.getFirst()[0] < since) {
            _completions.removeFirst();
        }
    }
}
