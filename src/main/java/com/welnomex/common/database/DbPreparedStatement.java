package com.welnomex.common.database;

import java.sql.PreparedStatement;

/**
 * A prepared statement handed out by DbAccess. When DbAccess opened the connection for it,
 * closing the statement also gives that connection back.
 */
public interface DbPreparedStatement extends PreparedStatement {
}
