/*
 * Reads and writes the single SYSTEM_CONFIG row with ID 1, moving its ten columns to and from a
 * SystemConfigurationBean by position. getSystemConfig builds a new bean from that row, and
 * updateSystemConfig writes every field of a given bean back to the same row. Each call opens its
 * own statement through DbAccessContainer and closes it with try-with-resources. Any SQLException
 * is logged and rethrown as a RemoteException, so callers see only RemoteException.
 */
package com.welnomex.octigate.config;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The system-wide data collector settings (the one-row SYSTEM_CONFIG table).
 */
public class SystemConfigManager {

    private static Log _log = new Log(SystemConfigManager.class);

    public SystemConfigManager() {
    }

    public SystemConfigurationBean getSystemConfig() throws RemoteException {
        // The columns are read by index, so the order of this select list must match the indices 1
        // to 10 used below.
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "select POLLING, L1_RATE, L2_RATE, L3_RATE, DEFAULT_MOD_LEVEL, MAX_METHOD_RECORDS, MAX_MSG_LEN, "
                 + "SNMP_HOST, SNMP_PORT, SNMP_COMMUNITY from SYSTEM_CONFIG where ID = 1");
             ResultSet rs = pstmt.executeQuery()) {
            // A missing row is reported as an error instead of returning a bean with default
            // values.
            if (!rs.next()) {
                throw new RemoteException("The SYSTEM_CONFIG row is missing");
            }
            SystemConfigurationBean bean = new SystemConfigurationBean();
            // JDBC getInt and getDouble return 0 for SQL NULL, and getString returns null, so a
            // NULL SNMP_HOST replaces the bean's empty-string default with null.
            bean.setPMIPollingFrequency(rs.getInt(1));
            bean.setLevelOneSamplingRate(rs.getDouble(2));
            bean.setLevelTwoSamplingRate(rs.getDouble(3));
            bean.setLevelThreeSamplingRate(rs.getDouble(4));
            bean.setDefaultMODLevel(rs.getInt(5));
            bean.setMaxMethodRecords(rs.getLong(6));
            bean.setMaxMessageDataLength(rs.getInt(7));
            bean.setSnmpHost(rs.getString(8));
            bean.setSnmpPort(rs.getInt(9));
            bean.setSnmpCommunity(rs.getString(10));
            return bean;
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the system configuration", e);
        }
    }

    public void updateSystemConfig(SystemConfigurationBean systemConfig) throws RemoteException {
        // The parameter indices follow the order of the SET list. The updated-row count is not
        // checked, so when there is no row with ID 1 nothing changes and the method returns
        // normally.
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "update SYSTEM_CONFIG set POLLING = ?, L1_RATE = ?, L2_RATE = ?, L3_RATE = ?, DEFAULT_MOD_LEVEL = ?, "
                 + "MAX_METHOD_RECORDS = ?, MAX_MSG_LEN = ?, SNMP_HOST = ?, SNMP_PORT = ?, SNMP_COMMUNITY = ? "
                 + "where ID = 1")) {
            pstmt.setInt(1, systemConfig.getPMIPollingFrequency());
            pstmt.setDouble(2, systemConfig.getLevelOneSamplingRate());
            pstmt.setDouble(3, systemConfig.getLevelTwoSamplingRate());
            pstmt.setDouble(4, systemConfig.getLevelThreeSamplingRate());
            pstmt.setInt(5, systemConfig.getDefaultMODLevel());
            pstmt.setLong(6, systemConfig.getMaxMethodRecords());
            pstmt.setInt(7, systemConfig.getMaxMessageDataLength());
            pstmt.setString(8, systemConfig.getSnmpHost());
            pstmt.setInt(9, systemConfig.getSnmpPort());
            pstmt.setString(10, systemConfig.getSnmpCommunity());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot save the system configuration", e);
        }
    }
}
