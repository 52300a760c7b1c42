/*
 * Serves a PNG chart for one web server, on GET or POST alike. It builds a URL for a style
 * properties file under the caller's skin path and checks that it stays under the application's
 * base URL. It then reads the numeric serverId, type and page parameters and passes them with the
 * loaded properties to BuildChart. The rendered image bytes are written back with no-cache
 * headers. Any failure is logged and rethrown as a ServletException.
 */
package com.welnomex.ve.overview;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  The WSChartServlet is JavaChart generator.
 */
public class WSChartServlet extends OctigateServlet {

	// COPYRIGHT
	static private final String	copyright	= "(c) 2003 Sample Vendor Inc.\nAll Rights Reserved\n";

	/** Logging */
	private static Log			_log		= new Log(WSChartServlet.class);

	// Chart Property file
	private static final String	chartPropertyFile	= "/kavachart/wsoverviewstyle.properties";
	
	/**
	 * Delegates so that GET and POST requests produce the same chart.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
	
	/**
	 * Renders the requested web server chart as a PNG image.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
		    String urlStr = request.getRequestURL().toString();
		    // The base is everything in the request URL before the servlet path, which is the
		    // scheme, host and context path; if the servlet path is not found, index is -1 and
		    // substring throws, which the catch wraps.
		    int index = urlStr.indexOf(request.getServletPath());
		    String baseStr = urlStr.substring(0,index);
		    urlStr = baseStr + "/" + request.getParameter("skinPath") + chartPropertyFile;
		    if (!isWithinBase(baseStr, urlStr)) {
		        throw new ServletException("Invalid skin path");
		    }
		    Properties properties = FileUtil.getPropertiesByURL(urlStr);
			// A missing or non-numeric serverId, type or page makes parseInt throw, and the
			// request fails through the catch below.
			int serverId = Integer.parseInt(request.getParameter("serverId"));
			int type = Integer.parseInt(request.getParameter("type"));
			int page = Integer.parseInt(request.getParameter("page"));
			// Unknown chart types fall back to type 1
			if (type != 2 && type != 3){
			    type = 1;
			}
			HttpSession session = request.getSession();
		    SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
			// Before failing, a localized message is stored in the errorList request attribute so
			// the error can be shown to the user.
			if (!BuildChart.testX11()) {
			    ArrayList errorList = new ArrayList();
			    errorList.add(sessionInfo.getMessage("ve.overview.WSChartServlet.errorgraphenv"));
			    request.setAttribute("errorList",errorList);
			    throw new ServletException("Graphical environment not set correctly");
			}
			BuildChart theBean = new BuildChart();
			lineApp theReport = theBean.buildChart(request,serverId,type,page,properties);
			ServletOutputStream out = response.getOutputStream();
			// These headers keep clients from caching the image, so each request renders the chart
			// again.
			response.setHeader("Cache-Control","no-cache");
			response.setHeader("Pragma","no-cache");
			response.setHeader("Expires","-1");
			response.setContentType("image/png");
			out.write(theReport.getImageBytes());
		} catch (Exception e) {
		    // Every exception, including the ServletExceptions thrown above, is logged and then
		    // wrapped in a new ServletException.
		    _log.error("ERROR",e);
			throw new ServletException(e);
		}
	}

	/**
	 * Rejects any URL that has a query or fragment, then normalizes its path to collapse dot
	 * segments. The result must start with the base path plus a slash, and must not begin with a
	 * parent step out of that base.
	 */
	private static boolean isWithinBase(String baseUrl, String url) throws URISyntaxException {
		URI uri = new URI(url);
		if (uri.getRawQuery() != null || uri.getRawFragment() != null) {
			return false;
		}
		String basePath = new URI(baseUrl).getPath();
		String path = new URI(null, null, uri.getPath(), null).normalize().getPath();
		return path.startsWith(basePath + "/") && !(path + "/").startsWith(basePath + "/../");
	}
	
}
