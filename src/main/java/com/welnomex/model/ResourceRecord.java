package com.welnomex.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics of one resource of an application server, as its publish server (or a stored
 * daily statistics report) hands them out: the resource type (0 EJB, 1 connection pool,
 * 3 sessions, 4 thread pool, 5 transactions, 6 web application, 7 z/OS workload manager
 * service class, 8 enclave under its service class), its name, the name of the
 * resource it belongs to (or null), and its metrics by name, in the order they were given.
 * Metric values are as written: numbers (such as "10" or "12.5"), or text (a service class's goal).
 */
public class ResourceRecord implements Serializable {

	private int _type;
	private String _name;
	private String _parent;
	/**
	 * Keeps the order the metrics were set in. Setting a name again replaces its value but keeps
	 * its first position.
	 */
	private final LinkedHashMap<String, String> _metrics = new LinkedHashMap<String, String>();

	public ResourceRecord(int type, String name, String parent) {
		_type = type;
		_name = name;
		_parent = parent;
	}

	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	/** The name of the resource this one belongs to, or null. */
	public String getParent() {
		return _parent;
	}

	/** The metrics, by name, in their order. */
	public Map<String, String> getMetrics() {
		// Returns the record's own map, so changes made through it change this record.
		return _metrics;
	}

	public void setMetric(String name, String value) {
		_metrics.put(name, value);
	}

	/** A metric as a number; 0 when it is missing or not a number. */
	public double getMetric(String name) {
		try {
			// A missing metric gives parseDouble a null and a text metric fails to parse; both end
			// as 0. "NaN" and "Infinity" do parse and pass through.
			return Double.parseDouble(_metrics.get(name));
		} catch (Exception e) {
			return 0;
		}
	}
}
