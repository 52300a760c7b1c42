package com.welnomex.ve.overview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the web servers overview frame: the watched web servers (WebServerInfo) to pick
 * from.
 */
public class WSOverviewPage implements Serializable {

    private Locale locale;
    /**
     * Starts empty until set, so no null check is needed.
     */
    private ArrayList webServersList = new ArrayList();

    public WSOverviewPage(HttpServletRequest request) {
        locale = request.getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    /** The watched web servers (WebServerInfo). */
    public ArrayList getWebServersList() {
        return webServersList;
    }

    public void setWebServersList(ArrayList webServersList) {
        // Keeps the given list itself, not a copy.
        this.webServersList = webServersList;
    }
}
