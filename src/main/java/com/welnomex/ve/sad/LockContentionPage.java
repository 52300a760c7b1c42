/*
 * Carries the group, server and sort choices read from the request, the server and group lists for
 * the pickers, and the lock contentions to show. sortLockBeanList orders whatever contention list
 * is set at the time it is called, so callers fill the list first and sort afterwards. The
 * comparator reads the sort field on every comparison, so setSortField must be called before
 * sorting, not during it.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Page model of the lock contentions a server's requests cause. The constructor reads the group
 * ("groupId", default ""), the server ("serverId", default "-1") and the sort ("sortField", one
 * of the SORT_* codes, default SORT_LOCKED_CLASS; "sortOrder" asc or desc, default desc).
 */
public class LockContentionPage implements Serializable {

	/**
	 * These are the codes sent in "sortField". SORT_WAIT_TIME sorts by number and every other code
	 * sorts by text. Any code not listed here, such as "9", falls back to the locked class.
	 */
	public static final String SORT_LOCKED_CLASS = "1";
	public static final String SORT_OWNER_REQUEST = "2";
	public static final String SORT_OWNER_CLASS = "3";
	public static final String SORT_OWNER_METHOD = "4";
	public static final String SORT_WAIT_TIME = "5";
	public static final String SORT_WAIT_REQUEST = "6";
	public static final String SORT_WAIT_CLASS = "7";
	public static final String SORT_WAIT_METHOD = "8";

	private String _groupId;
	private String _serverId;
	private String _sortField;
	private String _sortOrder;
	private ServerBean _serverBean;
	private ArrayList _serverBeanList = new ArrayList();
	private ArrayList _groupBeanList = new ArrayList();
	private ArrayList _lockContentionBeanList = new ArrayList();

	public LockContentionPage(javax.servlet.http.HttpServletRequest request) {
		_groupId = request.getParameter("groupId") == null ? "" : request.getParameter("groupId");
		_serverId = request.getParameter("serverId") == null ? "-1" : request.getParameter("serverId");
		_sortField = request.getParameter("sortField") == null ? SORT_LOCKED_CLASS : request.getParameter("sortField");
		_sortOrder = request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder");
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

	public ArrayList getServerBeanList() {
		return _serverBeanList;
	}

	public void setServerBeanList(ArrayList value) {
		_serverBeanList = value;
	}

	public ArrayList getGroupBeanList() {
		return _groupBeanList;
	}

	public void setGroupBeanList(ArrayList value) {
		_groupBeanList = value;
	}

	/** The contentions (LockContentionBean). */
	public ArrayList getLockContentionBeanList() {
		return _lockContentionBeanList;
	}

	public void setLockContentionBeanList(ArrayList value) {
		_lockContentionBeanList = value;
	}

	/** Sorts the contentions by the sort field and order. */
	public void sortLockBeanList() {
		// The comparator reads _sortField on each compare rather than copying it, so one
		// comparator follows the page's current field. Text fields compare with String.compareTo,
		// which is case-sensitive: "Zeta" sorts before "alpha" because upper-case letters have
		// lower char values.
		Comparator comparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				LockContentionBean b1 = (LockContentionBean) o1;
				LockContentionBean b2 = (LockContentionBean) o2;
				// Wait time is compared as a number with Long.compare, which avoids the overflow a
				// subtraction could hit. Waits of 30 and 1200 give 30 first, whereas comparing
				// them as text would put "1200" before "30".
				if (SORT_WAIT_TIME.equals(_sortField))
					return Long.compare(b1.getWaitTime(), b2.getWaitTime());
				return text(b1).compareTo(text(b2));
			}

			private String text(LockContentionBean b) {
				String value;
				if (SORT_OWNER_REQUEST.equals(_sortField))
					value = b.getOwnerRequestName();
				else if (SORT_OWNER_CLASS.equals(_sortField))
					value = b.getOwnerClassName();
				else if (SORT_OWNER_METHOD.equals(_sortField))
					value = b.getOwnerMethodName();
				else if (SORT_WAIT_REQUEST.equals(_sortField))
					value = b.getWaitRequestName();
				else if (SORT_WAIT_CLASS.equals(_sortField))
					value = b.getWaitClassName();
				else if (SORT_WAIT_METHOD.equals(_sortField))
					value = b.getWaitMethodName();
				else
					value = b.getLockedClass();
				// A null name becomes "" so compareTo never meets null. Such rows come first in
				// ascending order and last in descending order.
				return value == null ? "" : value;
			}
		};
		// Collections.sort is stable, so rows with equal keys keep their incoming order before any
		// reversal.
		Collections.sort(_lockContentionBeanList, comparator);
		// Descending order is the ascending sort reversed, which also reverses the order of rows
		// with equal keys. Waits of 5, 1200 and 30 become 1200, 30, 5. Any order value other than
		// exactly "desc", "DESC" included, stays ascending.
		if ("desc".equals(_sortOrder)) {
			Collections.reverse(_lockContentionBeanList);
		}
	}
}
