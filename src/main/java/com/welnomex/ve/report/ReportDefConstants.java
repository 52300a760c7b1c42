/*
 * Holds the numeric and string codes that report classes use to describe a report: type, metric,
 * request, SQL and MQI subtypes, data interval and grouping, baseline, aggregation, top-report
 * kind, scheduling and status. Each group numbers its own codes, mostly from 0, so the same number
 * means different things in different groups and makes sense only alongside the field it belongs
 * to. The class is abstract and has only static members, so it serves as a namespace rather than
 * an object.
 */
package com.welnomex.ve.report;

/**
 *  The following are constants used by various report-related classes
 */
public abstract class ReportDefConstants {

  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n\n\n(C) Copyright Acme Widgets Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - "
    + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd.\n\n@(#)59   1.6   octigate.web/src/java/com/welnomex/ve/report/ReportDefConstants.java, am_octigate.web"
    + ", claret, 20050427010014 1/6/05 10:32:51\n";

  private static final String copyright = "(c) 2002 Blue Harbor Software Ltd.\nAll Rights Reserved\n";

  /**
   * Both use the same value, -9999, which is negative unlike every code below.
   */
  public static final int ALL_GROUPS = -9999;
  public static final int ALL_SERVERS = -9999;

  //report types
  public static final int TYPE_REQUEST = 0;
  /**
   * Report type codes 0 to 8; the decomposition servlet sends availability and app server reports
   * with an empty decomposition type to the trend page instead of the detail view.
   */
  public static final int TYPE_METHOD = 1;
  public static final int TYPE_SQL = 2;
  public static final int TYPE_AVAILABILITY = 3;
  public static final int TYPE_APP_SERVER = 4;
  public static final int TYPE_TOP = 5;
  public static final int TYPE_CAPACITY = 6;
  public static final int TYPE_MQI = 7;
  public static final int TYPE_LOCK = 8;

  //report metrics
  public static final int METRIC_THROUGHPUT = 0;
  /**
   * Metric codes 0 to 21; the decomposition servlet treats only codes 13, 14 and 15 as throughput
   * when choosing export columns and PDF mode, not METRIC_THROUGHPUT itself.
   */
  public static final int METRIC_RESPONSE_TIME = 1;
  public static final int METRIC_CPU_TIME = 2;
  public static final int METRIC_POOL_SIZE = 3;
  public static final int METRIC_CONCURRENT_WAITERS = 4;
  public static final int METRIC_AVERAGE_WAIT_TIME = 5;
  public static final int METRIC_FAULTS = 6;
  public static final int METRIC_PERCENTAGE_POOL_USAGE = 7;
  public static final int METRIC_PHYSICAL_CONNECTIONS = 8;
  public static final int METRIC_CONNECTIONS_HANDLES = 9;
  public static final int METRIC_JVM_FREE_MEMORY = 10;
  public static final int METRIC_JVM_MEMORY_USED = 11;
  public static final int METRIC_AVAILABILITY = 12;
  public static final int METRIC_THROUGHPUT_SECOND = 13;
  public static final int METRIC_THROUGHPUT_MINUTE = 14;
  public static final int METRIC_THROUGHPUT_HOUR = 15;
  public static final int METRIC_JVM_CPU = 16;
  public static final int METRIC_SYSTEM_CPU = 17;
  public static final int METRIC_NUM_SESSIONS = 18;
  public static final int METRIC_NUM_LOCK_ACQUISITIONS = 19;
  public static final int METRIC_NUM_LOCK_CONTENTIONS = 20;
  public static final int METRIC_TOTAL_ACQUISITION_TIME = 21;

  //request types
  public static final int REQUEST_TYPE_EJB = 0;
  /**
   * Request and message types share one numbering: 0 to 4 for requests, 5 to 8 for message types,
   * 9 and 10 for portal pages and portlets, with REQUEST_TYPE_ANY at 3 in the middle.
   */
  public static final int REQUEST_TYPE_JSP = 1;
  public static final int REQUEST_TYPE_SERVLET = 2;
  public static final int REQUEST_TYPE_ANY = 3;
  public static final int REQUEST_TYPE_CICS = 4;
  public static final int MESSAGE_TYPE_OTMA = 5;
  public static final int MESSAGE_TYPE_BTAM = 6;
  public static final int MESSAGE_TYPE_VTAM = 7;
  public static final int MESSAGE_TYPE_APPC = 8;
  public static final int REQUEST_TYPE_PORTAL_PAGE = 9;
  public static final int REQUEST_TYPE_PORTLET = 10;

  //sql types
  public static final int SQL_TYPE_INSERT = 0;
  /**
   * SQL statement types 0 to 9, with SQL_TYPE_ANY at 10 following the last specific type.
   */
  public static final int SQL_TYPE_DELETE = 1;
  public static final int SQL_TYPE_UPDATE = 2;
  public static final int SQL_TYPE_EXECUTE = 3;
  public static final int SQL_TYPE_JOIN = 4;
  public static final int SQL_TYPE_LOCK = 5;
  public static final int SQL_TYPE_UNLOCK = 6;
  public static final int SQL_TYPE_OPEN = 7;
  public static final int SQL_TYPE_CLOSE = 8;
  public static final int SQL_TYPE_FETCH = 9;
  public static final int SQL_TYPE_ANY = 10;

  // mqi types
  public static final int MQI_TYPE_ANY = 13;
  /**
   * MQI call types run from 0 to 12, and MQI_TYPE_ANY, declared first, takes 13, the next free
   * value.
   */
  public static final int MQI_TYPE_BACK = 0;
  public static final int MQI_TYPE_BEGIN = 1;
  public static final int MQI_TYPE_CLOSE = 2;
  public static final int MQI_TYPE_CMIT = 3;
  public static final int MQI_TYPE_CONN = 4;
  public static final int MQI_TYPE_CONNX = 5;
  public static final int MQI_TYPE_DISC = 6;
  public static final int MQI_TYPE_GET = 7;
  public static final int MQI_TYPE_INQ = 8;
  public static final int MQI_TYPE_OPEN = 9;
  public static final int MQI_TYPE_PUT = 10;
  public static final int MQI_TYPE_PUT1 = 11;
  public static final int MQI_TYPE_SET = 12;

  //data interval
  public static final int DATA_INTERVAL_HOUR = 0;
  public static final int DATA_INTERVAL_DAY = 1;
  public static final int DATA_INTERVAL_WEEK = 2;
  public static final int DATA_INTERVAL_MONTH = 3;
  /**
   * DATA_INTERVAL_NONE is 4, after the hour, day, week and month codes, unlike grouping and
   * baseline where none is 0.
   */
  public static final int DATA_INTERVAL_NONE = 4;

  //data grouping
  public static final int DATA_GROUPING_NONE = 0;
  /**
   * Grouping codes 1 to 5 select a grouping; 0 means none.
   */
  public static final int DATA_GROUPING_HOD = 1;
  public static final int DATA_GROUPING_DOW = 2;
  public static final int DATA_GROUPING_DOM = 3;
  public static final int DATA_GROUPING_MOY = 4;
  public static final int DATA_GROUPING_MOH = 5;

  //baseline type
  public static final int BASELINE_TYPE_NONE = 0;
  /**
   * Baseline codes: 0 none, 1 stored, 2 custom.
   */
  public static final int BASELINE_TYPE_STORED = 1;
  public static final int BASELINE_TYPE_CUSTOM = 2;

  //aggregate
  public static final int AGGREGATE_GROUP = 0;
  /**
   * Aggregation codes; the decomposition servlet sorts freshly loaded data with AGGREGATE_GROUP.
   */
  public static final int AGGREGATE_INTERVAL = 1;

  //top report types (starting from 0)
  public static final int TOP_REQUESTS_USED = 0;
  /**
   * Top report kinds 0 to 7 alternate between request and method variants, then 8 and 9 cover
   * tables and SQL.
   */
  public static final int TOP_METHODS_USED = 1;
  public static final int TOP_SLOWEST_REQUESTS = 2;
  public static final int TOP_SLOWEST_METHODS = 3;
  public static final int TOP_CPU_INTENSIVE_REQUESTS = 4;
  public static final int TOP_CPU_INTENSIVE_METHODS = 5;
  public static final int TOP_SQL_INTENSIVE_REQUESTS = 6;
  public static final int TOP_SQL_INTENSIVE_METHODS = 7;
  public static final int TOP_TABLES_USED = 8;
  public static final int TOP_SQL_USED = 9;

  //Scheduling Types
  public static final String DAILY = "daily";
  /**
   * Schedule frequencies are lowercase strings, not integer codes.
   */
  public static final String WEEKLY = "weekly";
  public static final String MONTHLY = "monthly";

  // Scheduling flags
  public static final int NON_SCHEDULED_REPORT = 0;
  /**
   * Flag values 0 and 1 mark whether a report is scheduled.
   */
  public static final int SCHEDULED_REPORT = 1;
  
  /**
   * Report status values, held as lowercase strings.
   */
  public static final String REPORT_STATUS_ACTIVATE = "activate";
  public static final String REPORT_STATUS_DEACTIVATE = "deactivate";
  
  /**
   * Monthly pattern codes start at 1, not 0.
   */
  public static final int MONTHLY_PATTERN_1 = 1;
  public static final int MONTHLY_PATTERN_2 = 2;
  
}
