package com.welnomex.ve.sad;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the stacks of a composite transaction: the entry request and header rows as for
 * the composite method trace, and one CompositeStackTraceBean per unit of execution.
 */
public class CompositeStackTracePage extends CompositeMethodTracePage {

	/**
	 * Starts empty and has no setter, so beans are only appended.
	 */
	private ArrayList _stackTraces = new ArrayList();

	public CompositeStackTracePage(HttpServletRequest request) {
		super(request);
	}

	public ArrayList getStackTraces() {
		return _stackTraces;
	}

	public void addStackTrace(CompositeStackTraceBean value) {
		// Appends in call order without checking for duplicates.
		_stackTraces.add(value);
	}
}
