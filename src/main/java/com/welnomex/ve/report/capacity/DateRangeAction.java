/*
 * Handles the submit of the capacity metrics page. CANCEL and BACK from METRICS_PAGE lead away at
 * once. Any other action stores the chosen x and y metrics and the optional y-axis maximum in the
 * session's current ReportDef and then picks the next page. When getErrorList finds problems,
 * metrics.jsp is shown again with the messages; otherwise the flow goes to dateRange.jsp, or to
 * modifyDateRange.jsp when the report already holds start month, end month and hour settings.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.util.StringUtil;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DateRangeAction implements AuthorizedAction {

	/**
	 * Stores the selected metrics in the current report and chooses the next page.
	 */

	public Page processRequest(HttpServletRequest request)throws Exception
	{

		String xAxis = request.getParameter("x_axis");
		String yAxis = request.getParameter("y_axis");
		String yAxisMax = request.getParameter("yAxisMax");
		String yMaxCheckbox = request.getParameter("threshold_check_advanced");

		HttpSession session = request.getSession();
		Page page = null;
		ReportDef report = (ReportDef)session.getAttribute("currentReport");
		String action = request.getParameter("action");
		String capacityPage =  request.getParameter("page");
		// Validation runs before the action is checked, so x_axis and y_axis must be present even
		// for CANCEL, and action must be present too.
		ArrayList errList = getErrorList(xAxis, yAxis, yMaxCheckbox, yAxisMax);

		// CANCEL returns before the report is written back to the session.
		if(action.equals("CANCEL"))
			return new Page(new StringBuffer().append(request.getServletPath()).append("/report/capacity/cancelReport").toString(), true);

		else if(action.equals("BACK") && capacityPage.equals("METRICS_PAGE"))
			page = new Page(new StringBuffer().append(request.getServletPath()).append("/report/capacity/displayServers?action=").append("BACK").append("&page=").append("METRICS_PAGE").toString(), true);

		else
		{
			// Old values are removed before adding, so each parameter is replaced rather than
			// stored twice; xAxis and yAxis are removed only when both exist.
			if (report.getParameter("xAxis") != null && report.getParameter("yAxis") != null)
			{
				report.removeParameter("xAxis");
				report.removeParameter("yAxis");
			}
			if (report.getParameter("yAxisMax") != null)
			{
				report.removeParameter("yAxisMax");
			}

			// The metrics are stored even when errList has entries, so the report keeps the
			// rejected values while the metrics page is shown again.
			report.addParameter("xAxis", xAxis);
			report.addParameter("yAxis", yAxis);

			// Because any old maximum was removed above, an unchecked box leaves the report with
			// no yAxisMax.
			if(yMaxCheckbox != null)
				report.addParameter("yAxisMax", yAxisMax);

			// All three parameters present means a date range was already chosen, so a valid
			// submit goes to the modify page instead of the first-time date range page.
			if(report.getParameter("reportStartMonth") != null && report.getParameter("reportEndMonth") != null && report.getParameter("hourUnselected") != null){
				if(errList.size() > 0)
				{
					// The entered maximum and checkbox state go back as request attributes so the
					// redisplayed page can show them.
					request.setAttribute("yAxisMax", yAxisMax);
					request.setAttribute("yMaxCheckbox", yMaxCheckbox);
					page = new Page(new StringBuffer().append("/report/capacity/metrics.jsp").toString(), errList);
				}
				else
					page = new Page(new StringBuffer().append("/report/capacity/modifyDateRange.jsp").toString());
			}
			else
			{
				if(errList.size() > 0)
				{
					request.setAttribute("yAxisMax", yAxisMax);
					request.setAttribute("yMaxCheckbox", yMaxCheckbox);
					page = new Page(new StringBuffer().append("/report/capacity/metrics.jsp").toString(), errList);
				}
				else
					page = new Page(new StringBuffer().append("/report/capacity/dateRange.jsp").toString());
			}
		}

		// BACK also reaches this line, storing the report unchanged.
		session.setAttribute("currentReport", report);

		return page;
	}

	/**
	 * Returns message keys made of this class's name, a dot and a suffix such as SELECT_XMETRIC;
	 * "-1" in a metric means nothing was selected. The metric checks can add several keys, but the
	 * y-max checks stop at the first failure.
	 */
	public ArrayList getErrorList(String xAxis, String yAxis, String yMaxCheckbox, String yAxisMax)
	{
		ArrayList errorList = new ArrayList();

		if(xAxis.equals("-1"))
			errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("SELECT_XMETRIC").toString());

		if(yAxis.equals("-1"))
			errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("SELECT_YMETRIC").toString());

		// Equal metrics are rejected even when both are "-1", which adds a third key.
		if(xAxis.equals(yAxis))
			errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("SELECT_DIFF_METRIC").toString());

		if(yMaxCheckbox != null)
		{
			// Only the checkbox value "-1" triggers the empty-or-"0" test; any other checkbox
			// value goes straight to the character checks.
			if(yMaxCheckbox.equals("-1") && (yAxisMax.equals("") || yAxisMax.equals("0")))
				errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("INVALID_YMAX").toString());
			else
			{
				if(StringUtil.hasNoSpecialCharacters(yAxisMax))
				{
					boolean badYMax = false;
					char[] characters = yAxisMax.toCharArray();
					// Anything but digits is rejected before parsing: the report keeps a whole
					// number, so values such as "12.5", "1e5" or "NaN" never reach the parsers.
					for(int i = 0; i < characters.length; i++){
						if(!Character.isDigit(characters[i]))
							badYMax = true;
					}
					if(badYMax)
					{
						errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("INVALID_YMAX").toString());
						return errorList;
					}

					// A digits-only value over 100 for a percent metric, for example "150" with
					// y_axis 2, adds INVALID_PERCENT_YMAX; y_axis must parse as an int at this
					// point.
					if(Double.parseDouble(yAxisMax) < 0)
					{
						errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("INVALID_YMAX").toString());
						return errorList;
					}
					else
						if(isPercentMetric(Integer.parseInt(yAxis)) && Double.parseDouble(yAxisMax) > 100)
							errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("INVALID_PERCENT_YMAX").toString());
				}
				else
					errorList.add(new StringBuffer().append(getClass().getName()).append(".").append("INVALID_YMAX").toString());
			}
		}

		return errorList;
	}

	/**
	 * Only metric ids 2 and 3 count as percentages, which caps yAxisMax at 100 in getErrorList.
	 */
	public boolean isPercentMetric(int axisMetric)
	{
		if(axisMetric==3 || axisMetric==2) return true;
		else return false;
	}
}
