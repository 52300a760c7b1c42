// Stand-in for what a data collector's instrumentation knows about one request while it runs:
// here one HTTP request of the console itself, recorded by MonitoringFilter on its thread.
package com.welnomex.probe;

import com.welnomex.command.RequestInfo;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.model.RequestTypes;
import com.welnomex.ve.common.LoginSession;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One HTTP request served on a thread of this JVM: when it started, the CPU its thread had used
 * then, its URL and session, and its trace. The trace starts with the HTTP entry; each time the
 * request is looked at, the thread's stack above the filter is compared with the one seen
 * before, and the methods left and entered since are added as exits and entries.
 */
public class RecordedRequest {

    private static final ThreadMXBean THREADS = ManagementFactory.getThreadMXBean();

    private final Thread _thread;
    private final long _start;
    private final long _startCpu;
    private final int _priority;
    private final String _uri;
    private final String _url;
    private final String _contextPath;
    private HttpServletRequest _request;
    private String _userName;
    private final ArrayList _trace = new ArrayList();
    private List<StackTraceElement> _openFrames = new ArrayList<StackTraceElement>();
    private long _lastChange;
    private long _end;
    private long _endCpu;
    private boolean _suspended;
    private boolean _interruptRequested;

    RecordedRequest(HttpServletRequest request) {
        _thread = Thread.currentThread();
        _start = System.currentTimeMillis();
        _startCpu = cpuTime();
        _priority = _thread.getPriority();
        _request = request;
        _uri = request.getRequestURI();
        String query = request.getQueryString();
        _url = request.getRequestURL() + (query == null ? "" : "?" + query);
        _contextPath = request.getContextPath();
        _lastChange = _start;
        RequestLevelRecord entry = new RequestLevelRecord();
        entry.setEnterExit(1);
        entry.setRequestType(RequestTypes.HTTP);
        entry.setRequestName(_uri);
        entry.setApplicationName(_contextPath);
        entry.setURL(_url);
        entry.setWallClockInMicroSecond(_start * 1000);
        entry.setCpuClock(_startCpu);
        _trace.add(entry);
    }

    public Thread getThread() {
        return _thread;
    }

    public long getThreadId() {
        return _thread.getId();
    }

    /** The requested path. */
    public String getUri() {
        return _uri;
    }

    public long getStart() {
        return _start;
    }

    /** End time in epoch milliseconds, 0 while in flight. */
    public synchronized long getEnd() {
        return _end;
    }

    /** Priority of the thread when the request started, given back when it ends. */
    int getOriginalPriority() {
        return _priority;
    }

    public synchronized boolean isSuspended() {
        return _suspended;
    }

    /** Suspends (holds at its end) or resumes the request. */
    public synchronized void setSuspended(boolean value) {
        _suspended = value;
        notifyAll();
    }

    public synchronized boolean isInterruptRequested() {
        return _interruptRequested;
    }

    /** Interrupts the request's thread (a kill). */
    public synchronized void interrupt() {
        _interruptRequested = true;
        notifyAll();
        _thread.interrupt();
    }

    /** Holds the calling (request) thread while the request is suspended. */
    synchronized void awaitResume() throws InterruptedException {
        while (_suspended && !_interruptRequested) {
            wait();
        }
    }

    /** Marks the request complete: the last trace entries, the HTTP exit and the end times. */
    synchronized void finish() {
        sample();
        long now = System.currentTimeMillis();
        long cpu = cpuTime();
        for (int i = _openFrames.size() - 1; i >= 0; i--) {
            _trace.add(methodRecord(2, _openFrames.get(i), now, cpu));
        }
        _openFrames = new ArrayList<StackTraceElement>();
        RequestLevelRecord exit = new RequestLevelRecord();
        exit.setEnterExit(2);
        exit.setRequestType(RequestTypes.HTTP);
        exit.setRequestName(_uri);
        exit.setApplicationName(_contextPath);
        exit.setURL(_url);
        exit.setWallClockInMicroSecond(now * 1000);
        exit.setCpuClock(cpu);
        _trace.add(exit);
        _userName = userName();
        _end = now;
        _endCpu = cpu;
        _request = null;
    }

