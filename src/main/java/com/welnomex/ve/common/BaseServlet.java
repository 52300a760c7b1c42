/*
 * Prepares each request before normal HTTP dispatch. service calls doInit, which picks a request
 * character encoding and a response locale from the request's language data, turns off browser
 * caching, makes sure the session holds a LoginSession and copies configuration values into
 * request attributes. Only when doInit returns true does HttpServlet go on to dispatch.
 * Configuration comes from FileUtil properties and a version file. It is loaded on the first
 * request to a servlet instance, kept in public fields and reused after that. callPage then
 * forwards to a JSP under the loaded root path.
 */
package com.welnomex.ve.common;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.version.VeVersion;
import com.welnomex.ve.version.VersionException;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public class BaseServlet extends HttpServlet implements SingleThreadModel
{
    public final static String COPYRIGHT =
        "Licensed Materials - Property of Globex\n\n" +
        "\n" +
        "(C) Copyright Globex Ltd. 2004 All Rights Reserved.\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Globex Ltd.\n" + 
		"\n" +
		"@(#)47   1.11.3.2   octigate.web/src/java/com/welnomex/ve/common/BaseServlet.java, am_octigate.web, claret, 20050825141909 8/17/05 09:07:43\n";
    /**
     * Becomes true only after the first doInit has loaded every configuration field; while it is
     * false, each request runs the whole setup again.
     */
    private boolean _setupVariables = false;
    public String _contextPath = null;
    public String _servletPath = null;
	public String _fullUrlPrefix = null;
    /**
     * Prefix for every path that callPage forwards to, for example "/en" or "/" plus the
     * configured root path.
     */
    public String _rootPath = null;
    public String _skinPath = null;
    public String COBRANDING_CODE = null;
    public String COBRANDING = null;
    public String ITCAM_RELEASE_VERSION = null;
    public String ITCAM_BUILD_NUMBER = null;
    public String ITCAM_BUILD_DATE = null;
    public String ITCAM_PTF_VERSION = null;
    public String ITCAM_PATCH_LEVEL = null;
    public String CONTEXT_PATH_REDIRECT = null;
    public String wlappserver = null;
    public String supportPDF = null;
	public String _versionPropFile = "";
    /**
     * Logger for the BaseServlet class. The Class object is looked up once through classForName
     * and cached in baseServletClass.
     */
    private static Log _baseLog = new Log(BaseServlet.baseServletClass == null ? (BaseServlet.baseServletClass = classForName( "com.welnomex.ve.common.BaseServlet" )) : BaseServlet.baseServletClass);

    // max chars of URL for recent requests
    public String max_url = null;
    /**
     * The session info of the request being served; as a SingleThreadModel, each servlet instance
     * serves one request at a time, so no other request overwrites it.
     */
    public SessionInfo _sessionInfo = null;

    /**
     * As a SingleThreadModel servlet, an instance serves one request at a time. Per-request fields
     * such as _sessionInfo depend on this.
     */
    public BaseServlet()
    {
    }

    /**
     * doInit as written here always returns true, so the request always reaches the doGet or
     * doPost dispatch of HttpServlet.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
		if (doInit(request, response))
		{
			super.service(request, response);
		}
    }

    /**
     * Sets up encoding, locale and no-cache headers, and makes sure a LoginSession exists. It
     * loads configuration on first use and exposes it as request attributes. The return value
     * tells service whether to dispatch.
     */
    public boolean doInit(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	boolean doRequest = true;
		// INITIALIZE STUFF FROM REQUEST.
		// Set default locale to the request values.
		String localeInit = request.getLocale().toString();

		// Set encoding to the Accept-Language code
		
		String acceptLang = "en";
		acceptLang = request.getHeader("Accept-Language");
		// A missing or empty Accept-Language header, or exactly "en-us", falls back to "en". Any
		// other value is parsed below.
		if ( (acceptLang == null) || (acceptLang.length() < 1) || acceptLang.equals("en-us"))
		{
			acceptLang = "en";
		}

		// Get language model from accept-language
		String isoLocale = "en";
		String lang = "en";
		// Only the first comma-separated entry is used, with any ";q=" weight removed. For
		// example, "fr-CA;q=0.8,en" gives "fr-CA". Because the test is idx>0, a value that starts
		// with ';' is kept whole.
		StringTokenizer st = new StringTokenizer(acceptLang, ",");
		if (st.hasMoreTokens())
		{
			lang = st.nextToken();
			int idx = lang.indexOf(';');
			if (idx>0)
			{
				lang = lang.substring(0,idx);
			}
		}

		// Map accept-language to Java version
		
		isoLocale = LocaleMap.getISO639(lang.trim());

		// Default encoding
		String charSet = "ISO-8859-1";

		// With no ISO 639 mapping the charset stays ISO-8859-1. With a mapping, the charset comes
		// from LocaleMap, or is UTF-8 when LocaleMap has none for that language.
		if (isoLocale == null)
		{
			// Default
			isoLocale = "en";
		}
		else
		{
			// Get the charset from the accept-language
		
			charSet = LocaleMap.getCharSet(isoLocale);
			if (charSet == null)
			{
				charSet = "UTF-8";
			}
		}
		// The encoding has to be set before any request parameter is read to take effect. Here it
		// is set ahead of the super.service dispatch.
		request.setCharacterEncoding(charSet);
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Expires", "-1");

		// The response locale comes from request.getLocale(), not from the Accept-Language parsing
		// above. Blank values, en_US and locales that ControllerServlet does not support all
		// become "en".
		if (localeInit == null || localeInit.trim().equals("") || localeInit.trim().equals("en_US") || !ControllerServlet.isLocaleSupported(localeInit))
		{
			localeInit = "en";
		}

		// Get locale from underscored value
		
		Locale newLocale = LocaleMap.getLocale(localeInit);

		response.setLocale(newLocale);
		// The content type names the same charset that was chosen for the request encoding.
		response.setContentType("text/html; charset=" + charSet);

        // getSession() creates a session when none exists, so every request leaves with a session
        // that holds a LoginSession.
        HttpSession session = request.getSession();
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        if (loginSession == null)
        {
            loginSession = new LoginSession();
            session.setAttribute("loginSession", loginSession);
        }
		// Runs once for each servlet instance. A container may pool several SingleThreadModel
		// instances, and each one loads its own copy.
		if (!_setupVariables)
		{
            // Get Application Variables from Properties
            Properties properties = FileUtil.getProperties();
            _versionPropFile = properties.getProperty("com.welnomex.ve.version.filename");
            _servletPath = properties.getProperty("com.welnomex.ve.framework.CONTROLLER_SERVLET");
            // The context path and the full URL prefix are taken from whichever request arrives
            // first and reused for later ones.
            _contextPath = request.getContextPath();
            _fullUrlPrefix = getFullUrlPrefix(request);
            String configuredRootPath = properties.getProperty("com.welnomex.ve.framework.jsp.ROOTPATH");

            // For example, a configured value of "jsp" gives "/jsp". An unset or blank value gives
            // "/" plus the language of the JVM default locale, not the request's locale.
            if (configuredRootPath == null || configuredRootPath.trim().equals(""))
            {
                _rootPath = "/" + Locale.getDefault().getLanguage();
            }
            else
            {
                _rootPath = "/" + configuredRootPath;
            }

            // Get skin path from request, or properties
            _skinPath = (String) request.getAttribute("skinPath");
            // A skinPath request attribute set before this servlet runs takes priority unless it
            // is empty or the literal text "null". Either way, the value is fixed after the first
            // request.
            if (_skinPath == null || _skinPath.equals("") || _skinPath.equals("null"))
            {
                _skinPath = properties.getProperty("com.welnomex.ve.framework.jsp.SKINPATH");
            }

			COBRANDING_CODE = properties.getProperty("com.welnomex.ve.framework.COBRANDING_CODE");
			COBRANDING = properties.getProperty("com.welnomex.ve.framework.COBRANDING");

			CONTEXT_PATH_REDIRECT = properties.getProperty("com.welnomex.ve.framework.CONTEXT_PATH_REDIRECT");
			wlappserver = properties.getProperty("com.welnomex.ve.framework.wls");
			// Trimming strips whitespace around the property value. A missing key leaves the field
			// null, and null is what goes into the request attribute.
			if(wlappserver != null) {
			    wlappserver = wlappserver.trim();
			}
			supportPDF = properties.getProperty("ve.framework.pdf");
			if(supportPDF != null) {
			    supportPDF = supportPDF.trim();
			}
			//For recent requests
			max_url = properties.getProperty("com.welnomex.ve.recentreq.MAX_URL_CHARS");
			if(max_url != null) {
			    max_url = max_url.trim();
			}

            // Version loading runs before the flag is set. If it throws a ServletException,
            // _setupVariables stays false and the next request retries the whole setup.
            initVersionProperties(_versionPropFile);
            _setupVariables = true;
		}

        try
        {
            // Read on every request because it belongs to the caller's session, and it is null
            // when nothing has stored it yet. A failure such as a ClassCastException is logged and
            // rethrown as a ServletException with no message.
            _sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        }
        catch (Exception e)
        {
            _baseLog.error("ERROR", e);
            throw new ServletException();
        }

		// Gives JSPs the configuration and version values under fixed attribute names.
		if(doRequest)
		{
	        request.setAttribute("servletPath", _servletPath);
    	    request.setAttribute("contextPath", _contextPath);
			request.setAttribute("fullUrlPrefix", _fullUrlPrefix);
			request.setAttribute("rootPath", _rootPath);
			request.setAttribute("skinPath", _skinPath);

    	    request.setAttribute("COBRANDING_CODE", COBRANDING_CODE);
		    request.setAttribute("COBRANDING", COBRANDING);
	        request.setAttribute("ITCAM_RELEASE_VERSION", ITCAM_RELEASE_VERSION);
		    request.setAttribute("ITCAM_BUILD_NUMBER", ITCAM_BUILD_NUMBER);
            request.setAttribute("ITCAM_BUILD_DATE", ITCAM_BUILD_DATE);
	        request.setAttribute("ITCAM_PTF_VERSION", ITCAM_PTF_VERSION);
		    request.setAttribute("ITCAM_PATCH_LEVEL", ITCAM_PATCH_LEVEL);
		    request.setAttribute("CONTEXT_PATH_REDIRECT", CONTEXT_PATH_REDIRECT);

	    	request.setAttribute("wlappserver", wlappserver);
    	    request.setAttribute("supportPDF", supportPDF);

    	    //For recent requests
    	    request.setAttribute("MAX_URL_CHARS", max_url);
		}
		return doRequest;
    }

	/**
	 * Forwards to _rootPath plus the given page, for example "/en" and "/common/about.jsp" give
	 * "/en/common/about.jsp". _rootPath is set only once doInit has run. If no dispatcher is
	 * returned, an error is logged and the response is left untouched.
	 */
	public void callPage(HttpServletRequest request, HttpServletResponse response, String page) throws ServletException, IOException
	{
        // Turn off browser caching
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "-1");

		RequestDispatcher dispatcher = request.getRequestDispatcher(_rootPath + page);

		if (dispatcher != null)
		{
			dispatcher.forward(request, response);
		}
		else
		{
			_baseLog.error("Cannot find RequestDispatcher object.");
		}
	}

    /**
     * Returns the URL prefix including context root for this request.
     *
     * @return  - the URL prefix
     */

    private String getFullUrlPrefix(HttpServletRequest request)
    {
        // Cuts the request URL just after the first occurrence of the context path. A URL ending
        // in "/app/servlet/x" with context "/app" keeps everything up to and including "/app". An
        // empty context path matches at 0 and gives "", and a context path that is not found also
        // gives "".
        String fullUrlPrefix = "";
        String requestUrl = HttpUtils.getRequestURL(request).toString();
        int pos = requestUrl.indexOf(_contextPath);
        if (pos >= 0)
        {
            fullUrlPrefix = requestUrl.substring(0, pos + _contextPath.length());
        }

        return fullUrlPrefix;
    }

    /**
     * Initalizes the version properties based on the filename passed
     * that we get from the properties file.
     * @param propFile - the version properties file name
     */
    private void initVersionProperties(String propFile) throws ServletException
    {
        try
        {
            // FileUtil.getURL resolves the configured name before VeVersion reads it. The patch
            // level comes from a static VeVersion method, not from the instance.
            String fileName = FileUtil.getURL(propFile);
            VeVersion vv = new VeVersion(fileName);
            ITCAM_RELEASE_VERSION = vv.getReleaseVersion();
            ITCAM_BUILD_NUMBER = vv.getBuildNumber();
            ITCAM_BUILD_DATE = vv.getBuildDate();
            ITCAM_PTF_VERSION = vv.getPTFVersion();
            ITCAM_PATCH_LEVEL = VeVersion.getPatchLevel();
        }
        catch(IOException ioe)
        {
            // Both failure kinds are printed to standard output and rethrown as ServletException,
            // which ends doInit for that request.
            System.out.println("Problem occured while intializing version properties.  " + ioe.getMessage());
            throw new ServletException("Couldn't locate version.properties during version initialization...");
        }
        catch(VersionException ve)
        {
            System.out.println("Problem occured while constructing VeVersion.  " + ve.getMessage());
            throw new ServletException("Couldn't locate version.properties during Version initialization...");
        }
    }

	
	/**
	 * Wraps Class.forName so that a missing class raises the unchecked NoClassDefFoundError. This
	 * lets it run inside the static initializer of _baseLog.
	 */
	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Has no initializer, so it starts as null and is filled the first time _baseLog is
	 * initialized.
	 */
	static Class baseServletClass;
}
