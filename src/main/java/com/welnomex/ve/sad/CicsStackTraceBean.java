/*
 * Holds one frame of a CICS transaction's stack as three texts, its depth, method name and method
 * signature, each starting as "" so the page can show the frame before any setter has run.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

/**
 * One frame (program) of the stack of a CICS transaction.
 */
public class CicsStackTraceBean implements Serializable {

	private String _depth = "";
	private String _methodName = "";
	private String _methodSignature = "";

	public String getDepth() {
		return _depth;
	}

	public void setDepth(String value) {
		_depth = value;
	}

	public String getMethodName() {
		return _methodName;
	}

	public void setMethodName(String value) {
		_methodName = value;
	}

	public String getMethodSignature() {
		return _methodSignature;
	}

	public void setMethodSignature(String value) {
		_methodSignature = value;
	}
}
