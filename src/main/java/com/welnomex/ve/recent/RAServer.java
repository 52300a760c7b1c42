package com.welnomex.ve.recent;

import java.io.Serializable;

/**
 * This is an object to hold pertinent information for each server.
 */
public class RAServer implements Serializable {
    /**
     * fullServerId is derived from id and probeId and is recomputed whenever either changes.
     */
    private int id;
    private String probeId;
    private String name;
    private String appsPlatform;
    private String fullServerId;

    public int getId() {
        return id;
    }
    public void setId(int val) {
        id = val;
        setFullServerId(this.id, this.probeId);
    }
    
    public String getProbeId() {
        return probeId;
    }
    public void setProbeId(String val) {
        probeId = val;
        setFullServerId(this.id, this.probeId);
    }
    
    public String getName() {
        return name;
    }
    public void setName(String val) {
        name = val;
    }
    
    public String getAppsPlatform() {
        return appsPlatform;
    }
    public void setAppsPlatform(String val) {
        appsPlatform = val;
    }

    public RAServer() {
        this.id = 0;
        this.probeId = "";
        this.name = "";
        this.appsPlatform = "";
        this.fullServerId = "";
    }
  
    public RAServer(int theId, String theProbeId, String theName, String thePlatform) {
        this.id = theId;
        this.probeId = theProbeId;
        this.name = theName;
        this.appsPlatform = thePlatform;
        setFullServerId(this.id, this.probeId);
    }

    /**
     * Gets the "full" serverId. This value is formatted as
     * "serverId.processId" where serverId is the server id
     * and processId is the process id of the monitored application 
     * servers.
     *
     * @return full serverId string.
     */
    public String getFullServerId() {
    	return fullServerId;
    }

    /**
     * Sets a "full" serverId for query purpose, based on
     * the server id and the processId taken from the probe id.
     *
     * @param serverid the server id
     * @param probeid a probe id in the probeId.processId format
     */
    private void setFullServerId(int serverid, String probeid ) {
    	 // Integer.toString cannot fail, so fullServerId always starts as the numeric id.
    	 fullServerId = "";
         /*
          * Format the server id and the process id of the probe id
          * as "serverId.processId".
          */
         try {
        	 fullServerId = Integer.toString(serverid);
         } catch (Exception ex ) {  }
         
         if (    fullServerId != null && fullServerId.length() > 0 &&
        		 probeid != null && probeid.length() > 0  ) {
        	
	    	 // The process id is appended only when the first "." is not at position 0 and
	    	 // something follows it. With id 42, "P7.1234" gives "42.1234", "P7.12.3" gives
	    	 // "42.12.3", and "P7" or ".1234" gives "42".
	    	 int ix_pid_delimiter = probeid.indexOf(".");
        	// The probeId field and the probeid parameter hold the same value at every call.
        	if (ix_pid_delimiter > 0 && probeId.length() > ix_pid_delimiter + 1) {
        		String processIdPart = probeid.substring(ix_pid_delimiter + 1);
        		fullServerId = fullServerId + "." + processIdPart;
        	}
         }
   }

}
