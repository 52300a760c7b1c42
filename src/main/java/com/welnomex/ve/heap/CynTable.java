package com.welnomex.ve.heap;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A table kept in the session between requests: a list of column headers (CellData), a list of
 * rows (RowData) and a set of named properties that say how the table is shown (page size,
 * selected page, sort column and order, class exclude/include filters) plus whatever the action
 * stores with it. The property names are also the request parameter names the pages send.
 */
public class CynTable implements Serializable {

    /** Rows per page; "All" or "-1" shows every row on one page. */
    public static final String PAGE_SIZE = "pageSize";

    /** The selected page, counted from 1. */
    public static final String PAGE_SELECT = "pageSelect";

    /** Index of the column the rows are sorted by. */
    public static final String SORT_BY = "sortBy";

    /** Sort order, ASCENDING or DESCENDING. */
    public static final String SORT_ORDER = "sortOrder";

    /** Comma separated class name patterns whose rows are left out. */
    public static final String EXCLUDE_LIST = "excludeList";

    /** Comma separated class name patterns whose rows are shown although excluded. */
    public static final String INCLUDE_LIST = "includeList";

    /** Index of the column the exclude/include lists are matched against. */
    public static final String FILTER_COLUMN = "filterColumn";

    public static final String ASCENDING = "ASC";

    public static final String DESCENDING = "DSC";

    private String name;

    /**
     * Transient, so it is null after the session is serialized and restored; only the constructor
     * sets it.
     */
    private transient SessionInfo sessionInfo;

    private ArrayList columns = new ArrayList();

    private ArrayList rows = new ArrayList();

    private HashMap properties = new HashMap();

    /**
     * @param name the table's title
     * @param sessionInfo the user's session information (messages, locale)
     */
    public CynTable(String name, SessionInfo sessionInfo) {
        this.name = name;
        this.sessionInfo = sessionInfo;
    }

    public String getName() {
        return name;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /** The column headers, one CellData each; callers fill and clear this list directly. */
    public ArrayList getColumns() {
        return columns;
    }

    /** The rows, one RowData each; callers add to this list directly. */
    public ArrayList getRows() {
        return rows;
    }

    /** Stores a property; a null value is kept as null. */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Sets the display properties in one call.
     *
     * @param pageSize rows per page
     * @param pageSelect selected page
     * @param sortBy sort column index
     * @param sortOrder ASCENDING or DESCENDING
     * @param excludeList exclude filter
     * @param includeList include filter
     * @param filterColumn index of the column the filters apply to
     */
    public void initProperites(String pageSize, String pageSelect, String sortBy, String sortOrder,
                               String excludeList, String includeList, Integer filterColumn) {
        setProperty(PAGE_SIZE, pageSize);
        setProperty(PAGE_SELECT, pageSelect);
        setProperty(SORT_BY, sortBy);
        setProperty(SORT_ORDER, sortOrder);
        setProperty(EXCLUDE_LIST, excludeList);
        setProperty(INCLUDE_LIST, includeList);
        setProperty(FILTER_COLUMN, filterColumn);
    }
    /**
     * The rows left after the exclude/include filters (on the FILTER_COLUMN cell), sorted by the
     * SORT_BY column in SORT_ORDER.
     */
    public ArrayList getShownRows() {
        int filterColumn = intProperty(FILTER_COLUMN, 0);
        String[] exclude = patterns(EXCLUDE_LIST);
        String[] include = patterns(INCLUDE_LIST);
        ArrayList shown = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            RowData row = (RowData) rows.get(i);
            // Filters on the cell's toString text, so a null value matches as an empty string.
            // Every row needs a cell at filterColumn.
            String text = String.valueOf(row.getCells().get(filterColumn));
            // A row is shown unless an exclude pattern matches it, and an include pattern match
            // brings it back. With both lists empty, every row is shown.
            if (!matches(exclude, text) || matches(include, text)) {
                shown.add(row);
            }
        }
        // An unset or non-numeric SORT_BY gives -1, and the filtered rows keep their insertion
        // order.
        final int sortBy = intProperty(SORT_BY, -1);
        if (sortBy >= 0) {
            // Anything but "ASC" in any case, null included (read as "null"), sorts descending.
            final boolean ascending = ASCENDING.equalsIgnoreCase(String.valueOf(getProperty(SORT_ORDER)));
            Collections.sort(shown, new Comparator() {
                public int compare(Object o1, Object o2) {
                    int result = compareCells(((RowData) o1).getCells().get(sortBy),
                                              ((RowData) o2).getCells().get(sortBy));
                    // Collections.sort is stable, so rows with equal cells keep their insertion
                    // order in both directions.
                    return ascending ? result : -result;
                }
            });
        }
        return shown;
    }

