package com.welnomex.ve.memory;

import com.welnomex.octigate.memory.HeapCompData;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The diagnosis of one memory-leak report (/memory/leakDiagnosisReport?rid): its server, the
 * times, sizes and object counts of both heaps and how they changed, with the links to the
 * analysis of each heap and to their comparison, and the choice of the group whose server's heap
 * references to look at.
 */
public class LeakDiagnosisReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        String rid = request.getParameter("rid");
        HeapCompData compData = (rid == null) ? null : LeakDBAgent.getMemoryLeakManager().getHeapCompData(rid);
        // A missing "rid" and a report that is not found both go back to the report list with the
        // NO_REPORT message.
        if (compData == null) {
            Page list = new LeakMgmtList().processRequest(request);
            list.getMessageKeyList().add("memleak.diagnosis.NO_REPORT");
            return list;
        }
        // Called for the "groupList" attribute. The page it returns is not used.
        new LeakOverview().processRequest(request);
        request.setAttribute("compData", compData);
        // The display name is looked up from the report's server id.
        request.setAttribute("serverName", LeakHandler.getName(compData.getServerID()));
        return new Page("/memory/leakDiagnosisReport.jsp");
    }
}
