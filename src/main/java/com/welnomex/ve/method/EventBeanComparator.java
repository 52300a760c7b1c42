package com.welnomex.ve.method;

import com.welnomex.octigate.method.TraceEntry;
import com.welnomex.ve.sad.ImsSadPage;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the rows of an IMS event list by one field, ascending (order 0) or descending (1). The
 * field is one of MethodTrace.IMS_FIELD_* or ImsSadPage.SORT_FIELD_*. Rows of other kinds in the
 * list (composite-transaction call records) take part by their sequence number and time, with
 * blank texts and zero numbers. Ties are broken by time, then sequence number.
 */
public class EventBeanComparator implements Comparator {

	private int _field;
	private int _order;
	private Collator _collator;

	public EventBeanComparator(int field, int order, Locale locale) {
		_field = field;
		_order = order;
		_collator = Collator.getInstance(locale);
	}

	/** Orders by time, ascending. */
	public EventBeanComparator(Locale locale) {
		this(MethodTrace.IMS_FIELD_ELAPSED_TIME, MethodTrace.SORT_ORDER_ASCENDING, locale);
	}

	public int compare(Object o1, Object o2) {
		TraceEntry e1 = (TraceEntry) o1;
		TraceEntry e2 = (TraceEntry) o2;
		// Null marks a row of another kind. The switch below gives it 0 or "" in place of a value.
		ImsEventBean b1 = (o1 instanceof ImsEventBean) ? (ImsEventBean) o1 : null;
		ImsEventBean b2 = (o2 instanceof ImsEventBean) ? (ImsEventBean) o2 : null;
		int result;
		switch (_field) {
			case MethodTrace.IMS_FIELD_SEQ:
			case ImsSadPage.SORT_FIELD_TAG:
				// Every row kind has a sequence number through TraceEntry, so no null check is
				// needed here.
				result = Integer.compare(e1.getEntrySeq(), e2.getEntrySeq());
				break;
			case MethodTrace.IMS_FIELD_DELTA_ELAPSED_TIME:
				result = Long.compare(b1 == null ? 0 : b1.getDeltaElapsed(), b2 == null ? 0 : b2.getDeltaElapsed());
				break;
			case MethodTrace.IMS_FIELD_DESTINATION_NAME:
			case ImsSadPage.SORT_FIELD_DATA:
				result = _collator.compare(b1 == null ? "" : b1.getEventData(), b2 == null ? "" : b2.getEventData());
				break;
			case MethodTrace.IMS_FIELD_REGION:
				result = _collator.compare(b1 == null ? "" : b1.getRegion(), b2 == null ? "" : b2.getRegion());
				break;
			case MethodTrace.IMS_FIELD_EVENT_TYPE:
			case ImsSadPage.SORT_FIELD_EVENT_TYPE:
				result = Integer.compare(b1 == null ? 0 : b1.getEventType(), b2 == null ? 0 : b2.getEventType());
				break;
			default: // MethodTrace.IMS_FIELD_ELAPSED_TIME, ImsSadPage.SORT_FIELD_TIMESTAMP
				// Time fields are decided only by the tie-break below, which orders by time and
				// then by sequence.
				result = 0;
				break;
		}
		if (result == 0) {
			result = TraceEntry.compare(e1, e2);
		}
		// Negating after the tie-break also reverses the time and sequence order among equal
		// values.
		return _order == MethodTrace.SORT_ORDER_DESCENDING ? -result : result;
	}
}
