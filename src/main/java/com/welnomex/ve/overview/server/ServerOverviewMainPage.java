package com.welnomex.ve.overview.server;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the server overview main frame: the server's details (ServerData) and its
 * resource gauges (SR data: "dbpool" and "threadpool" Properties with comma separated
 * currentvalue, maxvalue and subtitle lists; "isZOS" for z/OS region data).
 */
public class ServerOverviewMainPage implements Serializable {

    private Locale locale;
    /**
     * Null until setServerData is called.
     */
    private ServerData serverData;
    private Hashtable srData;

    public ServerOverviewMainPage(HttpServletRequest request) {
        // The browser's locale from the request, not the session's.
        locale = request.getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    /** Null until the server's details are found. */
    public ServerData getServerData() {
        return serverData;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    /** Null for servers without gauges (CICS, IMS) or when they could not be read. */
    public Hashtable getSRData() {
        return srData;
    }

    public void setSRData(Hashtable srData) {
        this.srData = srData;
    }
}
