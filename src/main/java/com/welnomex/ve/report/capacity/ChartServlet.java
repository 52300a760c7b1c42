package com.welnomex.ve.report.capacity;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.report.ReportChart;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ChartServlet extends OctigateServlet {

	/**
	* Constructs a new ChartServlet Object
	*/
	public ChartServlet() {
	}


	private static final String copyright = "(c) 2004 Sample Works Ltd.\nAll Rights Reserved\n";
	private static Log _log;
	static Class chartServletClass;
	static {
		// The class literal is resolved once by name and cached so the logger is bound to this
		// class.
		_log = new Log(chartServletClass != null ? chartServletClass : (chartServletClass = classForName("com.welnomex.ve.report.capacity.ChartServlet")));
	}


	/**
	* Handles GET requests the same way as POST requests.
	*
	* @param request  Request Object
	* @param response Response Object
	*/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
						throws ServletException, IOException  {
		doPost(request, response);
	}

	/**
	* Writes the chart image stored in the session, with or without trend line,
	* to the response as PNG.
	* @param request  Request Object
	* @param response Response Object
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response)
						throws ServletException, IOException  {
		try {
			HttpSession session = request.getSession();
			String trendChart = request.getParameter("trend");
			ReportChart capChart = null;

			// The "trend" parameter is required; if it is absent this throws and the request fails
			// with a ServletException. Only "yes" selects the trend image.
			if(trendChart.equals("yes"))
			{
				capChart = (ReportChart)session.getAttribute("trendImage");
				System.out.println("Getting trend image.");
			}
			else
			{
				capChart = (ReportChart)session.getAttribute("image1");
				System.out.println("Getting image without trend line.");
			}

			ServletOutputStream out = response.getOutputStream();
			response.setContentType("image/png");
			// With no chart in the session, an empty PNG response is sent.
			if( capChart != null)
			{
				if (capChart.getImage() == null)
				{
					System.out.println("report chart is null.");
				}

				// A chart with a null image is only reported on the console; the write then fails
				// and becomes a ServletException.
				out.write(capChart.getImage());
				out.flush();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			_log.error("ERROR", e);
			throw new ServletException (e);
		}
	}
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