    /**
     * The request as a data collector publishes it, for the clone with this probe id and
     * monitoring level: in flight it is sampled first; complete it carries its whole trace.
     */
    public synchronized RequestRecord toRequestRecord(String probeId, int monitorLevel) {
        long now = System.currentTimeMillis();
        if (_end == 0) {
            sample();
        }
        RequestRecord record = new RequestRecord();
        record.setProbeId(probeId);
        record.setThreadID(String.valueOf(getThreadId()));
        record.setUrl(_url);
        record.setRequestName(_uri);
        record.setStartTimeInMillis(_start);
        record.setRequestType(RequestTypes.HTTP);
        record.setLastKnownAction(RequestTypes.HTTP);
        record.setMonitorLevel(monitorLevel);
        record.setUserName(_end == 0 ? userName() : _userName);
        if (_end == 0) {
            record.setResidentTime(now - _start);
            record.setIdleTime(now - _lastChange);
            record.setAccumulatedCpuTime(Math.max(0, cpuTime() - _startCpu));
        } else {
            record.setResidentTime(_end - _start);
            record.setAccumulatedCpuTime(Math.max(0, _endCpu - _startCpu));
        }
        if (!_openFrames.isEmpty()) {
            StackTraceElement top = _openFrames.get(_openFrames.size() - 1);
            record.setCurrentClassName(top.getClassName());
            record.setCurrentMethodName(top.getMethodName());
        } else {
            record.setCurrentClassName("");
            record.setCurrentMethodName("");
        }
        record.setMethodList(new ArrayList(_trace));
        return record;
    }

