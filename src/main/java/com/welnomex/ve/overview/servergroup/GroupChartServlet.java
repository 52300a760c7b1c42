/*
 * Serves a server-group chart as a PNG image built by GroupBuildChart from the request's probe id,
 * chart type, page and optional cics number. doGet forwards to doPost. doPost derives the
 * application base URL from the request, uses skinPropertiesURL to point it at the chart style
 * properties in the requested skin folder, and loads them. It then checks the graphical
 * environment and writes the chart bytes with no-cache headers; every exception is logged and
 * rethrown inside a ServletException.
 */
package com.welnomex.ve.overview.servergroup;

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

public class GroupChartServlet extends OctigateServlet
{
	private static final String copyright = "(c) 2003 Northwind Software Inc.\n"+
										"All Rights Reserved\n";

	static Class groupChartServletClass;
	private static Log _log = new Log( (groupChartServletClass==null)? ( groupChartServletClass=classForName("com.welnomex.ve.overview.servergroup.GroupChartServlet") ) : groupChartServletClass );
	private static final String chartPropertyFile = "/kavachart/serveroverviewstyle.properties";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
                doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)

			throws ServletException, IOException {

    	try {
	        String urlStr = request.getRequestURL().toString();
    	    // Cutting the request URL where the servlet path starts keeps the scheme, host and
    	    // context path; if the servlet path is not found, indexOf gives -1 and substring
    	    // throws, which the catch below wraps.
    	    int index = urlStr.indexOf(request.getServletPath());
    	    urlStr = skinPropertiesURL(urlStr.substring(0, index) + "/",
			request.getParameter("skinPath"));
	        Properties properties = FileUtil.getPropertiesByURL(urlStr);

            String probeId = request.getParameter("probeId");
            // type and page are required, and a missing or non-numeric value throws
            // NumberFormatException into the catch below; cics is optional and stays -1 when
            // absent.
            int type = Integer.parseInt(request.getParameter("type"));
            int page = Integer.parseInt(request.getParameter("page"));
            int cics = -1;
            if (request.getParameter("cics")!=null){
                cics = Integer.parseInt(request.getParameter("cics"));
            }
            HttpSession session = request.getSession();
			// The localized error list is put on the request before throwing so that an error page
			// can show it; this exception is itself caught below, logged and wrapped again.
			if ( ! GroupBuildChart.testX11() ) {
				ArrayList errorList = new ArrayList();
				SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
				errorList.add(sessionInfo.getMessage("ve.overview.servergroup.GroupChartServlet.errorgraphenv"));
				request.setAttribute( "errorList", errorList );
				throw new ServletException("Graphical environment not set correctly");
			}

            GroupBuildChart theBean = new GroupBuildChart();
            lineApp theReport = theBean.buildChart(request, probeId, type, page, cics, properties);

            ServletOutputStream out = response.getOutputStream();

			// Headers are set before any byte is written, because they cannot change once the
			// response is committed.
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "-1");
            response.setContentType("image/png");

	        out.write(theReport.getImageBytes());

		} catch( Exception e ) {
            _log.error( "ERROR", e);
            throw new ServletException( e );
        }

    }//for doPost

	// Builds the URL of the chart properties below the given skin folder of this application
	private static String skinPropertiesURL(String base, String skinPath)
			throws ServletException, URISyntaxException {
		String urlStr = base + skinPath + chartPropertyFile;
		// The URI is rejected if it has a query or fragment, has no path, or has any segment equal
		// to "." or "..". For example, skinPath "skins/blue" passes, while "../x" or "a?b" fails.
		// Malformed text throws URISyntaxException.
		URI uri = new URI(urlStr);
		String path = uri.getPath();
		boolean valid = uri.getRawQuery() == null && uri.getRawFragment() == null && path != null;
		if (valid) {
			String[] segments = path.split("/");
			for (int i = 0; i < segments.length; i++) {
				if (segments[i].equals("..") || segments[i].equals(".")) {
					valid = false;
					break;
				}
			}
		}
		if (!valid) {
			throw new ServletException("Invalid skin path: " + skinPath);
		}
		return urlStr;
	}



   // Loads a class by name for the lazily resolved class fields
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException x)
      {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }

}
