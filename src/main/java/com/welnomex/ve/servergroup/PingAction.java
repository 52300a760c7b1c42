/*
 * Handles a ping page request. It refreshes a session map from each server clone's full probe id
 * to its server's display name, then issues a trace request to each probe whose id arrives in the
 * pingserver parameters. The map, a status string and a timestamp are stored in the session under
 * pingserverlist, pingstatus and pingtime, so they carry over between requests. Any exception is
 * logged, and the finally block still stores the session values and returns the ping.jsp page.
 */
package com.welnomex.ve.servergroup;

import com.welnomex.command.cai;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PingAction implements AuthorizedAction
{
  private static final String copyright = "(c) 2002 Examplesoft Inc.\nAll Rights Reserved\n";

  /**
   * pingActionClass has no initializer, so it is still null when this initializer runs, and
   * classForName fills it in on first use.
   */
  private static Log cLog = new Log(PingAction.pingActionClass == null ? (pingActionClass = classForName("com.welnomex.ve.servergroup.PingAction")) : PingAction.pingActionClass);

  public Page processRequest(HttpServletRequest request)
        throws
        Exception
  {
    Hashtable list = null;
    LookupAgent la = null;
    HttpSession sess = request.getSession();
    // The map is reused from the session, so entries from earlier requests stay and are only
    // overwritten by key.
    list = (Hashtable) sess.getAttribute("pingserverlist");
    // Stays NONE unless at least one trace request is issued; once SUCCESS, a later failing trace
    // does not reset it.
    String status = "NONE";
    Date d = (Date) sess.getAttribute("pingtime");

    // Carries over the time of the last trace from the session, and falls back to the current time
    // on the first visit.
    if (d == null)
      d = new Date();

    if (list == null)
      list = new Hashtable();

    try
    {
      ServerManagerHome home = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome",
          serverManagerHomeClass == null ? (serverManagerHomeClass = classForName("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);
      ServerManager manager = home.create();
      ArrayList sclist = manager.findServerCloneListAll();
      String fpid = null;
      for (int i = 0; i < sclist.size(); i++)
      {
        fpid = ((ServerClone)sclist.get(i)).getFullProbeId();
        // The server is found by the probe id minus its last dot-separated part, e.g. a.b.c gives
        // a.b; an id without a dot makes substring throw and jumps to the catch.
        Server server = manager.findServerByProbeId(fpid.substring(0, fpid.lastIndexOf('.')));
        list.put(fpid, server.getDisplayName());
      }

      la = LookupAgentFactory.getInstance().getLookupAgent();

      String[] cs = request.getParameterValues("pingserver");

      for (int i = 0; cs != null && i < cs.length; i++)
      {
        String cid = cs[i];

        ServiceAttribute sa = new ServiceAttribute("PPEPROBE", cid);

        ServiceProxy sp = la.lookup(sa);

        cai ca = (cai) sp.getService();
        ca.issueTraceRequest();
        status = "SUCCESS";
        d = new Date();
      }

    } catch (Exception e)
    {
      cLog.error("ERROR", e);
    } finally {
      // Because these writes run in finally, they store whatever the map, status and time held
      // when the try ended, whether it succeeded or not.
      sess.setAttribute("pingserverlist", list);
      sess.setAttribute("pingstatus", status);
      sess.setAttribute("pingtime", d);

      Page p = new Page("/servergroup/ping.jsp");
      p.setForceReload(true);
      return p;
    }
  }

  private ServerGroupManager getServerGroupManager()
    throws
    Exception
  {
    ServerGroupManagerHome sgmHome = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome",
                                                                     serverGroupManagerHomeClass == null ? (serverGroupManagerHomeClass = classForName("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass);
    ServerGroupManager sgm = sgmHome.create();
    return sgm;
  }
  static Class pingActionClass;

  static Class serverManagerHomeClass;

  static Class serverGroupManagerHomeClass;

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the static
   * lazy-lookup expressions need no try block.
   */
  static Class classForName(String x0)
  {
    try {
      return Class.forName(x0);
    }
    catch (ClassNotFoundException x1) {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }
}
