package com.welnomex.ve.sad;

import com.welnomex.ve.method.MethodTrace;

import javax.servlet.http.HttpServletRequest;

/**
 * Form of the trace view that flags slow rows: the response time threshold
 * ("clockThreshold", whole milliseconds, default 5) and CPU threshold ("cpuThreshold",
 * milliseconds, default 5.0), "noRefresh" to work on the trace already shown and "reset" to go
 * back to the default thresholds.
 */
public class BleepForm {

	private boolean _noRefresh;
	private boolean _reset;
	private String _clockThreshold;
	private String _cpuThreshold;

	public BleepForm(HttpServletRequest request) {
		// Presence alone sets the flag, so "noRefresh=" with no value counts as set.
		_noRefresh = request.getParameter("noRefresh") != null;
		_reset = request.getParameter("reset") != null;
		// Only a supplied value is trimmed. A value that is blank after trimming becomes "", which
		// validate rejects.
		_clockThreshold = request.getParameter("clockThreshold") == null
				? String.valueOf(MethodTrace.RES_TIME_THRESHOLD_DEFAULT) : request.getParameter("clockThreshold").trim();
		_cpuThreshold = request.getParameter("cpuThreshold") == null
				? String.valueOf(MethodTrace.CPU_TIME_THRESHOLD_DEFAULT) : request.getParameter("cpuThreshold").trim();
	}

	public boolean getNoRefresh() {
		return _noRefresh;
	}

	public boolean getReset() {
		return _reset;
	}

	public String getClockThreshold() {
		return _clockThreshold;
	}

	public String getCpuThreshold() {
		return _cpuThreshold;
	}

	/** Sets both thresholds back to their defaults. */
	public void reset() {
		// Leaves the reset flag as it is; only the thresholds change.
		_clockThreshold = String.valueOf(MethodTrace.RES_TIME_THRESHOLD_DEFAULT);
		_cpuThreshold = String.valueOf(MethodTrace.CPU_TIME_THRESHOLD_DEFAULT);
	}

	/** True when the response time threshold is a whole number and the CPU threshold a number. */
	public boolean validate() {
		// The response time must fit an int ("5.5" fails), while the CPU value may be a decimal or
		// whole number ("5" passes).
		try {
			Integer.parseInt(_clockThreshold);
			Double.parseDouble(_cpuThreshold);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
