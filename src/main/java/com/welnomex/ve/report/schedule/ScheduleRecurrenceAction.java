package com.welnomex.ve.report.schedule;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Report Schedule Recurrence display action.
 *
 *
 * @see AuthorizedAction
 */
public class ScheduleRecurrenceAction implements AuthorizedAction {

	private static final String copyright = "(c) 2004 Sample Soft Inc.\n"
                              + "All Rights Reserved\n";

	  	static Class scheduleRecurrenceActionClass;

	/**
	 * The class object is loaded lazily by name to give the logger, without a class literal.
	 */
	private static Log _log = new Log(scheduleRecurrenceActionClass==null?(scheduleRecurrenceActionClass=classForName("com.welnomex.ve.report.schedule.ScheduleRecurrenceAction")):scheduleRecurrenceActionClass);

	 private static boolean debug_ = false;

    private ArrayList        errorList_  = new ArrayList();

    /**
     * Default constructor.
     */
	public ScheduleRecurrenceAction() {

    }

    /**
     * This is the default action for /report/schedule/recurrence.
     *
     * @param	HttpServletRequest	The Servlet request.
     * @return	Page	The next page to be displayed.
     */
    public Page processRequest(HttpServletRequest request)
    throws Exception {

       // The error list is an instance field, so it is cleared each time the action handles a
       // request.
       errorList_.clear();
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        String path = request.getPathInfo();


        if(path != null && path.startsWith("/report/schedule/recurrence")) {

                // The decomposition type is stored only when next=1 and a reportDef is in
                // the session; otherwise nothing is stored.
                if( "1".equalsIgnoreCase(request.getParameter("next"))) {

                    ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
                    String decompType = request.getParameter("decompType");
                    if(decompType != null && reportDef != null) {
                        reportDef.addParameter("decompType", decompType);
                    }

                }

        }

        // The recurrence page is returned for every path, including ones that do not match.
        return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);

    }

    private void logMesg(String mesg) {
        if(debug_ == true) {
            System.out.println("### ScheduleRecurrenceAction : " + mesg);
            System.out.flush();
        }
    }

	/**
	 * Loads a class by name, turning a missing class into NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
