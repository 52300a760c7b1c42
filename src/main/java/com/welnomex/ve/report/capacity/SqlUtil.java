/*
 * Builds the filters and lookups a capacity report run needs from a ReportDef, using its
 * properties and its server or group selection. getRecordFilter reads request name, type, method,
 * SQL call and table from the properties. It then resolves servers through getServerList and maps
 * them to probe IDs through convertServerListToProbeIdList, both of which query through
 * getDbAccess. getDateFilter turns the unselected time-part properties into a DateFilter. The
 * other static helpers escape quotes, localize request-type names, map server IDs to names, and
 * check whether a report name exists, which SaveReportAction uses to reject duplicate names.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.report.capacity.DateFilter;
import com.welnomex.octigate.report.capacity.RecordFilter;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.sql.UnknownDefinitionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * This class contains several methods that are needed to run a capacity report.
 */

public class SqlUtil
{
  public static final String COPYRIGHT =
    "Licensed Materials - Property of Examplco\n\n" +
    "\n" +
    "(C) Copyright Examplco Inc. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplco Inc.\n" +
    "\n" +
    "@(#)90   1.5   octigate.web/src/java/com/welnomex/ve/report/capacity/SqlUtil.java, am_octigate.web, claret, 20050427010014 1/6/05 10:32:31\n";

  private static final String copyright =
    "(c) 2002 Sample Works Ltd.\n" +
    "All Rights Reserved\n";

  /**
   * Shared by all the static methods; it records unknown request types and failed owner-server
   * lookups.
   */
  private static Log _log = new Log(SqlUtil.class);

  /**
   * An optional property missing from the definition leaves the matching filter field unset, but
   * the server and probe lists are always set, possibly empty.
   */
  public static RecordFilter getRecordFilter(ReportDef reportDef)
  throws UnknownDefinitionException, SQLException
  {
    RecordFilter recordFilter = new RecordFilter();

    // request name and type

    Properties properties = reportDef.getProperties();

    String requestName = properties.getProperty("requestName");

    if (requestName != null)
    {
      recordFilter.setRequestName(requestName);
    }

    String requestType = properties.getProperty("requestType");

    if (requestType != null)
    {
      // A non-numeric requestType makes parseInt throw an unchecked NumberFormatException, which
      // propagates out of this method.
      int requestTypeId = Integer.parseInt(requestType);

      // The stored type is translated to a different filter value: 0 becomes "3", 1 becomes "2", 2
      // becomes "1", 4 becomes "11", 9 becomes "22", and 3 sets an empty type.
      if (0 == requestTypeId)
      {
        recordFilter.setRequestType(String.valueOf(3));
      }

      else if (1 == requestTypeId)
      {
        recordFilter.setRequestType(String.valueOf(2));
      }

      else if (2 == requestTypeId)
      {
        recordFilter.setRequestType(String.valueOf(1));
      }

      else if (3 == requestTypeId)
      {
        recordFilter.setRequestType("");
      }

      else if (4 == requestTypeId)
      {
        recordFilter.setRequestType(String.valueOf(11));
      }

      else if (9 == requestTypeId)
      {
          recordFilter.setRequestType(String.valueOf(22));
      }

      else if (((5 == requestTypeId) || (6 == requestTypeId) ||
                (7 == requestTypeId) || (8 == requestTypeId)))
      {
          //do nothing
      }

      else
      {
        // Any value outside 0 to 9, such as 10, is logged and aborts the whole filter build.
        _log.error("UNKNOWN_REQUEST_TYPE");
        throw new UnknownDefinitionException("Unknown RequestType");
      }
    }

    String methodName = properties.getProperty("methodName");

    if (methodName != null)
    {
      recordFilter.setMethodName(methodName);
    }

    String sqlCall = properties.getProperty("sqlCall");

    if (sqlCall != null)
    {
      int sqlCallId = Integer.parseInt(sqlCall);

      // An sqlCall of 10 is stored as an empty string, and every other number passes through as
      // its original text, so "7" stays "7".
      if (10 == sqlCallId)
      {
        recordFilter.setSqlCall("");
      }
      else
      {
        recordFilter.setSqlCall(sqlCall);
      }
    }

    String tableName = properties.getProperty("tableName");

    if (tableName != null)
    {
      // Table names are upper-cased, so "servers" is filtered as "SERVERS".
      recordFilter.setTableName(tableName.toUpperCase());
    }

    ArrayList serverList = getServerList(reportDef);
    recordFilter.setServerList(serverList);
    // Probe IDs are derived from the same server list, so both lists describe the same servers.
    recordFilter.setProbeIdList(convertServerListToProbeIdList(serverList));
    return recordFilter;
  }

