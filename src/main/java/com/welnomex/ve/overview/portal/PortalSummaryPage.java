package com.welnomex.ve.overview.portal;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Form bean of the portal page and portlet summaries. Parameters: serverid (the portal server's
 * id, or its clone id "SERVERID.processId"), refresh (any value reads the data afresh instead of
 * re-sorting the copy in the session), sortColumn (a PortalComparator column, default NAME) and
 * sortOrder ("asc", the default, or "desc").
 */
public class PortalSummaryPage implements Serializable {

    private String serverId;
    private String refresh;
    private int sortColumn = PortalComparator.NAME;
    private String sortOrder = "asc";
    private String errorMessage;

    public PortalSummaryPage(HttpServletRequest request, SessionInfo sessionInfo) {
        String server = request.getParameter("serverid");
        if (server != null) {
            server = server.trim();
            // A clone id keeps only the part before its first dot: "12.4711" gives "12", and ".5"
            // gives "", which validate refuses.
            int dot = server.indexOf('.');
            serverId = dot < 0 ? server : server.substring(0, dot);
        }
        refresh = request.getParameter("refresh");
        String column = request.getParameter("sortColumn");
        if (column != null && column.trim().length() > 0) {
            try {
                // Any integer is accepted; one that matches no PortalComparator column sorts by
                // name.
                sortColumn = Integer.parseInt(column.trim());
            } catch (NumberFormatException e) {
                // Recorded here and reported by validate before any server id check; sortColumn
                // keeps NAME.
                errorMessage = getClass().getName() + ".INVALID_SORT";
            }
        }
        // Any value other than "desc", in any case, leaves "asc".
        if ("desc".equalsIgnoreCase(request.getParameter("sortOrder"))) {
            sortOrder = "desc";
        }
    }

    /**
     * True when the server id is a number and the sort column was readable; otherwise the error
     * message holds the message key.
     */
    public boolean validate() {
        // A sort error found while reading the request takes precedence over server id errors.
        if (errorMessage != null) {
            return false;
        }
        if (serverId == null || serverId.length() == 0) {
            errorMessage = getClass().getName() + ".NO_SERVER";
            return false;
        }
        // Digits only, so "12a" or "-1" is refused.
        for (int i = 0; i < serverId.length(); i++) {
            if (!Character.isDigit(serverId.charAt(i))) {
                errorMessage = getClass().getName() + ".INVALID_SERVER";
                return false;
            }
        }
        return true;
    }

    /** The portal server's id (the part of a clone id before its dot); null when not given. */
    public String getServerId() {
        return serverId;
    }

    /** The refresh parameter; null or "" to re-sort the data kept in the session. */
    public String getRefresh() {
        return refresh;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    /** "asc" or "desc". */
    public String getSortOrder() {
        return sortOrder;
    }

    /** Message key of the validation error; null when there is none. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
