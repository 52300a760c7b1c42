package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.ve.common.SessionInfo;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Data access method for the method trace of one request, as a list of
 * com.welnomex.octigate.method.MethodTraceBean.
 */
public class MethodTraceProc
{
    /**
     * Loads the method trace of a request.
     */
    public static ArrayList execute(DbAccess dba, int requestId, SessionInfo sessionInfo)
        throws SQLException
    {
        throw new UnsupportedOperationException("issue 12");
    }
}
