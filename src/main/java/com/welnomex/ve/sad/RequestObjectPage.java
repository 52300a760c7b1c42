/*
 * Carries what the request-object page needs: the thread, group and server ids and the request
 * start time, taken from request parameters when the page is built. The snapshot, thread and
 * request-object beans start as null and the monitor level starts at 0 until their setters are
 * called. The object is Serializable, so it can be stored as a session attribute.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class RequestObjectPage implements Serializable
{
    private static final String copyright =
        "(c) 2002 Sample Software Inc.\nAll Rights Reserved\n";

    public SnapshotBean getSnapshotBean()
    {
        return _snapshotBean;
    }

    public void setSnapshotBean(SnapshotBean value)
    {
        this._snapshotBean = value;
    }

    public ThreadBean getThreadBean()
    {
        return _threadBean;
    }

    public void setThreadBean(ThreadBean value)
    {
        this._threadBean = value;
    }

    public RequestObjectBean getRequestObjectBean()
    {
        return _requestObjectBean;
    }

    public void setRequestObjectBean(RequestObjectBean value)
    {
        this._requestObjectBean = value;
    }

    public String getThreadId()
    {
        return _threadId;
    }

    public void setThreadId(String value)
    {
        this._threadId = value;
    }

    public String getGroupId()
    {
        return _groupId;
    }

    public void setGroupId(String value)
    {
        this._groupId = value;
    }

    public String getServerId()
    {
        return _serverId;
    }

    public void setServerId(String value)
    {
        this._serverId = value;
    }

    public String getRequestStartDateTime()
    {
        return _requestStartDateTime;
    }

    public void setRequestStartDateTime(String value)
    {
        _requestStartDateTime = value;
    }

    public int getMonitorLevel()
    {
        return _monitorLevel;
    }

    public void setMonitorLevel(int value)
    {
        this._monitorLevel = value;
    }

    /**
     * Copies the threadId, groupId, serverId and ts parameters into the page, using an empty
     * string when a parameter is absent. The names are case-sensitive, so a groupid parameter
     * would be ignored. For example, a request with only ts=123 gives empty thread, group and
     * server ids and a start time of "123".
     */
    public RequestObjectPage(HttpServletRequest request)
    {
        setThreadId((request.getParameter("threadId") == null ? ""
            : request.getParameter("threadId")));
        setGroupId((request.getParameter("groupId") == null ? ""
            : request.getParameter("groupId")));
        setServerId((request.getParameter("serverId") == null ? ""
            : request.getParameter("serverId")));
        setRequestStartDateTime((request.getParameter("ts") == null ? ""
            : request.getParameter("ts")));
    }

    private SnapshotBean _snapshotBean;

    private ThreadBean _threadBean;

    private RequestObjectBean _requestObjectBean;

    /**
     * Stays null only if a setter later stores null; the constructor always replaces a missing
     * parameter with an empty string.
     */
    private String _threadId;

    private String _groupId;

    private String _serverId;

    private String _requestStartDateTime;

    private int _monitorLevel;
}
