package com.welnomex.octigate.method;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.ve.resource.CyOneResources;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Reads stored method traces from the database: the traces of report requests (record source
 * 7001, IMS 7006) and of trap history entries (7002, the rows whose REQUEST_ID is the history
 * entry's id), their nesting summary, slowest components, and the rows of one depth between an
 * entry and an exit sequence number.
 * <p>
 * A stored trace is the REQUEST rows of one REQUEST_ID (ENTRY_SEQ 0 the top-level request, the
 * others its nested events) and its METHOD rows. Each row is an event with a start, a response
 * time (microseconds) and a CPU time (nanoseconds); events nest by time, an event starting
 * before the one around it has ended being inside it. Each event gives an entry and an exit row
 * of the trace, numbered from 0 in trace order; its depth is the number of events around it.
 * Elapsed clock of a row is its time in epoch milliseconds, elapsed CPU the CPU used by the
 * trace up to the row in milliseconds (the CPU of an event's own work is counted at its exit).
 */
public class MethodTraceHelper {

	private static Log _log = new Log(MethodTraceHelper.class);

	private static final int IMS_RECORD_SOURCE = 7006;
	private static final int IMS_MESSAGE = 40;
	private static final int PROGRAM = 999;
	private static final int TOP = 999999999;

	private static final String REQUEST_ROWS = "select r.ENTRY_SEQ, r.REQUEST_TYPE, r.START_TIME, r.RESPONSE_TIME,"
		+ " r.CPU_TIME, n.TEXTSTRING, a.TEXTSTRING, u.TEXTSTRING from REQUEST r"
		+ " left join TEXTSTRING n on n.ID = r.REQUESTNAME_ID left join TEXTSTRING a on a.ID = r.APPNAME_ID"
		+ " left join TEXTSTRING u on u.ID = r.URL_ID where r.REQUEST_ID = ? order by r.ENTRY_SEQ";

	private static final String METHOD_ROWS = "select m.START_TIME, m.RESPONSE_TIME, m.CPU_TIME, c.TEXTSTRING,"
		+ " n.TEXTSTRING from METHOD m left join TEXTSTRING c on c.ID = m.CLASSNAME_ID"
		+ " left join TEXTSTRING n on n.ID = m.METHODNAME_ID where m.REQUEST_ID = ?";

	private static final String SERVER = "select s.DISPLAYNAME, s.APP_SERVER_PLATFORM, s.PLATFORM from REQUEST r, PROBES p,"
		+ " SERVERS s where r.REQUEST_ID = ? and r.PROBEID = p.ID and p.PROBEID = s.PROBEID order by r.ENTRY_SEQ";

	/**
	 * Other stored requests' calls named by the same token, leaving out this request and calls of
	 * the same type.
	 */
	private static final String LINKED = "select r.REQUEST_ID, r.REQUEST_TYPE, u.TEXTSTRING, s.DISPLAYNAME,"
		+ " s.APP_SERVER_PLATFORM, s.PLATFORM from REQUEST r join TEXTSTRING n on n.ID = r.REQUESTNAME_ID"
		+ " left join TEXTSTRING u on u.ID = r.URL_ID left join PROBES p on p.ID = r.PROBEID"
		+ " left join SERVERS s on s.PROBEID = p.PROBEID where n.TEXTSTRING = ? and r.REQUEST_ID <> ?"
		+ " and r.REQUEST_TYPE in (24, 25, 26, 27) and r.REQUEST_TYPE <> ? order by r.REQUEST_ID, r.ENTRY_SEQ";

	private static CyOneResources _resources;

	public MethodTraceHelper() {
	}

	/** The trace rows (MethodTraceBean) of a stored request or trap history entry. */
	public ArrayList getMethodTrace(int recordSource, int requestId) throws SQLException {
		return getMethodTrace(recordSource, requestId, false);
	}

	/**
	 * The trace rows of a stored request; with gps, also its composite-transaction calls
	 * (GpsRecordBean) and, for IMS, its async message events.
	 */
	public ArrayList getMethodTrace(int recordSource, int requestId, boolean gps) throws SQLException {
		// Outside IMS the rows are returned as built, mixing MethodTraceBean and, with gps,
		// GpsRecordBean.
		Trace trace = new Trace(requestId, gps);
		if (recordSource != IMS_RECORD_SOURCE) {
			return trace.rows;
		}
		// IMS: the nested events of the transaction are its async message events
		ArrayList events = new ArrayList();
		for (int i = 0; i < trace.events.size(); i++) {
			Event e = (Event) trace.events.get(i);
			// The method rows, the transaction itself and IMS message events are left out.
			if (e.method || e.entrySeq == 0 || e.type == IMS_MESSAGE) {
				continue;
			}
			if (e.gps != null) {
				events.add(e.gps);
			} else {
				AsyncMessageEvent event = new AsyncMessageEvent();
				event.setTimestamp(e.start / 1000);
				event.setEventType(e.type);
				event.setDestination(e.text1);
				event.setRegion(e.text2);
				events.add(event);
			}
		}
		return events;
	}

	/** Number of rows of a stored trace. */
	public int getTraceSize(int recordSource, int requestId) throws SQLException {
		// Counted without GPS records, so composite calls have entry and exit rows like any other
		// event.
		return getMethodTrace(recordSource, requestId).size();
	}

	/**
	 * True when the trace of a trap history entry was stored whole: it holds its top-level
	 * request (ENTRY_SEQ 0), which is written when the request ends.
	 */
	public boolean isTraceComplete(int trapHistoryId) throws SQLException {
		try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
			"select count(*) from REQUEST where REQUEST_ID = ? and ENTRY_SEQ = 0")) {
			ps.setInt(1, trapHistoryId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/** True when the stored request ran on an IMS server. */
	public boolean isIMS(int requestId) throws SQLException {
		// Uses the first REQUEST row by ENTRY_SEQ; an unknown server gives "" and so false.
		return "IMS".equals(server(requestId)[1]);
	}

	/** True when the stored request ran on a CICS server. */
	public boolean isCics(int requestId) throws SQLException {
		return "CICS".equals(server(requestId)[1]);
	}

	/** Display name of the server the stored request ran on. */
	public String getServerName(int requestId) throws SQLException {
		return server(requestId)[0];
	}

	/** Events per type (NestingSummaryBean) between the entry and exit sequence numbers. */
	public ArrayList getNestingSummary(int recordSource, int requestId, int entry, int exit) throws SQLException {
		Trace trace = new Trace(requestId, false);
		boolean cics = isCics(requestId);
		ArrayList summary = new ArrayList();
		ArrayList inside = trace.inside(entry, exit);
		for (int i = 0; i < inside.size(); i++) {
			Event e = (Event) inside.get(i);
			// METHOD events of a CICS request are grouped under PROGRAM.
			int type = e.method && cics ? PROGRAM : e.type;
			NestingSummaryBean nsb = null;
			for (int j = 0; j < summary.size() && nsb == null; j++) {
				if (((NestingSummaryBean) summary.get(j)).getEventType() == type) {
					nsb = (NestingSummaryBean) summary.get(j);
				}
			}
			if (nsb == null) {
				nsb = new NestingSummaryBean();
				nsb.setEventType(type);
				summary.add(nsb);
			}
			nsb.setCount(nsb.getCount() + 1);
			nsb.setResTime(nsb.getResTime() + e.resTime());
			nsb.setCpuTime(nsb.getCpuTime() + e.cpuTime());
		}
		// Sorted by type code, not by time or size.
		Collections.sort(summary, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Integer.compare(((NestingSummaryBean) o1).getEventType(), ((NestingSummaryBean) o2).getEventType());
			}
		});
		return summary;
	}

	/** The events (SlowComponentBean) between entry and exit, slowest response time first. */
	public ArrayList getSlowestComponents(int recordSource, int requestId, int entry, int exit) throws SQLException {
		return slowest(requestId, entry, exit, false);
	}

	/** The events (SlowComponentBean) between entry and exit, slowest response time first. */
	public ArrayList getSlowestResponseTime(int recordSource, int requestId, int entry, int exit) throws SQLException {
		return slowest(requestId, entry, exit, false);
	}

	/** The events (SlowComponentBean) between entry and exit, most CPU time first. */
	public ArrayList getSlowestCpu(int recordSource, int requestId, int entry, int exit) throws SQLException {
		return slowest(requestId, entry, exit, true);
	}

	/**
	 * The events (DrilldownEntryBean) at a depth between entry and exit, preceded by a summary
	 * entry for the whole range: the event whose rows are entry and exit, or, for a range that is
	 * no event's, its one outermost event (left out of the events after it) or the sum of its
	 * outermost events.
	 */
	public ArrayList getMethodTraceForDepth(int recordSource, int requestId, int entry, int exit, int depth) throws SQLException {
		Trace trace = new Trace(requestId, false);
		boolean cics = isCics(requestId);
		ArrayList inside = trace.inside(entry, exit);
		Event own = null;
		// Found among all events, since inside holds only events strictly between entry and exit.
		for (int i = 0; i < trace.events.size() && own == null; i++) {
			Event e = (Event) trace.events.get(i);
			if (e.entryRow == entry && e.exitRow == exit) {
				own = e;
			}
		}
		ArrayList outermost = new ArrayList();
		// An empty range leaves top at MAX_VALUE and no outermost events, so the summary carries
		// only entry and exit with zero times.
		int top = Integer.MAX_VALUE;
		for (int i = 0; i < inside.size(); i++) {
			top = Math.min(top, ((Event) inside.get(i)).depth);
		}
		for (int i = 0; i < inside.size(); i++) {
			if (((Event) inside.get(i)).depth == top) {
				outermost.add(inside.get(i));
			}
		}
		// The single outermost event stands for the range; the e != own test below keeps it out of
		// the listed events.
		if (own == null && outermost.size() == 1) {
			own = (Event) outermost.get(0);
		}
		DrilldownEntryBean summary;
		if (own != null) {
			summary = drilldown(own, cics);
		} else {
			summary = new DrilldownEntryBean();
			summary.setEntry(entry);
			summary.setExit(exit);
			for (int i = 0; i < outermost.size(); i++) {
				Event e = (Event) outermost.get(i);
				// Type and texts come from the first outermost event; the times sum over all of
				// them.
				if (i == 0) {
					summary.setEventType(e.method && cics ? PROGRAM : e.type);
					summary.setText1(e.text1);
					summary.setText2(e.text2);
					summary.setText3(e.text3);
				}
				summary.setResTime(summary.getResTime() + e.resTime());
				summary.setCpuTime(summary.getCpuTime() + e.cpuTime());
			}
		}
		ArrayList entries = new ArrayList();
		entries.add(summary);
		for (int i = 0; i < inside.size(); i++) {
			Event e = (Event) inside.get(i);
			if (e.depth == depth && e != own) {
				entries.add(drilldown(e, cics));
			}
		}
		return entries;
	}

	/** The steps (BreadCrumbBean) from the top of the trace down to the event at entry/exit. */
	public ArrayList getBreadCrumbTrail(int recordSource, int requestId, int entry, int exit, int depth) throws SQLException {
		Trace trace = new Trace(requestId, false);
		boolean cics = isCics(requestId);
		ArrayList crumbs = new ArrayList();
		BreadCrumbBean top = new BreadCrumbBean();
		// This first crumb stands for the whole trace, from entry -1 to exit TOP.
		top.setType(-1);
		top.setDepth(-1);
		top.setEntry(-1);
		top.setExit(TOP);
		crumbs.add(top);
		for (int i = 0; i < trace.events.size(); i++) {
			Event e = (Event) trace.events.get(i);
			// Trace order puts ancestors outermost first; depth < depth leaves out the target
			// event itself.
			if (e.entryRow <= entry && e.exitRow >= exit && e.depth < depth) {
				BreadCrumbBean bcb = new BreadCrumbBean();
				bcb.setType(e.method && cics ? PROGRAM : e.type);
				bcb.setText1(e.text1);
				bcb.setText2(e.text2);
				bcb.setText3(e.text3);
				bcb.setDepth(e.depth);
				bcb.setEntry(e.entryRow);
				bcb.setExit(e.exitRow);
				crumbs.add(bcb);
			}
		}
		return crumbs;
	}

	private ArrayList slowest(int requestId, int entry, int exit, final boolean byCpu) throws SQLException {
		Trace trace = new Trace(requestId, false);
		boolean cics = isCics(requestId);
		ArrayList inside = trace.inside(entry, exit);
		Collections.sort(inside, new Comparator() {
			public int compare(Object o1, Object o2) {
				Event e1 = (Event) o1;
				Event e2 = (Event) o2;
				// Compares whole microseconds, not the truncated milliseconds, so events showing
				// equal times still order; ties go to the earlier entry row.
				int result = byCpu ? Double.compare(e2.cpu, e1.cpu) : Long.compare(e2.end - e2.start, e1.end - e1.start);
				return result != 0 ? result : Integer.compare(e1.entryRow, e2.entryRow);
			}
		});
		ArrayList slow = new ArrayList();
		for (int i = 0; i < inside.size(); i++) {
			Event e = (Event) inside.get(i);
			SlowComponentBean scb = new SlowComponentBean();
			scb.setType(e.method && cics ? PROGRAM : e.type);
			scb.setText1(e.text1);
			scb.setText2(e.text2);
			scb.setText3(e.text3);
			scb.setResTime(e.resTime());
			scb.setCpuTime(e.cpuTime());
			slow.add(scb);
		}
		return slow;
	}

	private static DrilldownEntryBean drilldown(Event e, boolean cics) {
		DrilldownEntryBean deb = new DrilldownEntryBean();
		deb.setEventType(e.method && cics ? PROGRAM : e.type);
		deb.setText1(e.text1);
		deb.setText2(e.text2);
		deb.setText3(e.text3);
		deb.setEntry(e.entryRow);
		deb.setExit(e.exitRow);
		deb.setResTime(e.resTime());
		deb.setCpuTime(e.cpuTime());
		return deb;
	}

	/** Display name, application server platform and platform of the request's server ("" when unknown). */
	private static String[] server(int requestId) throws SQLException {
		try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(SERVER)) {
			ps.setInt(1, requestId);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					return new String[] {text(rs.getString(1)), text(rs.getString(2)), text(rs.getString(3))};
				}
			}
		}
		return new String[] {"", "", ""};
	}

	private static String text(String s) {
		return s == null ? "" : s.trim();
	}

	private static long micros(Timestamp ts) {
		// Dropping the milliseconds of getTime keeps them from being counted twice, since getNanos
		// holds the whole fraction of the second. For 1.234567 s after the epoch: 1234 / 1000 *
		// 1000000 = 1,000,000 plus 234,567,000 / 1000 = 234,567 gives 1,234,567 microseconds.
		return ts.getTime() / 1000 * 1000000 + ts.getNanos() / 1000;
	}

	/**
	 * Synchronized because the resources are loaded lazily into a static field.
	 */
	private static synchronized String message(String key) {
		try {
			if (_resources == null) {
				_resources = new CyOneResources(CyOneResources.DEFAULT_RESOURCES);
			}
			return _resources.getBundle(CyOneResources.MESSAGE).getString(key);
		} catch (IOException e) {
			_log.warn("WARNING", e);
			// On a load failure the key itself is shown as the text.
			return key;
		}
	}

	/** One stored event: a REQUEST or METHOD row, with its place in the trace. */
	private static class Event {
		boolean method;
		int entrySeq;
		int type;
		long start;
		long end;
		double cpu;
		String text1 = "";
		String text2 = "";
		String text3 = "";
		int depth;
		/**
		 * Stay -1 for composite calls, which get no entry and exit rows.
		 */
		int entryRow = -1;
		int exitRow = -1;
		double entryCpu;
		double childCpu;
		GpsRecordBean gps;

		long resTime() {
			// Microseconds to whole milliseconds, truncated: 2,500 gives 2.
			return (end - start) / 1000;
		}

		double cpuTime() {
			// Nanoseconds to milliseconds: 1,500,000 gives 1.5.
			return cpu / 1000000.0;
		}
	}

	/** The events of one stored request and the trace rows they give. */
	private static class Trace {
		final ArrayList events = new ArrayList();
		final ArrayList rows = new ArrayList();

		Trace(int requestId, boolean gps) throws SQLException {
			DbAccessContainer db = new DbAccessContainer();
			try (DbPreparedStatement ps = db.prepareStatement(REQUEST_ROWS)) {
				ps.setInt(1, requestId);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Event e = new Event();
						e.entrySeq = rs.getInt(1);
						e.type = rs.getInt(2);
						e.start = micros(rs.getTimestamp(3));
						// Response time is in microseconds; its fraction is dropped.
						e.end = e.start + (long) rs.getDouble(4);
						e.cpu = rs.getDouble(5);
						e.text1 = text(rs.getString(6));
						e.text2 = text(rs.getString(7));
						e.text3 = text(rs.getString(8));
						events.add(e);
					}
				}
			}
			try (DbPreparedStatement ps = db.prepareStatement(METHOD_ROWS)) {
				ps.setInt(1, requestId);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Event e = new Event();
						e.method = true;
						// Never 0, so a METHOD row is never taken for the top-level request.
						e.entrySeq = Integer.MAX_VALUE;
						e.start = micros(rs.getTimestamp(1));
						e.end = e.start + (long) rs.getDouble(2);
						e.cpu = rs.getDouble(3);
						e.text1 = text(rs.getString(4));
						e.text2 = text(rs.getString(5));
						events.add(e);
					}
				}
			}
			// the top-level request first, then by start, the longer (outer) event first
			Collections.sort(events, new Comparator() {
				public int compare(Object o1, Object o2) {
					Event e1 = (Event) o1;
					Event e2 = (Event) o2;
					// The top-level request sorts first whatever its start, so it always gets
					// depth 0 and row 0.
					if ((e1.entrySeq == 0) != (e2.entrySeq == 0)) {
						return e1.entrySeq == 0 ? -1 : 1;
					}
					if (e1.start != e2.start) {
						return Long.compare(e1.start, e2.start);
					}
					// On equal starts the longer event goes first, so the outer one is on the
					// stack before the one inside it.
					if (e1.end != e2.end) {
						return Long.compare(e2.end, e1.end);
					}
					// On a full tie request rows come before METHOD rows, whose entrySeq is the
					// largest int.
					return Integer.compare(e1.entrySeq, e2.entrySeq);
				}
			});
			ArrayList stack = new ArrayList();
			double cpuSoFar = 0;
			for (int i = 0; i < events.size(); i++) {
				Event e = (Event) events.get(i);
				// End equal to start closes the earlier event first, so an event starting just as
				// another ends is its sibling, not inside it.
				while (!stack.isEmpty() && ((Event) stack.get(stack.size() - 1)).end <= e.start) {
					cpuSoFar = close(stack, cpuSoFar);
				}
				Event parent = stack.isEmpty() ? null : (Event) stack.get(stack.size() - 1);
				e.depth = stack.size();
				// A child's CPU starts at its parent's entry CPU plus its closed siblings. A
				// parent entered at 0 ms whose first child used 2,000,000 ns gives the next child
				// an entry of 2 ms.
				e.entryCpu = parent == null ? cpuSoFar : parent.entryCpu + parent.childCpu;
				// A composite call gets one row of its own and is never pushed, so it encloses
				// nothing and keeps entry and exit rows of -1.
				if (gps && e.type >= 24 && e.type <= 27) {
					e.gps = gpsRecord(e, requestId, rows.size(), db);
					rows.add(e.gps);
					continue;
				}
				e.entryRow = rows.size();
				rows.add(row(e, 1, e.start, e.entryCpu, rows.size()));
				stack.add(e);
			}
			while (!stack.isEmpty()) {
				cpuSoFar = close(stack, cpuSoFar);
			}
		}

		/** Ends the innermost open event: its exit row; the CPU it used counts for the one around it. */
		private double close(ArrayList stack, double cpuSoFar) {
			Event e = (Event) stack.remove(stack.size() - 1);
			e.exitRow = rows.size();
			// Exit CPU is entry CPU plus the event's own CPU: entered at 2 ms with 3,000,000 ns,
			// its exit row shows 5 ms.
			rows.add(row(e, 2, e.end, e.entryCpu + e.cpu / 1000000.0, rows.size()));
			// An outermost event adds to the running total; an inner one to its parent's children,
			// for the siblings after it.
			if (stack.isEmpty()) {
				return cpuSoFar + e.cpu / 1000000.0;
			}
			((Event) stack.get(stack.size() - 1)).childCpu += e.cpu / 1000000.0;
			return cpuSoFar;
		}

		private static MethodTraceBean row(Event e, int methodType, long micros, double cpuMillis, int seq) {
			MethodTraceBean mtb = new MethodTraceBean();
			mtb.setSeq(Integer.valueOf(seq));
			mtb.setDepth(e.depth);
			mtb.setMethodTypeId(methodType);
			mtb.setEventTypeId(e.method ? 0 : e.type);
			mtb.setText1(e.text1);
			mtb.setText2(e.text2);
			mtb.setText3(e.text3);
			mtb.setMethodName(e.method ? e.text1 + "." + e.text2 : e.text1);
			mtb.setElapsedClock(micros / 1000);
			mtb.setElapsedCpu(cpuMillis);
			// Formatted in the JVM's default locale and time zone.
			mtb.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(micros / 1000)));
			return mtb;
		}

		/**
		 * A composite-transaction call (types 24 to 27, its name the token linking it) as a GPS
		 * record; its destinations are the calls of other stored requests with the same token and
		 * another type.
		 */
		private static GpsRecordBean gpsRecord(Event e, int requestId, int seq, DbAccessContainer db) throws SQLException {
			GpsRecordBean grb = new GpsRecordBean();
			grb.setSeq(seq);
			// Only type 27 points back to this unit of execution; only type 25 aligns left.
			grb.setPointsRight(e.type != 27);
			grb.setAlignsRight(e.type != 25);
			grb.setType(message("gps.eventtype." + e.type));
			grb.setTimeStamp(e.start / 1000);
			grb.setToken(e.text1);
			// Only types 26 and 27 carry a queue, held in the third text.
			grb.setQueueName(e.type >= 26 ? e.text3 : "");
			ArrayList destinations = new ArrayList();
			try (DbPreparedStatement ps = db.prepareStatement(LINKED)) {
				ps.setString(1, e.text1);
				ps.setInt(2, requestId);
				ps.setInt(3, e.type);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						GpsDestination dest = new GpsDestination();
						// One destination per matching row, so a request with several matching
						// calls appears several times.
						dest.setTargetUoE(String.valueOf(rs.getLong(1)));
						dest.setHasTarget(true);
						// a message read from another queue than the one it was put to
						String queue = text(rs.getString(3));
						// The own queue must be non-empty; a null queue on the other side reads as
						// "" and so counts as different.
						dest.setDubious(e.type >= 26 && rs.getInt(2) >= 26 && e.text3.length() > 0 && !e.text3.equals(queue));
						dest.setServerName(text(rs.getString(4)));
						dest.setAppsPlatform(text(rs.getString(5)));
						dest.setPlatform(text(rs.getString(6)));
						destinations.add(dest);
					}
				}
			}
			grb.setDestinations(destinations);
			return grb;
		}

		/** The events strictly between the entry and exit rows, in trace order. */
		ArrayList inside(int entry, int exit) {
			ArrayList inside = new ArrayList();
			for (int i = 0; i < events.size(); i++) {
				Event e = (Event) events.get(i);
				// entryRow >= 0 leaves out composite calls; the strict bounds leave out the event
				// whose rows are entry and exit.
				if (e.entryRow > entry && e.exitRow < exit && e.entryRow >= 0) {
					inside.add(e);
				}
			}
			return inside;
		}
	}
}
