/*
 * Carries a decomposition kind and its value, both empty text by default, plus helpers that split
 * a dotted method name at its last dot. The lock report procs compare the kind with REQUEST_NAME,
 * REQUEST_TYPE or SERVER and parse the value to narrow their queries.
 */
package com.welnomex.ve.report.sql;

import java.io.Serializable;

/**
 * The object that represents Decomposition selection
 * parameters in the report pages.
 */
public class Decomposition implements Serializable
{
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Works\n\n" +
        "\n(C) Copyright Acme Works 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n" +
        "@(#)28   1.2   octigate.web/src/java/com/welnomex/ve/report/sql/Decomposition.java, am_octigate.web, claret, 20050427010014 2/14/05 13:16:07\n";

    public static final String REQUEST_NAME = "requestName";
    public static final String REQUEST_TYPE = "requestType";
    public static final String METHOD_NAME = "methodName";
    public static final String SQL_CALL = "sqlCall";
    public static final String TABLE_NAME = "tableName";
    public static final String SERVER = "server";

    public static final String MQI_CALL = "mqiCall";
    public static final String QUEUE_MGR_NAME = "queueManager";
    public static final String QUEUE_NAME = "queueName";

    private String _decomposition = "";
    private String _value = "";

    public String getDecomposition() { return _decomposition; }
    public String getValue() { return _value; }

    /**
     * Leaves the value as empty text.
     */
    public Decomposition(String decomposition)
    {
        _decomposition = decomposition;
    }

    public Decomposition(String decomposition, String value)
    {
        _decomposition = decomposition;
        _value = value;
    }

    /**
     * Returns everything before the last dot, or empty text when there is no dot: "a.b.Foo.run"
     * gives "a.b.Foo" and "run" gives "".
     */
    public static String parseClassName(String text)
    {
       String val = "";
       int pos = text.lastIndexOf(".");
       if (pos >= 0)
       {
          val = text.substring(0, pos);
       }
       return val;
    }

    /**
     * Returns everything after the last dot, or the whole text when there is no dot, so
     * "a.b.Foo.run" gives "run" and a trailing dot gives empty text.
     */
    public static String parseMethodName(String text)
    {
      String val = "";
      int pos = text.lastIndexOf(".");
      if (pos >= 0)
      {
         val = text.substring(pos+1);
      }
      else
      {
         val = text;
      }
      return val;
    }

}
