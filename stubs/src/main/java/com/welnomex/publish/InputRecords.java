// Stand-in input of the publish server and data collector stand-ins: the records that no JVM
// produces (CICS and IMS transactions, their traces, work areas and IMS message events, requests
// of composite transactions, connection and thread pools of other application servers) come
// from files a person puts into a folder.
//
// Folder: the setting com.welnomex.publish.input (ve.properties; a system property of the same
// name wins), one subfolder per server clone named by its full probe id (PROBEID.PROCESSID),
// holding a file records.txt. The file is read again whenever it changes.
//
// records.txt has one item per line: a kind, then fields "name=value", all separated by "|".
// Blank lines and lines starting with # are ignored. Times: start= and time= as
// yyyy-MM-dd HH:mm:ss (local time; the file's modification time when left out); at= is
// milliseconds after the start of the request the line belongs to; cpu= nanoseconds of CPU used
// since that start. Bytes are written as hex digits (e.g. C1C2C3). Type codes are those of
// com.welnomex.model.RequestTypes (1 HTTP, 5 JDBC, 11 CICS transaction, 13 CICS EXEC, ...).
//
//   request | thread=N | type=T | name=.. | url=.. | user=.. | start=.. | cpu=ns | idle=ms
//           | class=.. | method=.. | action=T | region=.. | msgtype=N | multiserver=true
//           | priority=N | status=N | messagedata=HEX
//       a request in flight on thread N (pick thread numbers the JVM does not use, e.g. from
//       100000). status as the data collector reports it: 1 runnable, 2 waiting for a monitor,
//       3 waiting on a condition, 4 canceled. msgtype is the IMS message type.
//   done | the fields of request | elapsed=ms
//       a completed request (recent activity), elapsed being its response time
// The next lines belong to the request or done line above them, in this order, as its trace:
//   method | entry or exit | class=.. | method=.. | at=ms | cpu=ns
//       a method (a program, for CICS) entered or left
//   call | entry or exit | type=T | name=.. | app=.. | url=.. | sql=.. | at=ms | cpu=ns
//       a request-level event (JDBC, CICS EXEC, MQ, ...). Types 24 to 27 link the units of a
//       composite transaction by name=<token>: 24 call to remote, 25 call from remote, 26 put
//       to a queue, 27 get from a queue (url=<queue>)
//   event | type=T | dest=.. | region=.. | at=ms | state=HEX | control=HEX | user=HEX | data=HEX
//       an IMS async message event of the request
//   hex | area=COMMAREA, CWA, TCTUA, EIB, TWA or DSA | data=HEX
//       a work area of the request
// Lines of the clone itself:
//   recentevent | type=T | dest=.. | region=.. | time=.. | state=HEX | control=HEX | user=HEX | data=HEX
//   stats | cpu=percent | sessions=N | total=bytes | free=bytes
//   pool | name=.. | max=N | active=N              a connection pool (max connections, in use)
//   threadpool | name=.. | size=N | active=N | max=N
//   runtime | adminhost=.. | adminport=N          where the administration server listens
//   jndi | count=N | avgrt=ms                      JNDI lookups and their average time
//   resource | type=T | name=.. | parent=.. | <metric>=<value> | ...
//       one resource for the server resource pages (type as in com.welnomex.model.ResourceRecord:
//       0 EJB, 1 connection pool, 3 sessions, 4 thread pool, 5 transactions, 6 web application;
//       parent optional), its metrics in the order written; pool and threadpool lines count as
//       resources of types 1 and 4 too
//   serviceclass | name=.. | workload=.. | importance=N | goal=.. | <figure>=<value> | ...
//       a z/OS workload manager service class, served as a resource of type 7 with its figures
//       in the order written
//   enclave | class=<service class> | name=<token> | tran=.. | elapsed=ms | cpu=ms
//       an enclave (unit of work) running in that service class, a resource of type 8 under it
package com.welnomex.publish;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads the input file of one server clone (format above) into request records and the clone's
 * other items; each clone's reading is kept until its file changes.
 */
public class InputRecords {

    public static final String FOLDER_KEY = "com.welnomex.publish.input";

    public static final String FILE_NAME = "records.txt";

    private static Log _log = new Log(InputRecords.class);

    private static final Map<String, InputRecords> _read = new HashMap<String, InputRecords>();

    private final long _modified;
    private final long _length;
    private final ArrayList<Item> _active = new ArrayList<Item>();
    private final ArrayList<Item> _done = new ArrayList<Item>();
    private final LinkedList _recentEvents = new LinkedList();
    private final ArrayList<Map<String, String>> _pools = new ArrayList<Map<String, String>>();
    private final ArrayList<Map<String, String>> _threadPools = new ArrayList<Map<String, String>>();
    private final ArrayList<Map<String, String>> _resources = new ArrayList<Map<String, String>>();
    private Map<String, String> _stats;
    private Map<String, String> _runtime;
    private Map<String, String> _jndi;

