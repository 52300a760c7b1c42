/*
 * Answers any request with a Page for the popup JSP under /common, ignoring what the request
 * contains.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.framework.Action;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * PopupAction selects the popup jsp page.
 */
public class PopupAction
    implements Action {

    /// Static Information
    private static final String copyright = "(c) 2002 Northwind Labs Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest req)
        throws Exception
    {     
        Page page = new Page("/common/websphere_popup.jsp");
        return page;
    }
}
