package com.welnomex.octigate.common;

import com.welnomex.common.database.DbAccess;

/**
 * Database access of the business layer; connections come from the shared DbAccess pool.
 */
public class DbAccessContainer extends DbAccess {
}
