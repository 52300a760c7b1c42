/*
 * Holds up to five integer slots of a time-bucket key, with -1 marking an empty slot, and converts
 * the key to and from a caret-separated string. setCounterValues fills the slots from a string,
 * and getCounterValues writes the filled ones back out; both constructors go through
 * setCounterValues. incrementCounter moves the key to the next bucket for a GroupBy granularity,
 * rolling a lower slot over into a higher one, and compareTo orders keys slot by slot from slot 0
 * to slot 4.
 */
package com.welnomex.ve.report.sql;

import java.io.Serializable;

public class Counter implements Serializable, Comparable
{
    private static final String copyright =
"(c) 2002 Bluefin Labs Inc.\n" +
"All Rights Reserved\n";
    /**
     * Slot 0 is the most significant: compareTo ranks on it first, and every rollover in
     * incrementCounter ends by raising it.
     */
    private int _value0;
    private int _value1;
    private int _value2;
    private int _value3;
    private int _value4;

    public int getValue0() { return _value0; }
    public void setValue0(int value) { _value0 = value; }
    public int getValue1() { return _value1; }
    public void setValue1(int value) { _value1 = value; }
    public int getValue2() { return _value2; }
    public void setValue2(int value) { _value2 = value; }
    public int getValue3() { return _value3; }
    public void setValue3(int value) { _value3 = value; }
    public int getValue4() { return _value4; }
    public void setValue4(int value) { _value4 = value; }

    public Counter()
    {
        setCounterValues("");
    }

    public Counter(String xValue)
    {
        setCounterValues(xValue);
    }

    /**
     * Appends each slot that is not -1 and puts a caret before slots 1 to 4, so slots 2005, 12,
     * -1, -1, -1 give "2005^12"; if slot 0 is -1 but slot 1 is set, the result starts with a
     * caret.
     */
    public String getCounterValues()
    {
        String stringVal = "";
        if (getValue0() != -1)
        {
            stringVal += getValue0();
        }
        if (getValue1() != -1)
        {
            stringVal += "^" + getValue1();
        }
        if (getValue2() != -1)
        {
            stringVal += "^" + getValue2();
        }
        if (getValue3() != -1)
        {
            stringVal += "^" + getValue3();
        }
        if (getValue4() != -1)
        {
            stringVal += "^" + getValue4();
        }
        return stringVal;
    }

    /**
     * Slot i comes from TrendUtil.parseValue(xValue, i); an empty piece stores -1 and any other
     * piece goes through Integer.parseInt, which throws NumberFormatException on non-numeric text
     * after earlier slots are already set.
     */
    public void setCounterValues(String xValue)
    {
        String     stringVal      = TrendUtil.parseValue(xValue, 0);
        setValue0((stringVal.equals("") == true) ? -1 : Integer.parseInt(stringVal));

        stringVal = TrendUtil.parseValue(xValue, 1);
        setValue1((stringVal.equals("") == true) ? -1 : Integer.parseInt(stringVal));

        stringVal = TrendUtil.parseValue(xValue, 2);
        setValue2((stringVal.equals("") == true) ? -1 : Integer.parseInt(stringVal));

        stringVal = TrendUtil.parseValue(xValue, 3);
        setValue3((stringVal.equals("") == true) ? -1 : Integer.parseInt(stringVal));

        stringVal = TrendUtil.parseValue(xValue, 4);
        setValue4((stringVal.equals("") == true) ? -1 : Integer.parseInt(stringVal));
    }

    /**
     * Compares all five slots; the cast throws ClassCastException for an argument that is not a
     * Counter, and a null argument throws NullPointerException.
     */
    public boolean equals(Object o)
    {
        Counter       counter   = (Counter) o;

        if (getValue0() == counter.getValue0() &&
            getValue1() == counter.getValue1() &&
            getValue2() == counter.getValue2() &&
            getValue3() == counter.getValue3() &&
            getValue4() == counter.getValue4())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Only slots 0 to 2 change, and the GroupBy text chooses which. Hour: slot 2 runs 0 to 23,
     * then resets to 0 and advances slot 1, which wraps from 366 straight to 1, so 2005, 365, 23
     * becomes 2006, 1, 0. Day: slot 1 may reach 366 and only the next step wraps, so 365 goes to
     * 366 and then to 2006, 1. Week wraps after 54 and month after 12. Any other text adds one to
     * slot 0.
     */
    public void incrementCounter(GroupBy groupBy)
    {
        if (groupBy.getGroupBy().equals("hour"))
        {
            if (_value2 == 23)
            {
                _value1++;
                _value2 = 0;
                if (_value1 == 366)
                {
                    _value1 = 1;
                    _value0++;
                }
            }
            else
            {
                _value2++;
            }
        }
        else if (groupBy.getGroupBy().equals("day"))
        {
            if (_value1 == 366)
            {
                _value0++;
                _value1 = 1;
            }
            else
            {
                _value1++;
            }
        }
        else if (groupBy.getGroupBy().equals("week"))
        {
            if (_value1 == 54)
            {
                _value0++;
                _value1 = 1;
            }
            else
            {
                _value1++;
            }
        }
        else if (groupBy.getGroupBy().equals("month"))
        {
            if (_value1 == 12)
            {
                _value0++;
                _value1 = 1;
            }
            else
            {
                _value1++;
            }
        }
        else
        {
            _value0++;
        }
    }

    /**
     * Returns the sign of the first slot that differs, so 2005, 3 sorts before 2005, 12; an empty
     * slot (-1) sorts before any non-negative value.
     */
    public int compareTo(Object o)
    {
        Counter       obj       = (Counter) o;

        if (equals(obj))
        {
            return 0;
        }

        if (getValue0() > obj.getValue0())
        {
            return 1;
        }
        else if (getValue0() < obj.getValue0())
        {
            return -1;
        }

        if (getValue1() > obj.getValue1())
        {
            return 1;
        }
        else if (getValue1() < obj.getValue1())
        {
            return -1;
        }

        if (getValue2() > obj.getValue2())
        {
            return 1;
        }
        else if (getValue2() < obj.getValue2())
        {
            return -1;
        }

        if (getValue3() > obj.getValue3())
        {
            return 1;
        }
        else if (getValue3() < obj.getValue3())
        {
            return -1;
        }

        if (getValue4() > obj.getValue4())
        {
            return 1;
        }
        else if (getValue4() < obj.getValue4())
        {
            return -1;
        }

        return 0;
    }
}
