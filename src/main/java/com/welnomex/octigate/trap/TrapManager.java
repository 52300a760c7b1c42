/*
 * Loads, saves and deletes trap definitions, and starts and ends their activations. Reads go
 * through findTrapDefs, which runs one query for definitions, one for alerts and one for live
 * activations, and joins their rows in memory by trap ID. saveTrapDef writes a definition and its
 * alerts in one transaction. activateTrap and deactivateTrap first look up the trap dispatcher,
 * then change TRAPACTIVATION and arm or disarm the activation there. deleteTrapDef ends every
 * stored activation through deactivateTrap before removing the alerts and the definition.
 */
package com.welnomex.octigate.trap;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.trapdispatcher.TrapDispatcherIntf;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The trap library in the database: trap definitions with their alert actions, and their
 * activations on servers. Lists and single definitions carry only the live activations: those
 * whose duration has not run out and that have firings left. Activations are handed to the trap
 * dispatcher (the MESSAGEDISPATCHER service) when stored and taken back when ended.
 */
public class TrapManager {

    private static Log _log = new Log(TrapManager.class);

    /**
     * The left join keeps definitions whose creating account is gone, with a null user name.
     * Callers append only a where or order clause.
     */
    private static final String DEF_SELECT = "select t.TRAPDEFID, t.TRAPNAME, t.TRAPDESC, t.TRAPTYPE, t.TARGETTYPE,"
        + " t.OPERATOR, t.CONDITIONVALUE, t.REQUESTFILTER, t.METHODFILTER, t.SQLFILTER, t.EXCEPTIONFILTER,"
        + " t.EVALSCOPE, t.SUPPRESSION, t.USERID, a.USERNAME"
        + " from TRAPDEF t left join ACCOUNTS a on a.USERID = t.USERID";

    /**
     * Has no where clause; callers append one that uses the same key, and findTrapDefs appends the
     * order.
     */
    private static final String ALERT_SELECT = "select TRAPDEFID, ACTIONID, ACTIONTYPE, ALERTCOUNT, SEVERITY,"
        + " RECIPIENTS from TRAPALERT";

    /** Live activations: not run out by time, and with firings left when they are counted. */
    private static final String ACTIVATION_SELECT = "select v.ACTIVATIONID, v.TRAPDEFID, v.SERVERID, v.GROUPID,"
        + " v.USERID, v.STARTTIME, v.DURATION, v.ITERATIONS, v.ITERATIONS_LEFT, v.SUPPRESSION,"
        + " s.DISPLAYNAME, g.NAME, a.USERNAME"
        + " from TRAPACTIVATION v left join SERVERS s on s.SERVERID = v.SERVERID"
        + " left join SERVER_GROUPS g on g.GROUPID = v.GROUPID left join ACCOUNTS a on a.USERID = v.USERID"
        + " where (v.DURATION = 0 or dateadd(MILLISECOND, v.DURATION, v.STARTTIME) > ?)"
        + " and (v.ITERATIONS = 0 or v.ITERATIONS_LEFT > 0)";

    /** Every trap definition (TrapDefinition). */
    public ArrayList getAllTrapDefs() throws SQLException {
        // A null key binds nothing, so only the current time is bound, in the activation query.
        return findTrapDefs(DEF_SELECT + " order by t.TRAPNAME", null, ALERT_SELECT, ACTIVATION_SELECT);
    }

    /** The trap definitions (TrapDefinition) created by one account. */
    public ArrayList getAllTrapDefsByUser(int userId) throws SQLException {
        // The one user ID fills the single placeholder of each query. In the activation query it
        // sits at index 2, after the time.
        return findTrapDefs(DEF_SELECT + " where t.USERID = ? order by t.TRAPNAME", Integer.valueOf(userId),
            ALERT_SELECT + " where TRAPDEFID in (select TRAPDEFID from TRAPDEF where USERID = ?)",
            ACTIVATION_SELECT + " and v.TRAPDEFID in (select TRAPDEFID from TRAPDEF where USERID = ?)");
    }

