// Stand-in for the registration of data collectors with the kernel: in the original each data
// collector and its controller join the kernel when their server starts and leave the clone rows
// in the database. Here the server clone rows are the input: before each lookup of PPEPROBE or
// PPECONTROLLER the kernel stand-in asks this class to register one data collector stand-in
// (com.welnomex.command.DataCollector) per SERVER_CLONES row under PPEPROBE + full probe id and
// one controller per server with a controller id under PPECONTROLLER + controller id, also for
// rows added while the console runs, and to unregister those whose rows are gone.
package com.welnomex.probe;

import com.welnomex.command.DataCollector;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the kernel's data collector and controller registrations in step with the server clone
 * rows, and finds a data collector by its full probe id.
 */
public class DataCollectors {

    private static Log _log = new Log(DataCollectors.class);

    private static final String CLONES = "select s.PROBEID, s.CONTROLLERID, s.ADMIN_SERVER, s.APP_SERVER,"
        + " s.DISPLAYNAME, s.APP_SERVER_PLATFORM, c.PROCESSID, c.IP_ADDRESS, p.MOD_LEVEL, p.CONFIG_ID, p.ENABLED"
        + " from SERVERS s join SERVER_CLONES c on c.SERVERID = s.SERVERID"
        + " left join PROBE_CONFIG p on p.CONTROLLERID = s.CONTROLLERID"
        + " order by s.SERVERID, c.PROCESSID";

    private static final Map<String, DataCollector> _collectors = new LinkedHashMap<String, DataCollector>();
    private static final Map<String, DataCollectorController> _controllers = new LinkedHashMap<String, DataCollectorController>();

    private DataCollectors() {
    }

    /**
     * Brings the registrations of the lookup agent up to date before a lookup of this service
     * (null: of every service); other services are left alone.
     */
    public static void refresh(LookupAgent agent, String serviceName) {
        if (serviceName != null && !"PPEPROBE".equals(serviceName) && !"PPECONTROLLER".equals(serviceName)) {
            return;
        }
        synchronized (DataCollectors.class) {
            List<Object[]> rows = new ArrayList<Object[]>();
            try (Connection conn = new DbAccessContainer().getDbConn();
                 PreparedStatement stmt = conn.prepareStatement(CLONES);
                 ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    rows.add(new Object[] {
                        rs.getString("PROBEID") + "." + rs.getString("PROCESSID"), rs.getString("CONTROLLERID"),
                        rs.getString("ADMIN_SERVER"), rs.getString("APP_SERVER"), rs.getString("DISPLAYNAME"),
                        rs.getString("APP_SERVER_PLATFORM"), rs.getString("IP_ADDRESS"),
                        Integer.valueOf(rs.getInt("MOD_LEVEL")), rs.getObject("CONFIG_ID"),
                        rs.getObject("ENABLED") == null ? null : Integer.valueOf(rs.getInt("ENABLED"))});
                }
            } catch (SQLException e) {
                // no schema yet: the registrations stay as they are
                _log.debugMessage("server clones cannot be read: " + e.getMessage());
                return;
            }
            Set<String> probes = new HashSet<String>();
            Set<String> controllers = new HashSet<String>();
            for (Object[] row : rows) {
                String probeId = (String) row[0];
                String controllerId = (String) row[1];
                String platform = row[5] == null ? "" : (String) row[5];
                int level = ((Integer) row[7]).intValue();
                boolean enabled = row[9] == null || ((Integer) row[9]).intValue() != 0;
                DataCollector collector = _collectors.get(probeId);
                if (collector == null) {
                    collector = new DataCollector(probeId);
                    _collectors.put(probeId, collector);
                    agent.register(attribute("PPEPROBE", probeId, platform), collector);
                }
                collector.update((String) row[4], (String) row[3], platform, (String) row[6], level, (Integer) row[8], enabled);
                probes.add(probeId);
                if (controllerId != null && controllers.add(controllerId)) {
                    DataCollectorController controller = _controllers.get(controllerId);
                    if (controller == null) {
                        controller = new DataCollectorController(controllerId);
                        _controllers.put(controllerId, controller);
                        agent.register(attribute("PPECONTROLLER", controllerId, platform), controller);
                    }
                    controller.update(probeId, (String) row[2], (String) row[3], level,
                        (ProbeInfo) collector.dumpState());
                }
            }
            for (String probeId : new ArrayList<String>(_collectors.keySet())) {
                if (!probes.contains(probeId)) {
                    _collectors.remove(probeId);
                    agent.unregister(new ServiceAttribute("PPEPROBE", probeId));
                }
            }
            for (String controllerId : new ArrayList<String>(_controllers.keySet())) {
                if (!controllers.contains(controllerId)) {
                    _controllers.remove(controllerId);
                    agent.unregister(new ServiceAttribute("PPECONTROLLER", controllerId));
                }
            }
        }
    }

    /** The data collector of a clone, or null when no clone row has this full probe id. */
    public static DataCollector get(String fullProbeId) {
        refresh();
        synchronized (DataCollectors.class) {
            return _collectors.get(fullProbeId);
        }
    }

    /** The data collectors of every clone row, in server and process order. */
    public static List<DataCollector> all() {
        refresh();
        synchronized (DataCollectors.class) {
            return new ArrayList<DataCollector>(_collectors.values());
        }
    }

    private static void refresh() {
        try {
            refresh(LookupAgentFactory.getInstance().getLookupAgent(), null);
        } catch (KernelException e) {
            _log.error("ERROR", e);
        }
    }

    private static ServiceAttribute attribute(String service, String id, String platform) {
        ServiceAttribute attribute = new ServiceAttribute(service, id);
        attribute.setAppServerPlatform(platform);
        return attribute;
    }
}
