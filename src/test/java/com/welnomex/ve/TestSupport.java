package com.welnomex.ve;

import com.welnomex.common.security.SystemLogin;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.framework.ActionFactory;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.framework.StartupListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * What the tests share: the console started as the start listener starts it (schema in the test
 * database, homes in JNDI, stand-ins), requests as the container hands them to the console, and
 * a signed-in session.
 */
public final class TestSupport {

    /**
     * Read and written only inside the synchronized start().
     */
    private static boolean started;

    private TestSupport() {
    }

    /** Starts the console once per test run, on an emptied test database. */
    public static synchronized void start() {
        if (!started) {
            // The database is emptied before StartupListener builds the schema, so each run starts
            // from a clean database.
            try (Connection conn = new DbAccessContainer().getDbConn(); Statement stmt = conn.createStatement()) {
                stmt.execute("DROP ALL OBJECTS");
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot empty the test database", e);
            }
            // started is set only after startup returns. If startup throws, the next call drops
            // everything and tries again.
            StartupListener.start();
            started = true;
        }
    }

    /** A request for servletPath + pathInfo under the context /am, with name/value parameter pairs. */
    public static MockHttpServletRequest request(String method, String servletPath, String pathInfo, String... params) {
        start();
        // The URI must agree with the context path, servlet path and path info set below.
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/am" + servletPath + (pathInfo == null ? "" : pathInfo));
        request.setContextPath("/am");
        request.setServletPath(servletPath);
        request.setPathInfo(pathInfo);
        // A trailing name without a value is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        request.setAttribute("rootPath", "/en");
        return request;
    }

    /** Runs the controller's action for the path info as ControllerServlet does. */
    public static Page action(String pathInfo, MockHttpServletRequest request) throws Exception {
        // Skips ControllerServlet, so the test gets the Page itself and no redirect or denied-page
        // handling happens. Use controller() for that.
        return ActionFactory.getInstance().getAction(pathInfo).processRequest(request);
    }

    /** Runs a servlet of the console on a request and gives its response. */
    public static MockHttpServletResponse serve(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
        MockServletContext context = new MockServletContext();
        context.setContextPath("/am");
        // Each call initialises the servlet with a fresh context under /am.
        servlet.init(new MockServletConfig(context));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    /** Runs ControllerServlet on a request to /ve + pathInfo. */
    public static MockHttpServletResponse controller(MockHttpServletRequest request) throws Exception {
        return serve(new ControllerServlet(), request);
    }

    /** Writes a sign-in credential for an operating system user into the test credentials file. */
    public static void credential(String user, String password) throws Exception {
        // The stored credential is the lowercase hex SHA-256 of the UTF-8 password, 64 digits in
        // all.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        // the sign-in stand-in reads a user's first line only: replace the user's line
        Path file = Paths.get(System.getProperty(SystemLogin.CREDENTIALS_KEY));
        List<String> lines = new ArrayList<String>();
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                // The match includes the colon, so replacing "bob" keeps the lines for "bobby".
                if (!line.startsWith(user + ":")) {
                    lines.add(line);
                }
            }
        }
        lines.add(user + ":" + hex);
        // Rewrites the whole file. Concurrent writers are not coordinated.
        Files.write(file, lines, StandardCharsets.UTF_8);
    }

    /** A session signed in as this account through the login page, its password set for the test. */
    public static MockHttpSession login(String username) throws Exception {
        start();
        AccountManager accounts = ((AccountManagerHome) EJBFinder.getInstance()
            .findEJBHome("AccountManagerHome", AccountManagerHome.class)).create();
        // A new password on every login replaces that operating system user's line in the
        // credentials file.
        String password = "pw-" + System.nanoTime();
        credential(accounts.findAccountByUsername(username).getExtUser(), password);
        MockHttpServletRequest request = request("POST", "/ve", "/login",
            "username", username, "password", password, "submit", "Log in");
        Page page = action("/login", request);
        // Only a redirect counts as signed in. Otherwise the error shows the loginPage attribute.
        if (!page.getRedirect()) {
            throw new IOException("Login of " + username + " failed: " + request.getAttribute("loginPage"));
        }
        return (MockHttpSession) request.getSession();
    }

    /** Runs an update with parameters on the test database; the number of rows it changed. */
    public static int sql(String sql, Object... args) throws Exception {
        start();
        try (Connection conn = new DbAccessContainer().getDbConn(); PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters count from 1.
                stmt.setObject(i + 1, args[i]);
            }
            return stmt.executeUpdate();
        }
    }

    /** The first column of the first row of a query with parameters, or null. */
    public static Object value(String sql, Object... args) throws Exception {
        start();
        try (Connection conn = new DbAccessContainer().getDbConn(); PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                stmt.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                // Returns null both for no rows and for a null first value.
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }
}
