/*
 * Builds the Page for the error 500 JSP with one message key: the runtime class name plus
 * ".ERROR_MESSAGE".
 */
package com.welnomex.ve.common;

import com.welnomex.ve.framework.Action;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * ShowErrorAction is used for handling 'error 500' errors.
 */
public class ShowErrorAction
    implements Action {

    /// Static Information
    private static final String copyright = "(c) 2002 Northwind Labs Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest req)
        throws Exception
    {
        ArrayList error500KeyList = new ArrayList();
        // getClass() returns the runtime class, so a subclass gets a key under its own name rather
        // than this one.
        error500KeyList.add(getClass().getName() + ".ERROR_MESSAGE");

        Page page = new Page("/common/error_500.jsp", error500KeyList);
        return page;
    }
}
