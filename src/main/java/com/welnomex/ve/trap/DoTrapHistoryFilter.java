/*
 * Builds the trap-history list shown on the history page from filter, sort and paging values kept
 * in session attributes. processRequest stores and checks new group, server and trap filters from
 * the request. The other trap-history actions change their own session values and then call
 * populateTrapActionFilter. That method turns the ids into a bit mask, runs the matching count and
 * page queries on a TrapHistory bean, clamps the page index, and writes the count, page index and
 * rows back to the session for the page to render.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoTrapHistoryFilter implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DoTrapHistoryFilter.class);
  /**
   * Bit flags that are ORed together in populateTrapActionFilter to choose one of the query
   * branches.
   */
  private static final int BYGROUP = 0x0001;
  private static final int BYSERVER = 0x0002;
  private static final int BYTRAP = 0x0004;

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    com.welnomex.ve.common.SessionInfo si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
    TrapHistoryAction thisPage = new TrapHistoryAction();

    try {
      // The raw values are stored before they are checked, so an invalid filter stays in the
      // session.
      session.setAttribute("groupid", request.getParameter("groupid"));
      session.setAttribute("serverid", request.getParameter("serverid"));
      session.setAttribute("trapid", request.getParameter("trapid"));

      // A value that is not numeric makes parseInt throw NumberFormatException, and that
      // exception's message becomes the result message. trapid is stored but not checked here.
      if ((request.getParameter("groupid") == null) || (Integer.parseInt(request.getParameter("groupid")) == -1)) {
        throw new Exception("INVALID_GROUP_FILTER");
      }

      if ((request.getParameter("serverid") == null) || (Integer.parseInt(request.getParameter("serverid")) == -1)) {
        throw new Exception("INVALID_SERVER_FILTER");
      }

      ar = populateTrapActionFilter(request, session);
    } catch (Exception ex) {
      ar.setOk(false);
      ar.addMessage(ex.getMessage());
    } finally {
      thisPage.processRequest(request, session);

      return ar;
    }
  }

  /**
   * All inputs are read from session attributes, so each must already hold a numeric string. A
   * missing one makes parseInt(null) throw, and the whole load ends with INVALID_FILTER and no new
   * rows stored.
   */
  static ActionResult populateTrapActionFilter(HttpServletRequest request, HttpSession session) throws ActionException {
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    com.welnomex.ve.common.SessionInfo si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
    int pageDisplayCount = 0;
    int sortDef = 0;
    int sortDirection = 0;
    int trapCount = 0;
    int pageIndex = 1;
    int groupId = 0;
    int trapId = 0;
    int serverId = 0;
    ArrayList firedTraps = null;
    TrapHistoryAction thisPage = new TrapHistoryAction();

    try {
      TrapHistoryHome trapHistoryHome = (TrapHistoryHome) EJBFinder.getInstance().findEJBHome("TrapHistoryHome", TrapHistoryHome.class);
      TrapHistory trapHistory = trapHistoryHome.create();

      si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
      groupId = Integer.parseInt((String) session.getAttribute("groupid"));
      serverId = Integer.parseInt((String) session.getAttribute("serverid"));
      trapId = Integer.parseInt((String) session.getAttribute("trapid"));
      sortDef = Integer.parseInt((String) session.getAttribute("traphistorysortdef"));
      sortDirection = Integer.parseInt((String) session.getAttribute("traphistorysortdirection"));
      pageDisplayCount = Integer.parseInt((String) session.getAttribute("traphistorypagedisplaycount"));
      pageIndex = Integer.parseInt((String) session.getAttribute("traphistorypageindex"));

      int displaySize = pageDisplayCount;

      int filters = 0x0000;

      // For group and server, both -1 and -2 mean "no filter"; for trap, only -1 does.
      if ((groupId != -2) && (groupId != -1)) {
        filters = (filters | BYGROUP);
      }

      if ((serverId != -2) && (serverId != -1)) {
        filters = (filters | BYSERVER);
      }

      if (trapId != -1) {
        filters = (filters | BYTRAP);
      }

      // Server outranks group: whenever the server bit is set, the group id is ignored. For
      // example, groupId 3, serverId 7 and trapId -1 give filters = 3, which runs the server-only
      // queries.
      switch (filters) {
      case BYGROUP:
        session.setAttribute("ffilter", String.valueOf(1));
        trapCount = trapHistory.getFilteredByGroupIdCount(groupId);

        // A page size of -1 means show everything on one page: the page size becomes the row count
        // and the page becomes 1.
        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          // This clamps a page index that is past the end to the last page. With 42 rows and 10
          // per page, page 6 gives 60 > 42, so the page becomes ceil(4.2) = 5; page 5 also trips
          // the test and stays 5.
          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }
        }

        // With 0 rows, the clamp gives ceil(0) = 0, so the page is reset to 1 to keep the offset
        // at 0.
        if (pageIndex == 0) {
          pageIndex = 1;
        }

        // The filtered queries take a zero-based offset: page 3 at 10 per page starts at 20.
        firedTraps = trapHistory.getFilteredByGroupId(groupId, ((pageIndex - 1) * displaySize), displaySize, sortDef, sortDirection);

        break;

      case BYSERVER:
      case (BYGROUP | BYSERVER):
        session.setAttribute("ffilter", String.valueOf(1));
        trapCount = trapHistory.getFilteredByServerIdCount(serverId);

        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }
        }

        if (pageIndex == 0) {
          pageIndex = 1;
        }

        firedTraps = trapHistory.getFilteredByServerId(serverId, ((pageIndex - 1) * displaySize), displaySize, sortDef, sortDirection);

        break;

      case BYTRAP:
        session.setAttribute("ffilter", String.valueOf(1));
        trapCount = trapHistory.getFilteredByTrapIdCount(trapId);

        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }
        }

        if (pageIndex == 0) {
          pageIndex = 1;
        }

        firedTraps = trapHistory.getFilteredByTrapId(trapId, ((pageIndex - 1) * displaySize), displaySize, sortDef, sortDirection);

        break;

      // Group and trap together use a combined query, because no server bit is set.
      case (BYGROUP | BYTRAP):
        session.setAttribute("ffilter", String.valueOf(1));
        trapCount = trapHistory.getFilteredByGroupIdTrapIdCount(groupId, trapId);

        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }
        }

        if (pageIndex == 0) {
          pageIndex = 1;
        }

        firedTraps = trapHistory.getFilteredByGroupIdTrapId(groupId, trapId, ((pageIndex - 1) * displaySize), displaySize, sortDef, sortDirection);

        break;

      // Server with trap, with or without group, uses the server-and-trap query.
      case (BYSERVER | BYTRAP):
      case (BYGROUP | BYSERVER | BYTRAP):
        session.setAttribute("ffilter", String.valueOf(1));
        trapCount = trapHistory.getFilteredByServerIdTrapIdCount(serverId, trapId);

        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }
        }

        if (pageIndex == 0) {
          pageIndex = 1;
        }

        firedTraps = trapHistory.getFilteredByServerIdTrapId(serverId, trapId, ((pageIndex - 1) * displaySize), displaySize, sortDef, sortDirection);

        break;

      default:
        // ffilter is "0" only for the unfiltered branch; every filtered branch sets "1".
        session.setAttribute("ffilter", String.valueOf(0));
        trapCount = trapHistory.getUnfilterTrapHistoryCount();

        if (pageDisplayCount == -1) {
          displaySize = trapCount;
          pageIndex = 1;
        } else {
          displaySize = pageDisplayCount;

          if ((pageIndex * pageDisplayCount) > trapCount) {
            pageIndex = (int) Math.ceil(trapCount / (double) pageDisplayCount);
          }

          if (pageIndex == 0) {
            pageIndex = 1;
          }
        }

        // Unlike the filtered branches, this offset is one-based: page 3 at 10 per page passes 21.
        // Here the page-0 reset sits inside the else, which is enough because the -1 path already
        // sets page 1.
        firedTraps = trapHistory.getUnfilterTrapHistory(((pageIndex - 1) * displaySize) + 1, displaySize, sortDef, sortDirection);

        break;
      }

      // An empty list replaces null, so the page always finds a list under "firedtraps".
      if (firedTraps == null) {
        firedTraps = new ArrayList();
      }

      session.setAttribute("traphistorytrapcount", String.valueOf(trapCount));
      // The clamped index is written back, so later paging, sorting or resizing starts from a
      // valid page.
      session.setAttribute("traphistorypageindex", String.valueOf(pageIndex));
      session.setAttribute("firedtraps", firedTraps);
    } catch (Exception ex) {
      cLog.error("ERROR", ex);
      ar.setOk(false);
      ar.addMessage("INVALID_FILTER");
    } finally {
      // The page is prepared even when the load failed, and the return in finally hands back ar in
      // both cases.
      thisPage.processRequest(request, session);

      return ar;
    }
  }
}
