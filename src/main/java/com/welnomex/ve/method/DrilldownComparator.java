package com.welnomex.ve.method;

import com.welnomex.octigate.method.DrilldownEntryBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the entries of a trace drill-down by one field, ascending (order 0) or descending (1).
 */
public class DrilldownComparator implements Comparator {

	/** Sort by the display name of the event type. */
	public static final int FIELD_EVENT_TYPE = 0;
	/** Sort by the display text of the event. */
	public static final int FIELD_DISPLAY_NAME = 1;
	/** Sort by response time. */
	public static final int FIELD_RES_TIME = 2;
	/** Sort by CPU time. */
	public static final int FIELD_CPU_TIME = 3;

	private int _field;
	private int _order;
	private Collator _collator;

	public DrilldownComparator(int field, int order, Locale locale) {
		_field = field;
		_order = order;
		_collator = Collator.getInstance(locale);
	}

	public int compare(Object o1, Object o2) {
		DrilldownEntryBean b1 = (DrilldownEntryBean) o1;
		DrilldownEntryBean b2 = (DrilldownEntryBean) o2;
		int result;
		switch (_field) {
			case FIELD_EVENT_TYPE:
				result = _collator.compare(b1.getEventString(), b2.getEventString());
				break;
			case FIELD_DISPLAY_NAME:
				result = _collator.compare(b1.getDisplayName(), b2.getDisplayName());
				break;
			case FIELD_CPU_TIME:
				result = Double.compare(b1.getCpuTime(), b2.getCpuTime());
				break;
			// Any field number not listed sorts by response time.
			default: // FIELD_RES_TIME
				result = Long.compare(b1.getResTime(), b2.getResTime());
				break;
		}
		// Ties fall back to the entry number, so rows with equal values still get a fixed order.
		if (result == 0) {
			result = Integer.compare(b1.getEntry(), b2.getEntry());
		}
		// Any order other than 1 sorts ascending. Negating the final result reverses the tie-break
		// as well.
		return _order == 1 ? -result : result;
	}
}
