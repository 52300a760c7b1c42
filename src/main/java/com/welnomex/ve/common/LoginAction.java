/*
 * Handles an Authenticate User request by choosing a language from the Accept-Language header,
 * recording that language and its resource bundle for the session, and then checking the submitted
 * credentials through an AccountManager bean. A successful login binds a LoginSession and
 * redirects to a local path that contains "bypass", or to "/home". Any other case shows the login
 * JSP again with its error list.
 */
package com.welnomex.ve.common;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.framework.Action;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.resource.CyOneResourceDirectory;
import com.welnomex.ve.resource.CyOneResources;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is called when authenticating users with the Authenticate User page.
 */
public class LoginAction implements Action {

    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso Ltd.\n\n\n" +
            "(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n" +
            "@(#)50   1.4   octigate.web/src/java/com/welnomex/ve/common/LoginAction.java, am_octigate.web, claret, 20050427010014 2/4/05 20:10:19\n";

    String acceptLang = "en";

    public static boolean debug = false;

    @Override
    public Page processRequest(HttpServletRequest request) throws Exception {
        // Error keys are built from the class name, for example "<class>.BAD_LOGIN".
        String key = getClass().getName();

        // Create an AccountManager object for authenticating the user
        AccountManagerHome accountManagerHome = (AccountManagerHome)
                EJBFinder.getInstance().findEJBHome("AccountManagerHome", accountManagerHomeClass == null ? (accountManagerHomeClass = classForName("com.welnomex.octigate.account.AccountManagerHome")) : accountManagerHomeClass);
        // This manager is used only for authenticateUser below. The home's Class object is cached
        // in accountManagerHomeClass after the first lookup.
        AccountManager accountManager = accountManagerHome.create();
        SessionInfo sessionInfo = null;

        String sessionId = request.getSession().getId();
        HttpSession session = request.getSession();

        // This instance field is overwritten on every call before it is read.
        acceptLang = request.getHeader("Accept-Language");
        if (debug) {
            System.out.println("acceptLang from request: " + acceptLang);
        }
        if (acceptLang == null || acceptLang.length() < 1 || acceptLang.equals("en_US")) {
            acceptLang = "en";
        }
        String lookUp = "en";

        // Only the first comma- or space-separated entry counts. For "fr-CA;q=0.8, en" the first
        // token is "fr-CA;q=0.8", and cutting at ';' leaves "fr-CA".
        StringTokenizer st = new StringTokenizer(acceptLang, ", ");
        if (st.hasMoreTokens()) {
            String lang = st.nextToken();
            if (debug) {
                System.out.println("lang from st.nextToken(): " + lang);
            }
            int idx = lang.indexOf(';');
            if (idx > 0) {
                lang = lang.substring(0, idx);
                if (debug) {
                    System.out.println("lang after parsing: " + lang);
                }
            }
            lookUp = LocaleMap.getISO639(lang);

            // The mapped value falls back to "en" when it is null, blank, "en_US", or not
            // supported by the controller. This lookUp goes to authenticateUser.
            if (lookUp == null || lookUp.trim().equals("") || lookUp.trim().equals("en_US") || !ControllerServlet.isLocaleSupported(lookUp.trim())) {
                lookUp = "en";
            }
        }
        if (debug) {
            System.out.println("lookup=========== " + lookUp);
        }
        // getResources parses the header again on its own. Its reassignment of the parameter does
        // not reach this variable, so the header text, not the mapped code, is stored below.
        CyOneResources resources = getResources(acceptLang);
        if (debug) {
            System.out.println("session Id====== " + sessionId + " resource for this sessionId ==== " + resources.getName());
        }
        PersistentInfoHashTable.setAcceptLang(sessionId, acceptLang);
        PersistentInfoHashTable.setUserResources(sessionId, resources);

        // SessionInfo is stored on every request, before any authentication.
        sessionInfo = createSession(sessionId, request);
        session.setAttribute("sessionInfo", sessionInfo);
        // Create a LoginPage object which contains the user's login information
        LoginPage loginPage = new LoginPage(request);

        // Set the default destination page to /home
        if (loginPage.getDest().equals("")) {
            loginPage.setDest("/home");
        }
        // Against the user's login information, try to authenticate the user
        if (loginPage.getSubmit() && loginPage.validate()) {
            Account account = accountManager.authenticateUser(loginPage.getUsername(), loginPage.getPassword(), lookUp);
            if (account != null) {
                LoginSession loginSession = new LoginSession(account);
                // Constructing LoginSession loads the account's function lists. Binding it means a
                // later unbind audits a TIMEOUT unless logout() ran first.
                session.setAttribute("loginSession", loginSession);
                String dest = loginPage.getDest();
                // The login redirect sends the full URL; on this console it counts by its path.
                String self = ControllerServlet.getFullUrlPrefix(request);
                if (dest.startsWith(self + "/")) {
                    dest = dest.substring(self.length());
                }
                int pos = dest.indexOf("bypass");
                // The destination is kept only if it contains "bypass" somewhere and passes
                // isLocalPath. Otherwise the user goes to /home.
                if (pos == -1 || !isLocalPath(dest)) {
                    dest = "/home";

                }
                return new Page(dest, true);
            } else {
                loginPage.getErrorList().add(key + ".BAD_LOGIN");
                // Clears the password so the redisplayed form carries none.
                loginPage.setPassword("");
            }
        }
        if (sessionId == null) {
            loginPage.getErrorList().add(key + ".NULL_SESSION_ID");
        }
        request.setAttribute("loginPage", loginPage);
        // The login page is rendered again, with errors or empty.
        return new Page("/common/login.jsp", loginPage.getErrorList());
    }

