/*
 * Builds the CynTable models behind three heap-analysis pages: a management list of leak reports,
 * a class summary for one heap, and a class-by-class comparison of two heaps. Each public
 * get...Table method creates a table and fills its header cells through the matching
 * populate...ColumnList method. Each header links back to its report URL with a sortBy index. The
 * method then adds one RowData per input item through a private row builder and calls
 * initProperites before returning. The management rows use getName and isServerRestarted to turn a
 * probe id into a server display name and to check whether its probe service can still be found.
 * The column order in each header method must match the cell order its row builder adds.
 */
package com.welnomex.ve.memory;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.memory.HeapCompData;
import com.welnomex.octigate.memory.HeapData;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.octigate.server.Server;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.HeapProxyAgent;
import com.welnomex.ve.heap.RowData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * LeakHandler:
 * This class provides supportive functions for Heap Analysis actions.
 */
public class LeakHandler {


    /**
     * Get cynergy Table for the managment table
     *
     * @returns Table
     */
    public static CynTable 
    getMgmtTable(ArrayList reportList, String ctxPath, 
                 SessionInfo sInfo, Locale locale) 
            throws Exception {

        // Any exception from the manager lookup or the table set-up is printed and rethrown
        // unchanged; a failure while building a single report's row is handled inside the loop
        // instead.
        try {
            MemoryLeakManager memMgr = LeakDBAgent.getMemoryLeakManager();
            
            CynTable table = new CynTable(
                            sInfo.getMessage("memleak.mgmtreport.TABLE"),
                            sInfo);
           

            // Populate desciprtion columns with descending sort
            populateMgmtColumnList(table, ctxPath, sInfo, CynTable.DESCENDING);
	          


            Iterator iter = reportList.iterator();
            while (iter.hasNext()) {
                // reportList must hold report ids as Strings; any other element type fails this
                // cast outside the inner try, which aborts the whole table rather than skipping
                // one row.
                String rid = (String)iter.next();

                // The probe id is what getName and isServerRestarted resolve inside the row
                // builders.
                String pid = memMgr.getProbeID(rid);
                HeapCompData compData = memMgr.getHeapCompData(rid);
		try {
		    // A null HeapCompData selects the placeholder row, with zero timestamps and no report
		    // link; otherwise the full row is built from the comparison data.
		    if (compData == null) {
			populateMgmtRowList(table, ctxPath, sInfo, pid, rid);
		    } else {
			populateMgmtRowList(table, ctxPath, sInfo, 
					locale, pid, compData);
		    }
		} catch (Exception ex) {
		    // a report whose row cannot be built (e.g. its server
		    // is no longer available) is skipped.
		}
            }

            // inialize teh table 
            table.initProperites("All", "1", "1", 
                                 CynTable.DESCENDING, "", "", new Integer(0));
            return table;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            throw ignore;
        }



    }


    /** 
     * Descriptions Columns for the management report.
     */
    public static void 
    populateMgmtColumnList(CynTable table, String ctxPath, 
                           SessionInfo sInfo, String sortOrder) {
        // The header list is cleared first, so calling this again on the same table replaces the
        // headers instead of appending a second set.
        ArrayList colList = table.getColumns();
        colList.clear();

        // Each sortable header links to the management report with the given sortOrder and a
        // sortBy index equal to its column position, e.g. the H2 timestamp header ends in
        // sortBy=2.
        String url = ctxPath + "/ve/memory/leakMgmtReport?sortOrder=" + 
                     sortOrder + "&sortBy=";
        
        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.mgmtreport.SERVERNAME"), url + "0"));

        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.mgmtreport.H1TIMESTAMP"), url+"1"));

        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.mgmtreport.H2TIMESTAMP"), url+"2"));

	colList.add(new CellData(sInfo.getMessage(
				"memleak.mgmtreport.STATUS"), url+"3"));
        // The delete header gets no URL, so column 4 is not offered as a sort key.
        colList.add(new CellData(sInfo.getMessage("memleak.mgmtreport.DELETE")));
							


    }