    /** One trap definition, or null when there is none with that ID. */
    public TrapDefinition getTrapDefByID(int trapDefID) throws SQLException {
        // Alerts and activations are narrowed to the same ID, so each query carries exactly one
        // key placeholder.
        ArrayList list = findTrapDefs(DEF_SELECT + " where t.TRAPDEFID = ?", Integer.valueOf(trapDefID),
            ALERT_SELECT + " where TRAPDEFID = ?", ACTIVATION_SELECT + " and v.TRAPDEFID = ?");
        return list.isEmpty() ? null : (TrapDefinition) list.get(0);
    }

    /**
     * Inserts a definition whose ID is 0 (created by userId), or updates it and rewrites its
     * alerts (numbered anew in their order, since removing and adding alerts can repeat a
     * number); sets and returns its ID.
     */
    public int saveTrapDef(TrapDefinition td, int userId) throws SQLException {
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // Auto-commit is off so that the definition row, the removal of old alerts and the
            // insertion of new ones commit or roll back together.
            conn.setAutoCommit(false);
            try {
                if (td.getTrapDefID() == 0) {
                    // bindDef fills parameters 1 to 12; parameter 13 is the creating account's
                    // USERID.
                    try (PreparedStatement ps = conn.prepareStatement("insert into TRAPDEF (TRAPNAME, TRAPDESC,"
                        + " TRAPTYPE, TARGETTYPE, OPERATOR, CONDITIONVALUE, REQUESTFILTER, METHODFILTER, SQLFILTER,"
                        + " EXCEPTIONFILTER, EVALSCOPE, SUPPRESSION, USERID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
                        bindDef(ps, td);
                        ps.setInt(13, userId);
                        ps.executeUpdate();
                        // The generated TRAPDEFID becomes the definition's ID, and the alerts
                        // inserted below use it.
                        try (ResultSet keys = ps.getGeneratedKeys()) {
                            keys.next();
                            td.setTrapDefID(keys.getInt(1));
                        }
                    }
                    // The creator is recorded only on insert. The update statement leaves USERID
                    // unchanged.
                    td.setUserID(userId);
                } else {
                    try (PreparedStatement ps = conn.prepareStatement("update TRAPDEF set TRAPNAME = ?, TRAPDESC = ?,"
                        + " TRAPTYPE = ?, TARGETTYPE = ?, OPERATOR = ?, CONDITIONVALUE = ?, REQUESTFILTER = ?,"
                        + " METHODFILTER = ?, SQLFILTER = ?, EXCEPTIONFILTER = ?, EVALSCOPE = ?, SUPPRESSION = ?"
                        + " where TRAPDEFID = ?")) {
                        bindDef(ps, td);
                        ps.setInt(13, td.getTrapDefID());
                        ps.executeUpdate();
                    }
                    // Old alerts are dropped and the current chain is inserted anew within the
                    // same transaction.
                    try (PreparedStatement ps = conn.prepareStatement("delete from TRAPALERT where TRAPDEFID = ?")) {
                        ps.setInt(1, td.getTrapDefID());
                        ps.executeUpdate();
                    }
                }
                try (PreparedStatement ps = conn.prepareStatement("insert into TRAPALERT (TRAPDEFID, ACTIONID,"
                    + " ACTIONTYPE, ALERTCOUNT, SEVERITY, RECIPIENTS) values (?, ?, ?, ?, ?, ?)")) {
                    ArrayList alerts = td.getActionChain();
                    for (int i = 0; i < alerts.size(); i++) {
                        AlertDefinition ad = (AlertDefinition) alerts.get(i);
                        // Alerts are renumbered from 0 in list order, and the in-memory objects
                        // take the new numbers too. Three alerts whose stored numbers were 0, 2
                        // and 2 become 0, 1 and 2.
                        ad.setActionID(i);
                        ps.setInt(1, td.getTrapDefID());
                        ps.setInt(2, ad.getActionID());
                        ps.setInt(3, ad.getActionType());
                        ps.setInt(4, ad.getAlertCount());
                        ps.setInt(5, ad.getSeverity());
                        ps.setString(6, ad.getEmailRecipients());
                        ps.executeUpdate();
                    }
                }
                conn.commit();
            } catch (SQLException e) {
                // Any SQLException undoes every statement of this save before it is rethrown.
                conn.rollback();
                throw e;
            } finally {
                // Auto-commit is restored on both paths before the try-with-resources closes the
                // connection.
                conn.setAutoCommit(true);
            }
        }
        return td.getTrapDefID();
    }

