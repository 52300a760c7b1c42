package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.method.MethodTrace;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Data access method for the method trace of one request, as a list of
 * com.welnomex.octigate.method.MethodTraceBean. The stored trace rows of a report request
 * (record source 7001) are read by the method trace reader.
 */
public class MethodTraceProc
{
    /**
     * Loads the method trace of a request.
     */
    public static ArrayList execute(DbAccess dba, int requestId, SessionInfo sessionInfo)
        throws SQLException
    {
        // The trace rows are picked by the record source constant and the request id only.
        return new MethodTraceHelper().getMethodTrace(MethodTrace.PAR_RECORD_SOURCE, requestId);
    }
}
