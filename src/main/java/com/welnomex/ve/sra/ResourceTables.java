package com.welnomex.ve.sra;

import com.welnomex.model.ProbeStats;
import com.welnomex.model.ResourceRecord;
import com.welnomex.pmi.SRCollection;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Builds what the server resource pages show from the resource records (ResourceRecord) of a
 * server, read live from its publish server or from a stored daily statistics report: the portal
 * gauges, the summary table of one resource type and the metrics of one resource. Resource types:
 * 0 EJB, 1 connection pool, 3 sessions, 4 thread pool, 5 transactions, 6 web application.
 */
class ResourceTables {

    /**
     * Only these types get special handling in portal; every other type is only counted.
     */
    static final int EJB = 0;
    static final int CONNECTION_POOL = 1;
    static final int THREAD_POOL = 4;

    /** Where the resource records come from. */
    interface Source {
        ArrayList get(int type) throws DataUnavailableException;
    }

    /** The records of a server clone, from its publish server. */
    static Source live(final psi publishAgent, final String ocid) {
        return new Source() {
            public ArrayList get(int type) throws DataUnavailableException {
                try {
                    return publishAgent.getResourceStatistics(ocid, type);
                } catch (RemoteException e) {
                    throw new DataUnavailableException(e);
                }
            }
        };
    }

    /** The records of a stored daily statistics report. */
    static Source stored(final SRCollection collection) {
        return new Source() {
            public ArrayList get(int type) {
                // A stored report never throws DataUnavailableException.
                return collection.getResources(type);
            }
        };
    }

    /**
     * The portal data: "dbpool" and "threadpool" gauges (Properties currentvalue, maxvalue,
     * unitofmeasure, subtitle) summed over the connection and thread pools, "ejb" (the EJB
     * summary, its worst performers in getWorst5) when EJBs are among the types, and
     * "resourcecounts" (Properties: type to number of resources) of the types the platform shows.
     */
    static Hashtable portal(Source source, int[] types, SessionInfo sessionInfo, Locale locale)
        throws DataUnavailableException {
        Hashtable portal = new Hashtable();
        Properties counts = new Properties();
        for (int i = 0; i < types.length; i++) {
            ArrayList records = source.get(types[i]);
            // Every type is counted, including those with no records, keyed by the type as text,
            // e.g. "1" to "3".
            counts.setProperty(String.valueOf(types[i]), String.valueOf(records.size()));
            // The pool gauges are added even with no records, showing 0 of 0.
            if (types[i] == CONNECTION_POOL) {
                portal.put("dbpool", gauge(records, "active", "max", lookup("dbpool", sessionInfo),
                    lookup("connections", sessionInfo)));
            } else if (types[i] == THREAD_POOL) {
                portal.put("threadpool", gauge(records, "active", "max", lookup("threadpool", sessionInfo),
                    lookup("threads", sessionInfo)));
            } else if (types[i] == EJB && !records.isEmpty()) {
                // Sorted ascending by column 0, the name.
                SRATable ejbs = summary(records, EJB, null, sessionInfo, 0, "asc", locale);
                int rtColumn = ejbs.getHeaders().indexOf(lookup("avgrt", sessionInfo));
                // indexOf gives -1 when no EJB has the avgrt metric. Column 0 is the name, never a
                // metric, so it is excluded too.
                if (rtColumn > 0) {
                    BaseSRHandler.populateWorstEJBPerformers(rtColumn, ejbs, locale);
                }
                portal.put("ejb", ejbs);
            }
        }
        portal.put("resourcecounts", counts);
        return portal;
    }

    /** Adds the "heap" gauge (megabytes used of maxHeap, or of the heap's size when 0). */
    static void heap(Hashtable portal, psi publishAgent, String ocid, int maxHeap, SessionInfo sessionInfo)
        throws DataUnavailableException {
        try {
            ProbeStats stats = publishAgent.getSADHeader(ocid);
            // Bytes become whole megabytes by truncating division: 1536 MB total minus 512 MB free
            // gives 1024.
            long used = (stats.getTotalMemory() - stats.getFreeMemory()) / (1024 * 1024);
            // maxHeap is already in megabytes; only the heap's size needs converting.
            long max = maxHeap > 0 ? maxHeap : stats.getTotalMemory() / (1024 * 1024);
            Properties heap = new Properties();
            heap.setProperty("currentvalue", String.valueOf(used));
            heap.setProperty("maxvalue", String.valueOf(max));
            heap.setProperty("unitofmeasure", "MB");
            heap.setProperty("subtitle", lookup("heap", sessionInfo));
            portal.put("heap", heap);
        } catch (RemoteException e) {
            throw new DataUnavailableException(e);
        }
    }

