/*
 * Finds the IMS event whose sequence number matches the seq parameter in the session trace, and
 * builds a hex popup page from the block chosen by the key parameter: state data, message control,
 * user data, or message data otherwise. The page opens on its first page with 20 rows per page and
 * is stored in the session as popHexPage before the popHex view is returned.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EventDataPopAction
        implements AuthorizedAction
{
    public Page processRequest( HttpServletRequest request )
            throws Exception
    {

        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");                

        MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
        
        ImsEventBean bean = new ImsEventBean();

        // If no sequence number matches, bean is left as the last entry in the list; if the list
        // is empty, it stays the new empty bean.
        for ( int i=0; i < mt.getMethodList().size(); i++ ) {
            bean = (ImsEventBean)mt.getMethodList().get(i);
            if ( bean.getSeq() == Integer.parseInt(request.getParameter("seq")) ) {
                break;
            }
        }
        
        PopHexPage php = new PopHexPage();
        
        // The title message key is the fixed prefix followed by the key parameter, so each kind of
        // data gets its own title.
        php.setTitle( sessionInfo.getMessage("com.welnomex.ve.method.PopHexAction."+request.getParameter("key")));
        php.setCharSet(0);
        php.setCurrentPage(1);
        php.setNumPerPage(20);
        
        if ( request.getParameter("key").equals("statedata") ) {
            php.setHexRows(bean.getStateDataHexRows());
        } else if ( request.getParameter("key").equals("messagecontrol") ) { 
            php.setHexRows(bean.getMessageControlHexRows());
        } else if ( request.getParameter("key").equals("userdata") ) { 
            php.setHexRows(bean.getUserDataHexRows());
        } else { 
            php.setHexRows(bean.getMessageDataHexRows());
        }

        php.setSessionInfo(sessionInfo);
        
        session.setAttribute("popHexPage",php);

        return new Page("/ve/method/popHex", true);
        
    }
}
