/*
 * Builds the server overview's pool figures for one probe. getPortal asks the publish agent for
 * PMI data, takes data source sizes from getSRInfo, and adds comma-joined connection pool and
 * thread pool readings to that same table. Element 0 of the PMI list must be a Set of
 * ConnectionPoolInfo and element 1 a Set of ExecuteQueue. Failures in each pool section are
 * caught, so that section falls back to an empty Properties and the table is still returned.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.command.monitoring.ConnectionPoolInfo;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.sra.BaseSRHandler;
import com.welnomex.ve.sra.DataUnavailableException;
import com.welnomex.ve.sra.PSUnavailableException;
import com.welnomex.ve.sra.ServerUnavailableException;
import com.welnomex.ve.sra.SystemUnavailableException;
import com.welnomex.ws40.monitoring.ExecuteQueue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class PMIHandler extends BaseSRHandler {

    /**
     * Requests Data from SR - returns data 'syncrhnoously'
     */
    public static Hashtable getPortal(String fullProbeID,
                                      SessionInfo sessionInfo) throws Exception {
        
        // A null agent ends the call here with a bare Exception; failures in the pool sections
        // below are caught and produce empty pool entries instead.
        psi agent = getPublishAgent(fullProbeID);
        
        if (agent == null) {
            throw new Exception();
        }
        
        ArrayList pmiData = null;
        try {
        	pmiData = agent.getPMIDataForServerOverview(fullProbeID);
        	// A null or empty list is thrown and swallowed at once, leaving pmiData null or empty,
        	// so both pool sections fail on get and store empty Properties.
        	if (pmiData == null || pmiData.size() == 0)
        		throw new Exception();
        } catch (Exception e) {  } 
        
        // Keys here are a pool name plus ".size". The connection pool loop looks sizes up by those
        // keys, and this same table, with the pool entries added, is what gets returned.
        Hashtable result = getSRInfo(fullProbeID);
        
        try {
        	
	        /* Stats including the last value of the Connection Pool */
	        Set connPoolSet = (Set) pmiData.get(0);
	        String current = "";
	        String max = "";
	        String subtitle = "";
	        
	        int index = 0;
	        for (Iterator i = connPoolSet.iterator(); i.hasNext();) {
	            ConnectionPoolInfo conn = (ConnectionPoolInfo) i.next();
	        	try {
		        	String pool = conn.getName();
		        	double percentUse = conn.getPercentUsed();
		        	// A pool with no matching size entry yields null here, so intValue throws and
		        	// that pool is skipped with a stack trace.
		        	int size = ((Integer) result.get(pool+".size")).intValue();
		        	// The cast applies to the product before the division, so the value is
		        	// truncated twice: 37.5 percent of 20 gives 750.0, then 750, then 7 after
		        	// integer division by 100.
		        	int currentint = (int) (percentUse*size)/100;
		        	
		        	current += String.valueOf(currentint);
		        	max += String.valueOf(size);
		        	subtitle += pool;
		        	// Commas go only between entries, keyed on the running index, so three pools
		        	// give strings such as "4,0,7".
		        	if (index<connPoolSet.size() - 1) {
		        		current += ",";
		        		max += ",";
		        		subtitle += ",";
		        	}
		        	index++;
		        	
	        	} catch (Exception e) { e.printStackTrace(); }
	        }
	        	        
	        // Describes one gauge per pool: currentvalue and maxvalue are parallel comma lists,
	        // subtitle names the pools in the same order, and the unit is left blank.
	        Properties datasources = new Properties();
        	datasources.setProperty("currentvalue",current);
        	datasources.setProperty("maxvalue", max);
        	datasources.setProperty("unitofmeasure", "");
        	datasources.setProperty("subtitle", subtitle);
	        	
	        result.put("dbpool",datasources);
	        
	        
        } catch (Exception e) { e.printStackTrace(); result.put("dbpool",new Properties()); }
        
        try {
	        /* Stats including the value of the thread pool */
	        Set threadPoolSet = (Set) pmiData.get(1);
	        String current = "";
	        String max = "";
	        String subtitle = "";
	        
	        int index = 0;
	        for (Iterator i = threadPoolSet.iterator(); i.hasNext();) {
	            ExecuteQueue pool = (ExecuteQueue) i.next();
	        	try {
		        	String name = pool.getName();
		        	// Current is the live size taken from the pool size statistic and max is the
		        	// configured ceiling; a queue that throws on either is skipped silently.
		        	long currentint = pool.getPoolSize().getCurrent();
		        	int maxint = pool.getMaxPoolSize();
		        	
		        	current += String.valueOf(currentint);
		        	max += String.valueOf(maxint);
		        	subtitle += name;
		        	if (index<threadPoolSet.size() - 1) {
		        		current += ",";
		        		max += ",";
		        		subtitle += ",";
		        	}
		        	index++;
		        	
	        	} catch (Exception e) {}
	        }
	        	        
	        Properties datasources = new Properties();
        	datasources.setProperty("currentvalue",current);
        	datasources.setProperty("maxvalue", max);
        	datasources.setProperty("unitofmeasure", "");
        	datasources.setProperty("subtitle", subtitle);
        	result.put("threadpool",datasources);
        } catch (Exception e) { result.put("threadpool",new Properties()); }

        return result;
    }
    
    
    
    /**
     * Returns data source stats from the server.
     */
    private static Hashtable getSRInfo(String fullProbeID)
                                throws ServerUnavailableException,
                                       DataUnavailableException,
                                       SystemUnavailableException,
                                       PSUnavailableException {
    	
    		// Reads data source sizes into a table keyed "name.size"; any failure inside the try
    		// leaves the table as filled so far, which may be empty.
    		psi agent = getPublishAgent(fullProbeID);
            Hashtable result = new Hashtable();

            Object[] datasource = null;
            try {
            	datasource = agent.getDataSource(fullProbeID);
            	
            	// The array alternates name and size string, and row+1 < length stops before an
            	// unpaired last element, so ["A","10","B","20","C"] yields A.size=10 and B.size=20
            	// and drops C.
            	for(int row=0;(row+1)<datasource.length;row+=2) {
            		try {
            			String key = (String) datasource[row];
            			// A non-numeric size or a non-String entry skips only that pair.
            			int size = Integer.parseInt( (String) datasource[row+1]);
            			result.put(key+".size",new Integer(size));
            		} catch (Exception e) {}
            	}
            } catch (Exception e) {  }
             
            
            return result;
        
    }
    
}
