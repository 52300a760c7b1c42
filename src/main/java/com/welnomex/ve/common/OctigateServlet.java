/*
 * Guards each request of a servlet subclass behind login and per-function access checks. doInit
 * reads the LoginSession stored under "loginSession" in the HTTP session. Users who are not logged
 * in are redirected to the login page, carrying their original URL. Logged-in users whose function
 * key fails hasAccessToFunction are redirected to the denied page. The function key comes from
 * getServletPathInfo, built from the request's servlet path and path info.
 */
package com.welnomex.ve.common;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public abstract class OctigateServlet  
  extends BaseServlet {

  /** Static Information */
  private static final String copyright = "(c) 2002 Northwind Labs Ltd.\nAll Rights Reserved\n";

  // static class object
  static Class octigateServletClass;

  // declare logging instance
  private static Log _octigateLog =
      new Log((octigateServletClass != null)
              ? octigateServletClass
              : (octigateServletClass = loadClass("com.welnomex.ve.common.OctigateServlet")));

  /**
   * doInit
   * for login/logout
   */

  public boolean doInit(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    super.doInit(req, res);
    
    HttpSession session = req.getSession();
    LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");

    if (! loginSession.getIsLoggedIn())
    {
      // The full original URL, query string included, becomes the dest parameter. It is
      // URL-encoded so characters such as the & in a query like a=1&b=2 stay inside dest instead
      // of splitting the login page's own query.
      String dest = HttpUtils.getRequestURL(req).toString();
      String qs = req.getQueryString();
      if (qs != null) {
        dest = dest + "?" + qs;
      }
      String loginPage = _servletPath + "/login?dest=" + URLEncoder.encode(dest);
      ControllerServlet.sendRedirect(req, res, loginPage);
      // false means a redirect has already been sent. true is returned only for a logged-in user
      // whose function key is accepted.
      return false;
    } else if (loginSession.getIsLoggedIn())
    {
      if (loginSession.hasAccessToFunction(getServletPathInfo(req)))
      {
        return true;
      }

      //don't set the page here, just redirect
      showAccessDeniedPage(req, res);
      return false;
    }
    
    return true;
  }
  
  public void showAccessDeniedPage(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
      ControllerServlet.sendRedirect(req, res, _servletPath + "/denied");
  }

  private String getServletPathInfo(HttpServletRequest req)
  {
    String servletPath = req.getServletPath();
    String pathInfo = req.getPathInfo();
    if (pathInfo == null)
    {
      // Path info is null when the URL stops at the servlet path, so it is treated as empty; for
      // example "/ve" plus "/heap/results" gives "/ve/heap/results" before
      // StringUtil.StripTrailingChars is applied with "/".
      pathInfo = "";
    }
    String pathTest = servletPath + pathInfo;
    pathTest = StringUtil.StripTrailingChars(pathTest, "/");
    return pathTest;
  }

    /**
     *  Load a class using the specified class name.
     *
     @param  className    the name of the class to be loaded
     *
     @return  the Class object.
     */
    static Class loadClass(String className) {

        try {

            return Class.forName(className);
        } catch (ClassNotFoundException e) {

            // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
            // that catch Exception do not intercept it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
