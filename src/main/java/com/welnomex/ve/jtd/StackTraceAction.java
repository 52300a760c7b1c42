/*
 * Builds the stack-trace page for one thread of the server clone named by the page's server id. It
 * reads the session's SessionInfo and cached ThreadGroupBean, asks JtdManager for the probe's
 * snapshot, the thread group and the stack trace list, puts them on a StackTracePage, and stores
 * the thread group back in the session for the next request. Failures become message keys under
 * the "jtd.staction" prefix rather than exceptions. The page is always set as a request attribute
 * and shown by jvmstacktrace.jsp with forced reload.
 */
package com.welnomex.ve.jtd;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class StackTraceAction implements AuthorizedAction {
    private static final String copyright = "(c) 2003 Northwind Labs\n"
            + "All Rights Reserved\n";

    /**
     * 
     * @return Page
     */
    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session
                .getAttribute("sessionInfo");
        Locale locale = request.getLocale();
        StackTracePage stpage = new StackTracePage(request);
        String messageprefix = "jtd.staction";
        ArrayList messages = new ArrayList();
        SnapshotBean snapshotBean = new SnapshotBean();
        ThreadGroupBean tgroup = (ThreadGroupBean) session
                .getAttribute("threadGroupBean");
        // With no cached group in the session, a fresh bean stands in so its name can still serve
        // as the default group name below.
        if (tgroup == null) {
            tgroup = new ThreadGroupBean(sessionInfo);
        }//end if
        // A group name sent with the request wins; only when it is absent is the cached group's
        // name used.
        String tgroupName = request.getParameter("threadGroupName");
        ArrayList stackTraceList = new ArrayList();

        JtdManager jtdManager = new JtdManager(sessionInfo, locale);

        ServerManager serverManager = ServerManagerCommand.getServerManager();
        ServerClone serverClone = serverManager
                .findServerCloneByServerCloneId(stpage.getServerId());
        // When no clone matches, only SERVER_NOT_FOUND is added and the page is shown without
        // snapshot or stack data.
        if (serverClone != null) {
            String fullProbeId = serverClone.getFullProbeId();
            try {
                snapshotBean = jtdManager.getSnapshotBean(fullProbeId);
                stpage.setSnapshotBean(snapshotBean);
                if (tgroupName == null) {
                    tgroupName = tgroup.getThreadGroupName();
                }//end if
                // The cached group is replaced by the fresh result, which may be null, hence the
                // check before setPrevServerId.
                tgroup = jtdManager.getThreadGroup(fullProbeId, tgroupName,
                        stpage.getThreadName());
                stackTraceList = jtdManager.getStackTraceBeanList(fullProbeId,
                        tgroupName, stpage.getThreadName());
                stpage.setStackTraceBeanList(stackTraceList);
                if (tgroup != null) {
                    tgroup.setPrevServerId(stpage.getServerId());
                }//end if
                // Stored even when null, and a null value removes the attribute, so the next
                // request starts from a new bean.
                session.setAttribute("threadGroupBean", tgroup);
            } catch (ProbeException pe) {
                pe.printStackTrace();
                messages.add(messageprefix + ".SERVER_ERROR");
            } catch (KernelException ke) {
                ke.printStackTrace();
                messages.add(messageprefix + ".KERNEL_ERROR");
            }//end try/catch
        } else {
            messages.add(messageprefix + ".SERVER_NOT_FOUND");
        }//end if

        request.setAttribute("stackTracePage", stpage);
        Page page = new Page("/jtd/jvmstacktrace.jsp", messages);
        page.setForceReload(true);
        return page;
    }//end processRequest
}//end class
