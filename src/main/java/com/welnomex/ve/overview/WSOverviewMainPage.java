package com.welnomex.ve.overview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the web servers overview main frame: the latest statistics (WebServerInfo) of
 * every watched web server, sorted by IP address.
 */
public class WSOverviewMainPage implements Serializable {

    private Locale locale;
    /**
     * Starts empty, so the page can list nothing without a null check.
     */
    private ArrayList webServersList = new ArrayList();

    public WSOverviewMainPage(HttpServletRequest request) {
        locale = request.getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    /** The latest statistics of each web server (WebServerInfo). */
    public ArrayList getWebServersList() {
        return webServersList;
    }

    public void setWebServersList(ArrayList webServersList) {
        // Keeps the given list itself, not a copy.
        this.webServersList = webServersList;
    }
}
