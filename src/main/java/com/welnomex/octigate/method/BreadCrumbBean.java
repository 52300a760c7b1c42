package com.welnomex.octigate.method;

import java.io.Serializable;

/**
 * One step of the path from the top of a stored trace down to the depth being shown: the event
 * at that depth (type -1 for the top level), its entry and exit sequence numbers and the link
 * text. Steps order by depth.
 */
public class BreadCrumbBean implements Comparable, Serializable {

	private int _type;
	/**
	 * The texts and the link start empty rather than null.
	 */
	private String _text1 = "";
	private String _text2 = "";
	private String _text3 = "";
	private String _link = "";
	private int _depth;
	private int _entry;
	private int _exit;

	/** Request type code of the event, -1 for the top level. */
	public int getType() {
		return _type;
	}

	public void setType(int value) {
		_type = value;
	}

	public String getText1() {
		return _text1;
	}

	public void setText1(String value) {
		_text1 = value;
	}

	public String getText2() {
		return _text2;
	}

	public void setText2(String value) {
		_text2 = value;
	}

	public String getText3() {
		return _text3;
	}

	public void setText3(String value) {
		_text3 = value;
	}

	/** Display text of the step. */
	public String getLink() {
		return _link;
	}

	public void setLink(String value) {
		_link = value;
	}

	public int getDepth() {
		return _depth;
	}

	public void setDepth(int value) {
		_depth = value;
	}

	/** Sequence number of the event's entry row. */
	public int getEntry() {
		return _entry;
	}

	public void setEntry(int value) {
		_entry = value;
	}

	/** Sequence number of the event's exit row. */
	public int getExit() {
		return _exit;
	}

	public void setExit(int value) {
		_exit = value;
	}

	/**
	 * Orders by depth only, so two steps at the same depth compare equal whatever their texts. An
	 * argument that is not a BreadCrumbBean throws ClassCastException.
	 */
	public int compareTo(Object o) {
		// Integer.compare gives the sign without the overflow that subtracting depths could hit.
		return Integer.compare(_depth, ((BreadCrumbBean) o)._depth);
	}
}
