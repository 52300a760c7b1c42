/*
 * Carries one thread detail form submission and the data shown back on it. The constructor takes
 * everything from request parameters. cancel, saveChanges and refresh become true when present,
 * and clickName picks soft or hard kill. Each string field becomes "" when its parameter is
 * absent. ThreadDetailAction later adds the snapshot and thread beans, the monitor level and the
 * CICS/WBI flags before storing the object as a request attribute.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class ThreadDetailPage implements Serializable {

    private static final String copyright =
            "(c) 2002 Borealis Ltd.\n" + "All Rights Reserved\n";

    /**
     * Action flags from the request; the action tests them in the order cancel, save, soft kill,
     * hard kill, so only the first true one takes effect.
     */
    private boolean _cancel;

    private boolean _saveChanges;

    private boolean _softKill;

    private boolean _hardKill;

    private boolean _refresh;

    /**
     * Set by the action from the server clone, never from the request.
     */
    private boolean _isCics;
    
    private boolean _isWBI;

    /**
     * Both beans start null and are always set by the action before rendering.
     */
    private SnapshotBean _snapshotBean;

    private ThreadBean _threadBean;

    /**
     * Old and new priority and status are compared by the action against "0" to decide whether a
     * change was requested.
     */
    private String _oldThreadPriority;

    private String _newThreadPriority;

    private String _oldThreadStatus;

    private String _newThreadStatus;

    private String _threadId;

    private String _serverId;

    private String _groupId;

    /**
     * Filled from the "ts" parameter, not from a parameter named after the field.
     */
    private String _requestStartDateTime;

    /**
     * Stays 0 unless a refresh finds the server clone.
     */
    private int _monitorLevel;

    public boolean getCancel() {
        return _cancel;
    }

    public void setCancel(boolean cancel) {
        this._cancel = cancel;
    }

    public boolean getSaveChanges() {
        return _saveChanges;
    }

    public void setSaveChanges(boolean saveChanges) {
        this._saveChanges = saveChanges;
    }

    public boolean getSoftKill() {
        return _softKill;
    }

    public void setSoftKill(boolean softKill) {
        this._softKill = softKill;
    }

    public boolean getHardKill() {
        return _hardKill;
    }

    public void setHardKill(boolean hardKill) {
        this._hardKill = hardKill;
    }

    public boolean getRefresh() {
        return _refresh;
    }

    public void setRefresh(boolean refresh) {
        this._refresh = refresh;
    }

    public boolean getIsCics() {
        return _isCics;
    }

    public void setIsCics(boolean iCics) {
        this._isCics = iCics;
    }

    public boolean getIsWBI() {
        return _isWBI;
    }

    public void setIsWBI(boolean isWBI) {
        this._isWBI = isWBI;
    }    
    
    public SnapshotBean getSnapshotBean() {
        return _snapshotBean;
    }

    public void setSnapshotBean(SnapshotBean snapshotBean) {
        this._snapshotBean = snapshotBean;
    }

    public ThreadBean getThreadBean() {
        return _threadBean;
    }

    public void setThreadBean(ThreadBean threadBean) {
        this._threadBean = threadBean;
    }

    public String getOldThreadPriority() {
        return _oldThreadPriority;
    }

    public void setOldThreadPriority(String OldpriorityName) {
        this._oldThreadPriority = OldpriorityName;
    }

    public String getNewThreadPriority() {
        return _newThreadPriority;
    }

    public void setNewThreadPriority(String NewpriorityName) {
        this._newThreadPriority = NewpriorityName;
    }

    public String getOldThreadStatus() {
        return _oldThreadStatus;
    }

    public void setOldThreadStatus(String OldthreadStatus) {
        this._oldThreadStatus = OldthreadStatus;
    }

    public String getNewThreadStatus() {
        return _newThreadStatus;
    }

    public void setNewThreadStatus(String NewthreadStatus) {
        this._newThreadStatus = NewthreadStatus;
    }

    public String getThreadId() {
        return _threadId;
    }

    public void setThreadId(String threadId) {
        this._threadId = threadId;
    }

    public String getGroupId() {
        return _groupId;
    }

    public void setGroupId(String groupId) {
        this._groupId = groupId;
    }

    public String getServerId() {
        return _serverId;
    }

    public void setServerId(String serverId) {
        this._serverId = serverId;
    }

    public String getRequestStartDateTime() {
        return _requestStartDateTime;
    }

    public void setRequestStartDateTime(String requestStartDateTime) {
        this._requestStartDateTime = requestStartDateTime;
    }

    public int getMonitorLevel() {
        return _monitorLevel;
    }

    public void setMonitorLevel(int monitorLevel) {
        this._monitorLevel = monitorLevel;
    }

    public ThreadDetailPage(HttpServletRequest request) {
        super();
        // Only presence counts: "cancel=" with an empty value still sets the flag.
        setCancel(request.getParameter("cancel") != null);
        setSaveChanges(request.getParameter("saveChanges") != null);

        // Mapping a missing clickName to "" lets the equals checks run without a null test, and
        // since one value feeds both, at most one kill flag is true.
        String clickName = request.getParameter("clickName") == null ? "" : request
                .getParameter("clickName");
        setSoftKill(clickName.equals("softKill"));
        setHardKill(clickName.equals("hardKill"));
        setRefresh(request.getParameter("refresh") != null);
        // Missing priority or status values become "", which the action does not treat as "0".
        setOldThreadPriority(request.getParameter("oldThreadPriority") == null ? ""
                : request.getParameter("oldThreadPriority"));
        setNewThreadPriority(request.getParameter("newThreadPriority") == null ? ""
                : request.getParameter("newThreadPriority"));
        setOldThreadStatus(request.getParameter("oldThreadStatus") == null ? ""
                : request.getParameter("oldThreadStatus"));
        setNewThreadStatus(request.getParameter("newThreadStatus") == null ? ""
                : request.getParameter("newThreadStatus"));

        // Absent ids become "", so the list redirect URL then carries empty group and server
        // values.
        setThreadId(request.getParameter("threadId") == null ? "" : request.getParameter("threadId"));
        setGroupId(request.getParameter("groupId") == null ? "" : request.getParameter("groupId"));
        setServerId(request.getParameter("serverId") == null ? "" : request
                .getParameter("serverId"));
        // An empty value tells the action to skip the same-request comparison.
        setRequestStartDateTime(request.getParameter("ts") == null ? "" : request
                .getParameter("ts"));
    }
}
