// Stand-in for the global publish server, which links the units of execution of a composite
// (cross-server) transaction; registered with the kernel stand-in as SAMGPS + COMPONENT_ID by the
// start listener. The original learns the links from the tokens the data collectors report on
// remote calls and queue messages; here they are read from the requests every data collector
// stand-in publishes (in flight and completed): two requests belong to one transaction when
// their traces carry an event of types 24 to 27 (call to / from remote, put to / get from a
// queue) with the same token as request name.
package com.welnomex.sam.gps;

import com.welnomex.command.DataCollector;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.probe.DataCollectors;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The global publish server of the stand-ins: the units of a composite transaction and the
 * events that carried a token.
 */
public class GlobalPublishServer implements GpsServiceIntf, GpsServiceabilityIntf {

    public static final String COMPONENT_ID = "GPS1";

    /** A published request: in flight, or completed. */
    private static class Unit {
        final String probeId;
        final String psComponentId;
        final RequestRecord record;
        final boolean complete;

        Unit(String probeId, String psComponentId, RequestRecord record, boolean complete) {
            this.probeId = probeId;
            this.psComponentId = psComponentId;
            this.record = record;
            this.complete = complete;
        }

        GpsUoE uoe() {
            return new GpsUoE(probeId, record.getThreadID(), record.getStartTimeInMillis());
        }

        /** The tokens of the unit's events of types 24 to 27. */
        Set<String> tokens() {
            Set<String> tokens = new LinkedHashSet<String>();
            for (RequestLevelRecord event : events()) {
                tokens.add(event.getRequestName());
            }
            return tokens;
        }

        List<RequestLevelRecord> events() {
            List<RequestLevelRecord> events = new ArrayList<RequestLevelRecord>();
            List trace = record.getMethodList();
            for (int i = 0; i < trace.size(); i++) {
                if (trace.get(i) instanceof RequestLevelRecord) {
                    RequestLevelRecord event = (RequestLevelRecord) trace.get(i);
                    if (event.getRequestType() >= 24 && event.getRequestType() <= 27
                        && event.getRequestName() != null && event.getRequestName().length() > 0) {
                        events.add(event);
                    }
                }
            }
            return events;
        }
    }

    /**
     * The units linked by tokens to the request that started at startMillis on the thread (or,
     * without one that started then, the one in flight on the thread), itself included; each
     * complete unit with its record.
     */
    public TreeMap getCompositeTransactionUoEs(String threadId, String fullProbeId, long startMillis) {
        List<Unit> units = units();
        Unit entry = null;
        for (Unit unit : units) {
            if (unit.probeId.equals(fullProbeId) && unit.record.getThreadID().equals(threadId)
                && (unit.record.getStartTimeInMillis() == startMillis || (entry == null && !unit.complete))) {
                entry = unit;
            }
        }
        TreeMap map = new TreeMap();
        if (entry == null) {
            return map;
        }
        List<Unit> members = new ArrayList<Unit>();
        members.add(entry);
        for (int i = 0; i < members.size(); i++) {
            Set<String> tokens = members.get(i).tokens();
            for (Unit unit : units) {
                if (!members.contains(unit)) {
                    for (String token : unit.tokens()) {
                        if (tokens.contains(token)) {
                            members.add(unit);
                            break;
                        }
                    }
                }
            }
        }
        for (Unit unit : members) {
            map.put(unit.uoe(), new GpsUoEInfo(unit.psComponentId, unit.complete, unit.complete ? unit.record : null));
        }
        return map;
    }

    /** The entries of events of types 24 to 27 with this token, as GpsEvent (type + 977). */
    public ArrayList getEventsForToken(String token) {
        ArrayList list = new ArrayList();
        for (Unit unit : units()) {
            for (RequestLevelRecord event : unit.events()) {
                if (event.getEnterExit() == 1 && event.getRequestName().equals(token)) {
                    boolean queue = event.getRequestType() == 26 || event.getRequestType() == 27;
                    list.add(new GpsEvent(unit.uoe().getKey(), event.getRequestType() + 977, unit.probeId,
                        unit.record.getThreadID(), queue ? event.getURL() : null));
                }
            }
        }
        return list;
    }

    public Object dumpState() {
        return this;
    }

    public String getKernelCodebase() {
        return System.getProperty("kernel.codebase", "");
    }

    public String getContactedKernel() {
        return System.getProperty("kernel.rfs.address", "");
    }

    public String getPolicyFile() {
        return System.getProperty("java.security.policy", "");
    }

    private static List<Unit> units() {
        List<Unit> units = new ArrayList<Unit>();
        for (DataCollector collector : DataCollectors.all()) {
            String ps = collector.getPSComponentId();
            List active = collector.getActiveRecords();
            for (int i = 0; i < active.size(); i++) {
                units.add(new Unit(collector.getFullProbeId(), ps, (RequestRecord) active.get(i), false));
            }
            List recent = collector.getRecentRecords();
            for (int i = 0; i < recent.size(); i++) {
                units.add(new Unit(collector.getFullProbeId(), ps, (RequestRecord) recent.get(i), true));
            }
        }
        return units;
    }
}
