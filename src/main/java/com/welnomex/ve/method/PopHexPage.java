package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Page model of the hex popup: a title, the hex dump rows (see CharSetUtil), the character set
 * to show them in (0 ASCII, 1 EBCDIC) and the page of rows shown.
 */
public class PopHexPage implements Serializable {

	private String _title = "";
	private int _charSet;
	private int _currentPage = 1;
	private int _numPerPage = 20;
	private ArrayList _hexRows = new ArrayList();
	/**
	 * Transient, so it is null after deserialization until set again. getPaginationHeader needs
	 * it.
	 */
	private transient SessionInfo _sessionInfo;

	public String getTitle() {
		return _title;
	}

	public void setTitle(String value) {
		_title = value;
	}

	/** 0 for ASCII, 1 for EBCDIC. */
	public int getCharSet() {
		return _charSet;
	}

	public void setCharSet(int value) {
		_charSet = value;
	}

	/** The page shown, from 1. */
	public int getCurrentPage() {
		return _currentPage;
	}

	public void setCurrentPage(int value) {
		_currentPage = value;
	}

	public int getNumPerPage() {
		return _numPerPage;
	}

	public void setNumPerPage(int value) {
		_numPerPage = value;
	}

	public ArrayList getHexRows() {
		return _hexRows;
	}

	public void setHexRows(ArrayList value) {
		_hexRows = value;
	}

	public SessionInfo getSessionInfo() {
		return _sessionInfo;
	}

	public void setSessionInfo(SessionInfo value) {
		_sessionInfo = value;
	}

	public int getRecordCount() {
		return _hexRows.size();
	}

	/** Number of pages, 0 when there are no rows. */
	public int getNumPages() {
		// Guards the division below against a page size of zero.
		if (_numPerPage <= 0) {
			return 0;
		}
		// Rounds up: 41 rows at 20 per page make 3 pages.
		return (getRecordCount() + _numPerPage - 1) / _numPerPage;
	}

	/** Index of the first row on the page shown, from 0. */
	public int getFirstRecordOnPage() {
		// Clamped to 0..record count. A page past the end, such as page 5 of 41 rows (index 80),
		// becomes 41 and shows no rows.
		int first = (_currentPage - 1) * _numPerPage;
		return first < 0 ? 0 : Math.min(first, getRecordCount());
	}

	/** Index after the last row on the page shown. */
	public int getLastRecordOnPage() {
		// A negative page size counts as 0 rows per page.
		return Math.min(getFirstRecordOnPage() + Math.max(_numPerPage, 0), getRecordCount());
	}

	public boolean hasPrevious() {
		return _currentPage > 1;
	}

	public boolean hasNext() {
		// False when there are no rows, because the page count is then 0.
		return _currentPage < getNumPages();
	}

	/** "n to m of x" text of the page shown. */
	public String getPaginationHeader() {
		// The first index is shown counting from 1. With no rows the values are 1, 0 and 0.
		Object[] params = {
			String.valueOf(getFirstRecordOnPage() + 1),
			String.valueOf(getLastRecordOnPage()),
			String.valueOf(getRecordCount())
		};
		return MessageFormat.format(_sessionInfo.getMessage("com.welnomex.ve.method.PopHexPage.recsperpage"), params);
	}
}
