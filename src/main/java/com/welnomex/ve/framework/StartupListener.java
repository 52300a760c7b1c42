/*
 * Prepares the console when the web context starts: contextInitialized calls start, which runs
 * schema.sql against the database, binds one instance of each class in HOMES into JNDI under its
 * simple class name, and registers service objects with the kernel lookup agent, in that order. A
 * failure in any step skips the steps after it, is logged and is rethrown. Since start is
 * synchronized, concurrent calls run one after another.
 */
package com.welnomex.ve.framework;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.octigate.common.DbAccessContainer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts what the console runs on before ControllerServlet initializes: the database schema,
 * the business-layer homes bound in JNDI under their simple names, and the stand-ins.
 */
public class StartupListener implements ServletContextListener {

    private static Log _log = new Log(StartupListener.class);

    /**
     * Each entry is bound under its simple name, so "com.welnomex.octigate.trap.TrapManagerHome"
     * becomes "TrapManagerHome", the name callers pass to EJBFinder; two entries with the same
     * simple name would replace each other.
     */
    static final String[] HOMES = {
        "com.welnomex.octigate.account.AccountManagerHome",
        "com.welnomex.octigate.avm.AVMHome",
        "com.welnomex.octigate.config.ConfigManagerHome",
        "com.welnomex.octigate.config.ProbeConfigManagerHome",
        "com.welnomex.octigate.config.ScheduleConfigManagerHome",
        "com.welnomex.octigate.config.SystemConfigManagerHome",
        "com.welnomex.octigate.datatrim.DataTrimManagerHome",
        "com.welnomex.octigate.method.MethodTraceHelperHome",
        "com.welnomex.octigate.overview.WSManagerHome",
        "com.welnomex.octigate.overview.portal.PortalManagerHome",
        "com.welnomex.octigate.overview.servergroup.GroupManagerHome",
        "com.welnomex.octigate.recent.RecentActivityManagerHome",
        "com.welnomex.octigate.report.capacity.ASManagerHome",
        "com.welnomex.octigate.runtime.RuntimeManagerHome",
        "com.welnomex.octigate.server.ServerManagerHome",
        "com.welnomex.octigate.servergroup.ServerGroupManagerHome",
        "com.welnomex.octigate.sra.DailyStatsManagerHome",
        "com.welnomex.octigate.sra.samcics.CTGManagerHome",
        "com.welnomex.octigate.sra.samcics.MQIManagerHome",
        "com.welnomex.octigate.sra.wbi.WBIManagerHome",
        "com.welnomex.octigate.trap.TrapHistoryHome",
        "com.welnomex.octigate.trap.TrapManagerHome",
    };

    public void contextInitialized(ServletContextEvent event) {
        start();
    }

    public void contextDestroyed(ServletContextEvent event) {
    }

    /** Creates the schema and binds the homes; safe to call more than once. */
    public static synchronized void start() {
        // The schema is created before any home is bound, so the database tables exist before an
        // action can reach them through a home.
        try {
            createSchema();
            bindHomes();
            registerStandIns();
        } catch (Exception e) {
            _log.error("STARTUP_FAILED", e);
            // Wrapped in an unchecked exception because contextInitialized cannot throw checked
            // ones; this passes the failure on to the servlet container.
            throw new IllegalStateException("The console could not start", e);
        }
    }

    static void createSchema() throws IOException, SQLException {
        String script;
        try (InputStream in = StartupListener.class.getClassLoader().getResourceAsStream("schema.sql")) {
            if (in == null) {
                throw new IOException("schema.sql is not on the class path");
            }
            // The whole script is read into memory and decoded as UTF-8; the stream is closed when
            // the try block ends.
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // One connection and one statement run every statement of the script and are closed
        // afterwards.
        try (Connection conn = new DbAccessContainer().getDbConn();
             Statement stmt = conn.createStatement()) {
            // Splits only at a semicolon that ends a line or the script: "CREATE TABLE a (x
            // INT);\n-- note\nCREATE TABLE b (y INT);" gives "CREATE TABLE a (x INT)" and "--
            // note\nCREATE TABLE b (y INT)".
            for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                // A chunk made only of comment lines and blanks is skipped; a chunk that also
                // holds a statement is sent with its comment lines intact.
                if (sql.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0) {
                    // A failing statement throws SQLException and stops the script; the statements
                    // before it have already run.
                    stmt.execute(sql);
                }
            }
        }
    }

    /** Registers the stand-ins of the other programs with the kernel stand-in's lookup registry. */
    static void registerStandIns() throws KernelException {
        LookupAgent lookup = LookupAgentFactory.getInstance().getLookupAgent();
        // Each service is registered under a name and id pair.
        lookup.register(new ServiceAttribute("POLLINGAGENT", "1"), new com.welnomex.pollingagent.PollingAgentService());
        lookup.register(new ServiceAttribute("ARCHIVEAGENT", "1"), new com.welnomex.archiveagent.ArchiveAgentService());
        // PublishServer is registered as its shared instance, while each of the other services is
        // a new object on every call.
        lookup.register(new ServiceAttribute("PPEPUBLISH", com.welnomex.publish.PublishServer.COMPONENT_ID), com.welnomex.publish.PublishServer.getInstance());
        lookup.register(new ServiceAttribute("SAMGPS", com.welnomex.sam.gps.GlobalPublishServer.COMPONENT_ID), new com.welnomex.sam.gps.GlobalPublishServer());
        lookup.register(new ServiceAttribute("MESSAGEDISPATCHER", "MD1"), new com.welnomex.trapdispatcher.TrapDispatcher());
    }

    static void bindHomes() throws NamingException, ReflectiveOperationException {
        InitialContext context = new InitialContext();
        for (String home : HOMES) {
            // A missing class throws, leaving the homes bound before it in place.
            Class cls = Class.forName(home);
            // rebind replaces an existing binding, so calling start again does not fail on names
            // already bound; each home needs an accessible no-argument constructor.
            context.rebind(cls.getSimpleName(), cls.getDeclaredConstructor().newInstance());
        }
    }
}
