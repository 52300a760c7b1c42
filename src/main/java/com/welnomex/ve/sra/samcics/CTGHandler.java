package com.welnomex.ve.sra.samcics;

import com.welnomex.octigate.sra.samcics.SAMCICSData;
import com.welnomex.ve.sra.SRAComparator;
import com.welnomex.ve.sra.SRARow;
import com.welnomex.ve.sra.SRARowList;
import com.welnomex.ve.sra.SRATable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Fills and sorts the rows of a CTG summary table. The first call loads the rows from the data,
 * and later calls only reorder the rows already held.
 */
public class CTGHandler 
{

    private static final String copyright
        = "(c) 2003 Sample Software Ltd.\n" +
                "All Rights Reserved\n";

    
    /** 
     * Identifies WORST_CTG_RT column. This column sorts on the CTG_RT_5 
     * column.
     */
    public final static int WORST_CTG_RT = 11;

    /** 
     * Identifies WORST_CTG_COUNT column. This column sorts on the 
     * CTG_COUNT_5 column.
     */
    public final static int WORST_CTG_COUNT = 12;    

    /** Identifies CTG_NAME column.   */
    public final static int CTG_NAME = 0;
    /** Identifies CTG_RT_60 column.  */    
    public final static int CTG_RT_60 = 1;
    /** Identifies CTG_COUNT_60 column. */    
    public final static int CTG_COUNT_60 = 2;
    /** Identifies CTG_RT_5 column.   */
    public final static int CTG_RT_5 = 3;
    /** Identifies CTG_COUNT _5 column.  */
    public final static int CTG_COUNT_5 = 4;
     
    
    /** 
     * Get the data out and add to the table's rowList.  
     * @param sortby - The colum to sort on.
     * @param sortOrder - The order that we should sort on asc or desc. 
     * @param scData - A SAMCICSData object holding all of the data.
     * @param table - An SRATabel holding all the rows that we want to 
     * add too or sort.  This parm is needed in case this is a call to 
     * get the sorted list by the user. Not a call to get the raw data.
     * @param locale - The locale. 
     */
    public static void getSummary(int sortby,
                                  String sortOrder,
                                  SAMCICSData scData,
                                  SRATable table,
                                  Locale locale)
    {

        // Get the rows that the user already has a hold of.  
        SRARowList rl = table.getRowList();  
        // Check to see if we have already gotten the rows.  
        if ((rl == null) || (rl.size() == 0))
        {
            // no rows then get them.
            ArrayList dataList = null;                      

            // With no data object the row list is left as it was, so an empty table stays empty.
            if (scData != null)
            {
                // Only WORST_CTG_RT loads the separate worst list. Every other column,
                // WORST_CTG_COUNT included, loads the general list.
                if(sortby == WORST_CTG_RT)
                {
                    dataList = scData.getWorstObjList();
                }
                else
                {                
                    dataList = scData.getDataObjList();
                }

                if (dataList != null)
                {
                    for (int i = 0; i < dataList.size(); i++)
                    {
                        // Each entry of the data list is itself a list of column values and
                        // becomes one row, in the same order as the data list.
                        SRARow row = new SRARow();               
                        row.setObjectList((ArrayList)dataList.get(i));
                        rl.add(row);

                    } // end for                    
                }
            } //if (scData....
            
        }  
        else 
        {   
            // The full list of rows has already been obtained.  
            // Let the sort begin. 

            switch (sortby)
            {
                // The two WORST columns have no column of their own to compare. They are mapped to
                // the 5 columns they display, so the comparator gets a real column index.
                case WORST_CTG_RT:
                    {
                        sortby = CTG_RT_5;
                        break;
                    }
                case WORST_CTG_COUNT:
                    {
                        sortby = CTG_COUNT_5;
                        break;
                    }

            } // end switch
            // Any other sortby value reaches the comparator unchanged, so it must be a valid
            // column index.
            SRAComparator sraComparator = new SRAComparator(sortby,
                                                            sortOrder,
                                                            locale);
            // Sorts the table's own row list in place, so the caller sees the new order without a
            // return value.
            Collections.sort(rl.getObjectList(), sraComparator);

        } // end else
    }  // end method         

} // end class
