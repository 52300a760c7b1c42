package com.welnomex.ve.introspection;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the rows of the kernel view (KernelComponentBean) and of the data collector overview
 * (DCOverviewBean) by one column, ascending ("asc") or descending ("desc"). Columns:
 * COMPONENT_ID (0, the default), SERVICE (1: the service name of a kernel component, the
 * application server of a data collector), PLATFORM (2), IP_ADDRESS (3), PORT (4, compared as a
 * number), FIRST_JOIN (5) and LAST_RENEWAL (6, kernel components only), the last two compared as the
 * times they show in the locale's medium date format. Texts compare by the
 * locale's collation; rows equal in the column keep their order by component id.
 */
public class IntrospectionComparator implements Comparator {

    public static final int COMPONENT_ID = 0;
    public static final int SERVICE = 1;
    public static final int PLATFORM = 2;
    public static final int IP_ADDRESS = 3;
    public static final int PORT = 4;
    public static final int FIRST_JOIN = 5;
    public static final int LAST_RENEWAL = 6;

    private int column;
    private boolean descending;
    private Collator collator;
    private DateFormat format;

    /**
     * Any order other than "desc", in any case, sorts ascending; null is included.
     */
    public IntrospectionComparator(int column, String order, Locale locale) {
        this.column = column;
        this.descending = "desc".equalsIgnoreCase(order);
        // A null locale falls back to the JVM default for both the collation and the date format.
        this.collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        // Times order by time only when this format can parse them. Text it cannot parse counts as
        // -1.
        this.format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
            locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        int result;
        if (column == PORT) {
            result = Long.compare(toNumber(value(o1, PORT)), toNumber(value(o2, PORT)));
        } else if (column == FIRST_JOIN || column == LAST_RENEWAL) {
            result = Long.compare(toTime(value(o1, column)), toTime(value(o2, column)));
        } else {
            result = collator.compare(value(o1, column), value(o2, column));
        }
        // The component id breaks ties. It is applied before the sign flip, so it is reversed too
        // in descending order.
        if (result == 0 && column != COMPONENT_ID) {
            result = collator.compare(value(o1, COMPONENT_ID), value(o2, COMPONENT_ID));
        }
        return descending ? -result : result;
    }

    /** The row's text in the column; "" for a column the row does not have. */
    private static String value(Object row, int col) {
        String v = null;
        if (row instanceof KernelComponentBean) {
            KernelComponentBean k = (KernelComponentBean) row;
            switch (col) {
                case SERVICE: v = k.getServiceName(); break;
                case PLATFORM: v = k.getPlatform(); break;
                case IP_ADDRESS: v = k.getIPAddress(); break;
                case PORT: v = k.getListenPort(); break;
                case FIRST_JOIN: v = k.getFirstJoin(); break;
                case LAST_RENEWAL: v = k.getLastRenewal(); break;
                // An unknown column number falls back to the component id.
                default: v = k.getComponentID();
            }
        } else if (row instanceof DCOverviewBean) {
            DCOverviewBean d = (DCOverviewBean) row;
            switch (col) {
                case SERVICE: v = d.getAppServer(); break;
                case PLATFORM: v = d.getPlatform(); break;
                case IP_ADDRESS: v = d.getIPAddress(); break;
                case PORT: v = d.getListenPort(); break;
                case FIRST_JOIN: v = d.getFirstJoin(); break;
                // A data collector has no renewal time. Under LAST_RENEWAL all of them share -1
                // and order by component id.
                case LAST_RENEWAL: v = ""; break;
                default: v = d.getComponentID();
            }
        }
        // Rows of any other type, and null getter results, become "". They then compare as equal
        // texts, -1 ports or -1 times.
        return v == null ? "" : v;
    }

    /** The time of a date shown in the locale's medium format; -1 when it is not one. */
    private long toTime(String s) {
        try {
            return format.parse(s).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static long toNumber(String s) {
        try {
            // Surrounding blanks are ignored, so " 8080 " is 8080. "" or "n/a" give -1, which puts
            // such rows before every real port in ascending order.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
