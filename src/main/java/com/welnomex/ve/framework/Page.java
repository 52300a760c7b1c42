/*
 * Carries an action's result to ControllerServlet: the path to show, whether to redirect instead
 * of forward, message keys to resolve, and whether to resend no-cache headers.
 */
package com.welnomex.ve.framework;

import java.util.ArrayList;

public class Page {
    private static final String copyright =
            "(c) 2002 Acme Software Inc.\n" + "All Rights Reserved\n";

    private String _path;
    private boolean _redirect;
    private ArrayList _messageKeyList;
    /**
     * Starts false and changes only through setForceReload.
     */
    private boolean  _forceReload = false;
    
    /**
     * Constructors without a list get a new empty one, so the controller can always iterate it.
     */
    public Page(String path) {
        init(path, false, new ArrayList());
    }

    public Page(String path, boolean redirect) {
        init(path, redirect, new ArrayList());
    }

    public Page(String path, ArrayList messageKeyList) {
        init(path, false, messageKeyList);
    }

    public Page(String path, boolean redirect, ArrayList messageKeyList) {
        init(path, redirect, messageKeyList);
    }

    private void init(String path, boolean redirect, ArrayList messageKeyList) {
        _path = path;
        _redirect = redirect;
        // Stores the caller's list itself, so later changes to that list show here.
        _messageKeyList = messageKeyList;
    }

    public String getPath() {
        return _path;
    }

    public boolean getRedirect() {
        return _redirect;
    }

    public ArrayList getMessageKeyList() {
        return _messageKeyList;
    }
    public boolean getForceReload() {
        return _forceReload;
    }
    public void setForceReload( boolean val ) {
    	_forceReload = val;
    }

}