    /**
     * populate the row list, the row data has five columns
     * 1. Servername
     * 2. H1 Timestamp
     * 3. H2 Timestamp
     * 4. Status 
     * 5. Delete link
     *
     */
    private static void 
    populateMgmtRowList(CynTable table, String ctxPath, SessionInfo sInfo,
                             Locale locale, String pid, 
                             HeapCompData compData) throws Exception {
        // Any failure is printed and rethrown as a new Exception that carries only the message, so
        // the original exception type is lost; getMgmtTable then swallows it and leaves this
        // report's row out.
        try {
            ArrayList rowData = table.getRows();

            String rID = compData.getReportID();

		/* for the report to bring up the analysis of the heap data */
		String url = ctxPath + 
				 "/ve/memory/leakAnalysisReport?mgmtSelect=true&rid=" + 
					rID;

		// The delete URL is wrapped in single quotes because it is inserted verbatim as the second
		// JavaScript string argument of confirmation() in the delete link.
		String deleteURL = "'" +
				   ctxPath + "/ve/memory/leakDeleteReport?rid=" + 
					rID + "'";
            // Throws when no server matches the probe id, which drops this row.
            String serverName = getName(pid);

	    /* check to be sure that the server is being monitored */

	    boolean restart = false;
	    // true means no PPEPROBE service is found for this probe id; an unloaded heap is then
	    // shown as FAILED whatever its status code.
	    restart = isServerRestarted(pid);



	    /* The status column has to check both heaps to be sure */

	    /* file missing for both, failed or waiting to be loaded */
	    long h1Time = compData.getH1Time().getTime();
	    // Both times are kept as epoch milliseconds, and the cells below hold them as Long values
	    // rather than formatted text.
	    long h2Time = compData.getH2Time().getTime();
	    int h1Status = compData.getH1Status();
	    int h2Status = compData.getH2Status();
	    /* default to be waiting */
	    String status = sInfo.getMessage("memleak.mgmtreport.WAITING");

	    /* heap 1 has not started */
	    if ((compData.getH1Size() == 0) &&
                                    (compData.getH1ObjCount() == 0)) {

		// A heap with zero size and zero object count counts as not yet loaded. Its status then
		// comes from restart first and then from h1Status: 0 gives COMPLETED, 1 WAITING and 2
		// FAILED, while any other value leaves the WAITING default.
		if (restart) { 
		status = sInfo.getMessage("memleak.mgmtreport.FAILED");
	        } else {
			if (h1Status == 0) {
		status = sInfo.getMessage("memleak.mgmtreport.COMPLETED");
			}
			if (h1Status == 1) {
		status = sInfo.getMessage("memleak.mgmtreport.WAITING");
			}
			if (h1Status == 2) {
		status = sInfo.getMessage("memleak.mgmtreport.FAILED");
			}
		}
	    } else {
		// Heap 1 already holds data, so it counts as completed.
		status = sInfo.getMessage("memleak.mgmtreport.COMPLETED");
	    }
	
	   /* heap 2 has not started */
	    if ((compData.getH2Size() == 0) &&
                                    (compData.getH2ObjCount() == 0)) {

		// Heap 2 is checked the same way but afterwards, so any status it assigns replaces the
		// heap 1 result. The heap 1 result survives only when heap 2 is unloaded, no restart is
		// seen and h2Status is outside 0 to 2. Example: heap 1 loaded and heap 2 unloaded with
		// h2Status 1 gives WAITING.
		if (restart) { 
		status = sInfo.getMessage("memleak.mgmtreport.FAILED");
	        } else {
			if (h2Status == 0) {
		status = sInfo.getMessage("memleak.mgmtreport.COMPLETED");
			}
			if (h2Status == 1) {
		status = sInfo.getMessage("memleak.mgmtreport.WAITING");
			}
			if (h2Status == 2) {
		status = sInfo.getMessage("memleak.mgmtreport.FAILED");
		       }
		}
	    } else {

	    	status = sInfo.getMessage("memleak.mgmtreport.COMPLETED");

	    }
	    String rusure  = sInfo.getMessage("memleak.mgmtreport.RUSURE");
	    String tmp     = sInfo.getSkinPath();
	    String altDelete  = sInfo.getMessage("memleak.mgmtreport.DELETE");
	    // The delete cell is raw HTML: a javascript: link that passes the confirmation text and
	    // the quoted delete URL to confirmation(), drawn as the skin's x.gif image under the
	    // context path.
	    String delete = "<a href=\"javascript:confirmation('"+rusure+"', "+deleteURL+")\"><img src=\""+ ctxPath + "/"+tmp + "/images/x.gif\" alt=\""+altDelete+"\" border=0></a>";

            ArrayList cellList = new ArrayList(5);
            // Only the server-name cell carries a link, which opens the analysis report for this
            // rid.
            cellList.add(new CellData(serverName, url));
            cellList.add(new CellData(new Long(h1Time)));
            cellList.add(new CellData(new Long(h2Time)));
            cellList.add(new CellData(status));
            cellList.add(new CellData(delete));
  
            rowData.add(new RowData(cellList));

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());

        }
    }


    /**
     * populate the row list for a report without heap data, the row
     * data has five columns, the timestamps are zero
     * 1. Name
     * 2. H1 Timestamp
     * 3. H2 Timestamp
     * 4. Status 
     * 5. Delete link
     *
     */
    private static void 
    populateMgmtRowList(CynTable table, String ctxPath, SessionInfo sInfo,
                             String pid, String rid) throws Exception {
        try {
            ArrayList rowData = table.getRows();

            boolean restart = false;
	    // Without comparison data the status can only be FAILED, when the probe service is not
	    // found, or WAITING otherwise.
	    restart = isServerRestarted(pid);
	    String status = "";
	    
	    String tmp  = sInfo.getSkinPath();
	    String deleteURL = "'" +
				   ctxPath + "/ve/memory/leakDeleteReport?rid=" + 
					rid + "'";
        

            String serverName = getName(pid);
	    
	    // Zero timestamps mark that neither heap has been recorded for this report.
	    long h1Time = 0;
	    long h2Time = 0;
	    if (restart) { 
		status = sInfo.getMessage("memleak.mgmtreport.FAILED");
	    } else {
	        status = sInfo.getMessage("memleak.mgmtreport.WAITING");
	    }
	    String rusure  = sInfo.getMessage("memleak.mgmtreport.RUSURE");
	    String altDelete  = sInfo.getMessage("memleak.mgmtreport.DELETE");
	    String delete = "<a href=\"javascript:confirmation('"+rusure+"', "+deleteURL+")\"><img src=\""+ ctxPath + "/"+tmp + "/images/x.gif\" alt=\""+altDelete+"\" border=0></a>";

            ArrayList cellList = new ArrayList(5);
            // The name cell has no URL, since there is no heap data to analyse yet.
            cellList.add(new CellData(serverName));
	    cellList.add(new CellData(new Long(h1Time)));
            cellList.add(new CellData(new Long(h2Time)));
            cellList.add(new CellData(status));
            cellList.add(new CellData(delete));
  
            rowData.add(new RowData(cellList));

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());

        }
    }


    /**
     * Get cynergy Table for the Summary Report 
     *
     * @returns Table
     */
    public static CynTable 
    getHeapTable(HeapCompData compData, int heapType, HeapData[] heapData,
                 String ctxPath, SessionInfo sInfo) 
            throws Exception {

        try {

            CynTable table = new CynTable(
                            sInfo.getMessage("memleak.analysis.TABLE"),
                            sInfo);
           

            // Populate desciprtion columns with descending sort
            populateHeapColumnList(table, ctxPath, sInfo, CynTable.DESCENDING);
	          
            // With a null compData or heapData the table is returned with headers only; null array
            // entries are skipped one by one.
            if ((compData != null) && (heapData != null)) {
                for (int i = 0; i < heapData.length; i++) {
                    HeapData data = (HeapData)heapData[i];
                    if (data == null) continue;
                    populateHeapRowList(table, compData, heapType, data);
                }
            }

            table.setProperty("compdata", compData);
            table.setProperty("heaptype", Integer.toString(heapType));

            // inialize teh table 
            table.initProperites("20", "1", "1", 
                                 CynTable.DESCENDING, "", "", new Integer(0));
            return table;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            throw ignore;
        }
    }

    /** 
     * Descriptions Columns for Summary Report
     * The heap classes are sorted by total size.
     */
    public static void 
    populateHeapColumnList(CynTable table, 
                           String ctxPath, SessionInfo sInfo, String sortOrder) {
        ArrayList colList = table.getColumns();
        colList.clear();

        // The sortBy index in each header link equals the column position, from 0 for the class
        // name to 4 for the instance percentage.
        String url = ctxPath + "/ve/memory/leakAnalysisReport?sortOrder=" + 
                     sortOrder + "&sortBy=";
        
        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.analysis.CLASSNAME"), url + "0"));
        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.analysis.TOTALSIZE"), url+"1"));
        colList.add(new CellData(sInfo.getMessage(
               "memleak.analysis.PERCENTTOTALSIZE"), url+"2"));
        colList.add(new CellData(sInfo.getMessage(
               "memleak.analysis.NUMOFINSTANCES"), url+"3"));
        colList.add(new CellData(sInfo.getMessage(
               "memleak.analysis.PERCENTTOTALNUM"), url+"4"));
    }

    private static void 
    populateHeapRowList(CynTable table, HeapCompData compData, 
                        int heapType, HeapData data) 
            throws Exception {

        // Failures, including division by a zero total, are printed and rethrown as a plain
        // Exception with the original message, which ends getHeapTable.
        try {
            ArrayList rowData = table.getRows();

            String className = data.getClassName();
            long totalInstances = data.getInstanceCount();
            long totalHeapSize = data.getTotalSize();

            long tSize = 0;
            long tCount = 0;
            // heap type 0 is the first heap, 1 the second
            if (heapType == 0) {
                // heapType picks which heap's totals serve as the denominators; any value other
                // than 0 or 1 leaves both totals at zero.
                tSize = compData.getH1Size();
                tCount = compData.getH1ObjCount();
            }

            if (heapType == 1) {
                tSize = compData.getH2Size();
                tCount = compData.getH2ObjCount();
            }

            // Integer percentages truncate toward zero: a class of 2,500 bytes in a 10,000-byte
            // heap gives 25, and 99 bytes of 10,000 gives 0. A zero total throws
            // ArithmeticException.
            long heapPercent = (totalHeapSize * 100) / tSize;
            long instancePercent = (totalInstances * 100) / tCount;


            ArrayList cellList = new ArrayList(5);
            cellList.add(new CellData(data.getClassName()));
            // Size is shown in whole kilobytes and truncated, so 2,047 bytes shows as 1.
            cellList.add(new CellData(new Long(data.getTotalSize()/1024)));
            cellList.add(new CellData(new Long(heapPercent)));
            cellList.add(new CellData(new Long(data.getInstanceCount())));
            cellList.add(new CellData(new Long(instancePercent)));

    
            rowData.add(new RowData(cellList));


        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());

        }
    }



    /**
     * Get cynergy Table for the comparison report
     *
     * @returns Table
     */
    public static CynTable 
    getHeapCompTable(HeapCompData cData, HeapData[] h1,
                     HeapData[] h2, String ctxPath, 
                     SessionInfo sInfo) 
            throws Exception {

        try {

            CynTable table = new CynTable(
                            sInfo.getMessage("memleak.comp.TABLE"),
                            sInfo);
           

            // Populate desciprtion columns with descending sort
            populateHeapCompColumnList(table, ctxPath, sInfo, CynTable.DESCENDING);
	          
            // index the first heap by class name

            HashMap map = new HashMap();
            
            // Indexes heap 1 by class name; if a name appears twice, the later entry replaces the
            // earlier one.
            for (int i = 0; i < h1.length; i++) {
                HeapData data = (HeapData)h1[i];
                map.put(data.getClassName(), data);
            }


            // Rows are driven by heap 2, so a class that is present only in heap 1 gets no row.
            for (int i = 0; i < h2.length; i++) {
                HeapData h2Data = (HeapData)h2[i];
                HeapData h1Data = (HeapData)map.get(h2Data.getClassName());
                if (h2Data == null) continue;

                // A class that is new in heap 2 shows an original count and size of zero, and its
                // full heap 2 values as the deltas.
                if (h1Data == null) {
                    populateHeapCompRowList(table, cData, h2Data.getClassName(), new Long(0), 0, 
                                        new Long(h2Data.getInstanceCount()), 
                                        (h2Data.getTotalSize()));
                  
                } else {
                    // Otherwise the deltas are heap 2 minus heap 1. Example: 10 instances of 4,096
                    // bytes growing to 15 instances of 6,144 bytes gives original 10 and 4 KB,
                    // delta 5 and 2 KB. Deltas are negative when a class shrinks.
                    populateHeapCompRowList(table, cData, h2Data.getClassName(), 
                                        new Long(h1Data.getInstanceCount()), 
                                        h1Data.getTotalSize(), 
                                        new Long(h2Data.getInstanceCount() - h1Data.getInstanceCount()),
                                        (h2Data.getTotalSize() - h1Data.getTotalSize()));
                }

            }

            // inialize teh table 
            table.initProperites("20", "1", "3", 
                                 CynTable.DESCENDING, "", "", new Integer(0));
            // Only the comparison data is stored on this table; unlike getHeapTable, no heap type
            // property is set.
            table.setProperty("compdata", cData);
            return table;

        } catch (Exception ignore) {
            ignore.printStackTrace();
            throw ignore;
        }
    }

    /** 
     * Descriptions Columns for the comparison report.
     */
    public static void 
    populateHeapCompColumnList(CynTable table, 
                           String ctxPath, SessionInfo sInfo, String sortOrder) {
        ArrayList colList = table.getColumns();
        colList.clear();

        String url = ctxPath + "/ve/memory/leakCompReport?sortOrder=" + 
                     sortOrder + "&sortBy=";
        
        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.comp.CLASSNAME"), url + "0"));
        colList.add(new CellData(sInfo.getMessage(
                                 "memleak.comp.ORGINSTANCES"), url+"1"));
        colList.add(new CellData(sInfo.getMessage(
               "memleak.comp.ORGTOTALSIZE"), url+"2"));
        // The HTML character reference &#916; prefixes both delta headers with a capital Greek
        // delta.
        colList.add(new CellData("&#916; " + sInfo.getMessage(
               "memleak.comp.NUMOFINSTANCES"), url+"3"));
        colList.add(new CellData("&#916; " + sInfo.getMessage(
               "memleak.comp.TOTALSIZE"), url+"4"));
    }

    private static void 
    populateHeapCompRowList(CynTable table, 
                            HeapCompData heapComp, String clsName, Long orgObjCnt, 
                            long orgTotalSize, Long deltaObjCnt, long deltaTotalSize) 
            throws Exception {

        try {
            ArrayList rowData = table.getRows();


            ArrayList cellList = new ArrayList(5);
            cellList.add(new CellData(clsName));
            cellList.add(new CellData(orgObjCnt));
            // Byte values become kilobytes by integer division, which truncates toward zero, so a
            // delta of -1,500 bytes shows as -1.
            cellList.add(new CellData(new Long(orgTotalSize/1024)));
            cellList.add(new CellData(deltaObjCnt));
            cellList.add(new CellData(new Long(deltaTotalSize/1024)));
            rowData.add(new RowData(cellList));

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());

        }
    }

    public static String 
	getName(String id) 
			   throws Exception {
	// Only the part before the first '.' of the id is used as the probe id for the server lookup.
	String prbID = parsePreDelimiter(id);

	Server server =
		HeapProxyAgent.getServerManager().findServerByProbeId(prbID);
	// A missing server becomes a generic Exception; through populateMgmtRowList this makes
	// getMgmtTable skip that report's row.
	if (server == null) {
		String mesg = "Server not available";
		throw new Exception(mesg);
	}

         String name = server.getDisplayName();
         return name;
    }


    public static boolean 
	isServerRestarted(String ocid) throws KernelException {

	boolean restart = false;

	// Lookup for the Probe based on the serverId
        LookupAgent lookupAgent = LookupAgentFactory.getInstance().
                                             getLookupAgent();
        // The probe is looked up as a PPEPROBE service registered under the given id, and the id
        // is used whole, without parsePreDelimiter.
        String serviceName = "PPEPROBE";
        ServiceAttribute serviceAttribute =
            new ServiceAttribute(serviceName, ocid);

        ServiceProxy serviceProxy =
            lookupAgent.lookup(serviceAttribute);

	// A null proxy, meaning no such service is found, is reported as a restart; any
	// KernelException from the lookup propagates to the caller.
	if (serviceProxy == null) {
		restart = true;
	} 

	return restart;
    }

    public static String parsePreDelimiter(String text) {

        String val = "";

        // Cuts at the first '.', so "42.1234.5" gives "42". Text without a '.' is returned
        // unchanged, and a leading '.' gives an empty string.
        int pos = text.indexOf(".");
        if (pos >= 0) {
            val = text.substring(0, pos);
            return val;
        }
        return text;
    }

    private static String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call because its instances are not thread-safe.
        // The pattern is fixed, and month and AM/PM names come from the JVM default locale.
        SimpleDateFormat dateFormatter =
            new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
        return dateFormatter.format(date);
    }


    private static String 
	getFormatDate(Date date, Locale locale) {
		// Unlike formatDate, the layout follows the given locale's MEDIUM date and time styles.
		String dt = 
		    DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
						   DateFormat.MEDIUM,
						   locale).format(date);
		return dt;
	}



}
