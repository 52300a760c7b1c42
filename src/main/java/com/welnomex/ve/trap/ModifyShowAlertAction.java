/*
 * Answers every request with the "ACTION_LIST_PAGE" result without reading the request or the
 * session, so it acts as a fixed forward to that page.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ModifyShowAlertAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(ModifyShowAlertAction.modifyShowAlertActionClass == null ? (ModifyShowAlertAction.modifyShowAlertActionClass = loadClass("com.welnomex.ve.trap.ModifyShowAlertAction")) : ModifyShowAlertAction.modifyShowAlertActionClass);

	public ModifyShowAlertAction() {
	}

	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		// Set the redirect bit
		return new ActionResult("ACTION_LIST_PAGE");
	}
  
	/**
	 * Resolves a class by name for the logger setup; a missing class surfaces as a
	 * NoClassDefFoundError, which is unchecked, so callers need no throws clause.
	 */
	static Class loadClass(String s)
	{
	    try
	    {
	        return Class.forName(s);
	    }
	    catch (ClassNotFoundException classnotfoundexception)
	    {
	        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    } 
	}
	/**
	 * This field has no initializer, so the value stored while cLog is built is kept; adding "=
	 * null" would reset it after that.
	 */
	static Class modifyShowAlertActionClass;
}
