package com.welnomex.ve.report.data;

/**
 * Builds the link (URL or javascript call) of a linked column's cell from its row.
 */
public interface ColumnLinker
{
    /**
     * The link for the given row.
     */
    String getLink(Row row);
}
