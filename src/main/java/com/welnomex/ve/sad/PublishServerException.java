/*
 * Checked exception with an optional message. RecentRequestsAction and RequestObjectAction catch
 * it around their SadManager calls and turn it into a PS_ERROR message key under their own key
 * prefix, so the page still renders.
 */
package com.welnomex.ve.sad;

public class PublishServerException
    extends Exception {
  public static final String COPYRIGHT =
"Licensed Materials - Property of Example Vendor\n" +
"5724-L62\n\n\n" +
"(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
"@(#)87   1.2   octigate.web/src/java/com/welnomex/ve/sad/PublishServerException.java, am_octigate.web, claret, 20050427010014 1/6/05 16:34:32\n";
  private static final String copyright = "(c) 2002 Acme Widgets Ltd.\nAll Rights Reserved\n";

  public PublishServerException() {
    super();
  }

  public PublishServerException(String mesg) {
    super(mesg);
  }
}
