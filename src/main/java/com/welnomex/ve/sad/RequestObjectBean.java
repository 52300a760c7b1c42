/*
 * Holds a serializable snapshot of one HTTP request and its session: the client address and host,
 * the URL and method, the session id, size, creation and last-access date and time, the inactive
 * interval and the user name. It also keeps three attribute tables, for request, cookie and
 * session values. Each value is a String, including size and interval, so nothing is parsed or
 * checked here. Each field starts as an empty string or an empty table, so a getter returns null
 * only after a setter has stored null.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.Hashtable;

public class RequestObjectBean implements Serializable
{
    private static final String copyright =
        "(c) 2002 Sample Software Inc.\nAll Rights Reserved\n";

    public String getRemoteIp()
    {
        return _remoteIp;
    }

    public void setRemoteIp(String value)
    {
        this._remoteIp = value;
    }

    public String getRemoteHost()
    {
        return _remoteHost;
    }

    public void setRemoteHost(String value)
    {
        this._remoteHost = value;
    }

    public String getRequestUrl()
    {
        return _requestUrl;
    }

    public void setRequestUrl(String value)
    {
        this._requestUrl = value;
    }

    public String getMethod()
    {
        return _method;
    }

    public void setMethod(String value)
    {
        this._method = value;
    }

    public String getSessionId()
    {
        return _sessionId;
    }

    public void setSessionId(String value)
    {
        this._sessionId = value;
    }

    /**
     * Size is kept as text exactly as given; no number is checked or converted, so any string,
     * including an empty one, is accepted.
     */
    public String getSessionSize()
    {
        return _sessionSize;
    }

    public void setSessionSize(String value)
    {
        this._sessionSize = value;
    }

    public String getSessionCreateDate()
    {
        return _sessionCreateDate;
    }

    public void setSessionCreateDate(String value)
    {
        this._sessionCreateDate = value;
    }

    public String getSessionCreateTime()
    {
        return _sessionCreateTime;
    }

    public void setSessionCreateTime(String value)
    {
        this._sessionCreateTime = value;
    }

    public String getLastAccessDate()
    {
        return _lastAccessDate;
    }

    public void setLastAccessDate(String value)
    {
        this._lastAccessDate = value;
    }

    public String getLastAccessTime()
    {
        return _lastAccessTime;
    }

    public void setLastAccessTime(String value)
    {
        this._lastAccessTime = value;
    }

    /**
     * The interval comes back in whatever text form the setter received; the bean does not attach
     * a unit or convert it.
     */
    public String getMaxInactiveInterval()
    {
        return _maxInactiveInterval;
    }

    public void setMaxInactiveInterval(String value)
    {
        this._maxInactiveInterval = value;
    }

    /**
     * Returns the stored table itself, so a caller that adds or removes entries changes this
     * bean's contents directly.
     */
    public Hashtable getRequestAttributes()
    {
        return _requestAttributes;
    }

    /**
     * Keeps the caller's table reference, so later changes the caller makes to that table show
     * through this bean; a null argument is stored as is.
     */
    public void setRequestAttributes(Hashtable value)
    {
        this._requestAttributes = value;
    }

    public Hashtable getCookieAttributes()
    {
        return _cookieAttributes;
    }

    public void setCookieAttributes(Hashtable value)
    {
        this._cookieAttributes = value;
    }

    public Hashtable getSessionAttributes()
    {
        return _sessionAttributes;
    }

    public void setSessionAttributes(Hashtable value)
    {
        this._sessionAttributes = value;
    }

    public String getUserName()
    {
        return _userName;
    }

    public void setUserName(String value)
    {
        this._userName = value;
    }

    /**
     * The empty-string defaults mean a bean that was never filled in still yields non-null values
     * for display.
     */
    private String _remoteIp = "";

    private String _remoteHost = "";

    private String _requestUrl = "";

    private String _method = "";

    private String _sessionId = "";

    private String _sessionSize = "";

    private String _sessionCreateDate = "";

    private String _sessionCreateTime = "";

    private String _lastAccessDate = "";

    private String _lastAccessTime = "";

    private String _maxInactiveInterval = "";

    /**
     * Each new bean gets its own empty table, so two beans never start out sharing one attribute
     * map.
     */
    private Hashtable _requestAttributes = new Hashtable();

    private Hashtable _cookieAttributes = new Hashtable();

    private Hashtable _sessionAttributes = new Hashtable();

    private String _userName = "";
}
