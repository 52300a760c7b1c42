package com.welnomex.ve.sra;

import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SRAComparator implements Comparator
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n" +
                                           "5724-L62\n\n" + 
                                           "\n" + 
                                           "(C) Copyright Acme Corp. 2005 All Rights Reserved.\n" +
                                           "\n" + 
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" +
                                           "\n" + 
                                           "@(#)50   1.2   octigate.web/src/java/com/welnomex/ve/sra/SRAComparator.java, am_octigate.web, claret, 20050427010014 3/6/05 03:17:21\n";
    private static final String copyright = "(c) 2002-2003 Examplesoft Inc.\nAll Rights Reserved\n";

    private int _sortField;
    private String _sortOrder;
    private Locale _locale;

    public int getSortField()
    {
        return _sortField;
    }

    public String getSortOrder()
    {
        return _sortOrder;
    }

    /**
     * Each row is compared on _sortField. The type is detected from the first value only. A short
     * date-time value is compared as a date. Otherwise a numeric value is parsed with the locale
     * NumberFormat and then, if both values are plain integers, again as longs, with the long
     * result winning; a second value that is not a number is collated. Anything else is compared
     * by locale collation.
     */
    public int compare(Object o1, Object o2)
    {
        try
        {
            // Each row is expected to hold Strings. A null cell makes the later parsing fail, and
            // the catch at the bottom then makes the pair compare as equal.
            String s1 = (String) (((SRARow) o1).getObjectList()).get(_sortField);
            String s2 = (String) (((SRARow) o2).getObjectList()).get(_sortField);
            double tempD1 = 0.0;
            double tempD2 = 0.0;
            long tempL1 = 0;
            long tempL2 = 0;

            int result = 0;
            
            // locale-specific number format, used to detect and compare numeric values
            NumberFormat nf = (DecimalFormat)NumberFormat.getInstance(_locale);
            
            //According to locale if objects are numbers
            if (!isDate(s1, _locale) && isAllDigit(s1, (DecimalFormat)nf))
            {
               try{
               //Compare as decimals
                  tempD1 = 0.0 ;
                  tempD2 = 0.0 ;
                  tempD1 = (nf.parse(s1)).doubleValue ();
                  tempD2 = (nf.parse(s2)).doubleValue ();
                  if (tempD1 > tempD2)
                     result = 1 ;
                  else if (tempD1 < tempD2)
                     result = -1 ;
                  else
                     result = 0 ;
                  
               }catch(Exception ex){
                  result = Collator.getInstance (_locale).compare (s1, s2);
               }

               try{
               //Compare as longs
                  tempL1 = 0 ;
                  tempL2 = 0 ;
                  // Longs are compared exactly where doubles would lose precision above 2^53. This
                  // only applies when both strings have no grouping or decimal characters.
                  tempL1 = Long.parseLong (s1) ;
                  tempL2 = Long.parseLong (s2) ;

                  if (tempL1 > tempL2)
                     result = 1 ;
                  else if (tempL1 < tempL2)
                     result = -1 ;
                  else
                     result = 0 ;
                  
               }catch(Exception ex){}
            }
            else if (isDate(s1, _locale)) {
               try{
               //Compare as dates
               //The date pattern must be such that it is understood by the locale
               //set in the servlet
               
               //default is a short date, for example May 14, 2004 is 5/14/04.
               
                  Date dt1 = null ;
                  Date dt2 = null ;
                  DateFormat dateFormat =     
                     DateFormat.getDateTimeInstance (DateFormat.SHORT, 
                                                     DateFormat.SHORT, 
                                                     _locale); 

                  dt1 = dateFormat.parse(s1);
                  dt2 = dateFormat.parse(s2);
                  result = (dt1.compareTo(dt2));

              }catch(Exception ex){}
            }
               
            else{
                Collator collator = Collator.getInstance (_locale);
                result = collator.compare (s1, s2);
            }

            // Any order other than exactly "asc" reverses the result.
            if (_sortOrder.equals("asc"))
               return result;
            else
               return (0 - result);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * This uses only the field and order and ignores the locale. A non-SRAComparator argument
     * throws ClassCastException. hashCode is not overridden to match.
     */
    public boolean equals(Object o)
    {
        return (getSortField() == ((SRAComparator) o).getSortField()) && getSortOrder().equals(((SRAComparator) o).getSortOrder());
    }

    public SRAComparator(int sortField, String sortOrder, Locale loc)
    {
        _sortField = sortField;
        _sortOrder = sortOrder;
        _locale = loc;
    }

    /** 
     * isAllDigit checks to see if a string is a number or digit.
     * The decimal format object is used because the incoming object can
     * be a long or decimal number that is displayed according to the 
     * decimal "," or another character with the decimal point
     * number is checked to see if it is a number, first as a decimal, then 
     * as a Integer, then as long
     */
    private boolean isAllDigit(String testStr, DecimalFormat df)
    {
      // NumberFormat.parse only needs a numeric prefix, so a value such as "12abc" counts as a
      // number. A null argument fails every branch and returns false.
      try
      {
         df.parse (testStr) ;  
         return true;
      }
      catch (Exception ed)
      {
         try {
             Integer.parseInt (testStr);
              return true;
         }
         catch (Exception ex)
         {
            try{
              Long.parseLong (testStr);
               return true;
            }catch(Exception e){return false;}

         }
      }
      

    }
    
    /**
     * Check if a string is a date
     * If the String cannot be parsed as a date based on the DateFormat.SHORT
     * for the locale, return false
     */
     private boolean isDate(String testStr, Locale loc)
     {
        
        // This requires the locale's SHORT date plus SHORT time. A date with no time part does not
        // match.
        try{
          DateFormat dateFormat =                                             
          DateFormat.getDateTimeInstance (DateFormat.SHORT, 
                                          DateFormat.SHORT, 
                                          loc);   
        
          dateFormat.parse (testStr);
                                                                  
          return true;
        }
        catch(Exception ex)
        {
          return false;
        }
     }
       
}
