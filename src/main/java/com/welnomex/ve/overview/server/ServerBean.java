/*
 * Serializable holder of one server's id, display name, full probe id and availability flag,
 * filled through its setters; strings start empty and availability starts false.
 */
package com.welnomex.ve.overview.server;

import java.io.Serializable;

public class ServerBean implements Serializable{

	private final static String copyright = "(c) 2002 Example Vendor\nAll Rights Reserved\n";
	private String  _serverId = "";
	private String  _serverName = "";
	private String  _fullProbeId = "";
	private boolean _available = false;
	
	public String getServerId(){
		return this._serverId;
	}
	
	public void setServerId(String value){
		this._serverId = value;
	}
	
	public String getServerName(){
		return this._serverName;
	}
	
		public void setServerName(String value){
		this._serverName = value;
	}
	
		public String getFullProbeId(){
		return this._fullProbeId;
	}
	
	public void setFullProbeId(String value){
		this._fullProbeId = value;
	}
	
	
	/**
	 * The get prefix on a boolean means bean introspection names this property isAvailable.
	 */
	public boolean getIsAvailable(){
		return this._available;
	}
	
	public void setIsAvailable(boolean value){
		this._available = value;
	}
}
