/*
 * Orders thread names, given either as strings or as ThreadBean objects, by the collation rules of
 * the locale fixed at construction. Each comparison fetches a Collator for that locale and
 * compares the two names, and any exception during comparison is printed and reported as 0, so the
 * pair sorts as equal.
 */
package com.welnomex.ve.jtd;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Performs language sensitive sorting of the given Thread names
 */
public class NameComparator implements Comparator {
    private static final String copyright = "(c) 2003 Northwind Labs\n"
            + "All Rights Reserved\n";
    private Locale _locale = null;

    public NameComparator(Locale locale) {
        _locale = locale;
    }

    /**
     * 
     * @return locale
     */
    public Locale getLocale() {
        return _locale;
    }

    /**
     * 
     * @return int
     */
    public int compare(Object obj1, Object obj2) {
        int ret = 0;
        try {
            String name1 = "";
            String name2 = "";
            // The type of obj1 alone picks the branch and obj2 is cast to the same type; if obj1
            // is neither type, both names stay empty and the result is 0.
            if (obj1 instanceof String) {
                name1 = (String) obj1;
                name2 = (String) obj2;
            } else if (obj1 instanceof ThreadBean) {
                name1 = ((ThreadBean) obj1).getThreadName();
                name2 = ((ThreadBean) obj2).getThreadName();
            }//end if
            Collator cd = Collator.getInstance(_locale);
            ret = cd.compare(name1, name2);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    /**
     * 
     * @return boolean
     */
    public boolean equals(Object obj1) {
        // Two comparators are equal when their locales are equal, since compare depends on nothing
        // else.
        return this.getLocale().equals(
                ((NameComparator) obj1).getLocale());
    }

}
//end class