    /**
     * This is an overridable hook for subclasses that need a different SessionInfo.
     */
    protected SessionInfo createSession(String sessionId, HttpServletRequest request) {
        return new SessionInfo(sessionId, request);
    }

    static Class accountManagerHomeClass;

    /**
     * The first header entry without its ';' part is mapped through LocaleMap. If no bundle is
     * found, a code such as "pt_BR" is retried as "pt", and after that the directory default is
     * used. The method can still return null if the default is null.
     */
    protected static CyOneResources getResources(String acceptLang) {
        CyOneResourceDirectory directory = CyOneResourceDirectory.defaultDirectory();
        CyOneResources resources = null;
        String lookUp = "";
        StringTokenizer st = new StringTokenizer(acceptLang, ", ");
        if (st.hasMoreTokens()) {
            String lang = st.nextToken();
            int idx = lang.indexOf(';');
            if (idx > 0) {
                lang = lang.substring(0, idx);
            }

            lookUp = LocaleMap.getISO639(lang);
            acceptLang = lookUp;
            if (debug) {
                System.out.println("language ==== " + lookUp);
            }
            resources = directory.getResources(lookUp);
        }
        if (resources == null) {// not found;
            int idx = -1;
            if (lookUp != null) {
                idx = lookUp.indexOf('_');
                if (idx != -1) {
                    resources = directory.getResources(lookUp.substring(0, idx)); // language-only lookup, region stripped;
                }
            }
            if (resources == null) { // fall back to en; don't waste time..
                if (debug) {
                    System.out.println("falling back to en resources....");
                }
                acceptLang = "en";
                resources = directory.getDefaultResources();
            }
        }
        if (resources == null && debug) {
            System.out.println("resources are STILL null....");
        }
        return resources;
    }

    private static boolean isLocalPath(String path) {
        // A path must start with one "/". Paths starting "//" or "/\" are rejected because
        // browsers can read them as a host name.
        if (!path.startsWith("/") || path.startsWith("//") || path.startsWith("/\\")) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            // Any control character, such as CR or LF, rejects the path.
            if (Character.isISOControl(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    static Class classForName(String className) {
        try {
            // The checked exception becomes an Error, so the lazy class initialisers need no try
            // block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
