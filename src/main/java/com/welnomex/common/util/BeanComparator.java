/*
 * Compares two beans by the value of one named property, which getValue reads through reflection
 * by calling a public getter. compare then orders those values: nulls first, Comparable values of
 * the same class directly, and everything else by its toString text.
 */
package com.welnomex.common.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders beans by one property, read through its getter ("seq" reads getSeq() or isSeq()).
 * Comparable values are compared directly, nulls first; other values by their text.
 */
public class BeanComparator implements Comparator {

    private final String property;

    public BeanComparator(String property) {
        this.property = property;
    }

    public int compare(Object o1, Object o2) {
        Object v1 = getValue(o1);
        Object v2 = getValue(o2);
        if (v1 == null || v2 == null) {
            // A null bean also counts as a null value, so it sorts before any non-null value; two
            // nulls are equal.
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        // compareTo is used only when v2 is of v1's class. Integer 10 against Long 9 therefore
        // compares the text, and "10" sorts before "9".
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    private Object getValue(Object bean) {
        if (bean == null) {
            return null;
        }
        // For "seq" this gives "Seq", so getSeq is tried first, then isSeq.
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            Method getter;
            try {
                getter = bean.getClass().getMethod("get" + suffix);
            } catch (NoSuchMethodException e) {
                getter = bean.getClass().getMethod("is" + suffix);
            }
            return getter.invoke(bean);
        } catch (Exception e) {
            // A missing getter, or an exception thrown by the getter itself, ends up here.
            throw new IllegalArgumentException("No readable property " + property + " on " + bean.getClass().getName(), e);
        }
    }
}