    /**
     * The resources of one type (those under the parent resource when one is named) as a table:
     * the name, then every metric any of them has, sorted by column col in order "asc" or "dec".
     */
    static SRATable summary(ArrayList records, int type, String parent, SessionInfo sessionInfo, int col,
        String order, Locale locale) throws DataUnavailableException {
        ArrayList chosen = new ArrayList();
        ArrayList keys = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            ResourceRecord record = (ResourceRecord) records.get(i);
            // A null or empty parent keeps every record.
            if (parent != null && parent.length() > 0 && !parent.equals(record.getParent())) {
                continue;
            }
            chosen.add(record);
            // Metric columns appear in the order first seen across records. Metrics {a,b} and
            // {b,c} give headers name, a, b, c.
            for (Iterator k = record.getMetrics().keySet().iterator(); k.hasNext();) {
                Object key = k.next();
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        // Callers never get a table without rows; no match throws instead.
        if (chosen.isEmpty()) {
            throw new DataUnavailableException("No resources of type " + type);
        }
        SRATable table = new SRATable();
        table.setTitle(lookup("type." + type, sessionInfo));
        table.getHeaders().add(lookup("name", sessionInfo));
        for (int i = 0; i < keys.size(); i++) {
            // A key without a bundle title shows as the raw key.
            table.getHeaders().add(lookup((String) keys.get(i), sessionInfo));
        }
        NumberFormat format = NumberFormat.getInstance(locale);
        for (int i = 0; i < chosen.size(); i++) {
            ResourceRecord record = (ResourceRecord) chosen.get(i);
            SRARow row = new SRARow();
            row.add(record.getName());
            for (int k = 0; k < keys.size(); k++) {
                // A record that lacks a metric gets "" in that column.
                row.add(number(record.getMetrics().get(keys.get(k)), format));
            }
            table.getRowList().add(row);
        }
        // A col outside the headers leaves the rows in record order; col 0 sorts by name. A null
        // order counts as "asc".
        if (col >= 0 && col < table.getHeaders().size()) {
            Collections.sort(table.getRowList().getObjectList(),
                new SRAComparator(col, order == null ? "asc" : order, locale));
        }
        return table;
    }

    /** Every metric of the resource named rid (under parent, when one is named) as a table. */
    static SRATable detail(ArrayList records, String rid, String parent, SessionInfo sessionInfo, Locale locale)
        throws DataUnavailableException {
        for (int i = 0; i < records.size(); i++) {
            ResourceRecord record = (ResourceRecord) records.get(i);
            // The name must match rid exactly; the first record that matches wins.
            if (!record.getName().equals(rid)
                || parent != null && parent.length() > 0 && !parent.equals(record.getParent())) {
                continue;
            }
            SRATable table = new SRATable();
            table.setTitle(record.getName());
            table.getHeaders().add(lookup("metric", sessionInfo));
            table.getHeaders().add(lookup("value", sessionInfo));
            NumberFormat format = NumberFormat.getInstance(locale);
            // Metric rows follow the iteration order of the record's map.
            for (Iterator m = record.getMetrics().entrySet().iterator(); m.hasNext();) {
                Map.Entry metric = (Map.Entry) m.next();
                SRARow row = new SRARow();
                row.add(lookup((String) metric.getKey(), sessionInfo));
                row.add(number((String) metric.getValue(), format));
                table.getRowList().add(row);
            }
            return table;
        }
        throw new DataUnavailableException("No resource " + rid);
    }

    /** A gauge of the sums of two metrics over the records. */
    private static Properties gauge(ArrayList records, String current, String max, String subtitle, String unit) {
        double currentSum = 0;
        double maxSum = 0;
        for (int i = 0; i < records.size(); i++) {
            // Math.round rounds halves up, e.g. a sum of 2.5 shows as 3. With no records both sums
            // stay 0.
            currentSum += ((ResourceRecord) records.get(i)).getMetric(current);
            maxSum += ((ResourceRecord) records.get(i)).getMetric(max);
        }
        Properties gauge = new Properties();
        gauge.setProperty("currentvalue", String.valueOf(Math.round(currentSum)));
        gauge.setProperty("maxvalue", String.valueOf(Math.round(maxSum)));
        gauge.setProperty("unitofmeasure", unit);
        gauge.setProperty("subtitle", subtitle);
        return gauge;
    }

    /** The bundle's title of a key (sra.title.key), or the key itself when it has none. */
    static String lookup(String key, SessionInfo sessionInfo) {
        try {
            // A missing bundle entry falls back to the key, so a header or title is never missing.
            return BaseSRHandler.lookupName(key, sessionInfo);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static String number(String value, NumberFormat format) {
        // A missing metric shows as an empty cell.
        if (value == null) {
            return "";
        }
        try {
            // The number is formatted for the locale, e.g. "1234.5" is shown as "1,234.5" in
            // English and "1.234,5" in German. The default format keeps at most three decimals:
            // "0.12345" is shown as "0.123".
            return format.format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged.
            return value;
        }
    }
}
