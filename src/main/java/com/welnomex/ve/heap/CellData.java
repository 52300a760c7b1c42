package com.welnomex.ve.heap;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One cell of a CynTable (a column header or a row value): the value, a String or a number, and
 * an optional link.
 */
public class CellData implements Serializable {

    /**
     * Only the constructors set this, so it is a String, Long, Integer or BigDecimal, or null if a
     * constructor got null.
     */
    private Object value;

    private String url;

    public CellData(String value) {
        this.value = value;
    }

    public CellData(String value, String url) {
        this.value = value;
        this.url = url;
    }

    public CellData(Long value) {
        this.value = value;
    }

    public CellData(Integer value) {
        this.value = value;
    }

    public CellData(Integer value, String url) {
        this.value = value;
        this.url = url;
    }

    public CellData(BigDecimal value) {
        this.value = value;
    }

    /** The value: a String, Long, Integer or BigDecimal. */
    public Object getValue() {
        return value;
    }

    /** The link, or null when the cell has none. */
    public String getUrl() {
        return url;
    }

    public String toString() {
        // A null value prints as an empty string, so the page shows a blank cell.
        return (value == null) ? "" : value.toString();
    }
}
