/*
 * Serves GET and POST alike by rendering an activity chart as a PNG. The chart style properties
 * are fetched by URL from a skin folder under the web application's base URL. The skin path is
 * checked first, then the graphical environment is tested, then SRBuildChart turns the properties,
 * the activitydata parameter and the session's SessionInfo into a chart whose image bytes are
 * written out. Any failure is logged and rethrown as a ServletException.
 */
package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javachart.servlet.lineApp;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet renders the activity chart as a PNG image by using JavaChart.
 *
 */

public class SRChartServlet extends OctigateServlet {

    private static final String copyright =
        "(c) 2003 Acme Software Inc.\n" +
        "All Rights Reserved\n";

    private static Log _log = new Log(SRChartServlet.class);

    private static final String chartPropertyFile =
                    "/kavachart/sractivitystyle.properties";

    public void doGet(HttpServletRequest request, HttpServletResponse response) 
                            throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) 
                            throws ServletException, IOException{
        try {
            String activitydata = request.getParameter("activitydata");
            String urlStr = request.getRequestURL().toString();
            int index = urlStr.indexOf(request.getServletPath());
            // chart style properties are loaded from the skin directory of this web application
            String baseUrl = urlStr.substring(0, index) + "/";
            urlStr = baseUrl + request.getParameter("skinPath") + chartPropertyFile;
            java.net.URI chartUri = new java.net.URI(urlStr);
            // Rejects a skin path that adds a query or fragment, or whose normalized URL leaves
            // the base, so a skinPath of ../../x is refused.
            if (chartUri.getRawQuery() != null
                    || chartUri.getRawFragment() != null
                    || !chartUri.normalize().toString().startsWith(baseUrl)) {
                throw new ServletException("Invalid skin path");
            }

            Properties properties = FileUtil.getPropertiesByURL(urlStr);

            HttpSession session = request.getSession();
            SessionInfo sessionInfo = 
                    (SessionInfo) session.getAttribute("sessionInfo");

            // The error list is stored as a request attribute before throwing so an error page can
            // show the localized message. This step needs a SessionInfo in the session.
            if(!SRBuildChart.testX11()) {
                ArrayList errorList = new ArrayList();
                errorList.add(sessionInfo.getMessage(
                              "ve.sra.SRChartServlet.errorgraphenv"));
                request.setAttribute("errorList", errorList);
                throw new ServletException("Graphical environment not set " +
                                           "correctly");
            }

            SRBuildChart theBean = new SRBuildChart();
            lineApp theReport = theBean.buildChart(properties, 
                                                   activitydata, sessionInfo);

            ServletOutputStream out = response.getOutputStream();
            // Caching is disabled on every header form so each request shows current data. The
            // headers are set before any bytes are written.
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Expires", "-1");
            response.setContentType("image/png");
            out.write(theReport.getImageBytes());
        }
        catch(Exception e) {
            // Exceptions thrown inside the try, including the two ServletExceptions above, are
            // caught here and wrapped once more.
            _log.error("ERROR", e);
            throw new ServletException(e);
        }
    }
}