  /**
   * Checks in order: a single server when serverId is set, otherwise a group's members, otherwise
   * all servers of the owner. The value -9999 marks an unset ID, and IDs are returned as strings.
   */
  public static ArrayList getServerList(ReportDef reportDef)
  throws SQLException
  {
    int groupId = reportDef.getGroupId();
    int serverId = reportDef.getServerId();
    ArrayList serverList = new ArrayList();

    if (serverId != -9999)
    {
      serverList.add(String.valueOf(serverId));
    }
    else if (groupId != -9999)
    {
      DbAccess dba = getDbAccess();

      String sql = "";
      // Group 0 selects servers that have no row in MAP_GR_SE, and any other group ID selects its
      // mapped members.
      if (groupId == 0)
      {
        sql = "select SERVERID from SERVERS where SERVERID not in "
            + "(select SERVERID from MAP_GR_SE)";
      }
      else
      {
        sql = "select SERVERID from MAP_GR_SE where GROUPID = ?";
      }

      DbPreparedStatement pstmt =
        dba.prepareStatement(sql);
      // Only the group query has a placeholder, so the parameter is bound just when groupId is
      // non-zero.
      if (groupId != 0)
      {
        pstmt.setInt(1, groupId);
      }

      ResultSet rs = pstmt.executeQuery();

      while (rs.next())
      {
        serverList.add(rs.getString("SERVERID"));
      }
    
      // These closes run only on success, because an SQLException from the query skips them and
      // propagates to the caller.
      rs.close();
      pstmt.close();
    }
    else   // (groupId == -9999) all servers of the report owner
    {
      
      // Owner servers come from the ServerGroupManager EJB; any failure is logged, and the list
      // built so far is returned instead of an exception.
      try
      {
          ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
          ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
          int userId = reportDef.getOwnerId();
          
          ArrayList serverObjectList = 
              serverGroupManager.findServerListByUserId(userId);
          
          for (int i=0; i<serverObjectList.size(); i++)
          {
              Server server = (Server)serverObjectList.get(i);
              serverList.add(String.valueOf(server.getServerId()));
          }
      }
      catch (Exception e)
      {
          _log.error("ERROR", e);
      }
    }

    return serverList;
  } 

  /**
   * Function to convert Server List to Probe List
   * This function turns an array of servers into an array of probes
   **/

  public static ArrayList convertServerListToProbeIdList(ArrayList serverList)
  throws SQLException
  {
    // One prepared statement is reused for every server. A server may yield several probe rows or
    // none, so three servers with one unmatched give two IDs. Each entry must be a numeric string,
    // as getServerList produces.
    ArrayList probeIdList = new ArrayList();

    // An empty server list skips the database and returns an empty list.
    if (serverList.size() > 0)
    {
      DbAccess dba = getDbAccess();
  
      String sql =
         "select p.ID from PROBES p, SERVERS s "
      + "where p.PROBEID = s.PROBEID "
      + "and s.SERVERID = ?";
  
      DbPreparedStatement pstmt =
        dba.prepareStatement(sql);
  
      for (int i=0; i<serverList.size(); i++)
      {
        int serverId = Integer.parseInt((String)serverList.get(i));
        pstmt.setInt(1, serverId);
        ResultSet rs = pstmt.executeQuery();
  
        while (rs.next())
        {
          probeIdList.add(rs.getString("ID"));
        }
  
        rs.close();
      }
    
      pstmt.close();
    }

    return probeIdList;
  }

