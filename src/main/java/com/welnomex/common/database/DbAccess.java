/*
 * Hands out JDBC connections from one H2 connection pool that all instances share and that is
 * created on first use. getUrl finds the database folder from a system property, then
 * ve.properties, then "target/amdb", and getPool builds the pool from that URL. Both
 * prepareStatement methods wrap the real statement in a DbPreparedStatement proxy. When the method
 * opened the connection itself, closing the statement also closes that connection, which gives it
 * back to the pool.
 */
package com.welnomex.common.database;

import com.welnomex.common.util.FileUtil;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Access to the console's database: an embedded H2 file database in the folder named by
 * com.welnomex.common.database.folder in ve.properties (a system property of that name wins).
 * The given SQL is DB2 style, so usingOracle, selectivity and nestedselectivity are false.
 */
public class DbAccess {

    public static final String FOLDER_KEY = "com.welnomex.common.database.folder";

    private static JdbcConnectionPool pool;

    public static synchronized String getUrl() throws IOException {
        String folder = System.getProperty(FOLDER_KEY);
        if (folder == null) {
            // Read only when no system property is set; a missing ve.properties throws IOException
            // here.
            Properties properties = FileUtil.getProperties();
            folder = properties.getProperty(FOLDER_KEY, "target/amdb");
        }
        // With the default folder this yields jdbc:h2:file:<absolute dir>/target/amdb/am, so the
        // database files are named "am" inside the folder.
        return "jdbc:h2:file:" + new java.io.File(folder, "am").getAbsolutePath()
            + ";AUTO_SERVER=TRUE;NON_KEYWORDS=CURRENT_TIME";
    }

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    private static synchronized JdbcConnectionPool getPool() throws SQLException {
        if (pool == null) {
            try {
                pool = JdbcConnectionPool.create(getUrl(), "sa", "");
            } catch (IOException e) {
                // Turned into SQLException so getDbConn callers deal with a single exception type.
                throw new SQLException("Cannot read the database settings", e);
            }
            pool.setMaxConnections(50);
        }
        return pool;
    }

    public Connection getDbConn() throws SQLException {
        return getPool().getConnection();
    }

    public boolean usingOracle() {
        return false;
    }

    public boolean selectivity() {
        return false;
    }

    public boolean nestedselectivity() {
        return false;
    }

    /** A statement on a connection of its own, which its close gives back. */
    public DbPreparedStatement prepareStatement(String sql) throws SQLException {
        // The statement owns this connection, so its close must close the connection too.
        Connection conn = getDbConn();
        try {
            return wrap(conn.prepareStatement(sql), conn);
        } catch (SQLException e) {
            // No statement exists yet to close the connection, so it is closed here before
            // rethrowing.
            conn.close();
            throw e;
        }
    }

    /** A statement on the caller's connection, which the caller closes. */
    public DbPreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
        // Passing null as the owner means closing the statement leaves the caller's connection
        // open.
        return wrap(conn.prepareStatement(sql), null);
    }

    private static DbPreparedStatement wrap(final PreparedStatement pstmt, final Connection owned) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(pstmt, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the statement's own exception, such as an SQLException, instead of
                    // the reflection wrapper.
                    throw e.getCause();
                } finally {
                    // In finally so the owned connection is closed even when the statement's close
                    // throws.
                    if (owned != null && method.getName().equals("close")) {
                        owned.close();
                    }
                }
            }
        };
        return (DbPreparedStatement) Proxy.newProxyInstance(DbPreparedStatement.class.getClassLoader(),
            new Class[] {DbPreparedStatement.class}, handler);
    }
}
