package com.welnomex.ve.method;

import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.method.TraceEntry;
import com.welnomex.ve.common.SessionInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Orders the rows of a method trace by one field (MethodTrace.STANDARD_FIELD_*: 0 sequence,
 * 1 delta clock, 2 delta CPU, 3 elapsed clock, 4 elapsed CPU, 5 event type, 6 event data,
 * 7 depth), ascending (order 0) or descending (1). Texts compare in the user's locale. Rows of
 * other kinds take part by their sequence number and time only. Ties are broken by sequence
 * number.
 */
public class MethodTraceBeanComparator implements Comparator {

	private int _field;
	private int _order;
	private Collator _collator;

	public MethodTraceBeanComparator(int field, int order, HttpServletRequest request) {
		_field = field;
		_order = order;
		// The locale stored in the session's sessionInfo is used if present. Otherwise the
		// request's locale is used.
		SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
		Locale locale = sessionInfo != null ? sessionInfo.getLocale() : request.getLocale();
		_collator = Collator.getInstance(locale);
	}

	public int compare(Object o1, Object o2) {
		// Zero means "equal so far", so the sequence tie-break below decides.
		int result = 0;
		if (o1 instanceof MethodTraceBean && o2 instanceof MethodTraceBean) {
			MethodTraceBean b1 = (MethodTraceBean) o1;
			MethodTraceBean b2 = (MethodTraceBean) o2;
			switch (_field) {
				case MethodTrace.STANDARD_FIELD_DELTA_ELAPSED_TIME:
					result = Long.compare(b1.getDeltaClock(), b2.getDeltaClock());
					break;
				case MethodTrace.STANDARD_FIELD_DELTA_CPU_TIME:
					result = Double.compare(b1.getDeltaCpu(), b2.getDeltaCpu());
					break;
				case MethodTrace.STANDARD_FIELD_ELAPSED_TIME:
					result = Long.compare(b1.getElapsedClock(), b2.getElapsedClock());
					break;
				case MethodTrace.STANDARD_FIELD_CPU_TIME:
					result = Double.compare(b1.getElapsedCpu(), b2.getElapsedCpu());
					break;
				case MethodTrace.STANDARD_FIELD_EVENT_TYPE:
					result = _collator.compare(b1.getMethodType(), b2.getMethodType());
					break;
				case MethodTrace.STANDARD_FIELD_EVENT_DATA:
					result = _collator.compare(b1.getMethodName(), b2.getMethodName());
					break;
				case MethodTrace.STANDARD_FIELD_DEPTH:
					result = Integer.compare(b1.getDepth(), b2.getDepth());
					break;
				// A sequence sort leaves the result at 0, so only the tie-break orders the rows.
				default: // MethodTrace.STANDARD_FIELD_SEQ
					break;
			}
		} else if (_field == MethodTrace.STANDARD_FIELD_ELAPSED_TIME) {
			// Reached when at least one row is not a MethodTraceBean. Elapsed time is the one
			// field every row kind compares on, through its TraceEntry time.
			result = Long.compare(((TraceEntry) o1).getEntryTime(), ((TraceEntry) o2).getEntryTime());
		} else if ((o1 instanceof MethodTraceBean || o2 instanceof MethodTraceBean)
				&& (_field == MethodTrace.STANDARD_FIELD_DELTA_ELAPSED_TIME
						|| _field == MethodTrace.STANDARD_FIELD_DELTA_CPU_TIME
						|| _field == MethodTrace.STANDARD_FIELD_CPU_TIME
						|| _field == MethodTrace.STANDARD_FIELD_EVENT_TYPE
						|| _field == MethodTrace.STANDARD_FIELD_EVENT_DATA
						|| _field == MethodTrace.STANDARD_FIELD_DEPTH)) {
			// method rows and rows of other kinds form separate groups for method-only fields
			result = o1 instanceof MethodTraceBean ? -1 : 1;
		}
		// Two rows of other kinds reach this point for every field except elapsed time, so only
		// their sequence numbers order them.
		if (result == 0) {
			result = Integer.compare(((TraceEntry) o1).getEntrySeq(), ((TraceEntry) o2).getEntrySeq());
		}
		// Descending also reverses the grouping, so rows of other kinds come before method rows.
		return _order == MethodTrace.SORT_ORDER_DESCENDING ? -result : result;
	}
}
