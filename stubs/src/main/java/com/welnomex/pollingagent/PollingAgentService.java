// Stand-in for the polling agent: the component that watches web servers by sending them HTTP
// requests at intervals and timing the answers. Here it polls the web servers listed in the
// console's database (WEBSERVER) from inside the console's process, and stores each poll in
// WS_STATS as the original's archive agent would.
package com.welnomex.pollingagent;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.octigate.common.DbAccessContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the watched web servers and answers their latest statistics and its own state.
 */
public class PollingAgentService {

    private static Log _log = new Log(PollingAgentService.class);

    /** Setting: seconds between two polls of every web server. */
    public static final String INTERVAL_KEY = "com.welnomex.pollingagent.PollingAgentService.INTERVAL";

    /** Milliseconds a poll waits to connect and to read the answer. */
    static final int TIMEOUT = 5000;

    /** The poller shared by every agent of this process, started by the first one. */
    private static Timer _timer;

    /** Server id to the latest poll result. */
    private final Map<Integer, WebServerInfo> _latest = new HashMap<Integer, WebServerInfo>();

    public PollingAgentService() {
        synchronized (PollingAgentService.class) {
            if (_timer == null) {
                long interval = 60000;
                try {
                    interval = 1000L * Integer.parseInt(FileUtil.getProperties().getProperty(INTERVAL_KEY, "60").trim());
                } catch (Exception e) {
                    _log.warn("BAD_INTERVAL", e);
                }
                _timer = new Timer("polling-agent", true);
                final PollingAgentService agent = this;
                _timer.schedule(new TimerTask() {
                    public void run() {
                        agent.pollAll();
                    }
                }, interval, interval);
            }
        }
    }

    /**
     * The latest poll result of one watched web server; the server is polled now when it has not
     * been polled yet. Null when no web server has this id.
     */
    public WebServerInfo getWebServerStats(int serverId) {
        WebServerInfo latest;
        synchronized (_latest) {
            latest = _latest.get(Integer.valueOf(serverId));
        }
        if (latest != null) {
            return copy(latest);
        }
        ArrayList servers = getManagedWebServers();
        for (int i = 0; i < servers.size(); i++) {
            WebServerInfo server = (WebServerInfo) servers.get(i);
            if (server.getServerId() == serverId) {
                return copy(poll(server));
            }
        }
        return null;
    }

    /** The web servers this agent watches, as WebServerInfo (id, IP, port). */
    public ArrayList getManagedWebServers() {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select SERVER_ID, IP, PORT from WEBSERVER order by SERVER_ID");
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                list.add(new WebServerInfo(rs.getInt("SERVER_ID"), rs.getString("IP"), rs.getInt("PORT")));
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
        }
        return list;
    }

    /**
     * This agent's state, as a PollingAgentServiceInfo: the kernel settings of this process, its
     * security policy file and the first archive agent registered with the kernel.
     */
    public Object dumpState() {
        ArchiveAgentRelationshipBean archiveAgent = null;
        try {
            ServiceProxy proxy = LookupAgentFactory.getInstance().getLookupAgent()
                .lookup(new ServiceAttribute("ARCHIVEAGENT"));
            if (proxy != null) {
                ServiceAttribute sa = proxy.getServiceAttribute();
                archiveAgent = new ArchiveAgentRelationshipBean(sa.getComponentID(), sa.getPlatformDesc(),
                    sa.getHost(), String.valueOf(sa.getPort()));
            }
        } catch (KernelException e) {
            _log.error("ERROR", e);
        }
        return new PollingAgentServiceInfo(System.getProperty("kernel.codebase", ""),
            System.getProperty("kernel.rfs.address", ""), System.getProperty("java.security.policy", ""),
            archiveAgent);
    }

    /** Polls every watched web server once. */
    void pollAll() {
        ArrayList servers = getManagedWebServers();
        for (int i = 0; i < servers.size(); i++) {
            poll((WebServerInfo) servers.get(i));
        }
    }

    /**
     * Sends one HTTP GET to the web server's root and times it: any HTTP answer counts as
     * available. Keeps the result as the latest and stores it in WS_STATS.
     */
    WebServerInfo poll(WebServerInfo server) {
        WebServerInfo result = new WebServerInfo(server.getServerId(), server.getIP(), server.getPort());
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http", server.getIP(), server.getPort(), "/").openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(false);
            conn.getResponseCode();
            InputStream in = conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                while (in.read() >= 0) {
                }
                in.close();
            }
            result.setAvailable(true);
            result.setResponseTime(System.currentTimeMillis() - start);
        } catch (IOException e) {
            result.setAvailable(false);
        }
        result.setLastPollTime(new Date(start));
        synchronized (_latest) {
            _latest.put(Integer.valueOf(server.getServerId()), result);
        }
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "insert into WS_STATS (SERVER_ID, CURRENT_TIME, RESPONSE_TIME, STATUS) values (?, ?, ?, ?)")) {
            pstmt.setInt(1, result.getServerId());
            pstmt.setTimestamp(2, new Timestamp(start));
            if (result.isAvailable()) {
                pstmt.setLong(3, result.getResponseTime());
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            pstmt.setInt(4, result.isAvailable() ? 1 : 0);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            _log.error("ERROR", e);
        }
        return result;
    }

    private static WebServerInfo copy(WebServerInfo info) {
        WebServerInfo copy = new WebServerInfo(info.getServerId(), info.getIP(), info.getPort());
        copy.setAvailable(info.isAvailable());
        copy.setResponseTime(info.getResponseTime());
        copy.setLastPollTime(info.getLastPollTime());
        return copy;
    }
}
