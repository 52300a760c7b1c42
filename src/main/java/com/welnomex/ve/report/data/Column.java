package com.welnomex.ve.report.data;

/**
 * This class holds all the column properties information
 *
 */
public class Column
{
    /**
     * Build and licence text kept as a constant; nothing in this class reads it.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)91   1.2   octigate.web/src/java/com/welnomex/ve/report/data/Column.java, am_octigate.web, claret, 20050427010014 3/30/05 14:30:17\n";
    private static final String copyright = "(c) 2002 Sample Systems Ltd.\nAll Rights Reserved\n";

    /**
     * Name shown as the heading text, for example by the detail table and PDF header code.
     */
    private String _name;  //name of the column
    private String _label; //label used in reports
    /**
     * Defaults to 0 until setColumnNumber is called; nothing here checks that it matches the
     * column's real index.
     */
    private int _number; //column position in the row.
    private String _description; //description of the column
    /**
     * Linked and linker are set separately, so a column can be marked linked with a null linker,
     * or the reverse.
     */
    private boolean _linked = false; //whether the column is linked to another report
    /**
     * Builds the link URL for a row; the detail table handler calls it for column 1 without a null
     * check.
     */
    private ColumnLinker _linker;

    /**
     * Constructor
     */
    public Column()
    {
    }

    /**
     * Sets the column name
     */
    public void setName( String name )
    {
        _name = name;
    }

    /**
     * Sets the column label, which is the user-friendly name of the column
     */
    public void setLabel( String key )
    {
        _label = key;
    }

    /**
     * Sets the column number, which is the position of the column in the row
     */
    public void setColumnNumber( int number )
    {
        _number = number;
    }

    /**
     * Sets the description for the column
     */
    public void setDescription( String desc )
    {
        _description = desc;
    }

    /**
     * Sets the linked property of the column. Default value is false.
     */
    public void setLinked( boolean linked )
    {
        _linked = linked;
    }

    /**
     * Sets the linker property of the column
     */
    public void setLinker( ColumnLinker linker )
    {
        _linker = linker;
    }

    /**
     * Returns the column name
     */
    public String getName()
    {
        // Returns null until setName has been called.
        return _name;
    }

    /**
     * Returns the column label
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Returns the column number
     */
    public int getColumnNumber()
    {
        return _number;
    }

    /**
     * Returns the column description
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Returns the linked property for the column
     */
    public boolean getLinked()
    {
        return _linked;
    }

    /**
     * Returns the linker for the column
     */
    public ColumnLinker getLinker()
    {
        // May be null; callers that build links must have set it first.
        return _linker;
    }
}
