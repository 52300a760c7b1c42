package com.welnomex.ve.sad;

import com.welnomex.common.util.BeanComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the in-flight requests of all servers the user may see. The constructor reads
 * the group ("groupId", default "all"), the server ("serverId", default ""), the request name
 * filter ("requestFilter", default "") and the sort ("sortField", a code as on the server
 * activity page, default resident time; "sortOrder" asc or desc, default desc).
 */
public class ActiveRequestPage implements Serializable {

	/**
	 * Only an absent parameter takes the default; a parameter sent empty is kept as "".
	 */
	private String _groupId;
	private String _serverId;
	private String _requestFilter;
	private String _sortField;
	private String _sortOrder;
	private ServerBean _serverBean;
	private ArrayList _serverBeanList = new ArrayList();
	private ArrayList _allServerBeanList = new ArrayList();
	private ArrayList _groupBeanList = new ArrayList();
	private ArrayList _threadBeanList = new ArrayList();
	/**
	 * Empty until set, so the page shows no time rather than null.
	 */
	private String _timestamp = "";

	public ActiveRequestPage(HttpServletRequest request) {
		_groupId = param(request, "groupId", "all");
		_serverId = param(request, "serverId", "");
		_requestFilter = param(request, "requestFilter", "");
		_sortField = param(request, "sortField", SadPage.ACTIVE_RESIDENT_TIME);
		_sortOrder = param(request, "sortOrder", "desc");
	}

	private static String param(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value;
	}

	public String getGroupId() {
		return _groupId;
	}

	public void setGroupId(String value) {
		_groupId = value;
	}

	public String getServerId() {
		return _serverId;
	}

	public void setServerId(String value) {
		_serverId = value;
	}

	/** Text the request names must contain. */
	public String getRequestFilter() {
		return _requestFilter;
	}

	public void setRequestFilter(String value) {
		_requestFilter = value;
	}

	public String getSortField() {
		return _sortField;
	}

	public void setSortField(String value) {
		_sortField = value;
	}

	public String getSortOrder() {
		return _sortOrder;
	}

	public void setSortOrder(String value) {
		_sortOrder = value;
	}

	/** The selected server, or null. */
	public ServerBean getServerBean() {
		return _serverBean;
	}

	public void setServerBean(ServerBean value) {
		_serverBean = value;
	}

	/** Servers of the selected group. */
	public ArrayList getServerBeanList() {
		return _serverBeanList;
	}

	public void setServerBeanList(ArrayList value) {
		_serverBeanList = value;
	}

	/** Every server the user may see. */
	public ArrayList getAllServerBeanList() {
		return _allServerBeanList;
	}

	public void setAllServerBeanList(ArrayList value) {
		_allServerBeanList = value;
	}

	public ArrayList getGroupBeanList() {
		return _groupBeanList;
	}

	public void setGroupBeanList(ArrayList value) {
		_groupBeanList = value;
	}

	public ArrayList getThreadBeanList() {
		return _threadBeanList;
	}

	public void setThreadBeanList(ArrayList value) {
		_threadBeanList = value;
	}

	/** Date and time the page was built, formatted. */
	public String getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(String value) {
		_timestamp = value;
	}

	/** Sorts the thread beans by the sort field and order. */
	public void sortThreadBeanList() {
		// Lists of zero or one bean are already in order and are left as they are.
		if (_threadBeanList.size() > 1) {
			// BeanComparator sorts ascending on the bean property named by getSortProperty.
			Collections.sort(_threadBeanList, new BeanComparator(getSortProperty()));
			// Only the exact, case-sensitive "desc" reverses; "DESC" or any other value leaves the
			// list ascending. Reversing also reverses the order of beans whose keys are equal.
			if (_sortOrder.equals("desc")) {
				Collections.reverse(_threadBeanList);
			}
		}
	}

	/**
	 * Maps a sort code to a ThreadBean property name. The first matching code wins, and any
	 * unknown or empty code sorts by resident time.
	 */
	private String getSortProperty() {
		if (SadPage.ACTIVE_CLIENT_REQUEST.equals(_sortField))
			return "clientRequest";
		if (SadPage.ACTIVE_CLIENT_START_TIME.equals(_sortField))
			return "clientRequestStartDateTime";
		if (SadPage.ACTIVE_THREAD_ID.equals(_sortField))
			return "threadId";
		if (SadPage.ACTIVE_ACC_CPU_TIME.equals(_sortField))
			return "accumulatedCpu";
		if (SadPage.ACTIVE_IDLE_TIME.equals(_sortField))
			return "idleTime";
		if (SadPage.ACTIVE_THREAD_STATUS.equals(_sortField))
			return "threadType";
		if (SadPage.ACTIVE_LASTKNOWN_CLASS.equals(_sortField))
			return "className";
		if (SadPage.ACTIVE_LASTKNOWN_METHOD.equals(_sortField))
			return "currentMethod";
		if (SadPage.ACTIVE_LASTKNOWN_ACTION.equals(_sortField))
			return "lastAction";
		if (SadPage.ACTIVE_USERID.equals(_sortField))
			return "userName";
		// The IMS region code is on ImsSadPage, so the same page model also sorts IMS rows.
		if (ImsSadPage.ACTIVE_LASTKNOWN_REGION.equals(_sortField))
			return "lastRegion";
		return "residentTime";
	}
}