    /** The HTTP request, session, attributes and cookies; null once the request is complete. */
    public synchronized RequestInfo toRequestInfo() {
        if (_request == null) {
            return null;
        }
        RequestInfo info = new RequestInfo();
        info.setRequestRemoteAddr(_request.getRemoteAddr());
        info.setRequestRemoteHost(_request.getRemoteHost());
        info.setRequestURL(_url);
        info.setRequestMethod(_request.getMethod());
        info.setUserName(userName());
        Hashtable attributes = new Hashtable();
        for (Enumeration e = _request.getAttributeNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            attributes.put(name, String.valueOf(_request.getAttribute(name)));
        }
        info.setRequestAttribute(attributes);
        ArrayList cookies = new ArrayList();
        Cookie[] requestCookies = _request.getCookies();
        if (requestCookies != null) {
            for (int i = 0; i < requestCookies.length; i++) {
                Cookie c = requestCookies[i];
                cookies.add(new String[] {c.getDomain(), c.getName(), c.getValue()});
            }
        }
        info.setCookies(cookies);
        HttpSession session = _request.getSession(false);
        if (session != null) {
            try {
                info.setSessionId(session.getId());
                info.setSessionCreationTime(session.getCreationTime());
                info.setSessionLastAccessedTime(session.getLastAccessedTime());
                info.setSessionMaxInactiveInterval(session.getMaxInactiveInterval());
                Hashtable sessionAttributes = new Hashtable();
                long size = 0;
                for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    Object value = session.getAttribute(name);
                    sessionAttributes.put(name, String.valueOf(value));
                    size += serializedSize(value);
                }
                info.setSessionAttribute(sessionAttributes);
                info.setSessionSize(size);
            } catch (IllegalStateException invalidated) {
                info.setSessionId(null);
            }
        }
        return info;
    }

    /** Id of the request's session, or null. */
    synchronized String getSessionId() {
        if (_request == null) {
            return null;
        }
        HttpSession session = _request.getSession(false);
        try {
            return session == null ? null : session.getId();
        } catch (IllegalStateException invalidated) {
            return null;
        }
    }

    /** Timeout of the request's session in seconds, 0 without a session. */
    synchronized int getSessionTimeout() {
        HttpSession session = _request == null ? null : _request.getSession(false);
        try {
            return session == null ? 0 : session.getMaxInactiveInterval();
        } catch (IllegalStateException invalidated) {
            return 0;
        }
    }

    /**
     * The methods open on the thread now, outermost first, innermost (current) last: the stack
     * frames above this request's MonitoringFilter.doFilter frame.
     */
    public synchronized List<StackTraceElement> getOpenFrames() {
        if (_end == 0) {
            sample();
        }
        return new ArrayList<StackTraceElement>(_openFrames);
    }

    /** Adds the exits and entries since the last look at the thread's stack. */
    private void sample() {
        if (_end != 0) {
            return;
        }
        StackTraceElement[] stack = _thread.getStackTrace();
        int filter = stack.length;
        for (int i = stack.length - 1; i >= 0; i--) {
            if (MonitoringFilter.class.getName().equals(stack[i].getClassName())) {
                filter = i;
                break;
            }
        }
        // a request looking at itself: the stand-ins' own frames on top are not the request's
        int top = 0;
        while (top < filter && isStandInFrame(stack[top])) {
            top++;
        }
        List<StackTraceElement> open = new ArrayList<StackTraceElement>();
        for (int i = Math.min(filter, stack.length) - 1; i >= top; i--) {
            open.add(stack[i]);
        }
        int same = 0;
        while (same < open.size() && same < _openFrames.size()
               && sameMethod(open.get(same), _openFrames.get(same))) {
            same++;
        }
        if (same == open.size() && same == _openFrames.size()) {
            _openFrames = open;
            return;
        }
        long now = System.currentTimeMillis();
        long cpu = cpuTime();
        for (int i = _openFrames.size() - 1; i >= same; i--) {
            _trace.add(methodRecord(2, _openFrames.get(i), now, cpu));
        }
        for (int i = same; i < open.size(); i++) {
            _trace.add(methodRecord(1, open.get(i), now, cpu));
        }
        _openFrames = open;
        _lastChange = now;
    }

    private static boolean isStandInFrame(StackTraceElement frame) {
        String name = frame.getClassName();
        return name.equals(Thread.class.getName()) || name.startsWith("com.welnomex.probe.")
            || name.startsWith("com.welnomex.command.") || name.startsWith("com.welnomex.publish.")
            || name.startsWith("com.welnomex.sam.gps.");
    }

    private static boolean sameMethod(StackTraceElement a, StackTraceElement b) {
        return a.getClassName().equals(b.getClassName()) && a.getMethodName().equals(b.getMethodName());
    }

    private static MethodRecord methodRecord(int type, StackTraceElement frame, long now, long cpu) {
        MethodRecord record = new MethodRecord();
        record.setMethodType(type);
        record.setClassName(frame.getClassName());
        record.setMethodName(frame.getMethodName());
        record.setTimeMillis(now);
        record.setElapsedClock(now * 1000);
        record.setElapsedCpu(cpu);
        return record;
    }

    /** CPU time the request's thread has used, in nanoseconds; 0 when the JVM does not tell. */
    private long cpuTime() {
        long cpu = THREADS.isThreadCpuTimeSupported() ? THREADS.getThreadCpuTime(_thread.getId()) : -1;
        return cpu < 0 ? 0 : cpu;
    }

    /** The signed-in user: the container's user, else the console account of the session. */
    private String userName() {
        if (_request == null) {
            return _userName;
        }
        String user = _request.getRemoteUser();
        if (user == null) {
            HttpSession session = _request.getSession(false);
            try {
                Object login = session == null ? null : session.getAttribute("loginSession");
                if (login instanceof LoginSession && ((LoginSession) login).getAccount() != null) {
                    user = ((LoginSession) login).getAccount().getUsername();
                }
            } catch (IllegalStateException invalidated) {
                user = null;
            }
        }
        return user;
    }

    private static long serializedSize(Object value) {
        if (!(value instanceof Serializable)) {
            return 0;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.size();
        } catch (Exception e) {
            return 0;
        }
    }
}
