package com.welnomex.octigate.report.capacity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The record selection of a report: request, method, SQL and MQI filters (empty text means no
 * filter) and the servers and probes whose rows may be read. An empty server or probe list
 * selects no rows.
 */
public class RecordFilter implements Serializable
{
    private String _requestName = "";
    private String _requestType = "";
    private String _methodName = "";
    private String _sqlCall = "";
    private String _tableName = "";
    private String _mqiCall = "";
    private String _queueManager = "";
    private String _queueName = "";
    private ArrayList _serverList = new ArrayList();
    private ArrayList _probeIdList = new ArrayList();

    public String getRequestName() { return _requestName; }
    public void setRequestName(String value) { _requestName = text(value); }
    public String getRequestType() { return _requestType; }
    public void setRequestType(String value) { _requestType = text(value); }
    public String getMethodName() { return _methodName; }
    public void setMethodName(String value) { _methodName = text(value); }
    public String getSqlCall() { return _sqlCall; }
    public void setSqlCall(String value) { _sqlCall = text(value); }
    public String getTableName() { return _tableName; }
    public void setTableName(String value) { _tableName = text(value); }
    public String getMqiCall() { return _mqiCall; }
    public void setMqiCall(String value) { _mqiCall = text(value); }
    public String getQueueManager() { return _queueManager; }
    public void setQueueManager(String value) { _queueManager = text(value); }
    public String getQueueName() { return _queueName; }
    public void setQueueName(String value) { _queueName = text(value); }

    /**
     * @param serverList server ids, as Strings
     */
    public void setServerList(ArrayList serverList)
    {
        // null becomes an empty list, which selects no rows; a given list is kept as is, so later
        // changes to it show in the clauses.
        _serverList = (serverList == null) ? new ArrayList() : serverList;
    }

    /**
     * @param probeIdList PROBES.ID values, as Strings
     */
    public void setProbeIdList(ArrayList probeIdList)
    {
        // Same null handling as the server list.
        _probeIdList = (probeIdList == null) ? new ArrayList() : probeIdList;
    }

    /**
     * " and column in (ids)" for the probe list, or " and 1 = 0" when it is empty.
     */
    public String getProbeIdListWhereClause(String column)
    {
        return inClause(column, _probeIdList);
    }

    /**
     * " and column in (ids)" for the server list, or " and 1 = 0" when it is empty.
     */
    public String getServerListWhereClause(String column)
    {
        return inClause(column, _serverList);
    }

    private static String inClause(String column, ArrayList ids)
    {
        if (ids.isEmpty())
        {
            // An empty list must select nothing, so an always-false condition stands in for an
            // invalid "in ()".
            return " and 1 = 0";
        }
        StringBuffer clause = new StringBuffer(" and ").append(column).append(" in (");
        // Each id is trimmed and parsed: " 42" gives 42, while "4x" throws NumberFormatException
        // to the caller before any SQL runs.
        for (int i = 0; i < ids.size(); i++)
        {
            if (i > 0)
            {
                clause.append(", ");
            }
            // ids are numbers; parsing keeps anything else out of the SQL text
            clause.append(Long.parseLong(String.valueOf(ids.get(i)).trim()));
        }
        return clause.append(")").toString();
    }

    /**
     * Setters store "" for null, so the getters never return null.
     */
    private static String text(String value)
    {
        return (value == null) ? "" : value;
    }
}
