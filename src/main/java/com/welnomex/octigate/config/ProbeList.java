/*
 * Holds ConfiguredProbe objects in an ArrayList with one shared cursor: hasNext, next and first
 * walk it, add appends without moving it, and sort reorders in place and rewinds it. Sorting
 * compares text fields by a locale Collator, with null read as "", and compares the level
 * numerically.
 */
package com.welnomex.octigate.config;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * A list of data collectors read with a cursor (next() returns the probe at the cursor and moves
 * it on, first() moves it back), sortable by one of the ORDER_BY_ columns.
 */
public class ProbeList implements Serializable {

    public static final String ORDER_BY_ADMIN = "ORDER_BY_ADMIN";
    public static final String ORDER_BY_APP = "ORDER_BY_APP";
    public static final String ORDER_BY_ADMIN_APP = "ORDER_BY_ADMIN_APP";
    public static final String ORDER_BY_PLATFORM = "ORDER_BY_PLATFORM";
    public static final String ORDER_BY_APP_PLATFORM = "ORDER_BY_APP_PLATFORM";
    public static final String ORDER_BY_MOD_LEVEL = "ORDER_BY_MOD_LEVEL";

    /**
     * Insertion order until sort is called; the managers add in controller-id order.
     */
    private ArrayList _probes = new ArrayList();
    /**
     * The position of the next probe next() returns; add leaves it alone.
     */
    private int _cursor;

    public void add(ConfiguredProbe probe) {
        _probes.add(probe);
    }

    public int size() {
        return _probes.size();
    }

    public boolean hasNext() {
        return _cursor < _probes.size();
    }

    public ConfiguredProbe next() {
        // Past the end ArrayList.get throws IndexOutOfBoundsException, so callers test hasNext
        // first.
        return (ConfiguredProbe) _probes.get(_cursor++);
    }

    public void first() {
        _cursor = 0;
    }

    /** The list itself (ConfiguredProbe objects). */
    public ArrayList getConfiguredProbeList() {
        // The backing list itself, not a copy: changes made through it show in this ProbeList, and
        // sort reorders it.
        return _probes;
    }

    /** The probe with this generic probe id, or null. */
    public ConfiguredProbe findConfiguredProbeByProbeID(String probeID) {
        for (int i = 0; i < _probes.size(); i++) {
            ConfiguredProbe probe = (ConfiguredProbe) _probes.get(i);
            // Returns the first match in current order; a null probeID matches no probe because
            // equals(null) is false.
            if (probe.getProbeComponentID() != null && probe.getProbeComponentID().equals(probeID)) {
                return probe;
            }
        }
        return null;
    }

    /**
     * Sorts by the ORDER_BY_ column (administrative server name when unknown), "ASC" or "DESC",
     * comparing names in the locale's collation; rewinds the cursor.
     */
    public void sort(final String orderBy, String order, Locale locale) {
        // A null locale falls back to the JVM default locale.
        final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                ConfiguredProbe p1 = (ConfiguredProbe) o1;
                ConfiguredProbe p2 = (ConfiguredProbe) o2;
                if (ORDER_BY_APP.equals(orderBy)) {
                    return collator.compare(text(p1.getAppServerName()), text(p2.getAppServerName()));
                } else if (ORDER_BY_ADMIN_APP.equals(orderBy)) {
                    // Compares "admin.app" strings, so "A.x" comes before "A.y" and admin names
                    // decide first.
                    return collator.compare(text(p1.getAdminServerName()) + "." + text(p1.getAppServerName()),
                        text(p2.getAdminServerName()) + "." + text(p2.getAppServerName()));
                } else if (ORDER_BY_PLATFORM.equals(orderBy)) {
                    return collator.compare(text(p1.getPlatform()), text(p2.getPlatform()));
                } else if (ORDER_BY_APP_PLATFORM.equals(orderBy)) {
                    return collator.compare(text(p1.getAppServerPlatform()), text(p2.getAppServerPlatform()));
                } else if (ORDER_BY_MOD_LEVEL.equals(orderBy)) {
                    // Numeric, so level 1003 sorts after 1002 whatever the locale.
                    return Integer.compare(p1.getCurrentMODLevel(), p2.getCurrentMODLevel());
                }
                // Both ORDER_BY_ADMIN and any unrecognised or null orderBy end here.
                return collator.compare(text(p1.getAdminServerName()), text(p2.getAdminServerName()));
            }
        };
        // "desc" in any case reverses the comparator; any other order, null included, sorts
        // ascending. Collections.sort is stable, so probes with equal keys keep their previous
        // relative order.
        Collections.sort(_probes, "DESC".equalsIgnoreCase(order) ? Collections.reverseOrder(comparator) : comparator);
        // Positions changed, so the cursor restarts at the first probe.
        _cursor = 0;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
