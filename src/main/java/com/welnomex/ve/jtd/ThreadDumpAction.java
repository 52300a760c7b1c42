/*
 * Returns the raw thread dump bytes of the server clone named by the "serverid" request parameter,
 * fetched through JtdManager. It hands back data rather than a Page for the caller to send.
 */
package com.welnomex.ve.jtd;

import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ThreadDumpAction {
    private static final String copyright = "(c) 2003 Northwind Labs\n"
            + "All Rights Reserved\n";

    /**
     * 
     * @return byte[]
     */
    public byte[] processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session
                .getAttribute("sessionInfo");
        Locale locale = request.getLocale();
        request.getPathInfo();
        JtdManager jtdManager = new JtdManager(sessionInfo, locale);
        ServerManager serverManager = ServerManagerCommand.getServerManager();
        ServerClone serverClone = serverManager
                .findServerCloneByServerCloneId(request.getParameter("serverid"));
        // With no matching clone the method returns null, so the caller must handle a null result.
        if (serverClone != null) {
            String fullProbeId = serverClone.getFullProbeId();
            try {
                return jtdManager.getThreadDump(fullProbeId);
            } catch (Exception ex) {
                throw ex;
            }//end try/catch
        }//end if
        return null;
    }//end processRequest
}//end class
