package com.welnomex.ve.framework;

import javax.servlet.http.HttpServletRequest;

// -----------------------------------------------------------------------
// File name: AccessDeniedPage.java
//
// Description: Class that extends Page. Used to display AccessDenied page.
// -----------------------------------------------------------------------
public class AccessDeniedPage extends Page
{
  private static final String copyright ="(c) 2002 Bluefin Software Ltd.\nAll Rights Reserved\n";
     
  /**
   * Builds the page path from the servlet path plus "/denied", so a servlet at "/ve" gives
   * "/ve/denied", which matches the "/denied" entry in the action table.
   */
  public AccessDeniedPage(HttpServletRequest req)
  {
    //Get the servlet path
   	super(req.getServletPath() + "/denied", true);   
  }
}
