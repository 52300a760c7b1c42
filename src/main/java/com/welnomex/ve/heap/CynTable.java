package com.welnomex.ve.heap;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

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
}
