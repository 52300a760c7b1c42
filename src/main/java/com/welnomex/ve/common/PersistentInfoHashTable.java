/*
 * Keeps one process-wide table from session id to PersistentInfo, reached by every caller through
 * static methods. Loading the class creates the table and starts a background thread that logs a
 * hash of each stored key once a day. The per-field setters fetch or create the session's
 * PersistentInfo, change one field and store it back through set, so fields from earlier calls are
 * kept.
 */
package com.welnomex.ve.common;

import com.welnomex.ve.resource.CyOneResources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class PersistentInfoHashTable implements Runnable{

	private static Hashtable stateTable = null;

	static {
		stateTable = new Hashtable();

		new Thread(new PersistentInfoHashTable()).start();
	}
	
	public void run() {
		while(true){
			try{
				// Sleeps 86400000 milliseconds, one day. An interrupt only prints its stack trace,
				// and the loop goes on to the listing and the next sleep.
				Thread.sleep(86400000);
			}catch(InterruptedException ie){
				ie.printStackTrace();
			}

			Enumeration e = stateTable.keys();
	
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				// keys are session ids, so only a hash of each is printed
				System.out.println(Integer.toHexString(key.hashCode()));
			}
		}
	}

	public static PersistentInfo get(String varStr){
		return (PersistentInfo)stateTable.get(varStr);
	}

	public static void set(String varStr, PersistentInfo stateInfo){
		if(stateTable != null){
			// A null key is skipped rather than stored, so setUserResources or setAcceptLang with
			// a null id build a new record that is then dropped.
			if(varStr != null){
				stateTable.put(varStr, stateInfo);
			}
		}else{
			System.out.println("stateTable is null.");
			System.out.println("Problem in loading resources.");
		}
	}
	
	public static void remove(String varStr){
		stateTable.remove(varStr);
	}

	public static void setUserResources(String varStr, CyOneResources _userResources) {
		PersistentInfo stateInfo = null;

		if(varStr != null) {
			stateInfo = (PersistentInfo)stateTable.get(varStr);
		}

		if(stateInfo == null) {
			stateInfo = new PersistentInfo();
		}

		stateInfo.setUserResources(_userResources);
		set(varStr, stateInfo);
	}

	public static CyOneResources getUserResources(String varStr) {
		PersistentInfo stateInfo = (PersistentInfo)stateTable.get(varStr);
		if(stateInfo == null) return null;

		return stateInfo.getUserResources();
	};

	public static void setTimeZone(String varStr, TimeZone _tz) {
		// The id is not checked for null here, and Hashtable.get throws NullPointerException for a
		// null key.
		PersistentInfo stateInfo = (PersistentInfo)stateTable.get(varStr);

		if(stateInfo == null) {
			stateInfo = new PersistentInfo();
		}

		stateInfo.setTimeZone(_tz);
		set(varStr, stateInfo);
	}
	
	public static TimeZone getTimeZone(String varStr) {
		PersistentInfo stateInfo = (PersistentInfo)stateTable.get(varStr);

		if(stateInfo == null) return null;
		return stateInfo.getTimeZone();
	}

	public static void setAcceptLang(String varStr, String _acceptLang) {
		PersistentInfo stateInfo = null;

		if(varStr != null) {
			stateInfo = (PersistentInfo)stateTable.get(varStr);
		}

		if(stateInfo == null) {
			stateInfo = new PersistentInfo();
		}

		stateInfo.setAcceptLang(_acceptLang);
		set(varStr, stateInfo);
	}
	
	public static String getAcceptLang(String varStr) {
		PersistentInfo stateInfo = (PersistentInfo)stateTable.get(varStr);

		if(stateInfo == null) return null;
		return stateInfo.getAcceptLang();
	}
	
	/**
	 * Returns the shared table itself, so changes made through it affect every session's state.
	 */
	public static Hashtable getStateTable() {
		return stateTable;
	}
}
