package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the merged method trace of a composite transaction: the entry request (server
 * clone from parameter "homeServer", thread from "threadId") and the header rows
 * (CompositeHeaderRow) of its units of execution.
 */
public class CompositeMethodTracePage implements Serializable {

	private String _entryCloneId;
	private String _entryThreadId;
	/**
	 * Stays "" until set, because no request parameter carries it.
	 */
	private String _entryProbeId = "";
	private ArrayList _header = new ArrayList();

	public CompositeMethodTracePage(HttpServletRequest request) {
		// An absent parameter becomes "", never null.
		_entryCloneId = request.getParameter("homeServer") == null ? "" : request.getParameter("homeServer");
		_entryThreadId = request.getParameter("threadId") == null ? "" : request.getParameter("threadId");
	}

	/** Server clone id of the entry request. */
	public String getEntryCloneId() {
		return _entryCloneId;
	}

	public void setEntryCloneId(String value) {
		_entryCloneId = value;
	}

	public String getEntryThreadId() {
		return _entryThreadId;
	}

	public void setEntryThreadId(String value) {
		_entryThreadId = value;
	}

	/** Full probe id of the entry request's data collector. */
	public String getEntryProbeId() {
		return _entryProbeId;
	}

	public void setEntryProbeId(String value) {
		_entryProbeId = value;
	}

	public ArrayList getHeader() {
		return _header;
	}

	/**
	 * Replaces the list reference; the getter returns the same live list, not a copy.
	 */
	public void setHeader(ArrayList value) {
		_header = value;
	}
}
