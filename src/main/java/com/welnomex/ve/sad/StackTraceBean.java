/*
 * Serializable holder of one stack frame's depth, class name, method name and method signature,
 * each kept as text.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

/**
 * One frame of the stack of a request's thread.
 */
public class StackTraceBean implements Serializable {

	/**
	 * Each field starts as "", so a frame that was never filled shows as empty text rather than
	 * null.
	 */
	private String _depth = "";
	private String _className = "";
	private String _methodName = "";
	private String _methodSignature = "";

	public String getDepth() {
		return _depth;
	}

	public void setDepth(String value) {
		_depth = value;
	}

	public String getClassName() {
		return _className;
	}

	public void setClassName(String value) {
		_className = value;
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