    /** One request of the file with what the data collector knows beside its record. */
    public static class Item {
        private final RequestRecord _record;
        private final int _priority;
        private final int _status;
        private final Map<String, byte[]> _areas = new HashMap<String, byte[]>();

        Item(RequestRecord record, int priority, int status) {
            _record = record;
            _priority = priority;
            _status = status;
        }

        /** A copy of the record, for probe id; in flight its resident time runs to now. */
        public RequestRecord copy(String probeId, int monitorLevel, boolean inFlight) {
            RequestRecord copy = (RequestRecord) InputRecords.copy(_record);
            copy.setProbeId(probeId);
            copy.setMonitorLevel(monitorLevel);
            if (inFlight) {
                copy.setResidentTime(Math.max(0, System.currentTimeMillis() - copy.getStartTimeInMillis()));
            }
            return copy;
        }

        public RequestRecord getRecord() {
            return _record;
        }

        public int getThreadId() {
            return Integer.parseInt(_record.getThreadID());
        }

        public int getPriority() {
            return _priority;
        }

        public int getStatus() {
            return _status;
        }

        /** The bytes of a work area, or null. */
        public byte[] getArea(String area) {
            return _areas.get(area);
        }
    }

    private InputRecords(long modified, long length) {
        _modified = modified;
        _length = length;
    }

    /** The folder holding the clones' subfolders. */
    public static File getFolder() {
        String folder = System.getProperty(FOLDER_KEY);
        if (folder == null) {
            try {
                folder = FileUtil.getProperties().getProperty(FOLDER_KEY, "target/am-input");
            } catch (IOException e) {
                folder = "target/am-input";
            }
        }
        return new File(folder);
    }

    /** The input of a clone; an empty one when it has no file or the file cannot be read. */
    public static InputRecords of(String fullProbeId) {
        File file = new File(new File(getFolder(), fullProbeId), FILE_NAME);
        long modified = file.lastModified();
        long length = file.length();
        synchronized (_read) {
            InputRecords known = _read.get(file.getPath());
            if (known != null && known._modified == modified && known._length == length) {
                return known;
            }
            InputRecords input = new InputRecords(modified, length);
            if (file.isFile()) {
                try {
                    input.parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    _log.error("ERROR", e);
                }
            }
            _read.put(file.getPath(), input);
            return input;
        }
    }

    /** Time the file was last changed, in epoch milliseconds; 0 without a file. */
    public long getModified() {
        return _modified;
    }

    /** The requests in flight. */
    public List<Item> getActive() {
        return _active;
    }

    /** The completed requests, in the file's order. */
    public List<Item> getDone() {
        return _done;
    }

    /** The request in flight on a thread, or null. */
    public Item getActive(int threadId) {
        for (Item item : _active) {
            if (item.getThreadId() == threadId) {
                return item;
            }
        }
        return null;
    }

    /** Copies of the clone's recent IMS events (AsyncMessageEvent). */
    public LinkedList getRecentEvents() {
        return (LinkedList) copy(_recentEvents);
    }

    /** The connection pools, each with name, max and active. */
    public List<Map<String, String>> getPools() {
        return _pools;
    }

    /** The thread pools, each with name, size, active and max. */
    public List<Map<String, String>> getThreadPools() {
        return _threadPools;
    }

    /** The resource, serviceclass and enclave lines, each with type, name, parent and its metrics in order. */
    public List<Map<String, String>> getResources() {
        return _resources;
    }

    /** The stats line (cpu, sessions, total, free) or null. */
    public Map<String, String> getStats() {
        return _stats;
    }

    /** The runtime line (adminhost, adminport) or null. */
    public Map<String, String> getRuntime() {
        return _runtime;
    }

    /** The jndi line (count, avgrt) or null. */
    public Map<String, String> getJndi() {
        return _jndi;
    }

