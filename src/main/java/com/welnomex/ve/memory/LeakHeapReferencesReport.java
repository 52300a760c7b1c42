package com.welnomex.ve.memory;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The heap references of a server picked for leak diagnosis (/memory/leakHeapReferencesReport,
 * parameters groupLeakDiagnosis and serverLeakDiagnosis = full probe id). The data collectors
 * report class histograms only, not which objects refer to which, so this is the page that says
 * the references cannot be shown (LeakHeapReferencesErrorAction), with the server kept selected.
 */
public class LeakHeapReferencesReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // Always delegates. No parameters are read here, and the error action's page is returned
        // unchanged.
        return new LeakHeapReferencesErrorAction().processRequest(request);
    }
}
