/*
 * Validates the step-2 form of the trap wizard and writes its threshold, operator and scope
 * filters into the TrapDefinition held in the session under "newTrap". This work happens only when
 * logicalPageName is CREATE_PAGE_2; any other page just gets a result naming CREATE_PAGE_3, which
 * lets CreateAddAlertAction and CreateChooseNameAction call it to redisplay step 3. Errors are
 * collected as message keys on one result rather than stopping at the first. If any were added,
 * step 2 is re-run and the failing result returned. Exceptions such as a missing trap or parameter
 * are logged and rethrown as ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this is step 3 of creating a new trap
 */
public class CreateChooseAlertsAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(CreateChooseAlertsAction.class);

	public CreateChooseAlertsAction() {
	}

	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		String thresholderr;
		String exceptionNameErr;
		int thresholdMin;
		int thresholdMax;
		int thresholdValue;

		try {
			TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap");

			// A missing trap stops processing here; the outer catch logs it and rethrows it as an
			// ActionException.
			if (td == null) {
				throw new Exception("System Error newTrap null");
			}

			// back
			CreateChooseTrapDefAction secondPage = new CreateChooseTrapDefAction();

			ActionResult ar = new ActionResult();
			ar.setOk(true);

			// get all parameters from the submission page
			if (request.getParameter("logicalPageName").equals("CREATE_PAGE_2")) {
				thresholdMin = 0;
				thresholdMax = 0;
				thresholdValue = 0;
				thresholderr = null;

				exceptionNameErr = "BAD_EXCEPTION_NAME";

				// Maps the target type to its allowed threshold range and to the error key shown
				// when that range is violated. Types with no case, such as 16 or anything above
				// 23, keep the range 0..0 and a null key.
				switch (td.getTargetType()) {

				case 0:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 1:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 2:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 3:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 4:
					thresholdMin = 15;
					thresholdMax = 999;
					thresholderr = "INVALID_THRESHOLD_RANGE_15_999";
					break;

				case 5:
					thresholdMin = 1;
					thresholdMax = 100;
					thresholderr = "INVALID_THRESHOLD1";
					break;

				case 6:
				case 7:
					thresholdMin = 1;
					thresholdMax = 100;
					thresholderr = "INVALID_THRESHOLD1";
					break;

				case 9:
				case 8:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 14:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 12:
				case 11:
				case 10:
				case 13:
					thresholdMin = 1;
					thresholdMax = 100;
					thresholderr = "INVALID_THRESHOLD1";
					break;

				case 17:
				case 18:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 15:
				case 19:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 20:
				case 21:
					thresholdMin = 1;
					thresholdMax = 999999999;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 22:
					thresholdMin = 1;
					thresholdMax = 10000000;
					thresholderr = "INVALID_THRESHOLD2";
					break;

				case 23:
					thresholdMin = 1;
					thresholdMax = 10000000;
					thresholderr = "INVALID_THRESHOLD2";
					break;
				}

				// verify the threshold value and the operator
				if (td.getTargetType() != TARGET_NO_THRESHOLD) {
					try {
						thresholdValue = Integer.parseInt(request.getParameter("threshold"));

						// Example: target type 4 with threshold "10" fails because 10 is below 15,
						// which adds INVALID_THRESHOLD_RANGE_15_999. A missing or non-numeric
						// threshold or operator lands in the same catch.
						if (thresholdValue < thresholdMin || thresholdValue > thresholdMax) {
							throw new Exception();
						}

						// The condition value is stored before the operator is parsed, so a bad
						// operator still leaves the new value on the trap. The store after this
						// block writes thresholdValue again either way: 0 if parsing failed, or
						// the rejected number if only the range check failed.
						td.setConditionValue(String.valueOf(thresholdValue));

						td.setOperator(Integer.parseInt(request.getParameter("operator")));
					} catch (Exception exc) {
						ar.setOk(false);
						ar.addMessage(thresholderr);
					}
				}

				// store the threshold in the TrapDefinition object
				td.setConditionValue(String.valueOf(thresholdValue));

				if (td.getTrapType() == APPLICATION_TRAP) {
					// scope_type 0 filters by request, 1 by request and method, and any other
					// value by SQL. A missing or non-numeric scope_type skips every local catch
					// and reaches the outer one.
					int trapScope = Integer.parseInt(request.getParameter("scope_type"));
					td.setTrapEvalScope(trapScope);

					if (trapScope == 0) {
						// An empty request filter is rejected. A missing parameter throws and is
						// handled by the outer catch.
						if (request.getParameter("request_request").length() < 1) {
							ar.setOk(false);
							ar.addMessage("INVALID_REQUEST_SCOPE");
						} else {
							td.setRequestFilter(request.getParameter("request_request"));

							if (td.getTargetType() == TARGET_EXCEPTION) {
								try {
									// A missing exception_name throws NullPointerException here;
									// the local catch treats it like an empty name and reports it
									// with BAD_EXCEPTION_NAME.
									if (request.getParameter("exception_name").equals("")) {
										throw new Exception();
									}

									td.setExceptionFilter(request.getParameter("exception_name"));
								} catch (Exception exc) {
									ar.setOk(false);
									ar.addMessage(exceptionNameErr);
								}
							}

							// Request scoping clears the method and SQL filters so that values
							// from an earlier method or SQL choice do not stay on the trap.
							td.setMethodFilter("");
							td.setSQLFilter("");
						}
					} else if (trapScope == 1) {
						if (request.getParameter("method_request").length() < 1) {
							ar.setOk(false);
							ar.addMessage("INVALID_REQUEST_SCOPE");
						} else if (request.getParameter("method_method").length() < 1) {
							ar.setOk(false);
							ar.addMessage("INVALID_METHOD_SCOPE");
						}
						// 2 stars is not OK
						else if ("*".equals(request.getParameter("method_method")) && "*".equals(request.getParameter("method_request"))) {
							ar.setOk(false);
							ar.addMessage("2_STAR_NOT_OK");
						} else {
							td.setRequestFilter(request.getParameter("method_request"));
							td.setMethodFilter(request.getParameter("method_method"));
							td.setSQLFilter("");

							if (td.getTargetType() == TARGET_EXCEPTION) {
								try {
									if (request.getParameter("exception_name").equals("")) {
										throw new Exception();
									} else {
										td.setExceptionFilter(request.getParameter("exception_name"));
									}
								} catch (Exception exc) {
									ar.setOk(false);
									ar.addMessage(exceptionNameErr);
								}
							}
						}
					} else {
						// this is SQL scoping
						String sql_request = request.getParameter("sql_request").trim();
						// Each SQL field is trimmed, so whitespace-only input counts as empty
						// below. A missing parameter throws and reaches the outer catch.
						String sql_method = request.getParameter("sql_method").trim();
						String sql_sql = request.getParameter("sql_sql").trim();

						// sql must not be empty
						try {
							// The two SQL checks run independently, and each can add its own key,
							// so one submission may report both INVALID_FILTERING and
							// INVALID_SQL_FILTERING. Any check that passes sets all three filters.
							// Example: an empty SQL field with request "r" and method "m" adds
							// INVALID_FILTERING, yet the second check still sets the filters.
							if (sql_sql.length() == 0) {
								throw new ActionException("Invalid filtering combination");
							} else if ("*".equals(sql_sql) && "*".equals(sql_method)) {
								throw new ActionException("Invalid filtering combination");
							} else {
								td.setRequestFilter(sql_request);
								td.setMethodFilter(sql_method);
								td.setSQLFilter(sql_sql);
							}
						} catch (Exception exc) {
							ar.setOk(false);
							ar.addMessage("INVALID_FILTERING");
						}

						// both method and request must be provided
						try {
							if (sql_method.length() == 0 || sql_request.length() == 0) {
								throw new ActionException("Invalid filtering combination");
							} else if ("*".equals(sql_request) && "*".equals(sql_method)) {
								throw new ActionException("Invalid filtering combination");
							} else {
								td.setRequestFilter(sql_request);
								td.setMethodFilter(sql_method);
								td.setSQLFilter(sql_sql);
							}
						} catch (Exception exc) {
							ar.setOk(false);
							ar.addMessage("INVALID_SQL_FILTERING");
						}
					}
				}

				// On any collected error, step 2's action is run again for its effects on the
				// request and session, and its result is ignored. The session attribute is re-set
				// only on success.
				if (!ar.isOk()) {
					secondPage.processRequest(request, session);

					return ar;
				} else {
					session.setAttribute("newTrap", td);
				}
			}

			return new ActionResult("CREATE_PAGE_3");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			// Every failure, including a NullPointerException from a missing form field, reaches
			// the caller as an ActionException carrying only the exception's text.
			throw new ActionException(e.toString());
		}
	}

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n" + "5724-L62\n\n" + "\n" + "(C) Copyright Northwind Corp. 2005 All Rights Reserved.\n"
			+ "\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n"
			+ "@(#)77   1.5   octigate.web/src/java/com/welnomex/ve/trap/CreateChooseAlertsAction.java, am_octigate.web, claret, 20050427010014 1/6/05 16:33:03\n";
}
