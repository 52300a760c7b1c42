package com.welnomex.ve.overview;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the web server detail frame: the web server whose details are shown.
 */
public class WSDetailPage implements Serializable {

    private Locale locale;
    /**
     * 0 until setServerId is called.
     */
    private int serverId;

    public WSDetailPage(HttpServletRequest request) {
        // The browser's locale from the request.
        locale = request.getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
