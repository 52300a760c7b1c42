package com.welnomex.ve.runtime;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request-scoped form bean of the runtime environment pages. It reads the group ("group"),
 * server ("server") and comparison targets ("targetserver"), the sort field ("sortField", a
 * ServerRuntimeComparator.SORT_FIELD_ value) and order ("sortOrder" asc|desc), and picks the
 * action from the "action" parameter or the path info.
 */
public class RuntimePage implements Serializable {

    /** The runtime page of the chosen server (no path, "/" or unknown). */
    public static final int ACTION_DEFAULT = 1;

    /** The runtime page of the chosen server ("/details"). */
    public static final int ACTION_DETAILS = 2;

    /** The page that selects the servers to compare ("/select"). */
    public static final int ACTION_SELECT = 4;

    /** The comparison page ("/compare"); every comparison action has a bit of 0xf0 set. */
    public static final int ACTION_COMPARE = 0x10;

    private String errorMessage;

    private String groupId;

    private String serverId;

    private String[] targetServers;

    private int sortField = ServerRuntimeComparator.SORT_FIELD_SERVER;

    private boolean sortAscending = true;

    private int action;

    public RuntimePage() {
    }

    /**
     * Parameters take priority over the session's group and server; what was resolved is
     * written back to the session.
     */
    public RuntimePage(HttpServletRequest request) {
        // Creates a session when the request has none.
        HttpSession session = request.getSession();

        String group = request.getParameter("group");
        String server = request.getParameter("server");
        // A request parameter wins over the value kept in the session.
        if (group == null) {
            group = (String) session.getAttribute("groupIdSession");
        }
        if (server == null) {
            server = (String) session.getAttribute("serverIdSession");
        }
        setGroupId(group == null ? "" : group);
        setServerId(server == null ? "" : server);
        // When neither gave a value, null is written, which the servlet API treats as removing the
        // attribute. The bean holds "" instead.
        session.setAttribute("groupIdSession", group);
        session.setAttribute("serverIdSession", server);

        // null when no target is chosen. validateComparison depends on that.
        setTargetServers(request.getParameterValues("targetserver"));

        String field = request.getParameter("sortField");
        if (field != null) {
            // A sort field that is not a number falls back to server order. With no parameter, the
            // current value stays.
            try {
                sortField = Integer.parseInt(field);
            } catch (NumberFormatException e) {
                sortField = ServerRuntimeComparator.SORT_FIELD_SERVER;
            }
        }
        // Anything but "desc", in any case and including no parameter, sorts ascending.
        sortAscending = !"desc".equalsIgnoreCase(request.getParameter("sortOrder"));

        // The action parameter wins over the path. "/details" matches as a prefix; "/select" and
        // "/compare" must match exactly.
        String actionStr = request.getParameter("action");
        String path = request.getPathInfo();
        if ("details".equals(actionStr)) {
            setAction(ACTION_DETAILS);
        } else if ("select".equals(actionStr)) {
            setAction(ACTION_SELECT);
        } else if ("compare".equals(actionStr)) {
            setAction(ACTION_COMPARE);
        } else if (path == null || path.equals("/")) {
            setAction(ACTION_DEFAULT);
        } else if (path.startsWith("/details")) {
            setAction(ACTION_DETAILS);
        } else if (path.equals("/select")) {
            setAction(ACTION_SELECT);
        } else if (path.equals("/compare")) {
            setAction(ACTION_COMPARE);
        } else {
            setAction(ACTION_DEFAULT);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String value) {
        groupId = value;
    }

    /** The server clone id ("serverId.processId"), "" when none is chosen. */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String value) {
        serverId = value;
    }

    /** The server clone ids to compare with, or null. */
    public String[] getTargetServers() {
        return targetServers;
    }

    public void setTargetServers(String[] value) {
        targetServers = value;
    }

    public int getSortField() {
        return sortField;
    }

    public void setSortField(int value) {
        sortField = value;
    }

    public boolean getSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean value) {
        sortAscending = value;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int value) {
        action = value;
    }

    /**
     * Whether a server's runtime can be shown. No server chosen yet fails without a message;
     * "-1" (nothing picked) and servers whose platform does not support the page fail with one.
     */
    public boolean validate(SessionInfo sessionInfo, HttpServletRequest request) {
        String key = this.getClass().getName();
        // Group is checked before server, so a missing group is reported first.
        if (getGroupId().equals("-1")) {
            setErrorMessage(sessionInfo.getMessage(key + ".GROUP_NOT_SELECTED"));
            return false;
        }
        if (getServerId().equals("-1")) {
            setErrorMessage(sessionInfo.getMessage(key + ".SERVER_NOT_SELECTED"));
            return false;
        }
        // No server chosen yet fails quietly, with no message.
        if (getServerId().length() == 0) {
            return false;
        }
        if (SupportedFeatureHelper.isNotSupportedByServerCloneID(getServerId(), request)) {
            setErrorMessage(sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED"));
            return false;
        }
        return true;
    }

    /**
     * Whether a comparison can be shown: a server and 1 to 10 targets chosen, all on platforms
     * that support it.
     */
    public boolean validateComparison(SessionInfo sessionInfo, HttpServletRequest request) {
        String key = this.getClass().getName();
        // Both "" and "-1" count as no server here.
        if (getServerId().length() == 0 || getServerId().equals("-1")) {
            setErrorMessage(sessionInfo.getMessage(key + ".SERVER_NOT_SELECTED"));
            return false;
        }
        if (getTargetServers() == null) {
            setErrorMessage(sessionInfo.getMessage(key + ".TARGET_NOT_SELECTED"));
            return false;
        }
        // More than 10 targets is refused.
        if (getTargetServers().length > 10) {
            setErrorMessage(sessionInfo.getMessage(key + ".TOO_MANY_SERVERS"));
            return false;
        }
        // The chosen server is checked first, under its own message. The first target that fails
        // ends the loop.
        if (SupportedFeatureHelper.isNotSupportedByServerCloneID(getServerId(), request)) {
            setErrorMessage(sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED_BY_AUTH"));
            return false;
        }
        String[] targets = getTargetServers();
        for (int i = 0; i < targets.length; i++) {
            if (SupportedFeatureHelper.isNotSupportedByServerCloneID(targets[i], request)) {
                setErrorMessage(sessionInfo.getMessage(key + ".FEATURE_NOT_SUPPORTED_BY_TARGET"));
                return false;
            }
        }
        return true;
    }
}
