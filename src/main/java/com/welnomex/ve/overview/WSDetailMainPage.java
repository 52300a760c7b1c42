package com.welnomex.ve.overview;

import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.octigate.overview.WSChartData;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the web server detail main frame: the web server's latest statistics and its
 * stored samples for the charts.
 */
public class WSDetailMainPage implements Serializable {

    private Locale locale;
    /**
     * Null until the action that fills the page sets it.
     */
    private WebServerInfo webServerInfo;
    private WSChartData wsChartData;

    public WSDetailMainPage(HttpServletRequest request) {
        // The browser's locale from the request, not the user's session setting.
        locale = request.getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    public WebServerInfo getWebServerInfo() {
        return webServerInfo;
    }

    public void setWebServerInfo(WebServerInfo webServerInfo) {
        this.webServerInfo = webServerInfo;
    }

    /** The stored samples; null when the manager has none. */
    public WSChartData getWSChartData() {
        return wsChartData;
    }

    public void setWSChartData(WSChartData wsChartData) {
        this.wsChartData = wsChartData;
    }
}