    /** The number of pages of the shown rows (at least 1). */
    public int getPageCount() {
        int size = getPageSizeValue();
        int count = getShownRows().size();
        // Ceiling division: 45 rows at 20 a page give (45 + 19) / 20 = 3 pages. No rows, or no
        // page size, still count as one page.
        return (size <= 0 || count == 0) ? 1 : (count + size - 1) / size;
    }

    /** The shown rows of the selected page (PAGE_SELECT, within 1 and the page count). */
    public List getPageRows() {
        ArrayList shown = getShownRows();
        int size = getPageSizeValue();
        if (size <= 0) {
            return shown;
        }
        // Clamps the requested page: 0 becomes 1, 7 of 3 pages becomes 3, and an unparsable value
        // defaults to 1.
        int page = Math.max(1, Math.min(intProperty(PAGE_SELECT, 1), getPageCount()));
        int from = Math.min((page - 1) * size, shown.size());
        // A view backed by the shown list. For page 3 of 45 rows at 20 a page it holds indexes 40
        // to 44.
        return shown.subList(from, Math.min(from + size, shown.size()));
    }

    /** Rows per page; 0 for all ("All", "-1" or unset). */
    private int getPageSizeValue() {
        // "All" fails to parse and "-1" is negative, so both become 0, as does an unset property.
        return Math.max(0, intProperty(PAGE_SIZE, 0));
    }

    private int intProperty(String key, int otherwise) {
        try {
            // String.valueOf lets both String and Integer properties parse (FILTER_COLUMN is
            // stored as an Integer). A missing property becomes "null", which fails and gives the
            // default.
            return Integer.parseInt(String.valueOf(getProperty(key)).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The comma separated patterns of a filter property; "/" is read as ".". */
    private String[] patterns(String key) {
        Object value = getProperty(key);
        if (value == null || value.toString().trim().length() == 0) {
            return new String[0];
        }
        String[] list = value.toString().replace('/', '.').split("\\s*,\\s*");
        for (int i = 0; i < list.length; i++) {
            // The split leaves blanks before the first pattern and after the last one, so they are
            // trimmed here.
            list[i] = list[i].trim();
        }
        return list;
    }

    /** Whether the text matches one of the patterns, where "*" stands for any characters. */
    private static boolean matches(String[] patterns, String text) {
        for (int i = 0; i < patterns.length; i++) {
            // Empty patterns, as from ",,", match nothing. All text is quoted literally except
            // "*", which closes the quote, adds ".*" and reopens it. The whole cell text must
            // match, not just a part of it.
            if (patterns[i].length() > 0
                && text.matches(("\\Q" + patterns[i] + "\\E").replace("*", "\\E.*\\Q"))) {
                return true;
            }
        }
        return false;
    }

    /** Compares two cells by value: numbers as numbers, anything else as text. */
    private static int compareCells(Object c1, Object c2) {
        Object v1 = ((CellData) c1).getValue();
        Object v2 = ((CellData) c2).getValue();
        if (v1 instanceof Number && v2 instanceof Number) {
            // BigDecimal compares Long, Integer and BigDecimal values by number, so 5 and 5.0 are
            // equal.
            return new BigDecimal(v1.toString()).compareTo(new BigDecimal(v2.toString()));
        }
        // Mixed or null values compare as text without case, and null compares as "null".
        return String.valueOf(v1).compareToIgnoreCase(String.valueOf(v2));
    }
}
