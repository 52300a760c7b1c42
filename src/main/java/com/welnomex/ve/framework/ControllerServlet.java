/*
 * Routes every GET and POST through doAction. doAction picks a charset and locale from the
 * request, copies configuration values from FileUtil.getProperties into request attributes, looks
 * up an Action by the request's path info through ActionFactory, and renders the Page that
 * results. An AuthorizedAction first needs a logged-in LoginSession with access to the action's
 * group; otherwise a login redirect or an access-denied page is used. A forwarded Page has its
 * message keys resolved into an "errorList" attribute and is dispatched under rootPath, while a
 * redirect Page goes through sendRedirect. init fills the static supportedLocales list before
 * isLocaleSupported and initResources read it.
 */
package com.welnomex.ve.framework;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.LocaleMap;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.schedule.DBTaskManager;
import com.welnomex.ve.resource.CyOneResourceDirectory;
import com.welnomex.ve.resource.CyOneResources;
import com.welnomex.ve.version.VeVersion;
import com.welnomex.ve.version.VersionException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public class ControllerServlet extends HttpServlet {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind Ltd.\n\n\n(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n@(#)83   1.13.2.2   octigate.web/src/java/com/welnomex/ve/framework/ControllerServlet.java, am_octigate.web, claret, 20050825141909 8/16/05 17:52:52\n";

    private static final String copyright =
            "(c) 2002 Acme Software Inc.\n" + "All Rights Reserved\n";

    private static Log _log = new Log(ControllerServlet.class);

    /**
     * Static, so it is shared by every instance and request; init fills it from the
     * comma-separated LOCALES property in listed order, keeping duplicates.
     */
    public static ArrayList supportedLocales = new ArrayList();

    /**
     * Any exception from reading properties, tokenizing or initResources is caught and printed, so
     * the servlet still starts, but every step after the failing one, changePermissions included,
     * is skipped.
     */
    public void init() throws ServletException{
    	super.init();
    	try {
			Properties properties = FileUtil.getProperties();
			String localesSupported=properties.getProperty("com.welnomex.ve.framework.LOCALES");
			// Splits on commas only, so spaces stay in the tokens: "en, fr" stores " fr", which
			// isLocaleSupported will not match against "fr".
			StringTokenizer st = new StringTokenizer(localesSupported,",");
			while (st.hasMoreTokens()) {
				supportedLocales.add((String) st.nextToken());
			}
			// initResources loops over supportedLocales, so the list must be filled before this
			// call.
			initResources();
			changePermissions ();			
		}  catch (Exception e) {
			System.out.println("Problem occured while intializing reources.  "+e.getMessage());		    
		} 
    }
    
    /**
     * Forwards to rootPath plus page, e.g. "/en" + "/common/error_500.jsp" gives
     * "/en/common/error_500.jsp"; rootPath comes from the attribute doAction sets, so this is only
     * valid after doAction has run. With no dispatcher, only an error is logged and nothing is
     * written to the response.
     */
    private void callPage(HttpServletRequest request,
                          HttpServletResponse response, String page)
            throws ServletException, IOException {

        String rootPath = (String) request.getAttribute("rootPath");
        String forwardPage = rootPath + page;
        _log.debugMessage("requestDispatcher(" + forwardPage + ").forward()");
        RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
        if (dispatcher != null) {
            dispatcher.forward(request, response);
        } else {
            _log.error("No RequestDispatcher object found.");
        }
    }

    private void redirectToPage(HttpServletRequest request,
                                HttpServletResponse response, String page)
            throws ServletException, IOException {

        sendRedirect(request, response, page);
    }

    /**
     * Public and static so other code can redirect, but it reads the CONTEXT_PATH_REDIRECT and
     * wlappserver request attributes that doAction sets.
     */
    public static void sendRedirect(HttpServletRequest request,
                                    HttpServletResponse response, String page)
            throws ServletException, IOException {

        String redirectUrl = appendRandomParameter(page);
        _log.debugMessage("response.sendRedirect(" + redirectUrl + ")");

        // If the context path for this connection has been redirected, we should
        // use that version of the path.
        String contextPathRedirect =
            (String) request.getAttribute("CONTEXT_PATH_REDIRECT");
        String wlappserver = (String) request.getAttribute("wlappserver");
        boolean prepend = true;
        int pos1 = redirectUrl.indexOf("http");
        int pos2 = redirectUrl.indexOf("dest=http");
        if (pos1 != -1) {
            if (pos2 != -1) {
                prepend = true;
            } else {
                prepend = false;
            }
        }

        // Both attributes must be equal and non-null. With context "/app", "/ve/home?rand=..."
        // becomes "/app/ve/home?rand=..." and "home?rand=..." becomes "/app/home?rand=...".
        if (prepend && contextPathRedirect != null &&
            contextPathRedirect.equals(wlappserver)) {
            if (redirectUrl.startsWith("/")) {
                redirectUrl = request.getContextPath() + redirectUrl;
            } else {
                redirectUrl = request.getContextPath() + "/" + redirectUrl;
            }
        }
        response.sendRedirect(redirectUrl);
    }

    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
            throws ServletException, IOException {

        doAction(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        doAction(request, response);
    }
    
    public void doAction(HttpServletRequest request,
                         HttpServletResponse response)
            throws ServletException, IOException {

        // Taken from the request's preferred locale, e.g. "en_US" or "fr_FR". This value sets the
        // response locale, while the charset below comes from the Accept-Language header instead.
        String localeInit = request.getLocale().toString();

	String acceptLang = "en";
        acceptLang = request.getHeader("Accept-Language");
	// Only a missing or empty header, or exactly "en-us", is forced to "en"; "en-US" in other case
	// goes through the parsing below.
	if(acceptLang == null || 
	   acceptLang.length() < 1 || 
	   acceptLang.equals("en-us")) {
	   acceptLang = "en";
	}
        
        String isoLocale = "en";
 	String lang = "en";
	int idx;
        // Keeps the first comma-separated entry and drops its quality part: "fr-CA;q=0.8,en" gives
        // "fr-CA". The check is idx > 0, so a value that begins with ';' is kept whole.
        StringTokenizer st = new StringTokenizer(acceptLang, ",");
	if(st.hasMoreTokens()) {
	   lang = st.nextToken();
	   idx = lang.indexOf(';');
	   if(idx > 0)
	     lang = lang.substring(0, idx);
	}
        // If LocaleMap has no ISO code for the tag, the charset stays ISO-8859-1; otherwise it
        // comes from LocaleMap, with UTF-8 when LocaleMap has none.
        isoLocale=LocaleMap.getISO639(lang.trim());
	String charSet = "ISO-8859-1";
        if(isoLocale == null)
           isoLocale = "en";
        else
	{
	   charSet=LocaleMap.getCharSet(isoLocale);
	   if(charSet == null) charSet="UTF-8";
	}
	// Must come before any request parameter is read, which is why it precedes
	// action.processRequest.
	request.setCharacterEncoding(charSet);
        
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "-1");
        Properties properties = FileUtil.getProperties();

        String versionPropFile = properties.getProperty("com.welnomex.ve.version.filename");
        // Version attributes are set on every request; a failure there throws a ServletException,
        // so no action runs.
        initVersionProperties(request, versionPropFile);
        // Normalises to a value in supportedLocales or "en": "en_US" becomes "en", and "fr_FR" is
        // kept only if exactly "fr_FR" is listed.
        if(localeInit == null || localeInit.trim().equals("")) {
            localeInit = "en";
        } else if(localeInit.trim().equals("en_US")){ // replace en_US to en
            localeInit = "en";
        } else if (!isLocaleSupported(localeInit)){
            localeInit = "en";
        }
        Locale newLocale = LocaleMap.getLocale(localeInit);
        response.setLocale(newLocale);
        // Set after setLocale, so the explicit charset from Accept-Language is the one declared in
        // the content type.
        response.setContentType("text/html; charset=" + charSet);        

        String emailSenderAddress = properties.getProperty("ve.framework.email.sender");
        if (emailSenderAddress != null) {
            request.setAttribute("VE_FRAMEWORK_EMAIL_SENDER", emailSenderAddress);
        }

        // System properties are JVM-wide, so the first request that finds them unset fills them
        // from configuration for every later request.
        String kernelCodebase   = System.getProperty("kernel.codebase");
        String kernelRfsAddress = System.getProperty("kernel.rfs.address");
        if(kernelCodebase == null) {
            kernelCodebase = properties.getProperty("kernel.codebase");
            System.setProperty("kernel.codebase", kernelCodebase);
        }
        if(kernelRfsAddress == null) {
            kernelRfsAddress = properties.getProperty("kernel.rfs.address");
            System.setProperty("kernel.rfs.address", kernelRfsAddress);
        }

        String servletPath = request.getServletPath();
        // An empty or "/" servlet path is replaced by the configured controller path, because the
        // login and error targets below are built from servletPath.
        if (servletPath.equals("") || servletPath.equals("/")) {
            servletPath =
                    properties.getProperty("com.welnomex.ve.framework.CONTROLLER_SERVLET");
        }
        String languageCode =
            properties.getProperty("com.welnomex.ve.framework.jsp.ROOTPATH");
        String rootPath;
        // rootPath comes from configuration or the JVM default language, e.g. "/en", never from
        // the request's locale.
        if (languageCode == null || languageCode.trim().equals("")) {
            rootPath = "/" + Locale.getDefault().getLanguage();
        } else {
            rootPath = "/" + languageCode;
        }

        String skinPath = (String) request.getAttribute("skinPath");
        // An earlier filter or forward may have set skinPath; the literal string "null" is treated
        // as unset too.
        if (skinPath == null || skinPath.equals("") || skinPath.equals("null")) {
            skinPath =
                    properties.getProperty("com.welnomex.ve.framework.jsp.SKINPATH");
        }

        String wlappserver =properties.getProperty("com.welnomex.ve.framework.wls");
        if (wlappserver != null) wlappserver = wlappserver.trim();
        String supportPDF = properties.getProperty("ve.framework.pdf");
        if (supportPDF != null) supportPDF = supportPDF.trim();

        String max_url =properties.getProperty("com.welnomex.ve.recentreq.MAX_URL_CHARS");
        if (max_url != null) max_url = max_url.trim();

        request.setAttribute("servletPath", servletPath);
        request.setAttribute("contextPath", request.getContextPath());
        request.setAttribute("rootPath", rootPath);
        request.setAttribute("skinPath", skinPath);
        request.setAttribute("fullUrlPrefix", getFullUrlPrefix(request));

        request.setAttribute("COBRANDING_CODE",
                             properties.getProperty("com.welnomex.ve.framework.COBRANDING_CODE"));

        request.setAttribute("COBRANDING",
                             properties.getProperty("com.welnomex.ve.framework.COBRANDING"));

        // The parameter that we are looking for is CONTEXT_PATH_REDIRECT.  This
        // is set to the path that will be used for context within redirects.  If
        // this is set then we should include this as context in the redirect URL.
        request.setAttribute("CONTEXT_PATH_REDIRECT",
                             properties.getProperty("com.welnomex.ve.framework.CONTEXT_PATH_REDIRECT"));

        // Compared with CONTEXT_PATH_REDIRECT in sendRedirect
        request.setAttribute("wlappserver", wlappserver);
        request.setAttribute("supportPDF", supportPDF);
        request.setAttribute("MAX_URL_CHARS", max_url);

        Page page = null;
        // Path info is the part after the servlet path, e.g. "/login" for "/app/ve/login" with
        // servlet path "/ve"; it is "" when absent, and ActionFactory resolves either.
        String actionName = (request.getPathInfo() == null) ? "" : request.getPathInfo();
        Action action = ActionFactory.getInstance().getAction(actionName);
        if (action instanceof AuthorizedAction) {

            HttpSession session = request.getSession();
            LoginSession loginSession =
                (LoginSession)session.getAttribute("loginSession");

            // A logged-in user with access leaves page null, so the action runs below; one without
            // access gets AccessDeniedPage without running the action.
            if (loginSession != null && loginSession.getIsLoggedIn()) {
                if (!loginSession.hasAccessToFunction(ActionFactory.getInstance().getGroup(action))) {
                    page = new AccessDeniedPage(request);
                }
            } else {
                // Rebuilds the full requested URL with its query and URL-encodes it into dest, so
                // the login page can send the user back, e.g.
                // "/ve/login?dest=http%3A%2F%2Fhost%2F...".
                String dest = HttpUtils.getRequestURL(request).toString();
                String queryString = request.getQueryString();
                if (queryString != null) {
                    dest = dest + "?" + queryString;
                }
                String target =
                    servletPath + "/login?dest=" + URLEncoder.encode(dest);
                page = new Page(target, true);
            }
        }
        if (page == null) {
            // An unknown path gets a forwarded error page carrying one message key, not a
            // redirect.
            if (action == null) {
                ArrayList error500KeyList = new ArrayList();
                error500KeyList.add("com.welnomex.ve.common.ShowErrorAction.ERROR_MESSAGE");
                page = new Page("/common/error_500.jsp", error500KeyList);
            } else {
                // An exception from the action is logged and turned into a redirect to servletPath
                // + "/error", so the action's partial output is never shown.
                try {
                    page = action.processRequest(request);
                } catch (Exception e) {
                    _log.error("ERROR", e);
                    page =
                            new Page(servletPath + "/error", true);
                }
            }
        }
        if (page.getForceReload()) {
          response.setHeader("Cache-Control", "no-cache");
          response.setHeader("Pragma", "no-cache");
          response.setHeader("Expires", "-1");
        }
        // Forwarded pages get resolved messages; redirected pages lose their message keys, since
        // request attributes do not survive a redirect.
        if (!page.getRedirect()) {
            ArrayList messageKeyList = page.getMessageKeyList();
            ArrayList errorList = new ArrayList();
            String message = null;
            // iterate message key list and resolve message keys to messages
            for (int i=0; i<messageKeyList.size(); i++) {
                String key = (String)messageKeyList.get(i);
                // if this looks like a message key then resolve it
                if (key == null || key.indexOf(" ") != -1) {
                    errorList.add(key);
                } else {
                    // Without a sessionInfo, getMessage fails and the expired-session text is
                    // added; any other failure adds the generic text. Either way errorList holds
                    // one entry per key, in key order.
                    SessionInfo sessionInfo = null;
                    try {
                        HttpSession session = request.getSession();
                        sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
                        message = sessionInfo.getMessage(key);
                        errorList.add(message);
                    } catch (Exception e) {
                        if (sessionInfo == null) {
                            errorList.add("Your login session has expired. Please Login.");
                        } else {
                            errorList.add("An error has occurred. Please check log files.");
                        }
                    }
                }
            }
            // Always set for forwarded pages, even when empty.
            request.setAttribute("errorList", errorList);
            callPage(request, response, page.getPath());
        } else {
            redirectToPage(request, response, page.getPath());
        }
    }

    /** The scheme, host, port and context path of the request's URL, cut by the length of its URI. */
    public static String getFullUrlPrefix(HttpServletRequest request) {

        String requestUrl = request.getRequestURL().toString();
        return requestUrl.substring(0, requestUrl.length() - request.getRequestURI().length())
            + request.getContextPath();
    }
    
    /**
     * A URL containing "rand" anywhere, even inside another word, is returned unchanged. Otherwise
     * "rand=" plus the current milliseconds is appended with "?" or "&", e.g. "/ve/home?x=1"
     * becomes "/ve/home?x=1&rand=<millis>", so each redirect URL is distinct and browsers do not
     * serve it from cache.
     */
    private static String appendRandomParameter(String page) {

        String url;

        int pos = page.indexOf("rand");
        if (pos != -1) {
            url = page;
        } else {
            long val = System.currentTimeMillis();
            pos = page.indexOf("?");
            if (pos != -1) {
                url = page + "&rand=" + val;
            } else {
                url = page + "?rand=" + val;
            }
        }
        return url;
    }
    /**
     * Exact, case-sensitive match against the list, so "en_us" does not match "en_US".
     */
    public static boolean isLocaleSupported(String locale) {
  
      for (int i=0; i<supportedLocales.size(); i++) {
        if (locale.equals((String)supportedLocales.get(i))) {
          return true;
        }
      }
      return false;
     }
     
    /**
     * Called from init after supportedLocales is filled. A missing default directory throws, which
     * init catches.
     */
    private void initResources() throws Exception
    {
    	
 	   //start the Resource Directory
 	   CyOneResourceDirectory directory =
 		   CyOneResourceDirectory.defaultDirectory();
 	   if(directory==null)
 	   {
 		   throw new Exception("Resource Directory is null. Exiting Now...");
 			   
 	   }
 	   //Initialize Resources
 	   
 	   for (int i=0; i<supportedLocales.size(); i++)
 	   {
 		        // A locale whose resources fail to load is skipped, and the loop goes on
 		        // registering the rest.
 		        try{
 				CyOneResources resources =
 					new CyOneResources((String)supportedLocales.get(i));
 				directory.registerResources(resources);
 				}
 				catch(Exception e)
 				{
 					
 				}
 	   }
 	   try {
 		   // The returned instance is discarded; the call only makes getInstance run at startup,
 		   // and any Throwable is printed without stopping init.
 		   DBTaskManager.getInstance();
 	   } catch (Throwable exc) {
 		   exc.printStackTrace();
 	   }
    }

    /**
     * The version file path comes from configuration and is resolved through FileUtil.getURL. Both
     * IOException and VersionException become a ServletException that ends the current request.
     */
    private void initVersionProperties(HttpServletRequest request, String propFile)
      throws ServletException {

      // Initialize the VeVersion object
      try {
        String filePath = FileUtil.getURL(propFile);
        VeVersion vv = new VeVersion(filePath);
        if (vv == null) System.out.println("Cannot get VeVersion.");

        request.setAttribute("ITCAM_RELEASE_VERSION", vv.getReleaseVersion());
        request.setAttribute("ITCAM_BUILD_NUMBER", vv.getBuildNumber());
        request.setAttribute("ITCAM_BUILD_DATE", vv.getBuildDate());
        request.setAttribute("ITCAM_PTF_VERSION", vv.getPTFVersion());
        request.setAttribute("ITCAM_PATCH_LEVEL", VeVersion.getPatchLevel());

      } catch (java.io.IOException ioe) {
          System.out.println("Problem occured while intializing version properties.  "+ioe.getMessage()); 
        throw new ServletException("Couldn't locate version.properties during version initialization...");
      } catch (VersionException ve) {
          System.out.println("Problem occured while constructing VeVersion.  "+ve.getMessage()); 
        throw new ServletException("Couldn't locate version.properties during Version initialization...");
      }
    }

  	/**
  	 * Runs chcommlogperm.sh from the bin directory under am.home, e.g. "/opt/am" or "/opt/am/"
  	 * both give "/opt/am/bin/chcommlogperm.sh", or by bare name when am.home is unset. init blocks
  	 * until the script exits; exec or wait errors are logged and the exit status is not checked.
  	 */
  	private void changePermissions ()  {

        String WSAM_DIR = "";

        String wsamPath = System.getProperty ("am.home");
        if (wsamPath != null) {
           if (wsamPath.endsWith ("/")) {
              WSAM_DIR = wsamPath+"bin/";
           } else {
              WSAM_DIR = wsamPath+"/bin/";
           }
        }

    	String fileName = "chcommlogperm.sh";
    	Runtime runtime = Runtime.getRuntime();
    	Process  process = null;
    	
        try {
        	process = runtime.exec(WSAM_DIR+fileName);
        	process.waitFor();
        } catch (IOException  e){
          _log.error("ERROR", e);
        } catch (InterruptedException  ie){
        	_log.error("ERROR", ie);
        }
  	}
}
