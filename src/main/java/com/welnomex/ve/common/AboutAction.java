/*
 * Ignores the request and returns a page that points at the about JSP; the class builds no
 * messages or attributes.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.framework.Action;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

public class AboutAction implements Action
{
	private static final String copyright = "(c) 2002 Acme Software Ltd.\n" +
                                			"All Rights Reserved\n";

    public AboutAction()
	{
    }

    public Page processRequest(HttpServletRequest request) throws Exception
	{
        Page page = new Page("/common/about.jsp");
        return page;
    }
}
