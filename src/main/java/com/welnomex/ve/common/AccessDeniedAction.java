/*
 * Answers a request with the access-denied JSP and hands it a list that holds one message key.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class AccessDeniedAction implements AuthorizedAction
{
	private static final String copyright = "(c) 2002 Acme Software Ltd.\n" +
                									"All Rights Reserved\n";

    public AccessDeniedAction()
	{
    }

    public Page processRequest(HttpServletRequest request) throws Exception
	{
		ArrayList messageKeyList = new ArrayList();
		String key = getClass().getName();
		// The key is the runtime class name plus ".ACCESS_DENIED", for example
		// com.welnomex.ve.common.AccessDeniedAction.ACCESS_DENIED, so a subclass would produce its
		// own key.
		messageKeyList.add(key + ".ACCESS_DENIED");
        Page page = new Page("/common/denied.jsp", messageKeyList);
		return page;
    }
}