    /** Deletes a definition with its alerts and activations. */
    public void deleteTrapDef(int trapDefID) throws SQLException, RemoteException {
        // All activation IDs are read, and the result set is closed, before any of them is ended.
        // Each one is then removed and disarmed through deactivateTrap.
        ArrayList activationIds = new ArrayList();
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
            "select ACTIVATIONID from TRAPACTIVATION where TRAPDEFID = ?")) {
            ps.setInt(1, trapDefID);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    activationIds.add(rs.getString(1));
                }
            }
        }
        // deactivateTrap looks up the dispatcher before deleting, so with no dispatcher running
        // the first activation throws RemoteException, and the alerts and the definition stay
        // stored.
        for (int i = 0; i < activationIds.size(); i++) {
            deactivateTrap((String) activationIds.get(i));
        }
        // Alerts go before the definition, the reverse of the order in which saveTrapDef creates
        // them.
        update("delete from TRAPALERT where TRAPDEFID = ?", trapDefID);
        update("delete from TRAPDEF where TRAPDEFID = ?", trapDefID);
    }

    /**
     * Stores the activation records of the definition that have no activation ID yet, starting
     * now, sets their IDs and hands them to the trap dispatcher. RemoteException when no trap
     * dispatcher runs; nothing is stored then.
     */
    public void activateTrap(TrapDefinition td) throws SQLException, RemoteException {
        // The dispatcher is looked up before the loop, so when none is running the lookup throws
        // and no record is stored.
        TrapDispatcherIntf dispatcher = getDispatcher();
        ArrayList records = td.getActivationRecords();
        for (int i = 0; i < records.size(); i++) {
            ActivationRecord ar = (ActivationRecord) records.get(i);
            // Records that already have an ID are stored and armed already, so calling this again
            // arms only the records added since.
            if (ar.getActivationID().length() > 0) {
                continue;
            }
            // One timestamp serves both the stored row and the in-memory record, so
            // getRemainingTime matches what the database holds.
            Timestamp start = new Timestamp(System.currentTimeMillis());
            try (Connection conn = new DbAccessContainer().getDbConn();
                 PreparedStatement ps = conn.prepareStatement("insert into TRAPACTIVATION (TRAPDEFID, SERVERID,"
                     + " GROUPID, USERID, STARTTIME, DURATION, ITERATIONS, ITERATIONS_LEFT, SUPPRESSION)"
                     + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, td.getTrapDefID());
                ps.setInt(2, ar.getServerID());
                ps.setInt(3, ar.getGroupID());
                ps.setInt(4, ar.getUserID());
                ps.setTimestamp(5, start);
                ps.setLong(6, ar.getDuration());
                ps.setInt(7, ar.getIterations());
                // ITERATIONS_LEFT starts equal to ITERATIONS. With 0, the live filter treats the
                // activation as unlimited, whatever ITERATIONS_LEFT says.
                ps.setInt(8, ar.getIterations());
                ps.setInt(9, ar.getSuppressionTime());
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    // The generated key is read as a String to fit ActivationRecord.
                    // deactivateTrap parses it back to int for the delete.
                    ar.setActivationID(keys.getString(1));
                }
            }
            ar.setStartTime(start);
            ar.setIterationsLeft(ar.getIterations());
            // Arming comes after the insert, so the dispatcher receives the generated activation
            // ID together with the limits just stored.
            dispatcher.armTrap(ar.getActivationID(), td.getTrapDefID(), ar.getServerID(), ar.getDuration(),
                ar.getIterations(), ar.getSuppressionTime());
        }
    }

    /** Ends one activation: removes it and takes it back from the trap dispatcher. */
    public void deactivateTrap(String activationID) throws SQLException, RemoteException {
        int id;
        try {
            // A record that was never stored has the empty ID. Parsing it fails, and the method
            // returns without a lookup or a delete.
            id = Integer.parseInt(activationID);
        } catch (NumberFormatException e) {
            return;
        }
        // The lookup precedes the delete, so without a dispatcher nothing is removed and
        // RemoteException is thrown.
        TrapDispatcherIntf dispatcher = getDispatcher();
        update("delete from TRAPACTIVATION where ACTIVATIONID = ?", id);
        // The dispatcher is given the ID string exactly as passed in, not the parsed int.
        dispatcher.disarmTrap(activationID);
    }

    private static TrapDispatcherIntf getDispatcher() throws RemoteException {
        ServiceProxy proxy;
        try {
            // The service is found by the attribute "MESSAGEDISPATCHER". Any exception from the
            // lookup is wrapped as RemoteException, so callers handle a single exception type.
            proxy = LookupAgentFactory.getInstance().getLookupAgent().lookup(new ServiceAttribute("MESSAGEDISPATCHER"));
        } catch (Exception e) {
            throw new RemoteException("The kernel cannot be reached", e);
        }
        // A null proxy means no service answered the lookup, which is reported as RemoteException
        // rather than returned.
        if (proxy == null) {
            throw new RemoteException("No trap dispatcher is running");
        }
        return (TrapDispatcherIntf) proxy.getService();
    }

    /**
     * Runs a statement whose only placeholder is an int ID. It serves the deletes of TRAPALERT,
     * TRAPDEF and TRAPACTIVATION.
     */
    private static void update(String sql, int id) throws SQLException {
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(sql)) {
            ps.setInt(1, id);
            ps.executeUpdate();
        }
    }

    /**
     * The insert and the update list their first twelve columns in the same order, so both can use
     * this binding. Parameter 13 is left to the caller: USERID on insert, TRAPDEFID on update.
     */
    private static void bindDef(PreparedStatement ps, TrapDefinition td) throws SQLException {
        ps.setString(1, td.getTrapName());
        ps.setString(2, td.getTrapDescription());
        ps.setInt(3, td.getTrapType());
        ps.setInt(4, td.getTargetType());
        ps.setInt(5, td.getOperator());
        ps.setString(6, td.getConditionValue());
        ps.setString(7, td.getRequestFilter());
        ps.setString(8, td.getMethodFilter());
        ps.setString(9, td.getSQLFilter());
        ps.setString(10, td.getExceptionFilter());
        ps.setInt(11, td.getTrapEvalScope());
        ps.setInt(12, td.getSuppressionTime());
    }

    /**
     * The definitions the first query selects, each with its alerts and live activations from the
     * other two; the key (if any) is the only parameter of each query besides the time.
     */
    private ArrayList findTrapDefs(String defSql, Integer key, String alertSql, String activationSql)
        throws SQLException {
        // byId links alert and activation rows to the definitions loaded by the first query, keyed
        // by boxed trap ID.
        ArrayList defs = new ArrayList();
        Map byId = new HashMap();
        DbAccessContainer db = new DbAccessContainer();
        try (DbPreparedStatement ps = db.prepareStatement(defSql)) {
            bindKey(ps, 1, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TrapDefinition td = new TrapDefinition();
                    td.setTrapDefID(rs.getInt("TRAPDEFID"));
                    td.setTrapName(rs.getString("TRAPNAME"));
                    td.setTrapDescription(rs.getString("TRAPDESC"));
                    td.setTrapType(rs.getInt("TRAPTYPE"));
                    td.setTargetType(rs.getInt("TARGETTYPE"));
                    td.setOperator(rs.getInt("OPERATOR"));
                    td.setConditionValue(rs.getString("CONDITIONVALUE"));
                    td.setRequestFilter(rs.getString("REQUESTFILTER"));
                    td.setMethodFilter(rs.getString("METHODFILTER"));
                    td.setSQLFilter(rs.getString("SQLFILTER"));
                    td.setExceptionFilter(rs.getString("EXCEPTIONFILTER"));
                    td.setTrapEvalScope(rs.getInt("EVALSCOPE"));
                    td.setSuppressionTime(rs.getInt("SUPPRESSION"));
                    td.setUserID(rs.getInt("USERID"));
                    td.setUserName(rs.getString("USERNAME"));
                    defs.add(td);
                    byId.put(Integer.valueOf(td.getTrapDefID()), td);
                }
            }
        }
        // Ordering by TRAPDEFID and ACTIONID appends each trap's alerts in the numbering
        // saveTrapDef gave them.
        try (DbPreparedStatement ps = db.prepareStatement(alertSql + " order by TRAPDEFID, ACTIONID")) {
            bindKey(ps, 1, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TrapDefinition td = (TrapDefinition) byId.get(Integer.valueOf(rs.getInt("TRAPDEFID")));
                    // Rows whose trap ID matches no loaded definition are skipped rather than
                    // creating a definition.
                    if (td == null) {
                        continue;
                    }
                    AlertDefinition ad = new AlertDefinition();
                    ad.setActionID(rs.getInt("ACTIONID"));
                    ad.setActionType(rs.getInt("ACTIONTYPE"));
                    ad.setAlertCount(rs.getInt("ALERTCOUNT"));
                    ad.setSeverity(rs.getInt("SEVERITY"));
                    ad.setEmailRecipients(rs.getString("RECIPIENTS"));
                    td.getActionChain().add(ad);
                }
            }
        }
        // Every activation query ends with a where clause, so the order clause can be appended
        // directly.
        try (DbPreparedStatement ps = db.prepareStatement(activationSql + " order by v.ACTIVATIONID")) {
            // The current time is the first placeholder of the live filter. An activation started
            // 30,000 ms ago with a duration of 60,000 ms is kept, and one started 90,000 ms ago is
            // not.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            // The key comes second because the time placeholder precedes the appended trap filter
            // in the SQL text.
            bindKey(ps, 2, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TrapDefinition td = (TrapDefinition) byId.get(Integer.valueOf(rs.getInt("TRAPDEFID")));
                    if (td == null) {
                        continue;
                    }
                    ActivationRecord ar = new ActivationRecord();
                    ar.setActivationID(rs.getString("ACTIVATIONID"));
                    ar.setServerID(rs.getInt("SERVERID"));
                    ar.setGroupID(rs.getInt("GROUPID"));
                    ar.setUserID(rs.getInt("USERID"));
                    ar.setStartTime(rs.getTimestamp("STARTTIME"));
                    ar.setDuration(rs.getLong("DURATION"));
                    ar.setIterations(rs.getInt("ITERATIONS"));
                    ar.setIterationsLeft(rs.getInt("ITERATIONS_LEFT"));
                    ar.setSuppressionTime(rs.getInt("SUPPRESSION"));
                    ar.setServerName(rs.getString("DISPLAYNAME"));
                    ar.setGroupName(rs.getString("NAME"));
                    ar.setUserName(rs.getString("USERNAME"));
                    td.getActivationRecords().add(ar);
                }
            }
        }
        return defs;
    }

    /**
     * A null key binds nothing, for the queries that have no key placeholder.
     */
    private static void bindKey(PreparedStatement ps, int index, Integer key) throws SQLException {
        if (key != null) {
            ps.setInt(index, key.intValue());
        }
    }
}