    private void parse(List<String> lines) throws ParseException {
        Item current = null;
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            String kind = parts[0].trim();
            Map<String, String> f = new LinkedHashMap<String, String>();
            boolean entry = false;
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                int eq = part.indexOf('=');
                if (eq < 0) {
                    entry = entry || part.equals("entry");
                } else {
                    f.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            if (kind.equals("request") || kind.equals("done")) {
                current = new Item(request(f), integer(f, "priority"), integer(f, "status"));
                if (kind.equals("request")) {
                    _active.add(current);
                } else {
                    current.getRecord().setResidentTime(number(f, "elapsed"));
                    _done.add(current);
                }
            } else if (kind.equals("method") || kind.equals("call") || kind.equals("event") || kind.equals("hex")) {
                if (current == null) {
                    throw new ParseException("line " + (n + 1) + ": " + kind + " without a request above it", n);
                }
                RequestRecord record = current.getRecord();
                long at = record.getStartTimeInMillis() + number(f, "at");
                if (kind.equals("method")) {
                    MethodRecord method = new MethodRecord();
                    method.setMethodType(entry ? 1 : 2);
                    method.setClassName(text(f, "class"));
                    method.setMethodName(text(f, "method"));
                    method.setTimeMillis(at);
                    method.setElapsedClock(at * 1000);
                    method.setElapsedCpu(number(f, "cpu"));
                    record.getMethodList().add(method);
                } else if (kind.equals("call")) {
                    RequestLevelRecord call = new RequestLevelRecord();
                    call.setEnterExit(entry ? 1 : 2);
                    call.setRequestType(integer(f, "type"));
                    call.setRequestName(text(f, "name"));
                    call.setApplicationName(text(f, "app"));
                    call.setURL(text(f, "url"));
                    call.setSQL(text(f, "sql"));
                    call.setWallClockInMicroSecond(at * 1000);
                    call.setCpuClock(number(f, "cpu"));
                    record.getMethodList().add(call);
                } else if (kind.equals("event")) {
                    record.getMethodList().add(event(f, at));
                } else {
                    current._areas.put(text(f, "area").toUpperCase(), bytes(f.get("data")));
                }
            } else if (kind.equals("recentevent")) {
                _recentEvents.add(event(f, time(f, "time")));
            } else if (kind.equals("stats")) {
                _stats = f;
            } else if (kind.equals("pool")) {
                _pools.add(f);
            } else if (kind.equals("threadpool")) {
                _threadPools.add(f);
            } else if (kind.equals("runtime")) {
                _runtime = f;
            } else if (kind.equals("jndi")) {
                _jndi = f;
            } else if (kind.equals("resource")) {
                _resources.add(f);
            } else if (kind.equals("serviceclass") || kind.equals("enclave")) {
                Map<String, String> resource = new LinkedHashMap<String, String>();
                resource.put("type", kind.equals("serviceclass") ? "7" : "8");
                resource.put("parent", f.remove("class"));
                resource.putAll(f);
                _resources.add(resource);
            } else {
                throw new ParseException("line " + (n + 1) + ": unknown kind " + kind, n);
            }
        }
    }

    private RequestRecord request(Map<String, String> f) throws ParseException {
        RequestRecord record = new RequestRecord();
        record.setThreadID(String.valueOf(integer(f, "thread")));
        record.setRequestType(integer(f, "type"));
        record.setRequestName(text(f, "name"));
        record.setUrl(text(f, "url"));
        record.setUserName(text(f, "user"));
        record.setStartTimeInMillis(time(f, "start"));
        record.setAccumulatedCpuTime(number(f, "cpu"));
        record.setIdleTime(number(f, "idle"));
        record.setCurrentClassName(text(f, "class"));
        record.setCurrentMethodName(text(f, "method"));
        record.setLastKnownAction(integer(f, "action"));
        record.setLastKnownRegion(text(f, "region"));
        record.setThreadType(integer(f, "msgtype"));
        record.setMultiServer("true".equals(f.get("multiserver")));
        record.setMessageDataSegment(f.containsKey("messagedata") ? bytes(f.get("messagedata")) : null);
        return record;
    }

    private AsyncMessageEvent event(Map<String, String> f, long time) {
        AsyncMessageEvent event = new AsyncMessageEvent();
        event.setTimestamp(time);
        event.setEventType(integer(f, "type"));
        event.setDestination(text(f, "dest"));
        event.setRegion(text(f, "region"));
        event.setStateData(bytes(f.get("state")));
        event.setMessageControl(bytes(f.get("control")));
        event.setUserData(bytes(f.get("user")));
        event.setMessageData(bytes(f.get("data")));
        return event;
    }

    private long time(Map<String, String> f, String name) throws ParseException {
        String value = f.get(name);
        if (value == null || value.length() == 0) {
            return _modified;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value).getTime();
    }

    private static String text(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null ? "" : value;
    }

    private static int integer(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    private static long number(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null || value.length() == 0 ? 0 : Long.parseLong(value);
    }

    private static byte[] bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.replaceAll("\\s", "");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** A deep copy of a serializable object, so callers may change what they are given. */
    static Object copy(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
