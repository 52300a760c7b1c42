package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for a group and its servers; the list starts empty, never null, unless set
 * to null.
 */
public class GroupBean implements Serializable
{
	private static final String copyright = "(c) 2002 Example Vendor Inc.\n"+
									"All Rights Reserved\n";
	
	/**
	 * Id and name default to "" so a bean that was never filled renders as blank text instead of
	 * null.
	 */
	private String _groupId = "";
	private String _groupName = "";
	private ArrayList _serverBeanList;
	
	/**
	 * Returns ArrayList type
	 * @return java.util.ArrayList
	 */
	public ArrayList getServerBeanList() {
		return _serverBeanList;
	}


	/**
	 * Sets the _serverBeanList field.
	 * @param value java.util.ArrayList
	 */
	public void setServerBeanList(ArrayList value) {
		_serverBeanList = value;
	}


	/**
	 * Returns String type
	 * @return java.lang.String
	 */
	public String getGroupId() {
		return _groupId;
	}


	/**
	 * Sets the _groupId field.
	 * @param value java.lang.String
	 */
	public void setGroupId(String value) {
		_groupId = value;
	}


	/**
	 * Returns String type
	 * @return java.lang.String
	 */
	public String getGroupName() {
		return _groupName;
	}


	/**
	 * Sets the _groupName field.
	 * @param value java.lang.String
	 */
	public void setGroupName(String value) {
		_groupName = value;
	}

	public GroupBean()
	{
		// Goes through the setter, so a subclass override of setServerBeanList also runs here.
		setServerBeanList(new ArrayList());
	}
}