  public static DateFilter getDateFilter(ReportDef reportDef)
  throws UnknownDefinitionException
  {
    // Each missing property becomes an empty string, so DateFilter always receives four non-null
    // values.
    Properties properties = reportDef.getProperties();

    String hourOfDay = properties.getProperty("hourUnselected");
    String dayOfWeek = properties.getProperty("dowUnselected");
    String dayOfMonth = properties.getProperty("domUnselected");
    String monthOfYear = properties.getProperty("moyUnselected");

    if (hourOfDay == null)
    {
      hourOfDay = "";
    }

    if (dayOfWeek == null)
    {
      dayOfWeek = "";
    }

    if (dayOfMonth == null)
    {
      dayOfMonth = "";
    }

    if (monthOfYear == null)
    {
      monthOfYear = "";
    }

    return (new DateFilter(hourOfDay, dayOfWeek, dayOfMonth, monthOfYear));
  }

  public static DbAccess getDbAccess()
  throws SQLException
  {
    try
    {
      // Any failure to create the container is rethrown as an SQLException carrying only the
      // original message, so callers handle one exception type.
      DbAccess dba = new DbAccessContainer();

      return dba;
    }
    catch (Exception ex)
    {
      throw new SQLException(ex.getMessage());
    }
  }

  public static String quotify(String s)
  {
    // Doubles single quotes for use inside SQL literals, so O'Neil becomes O''Neil.
    return StringUtil.replace(s, "'", "''");
  }

  public static String getRequestType(int requestType, SessionInfo sessionInfo)
  {
    /* getting the localized name of the request type */

    String rtValue = null;

    try
    {
      rtValue =
        sessionInfo.getMessage("com.welnomex.model.RequestTypes." + requestType);
    }
    catch (MissingResourceException ex)
    {
      // A missing message key falls back to the number itself, so 4 yields "4".
      rtValue = String.valueOf(requestType);
    }

    return rtValue;
  }

  public static Hashtable getServerNames(){
    // Maps each server ID, as an Integer, to "admin_server.app_server". On any error it returns
    // the entries read so far instead of throwing.
    Hashtable serverNameLookup = new Hashtable();
    
    DbAccess dba = null;
    DbPreparedStatement pstmt = null;  
    String sql = "select serverid, admin_server, app_server from servers";
    try {
        dba = new DbAccessContainer();     
        pstmt = dba.prepareStatement(sql);
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()){
            int serverId = rs.getInt(1);       
            String adminServer = rs.getString(2);
            String appServer = rs.getString(3);
            // A null column is joined as the text "null", giving for example "null.app1".
            serverNameLookup.put(new Integer(serverId),adminServer+"."+appServer); 
        }
        pstmt.close();
    }catch(Exception ex){
       try{
          pstmt.close();
       }catch (Exception exer){}
    }
    return serverNameLookup;
  }
  
   public static boolean reportNameUsed(String reportName)
   {  
    DbAccess dba = null;
    DbPreparedStatement pstmt = null;  
    // Names must match exactly, and any count above zero reports the name as used.
    String sql = "select count(*) from ReportDef where name = ? ";
    int count; 
    try {
           dba = new DbAccessContainer();     
           pstmt = dba.prepareStatement(sql);
           pstmt.setString(1,reportName);
           ResultSet rs = pstmt.executeQuery();
           // count(*) always returns one row, so next() is expected to succeed before the count is
           // read.
           rs.next(); 
           count = rs.getInt(1); 
           pstmt.close();
    }catch(Exception ex){
           // treat the name as used when the lookup fails
           count = 1;
           try{
              pstmt.close();
           }catch (Exception exer){}
    }
    
    if (count > 0) return true;
    
    return false;
   }
}
