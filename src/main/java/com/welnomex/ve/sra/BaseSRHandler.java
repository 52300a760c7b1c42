/*
 * Static helpers for statistics report handlers. They reach remote agents through the lookup
 * agent, reshape report tables, and gather JNDI figures into a page data map. getPublishAgent
 * builds on getCommandAgent: it first finds the probe's agent, then the publish service named by
 * that agent's component id. populateWorstEJBPerformers and getJNDIInfo write their results back
 * into objects the caller passes in.
 */
package com.welnomex.ve.sra;

import com.welnomex.command.cai;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.model.ResourceStat;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Shared helpers for the statistics report handlers
 *
 */
public class BaseSRHandler
{
  private static final String copyright = "(c) 2002-2003 Examplesoft Inc.\nAll Rights Reserved\n";

  /**
   * Column index of the response-time cell in the two-column rows built by
   * populateWorstEJBPerformers.
   */
  private static final int SORT_EJB_RESPONSETIME = 1 ;
  protected static final int SORT_SERVLET_RESPONSETIME = 2 ;

  /**
   * No argument constructor
   */
  public BaseSRHandler()
  {
  }

		/**
		 * Drops the final character, e.g. abc gives ab; an empty string is returned unchanged.
		 */
		public static String trimLastChar(String str)
	{
		if (str.length() < 1)
			return str;
		else
			return str.substring(0, str.length() - 1);
	}

	public static String lookupName(String key, SessionInfo sessionInfo)
	{
         return sessionInfo.getMessage("sra.title."+key);
	}
  
  	/**
  	 * Any failure in the lookup or in the cast is wrapped in SystemUnavailableException, so
  	 * callers handle a single type.
  	 */
  	public static cai getCommandAgent(String componentID)
		throws SystemUnavailableException
	{
		LookupAgent la = null ;
		cai smca = null ;
		
		try
		{
			la = LookupAgentFactory.getInstance().getLookupAgent() ;
			String serviceName = "PPEPROBE" ;
			ServiceAttribute sa = new ServiceAttribute(serviceName, componentID);
			ServiceProxy sp = la.lookup(sa);
			smca = (cai )sp.getService();
			
			return smca;
		}
		catch (Exception e)
		{
			throw new SystemUnavailableException(e);
		}
	}

	public static psi getPublishAgent(String probeID)
		throws DataUnavailableException, SystemUnavailableException, PSUnavailableException
	{
		LookupAgent la = null ;
		cai smca = null ;

		// first get a command agent on the local PS where we want to retrieve data
		try
		{
			smca = getCommandAgent(probeID);
		}
		catch (Exception e)
		{
			throw new SystemUnavailableException(e);
		}
	
		// now get a psi agent on the PS
		try
		{
			la = LookupAgentFactory.getInstance().getLookupAgent() ;
			String serviceName = "PPEPUBLISH";
			// The publish service is keyed by the component id that the command agent reports, not
			// by probeID itself.
			ServiceAttribute sa = new ServiceAttribute(serviceName, smca.getPSComponentId());
			ServiceProxy sp = la.lookup(sa);
			psi local_psi = (psi) sp.getService();
			
			return local_psi;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PSUnavailableException(e);
		}
	}

	public static void populateWorstEJBPerformers(int rtColumn, SRATable srat,
					       Locale locale)
	{

			// Each copied row holds only column 0 and column rtColumn; e.g. with rtColumn 2, a row
			// [name, x, 120] becomes [name, 120]. Every row is kept, and the sorted copy replaces
			// the worst-performers table.
			SRATable srat2 = new SRATable ();
			SRARow row2 = null ;
			SRARowList srarl = srat.getRowList();

			srarl.first();

			SRARow row = null;
			while(srarl.hasNext())
			{
				row = (SRARow)srarl.next();
				row2 = new SRARow();
				String currRowElem = row.get(0);
				row2.add (currRowElem);

				currRowElem = row.get(rtColumn);
				row2.add (currRowElem);

				srat2.getRowList().add(row2);
				row = null;
				row2 = null ;
			}
					
			// sort the temp table in descending order of response time
  	        SRAComparator comparator = new SRAComparator(SORT_EJB_RESPONSETIME, "dec", locale);
        	// SRAComparator negates its result for any order other than asc, so dec puts the
        	// largest response time first.
        	Collections.sort( srat2.getRowList().getObjectList(), comparator);
			
			// set this temp table as the worst performers table
			srat.setWorst5 (srat2);
	}

	public static void getJNDIInfo(Hashtable portalData, psi publishAgent, 
                String componentID)
	{
		double avgrt = 0.0 ;
		int jndilookups = 0 ;

		try
		{		
     	        	ArrayList jndi_db = null;
         		Properties jndiInfo = new Properties ();

			jndi_db = publishAgent.getJNDIResourceStats (componentID);
			// Only the first ResourceStat is read; a null or empty list leaves the defaults, which
			// are stored as 0 and 0.0.
			if (jndi_db != null && jndi_db.size() > 0  )
			{
				jndilookups = ((ResourceStat )jndi_db.get(0)).getCount();
				avgrt = ((ResourceStat )jndi_db.get(0)).getAvgRespTime();
			}
			jndiInfo.setProperty ("jndilookups", String.valueOf(jndilookups) );
			jndiInfo.setProperty ("avgrt", String.valueOf(avgrt) );
			portalData.put ("jndiinfo", jndiInfo );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// On failure an empty Properties is stored, so the page finds jndiinfo but without the
			// jndilookups or avgrt keys.
			portalData.put ("jndiinfo", new Properties () );
		}
	}
} // end BaseSRHandler class
