/*
 * Builds the request objects page for one thread on one server. It finds the server clone by the
 * serverId parameter, then asks SadManager, through the server's probe id, for a snapshot, the
 * request records, the thread matching threadId and that thread's request objects. If nothing
 * failed, it checks that the thread still holds a live request and, when a ts parameter was sent,
 * that the request's start time matches it; otherwise it shows a no-request message and empty
 * request objects. The page goes in a request attribute for the JSP.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class RequestObjectAction
    implements AuthorizedAction {
  private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\nAll Rights Reserved\n";

  private static Log _log = new Log(RequestObjectAction.class);

  public Page processRequest(HttpServletRequest request) throws Exception {
    RequestObjectPage requestObjectPage = new RequestObjectPage(request);

    String key = "sad.requestobjectaction";
    ArrayList messageKeyList = new ArrayList();

    // These defaults keep the page's beans non-null when the server is unknown or a probe call
    // throws.
    SnapshotBean snapshotBean = new SnapshotBean();
    ThreadBean threadBean = new ThreadBean();
    RequestObjectBean requestObjectBean = new RequestObjectBean();

    SadManager sadManager = new SadManager(request);

    ServerManager serverManager = ServerManagerCommand.getServerManager();
    ServerClone server = serverManager.findServerCloneByServerCloneId(requestObjectPage.getServerId());
    if (server != null) {
      requestObjectPage.setMonitorLevel(server.getMonitorLevel());
      String probeId = server.getFullProbeId();

      try {
        snapshotBean = sadManager.getSnapshotBean(probeId);

        ArrayList requestRecordList = sadManager.getRequestRecordList(probeId);
        // The total thread count is the number of request records, as text; 7 records give "7".
        snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));

        // The thread is picked from the records just fetched, so it matches the same snapshot.
        threadBean = sadManager.getThreadBeanByThreadId(requestRecordList, requestObjectPage.getThreadId());

        requestObjectBean = sadManager.getRequestObjectBean(probeId, requestObjectPage.getThreadId());
      }
      catch (ProbeException e) {
        _log.error("ERROR", e);
        messageKeyList.add(key + ".SERVER_ERROR");
      }
      catch (PublishServerException e) {
        _log.error("ERROR", e);
        messageKeyList.add(key + ".PS_ERROR");
      }
      catch (KernelException e) {
        _log.error("ERROR", e);
        messageKeyList.add(key + ".KERNEL_ERROR");
      }
    }
    else {
      messageKeyList.add(key + ".SERVER_NOT_FOUND");
    }

    requestObjectPage.setSnapshotBean(snapshotBean);
    requestObjectPage.setThreadBean(threadBean);
    requestObjectPage.setRequestObjectBean(requestObjectBean);

    // The thread is checked only when no lookup or probe error has already been recorded.
    if (messageKeyList.size() == 0) {
      String threadId = threadBean.getThreadId();
      // A null, empty or zero thread id means no request is running on the thread. For example,
      // "0" yields NO_TRANSACTION for a CICS server and NO_REQUEST for any other. An id that is
      // not a number makes Integer.parseInt throw out of processRequest.
      if ((threadId == null) ||
          (threadId.length() == 0) ||
          (Integer.parseInt(threadId) == 0)) {
        messageKeyList.add(key + ((server != null) && server.isCICS() ? ".NO_TRANSACTION" : ".NO_REQUEST"));
      }
      else {
        // ts holds a start time as milliseconds in text. It is compared with getTime of the
        // thread's start Date, so the page only shows objects for the same request it was opened
        // for.
        String origRequestStartDateTime = requestObjectPage.getRequestStartDateTime();
        if (!origRequestStartDateTime.equals("")) {
          String thisRequestStartDateTime = String.valueOf(threadBean.getClientRequestStartDateTime().getTime());

          // the request shown now is not the one the page was opened for
          if (!origRequestStartDateTime.equals(thisRequestStartDateTime)) {
            messageKeyList.add(key + ((server != null) && server.isCICS() ? ".NO_TRANSACTION" : ".NO_REQUEST"));
          }
        }
      }
      
      // After either no-request message, the request objects already fetched are replaced with an
      // empty bean, so objects of a different request are not shown.
      if (messageKeyList.size() > 0) requestObjectPage.setRequestObjectBean(new RequestObjectBean());
    }

    // The page is passed to the JSP as a request attribute; unlike the recent requests page,
    // nothing is kept in the session.
    request.setAttribute("requestObjectPage", requestObjectPage);
    return new Page("/sad/sad_03_request_objects.jsp", messageKeyList);
  }

  
}
