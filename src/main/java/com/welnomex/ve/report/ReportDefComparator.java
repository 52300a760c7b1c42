/*
 * Orders ReportDef objects by one field, chosen at construction or through setSortField. Name,
 * group and owner compare case-insensitively through uppercasing; report type compares the
 * localized labels ReportHelper returns for the stored SessionInfo; creation date compares
 * numerically by milliseconds; status compares the raw strings. Two comparators are equal when
 * their sort fields match, whatever their SessionInfo.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;

import java.util.Comparator;

/**
 *  Compares Report objects and returns the result based on what field to sort on.
 */

public class ReportDefComparator implements Comparator {

  private static final String COPYRIGHT = "(c) 2002-2004 Blue Harbor Software Ltd.";

  //-------------------------------------------------------------------------
  // Constants
  //-------------------------------------------------------------------------

  public final static short REPORT_NAME = 0;
  /**
   * Sort field codes 0 to 5 accepted by compare; any other value sorts by report name.
   */
  public final static short GROUP_NAME = 1;
  public final static short REPORT_TYPE = 2;
  public final static short DATE_CREATED = 3;
  public final static short OWNER_NAME = 4;
  public final static short REPORT_STATUS = 5;

  //-------------------------------------------------------------------------
  // Attributes
  //-------------------------------------------------------------------------

  private short mSortField = REPORT_NAME;
  /**
   * Used only to localize report type labels; the no-argument constructor leaves it null.
   */
  private SessionInfo sessionInfo;

  //******************************** CONSTRUCTOR ****************************

  /**Default empty constructor.
   */
  public ReportDefComparator() {
  }

  public ReportDefComparator(short value, SessionInfo session) {
    mSortField = value;
    sessionInfo = session;
  }

  //************************ GET AND SET FUNCTIONS **************************

  public short getSortField() {
    return mSortField;
  }

  /**
   * Sets the field and the session together; the next compare uses both.
   */
  public void setSortField(short sortField, SessionInfo session) {
    mSortField = sortField;
    sessionInfo = session;
  }

  // *************************** COMPARE-RELATED *****************************

  public int compare(Object o1, Object o2) {
    // The names report and Report both become REPORT and compare as 0, while the status values
    // active and Active differ because status is not uppercased.
    String name1;
    String name2;
    ReportDef reportDef1 = (ReportDef) o1;
    ReportDef reportDef2 = (ReportDef) o2;

    switch (getSortField()) {
    case REPORT_NAME:
      name1 = reportDef1.getName().toUpperCase();
      name2 = reportDef2.getName().toUpperCase();
      break;
    case GROUP_NAME:
      name1 = reportDef1.getGroupName().toUpperCase();
      name2 = reportDef2.getGroupName().toUpperCase();
      break;
    case REPORT_TYPE:
      name1 = ReportHelper.getReportType(reportDef1.getReportType(), sessionInfo);
      name2 = ReportHelper.getReportType(reportDef2.getReportType(), sessionInfo);
      break;
    case DATE_CREATED:
      // Dates compare as millisecond values, so an earlier creation date sorts first.
      java.lang.Long t1 = new Long(reportDef1.getDateCreated().getTime());
      java.lang.Long t2 = new Long(reportDef2.getDateCreated().getTime());
      return t1.compareTo(t2);
    case OWNER_NAME:
      name1 = reportDef1.getOwnerName().toUpperCase();
      name2 = reportDef2.getOwnerName().toUpperCase();
      break;
    case REPORT_STATUS :
    	name1 = reportDef1.getReportStatus();
    	name2 = reportDef2.getReportStatus();
    	break;
    default:
      name1 = reportDef1.getName().toUpperCase();
      name2 = reportDef2.getName().toUpperCase();
    }
    return name1.compareTo(name2);
  }

  public boolean equals(Object o) {
    if (o instanceof ReportDefComparator) {
      ReportDefComparator reportComp = (ReportDefComparator) o;
      if (reportComp.getSortField() == getSortField()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

} // Report Comparator
