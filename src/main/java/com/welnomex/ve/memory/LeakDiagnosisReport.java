package com.welnomex.ve.memory;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The memory-leak diagnosis page reached as /memory/leakDiagnosisReport.
 */
public class LeakDiagnosisReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
