package com.welnomex.octigate.account;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of functions shown together on the roles page; its name is a message-key suffix.
 */
public class FGroup implements Serializable {

    private int _fGroupId;
    /**
     * Used as the suffix of a message key; "" until set.
     */
    private String _fGroupName = "";
    /**
     * Starts empty so findFGroupList can add to it directly. setFunctionList replaces the list the
     * getter returns.
     */
    private ArrayList _functionList = new ArrayList();

    public FGroup() {
    }

    public int getFGroupId() {
        return _fGroupId;
    }

    public void setFGroupId(int value) {
        _fGroupId = value;
    }

    public String getFGroupName() {
        return _fGroupName;
    }

    public void setFGroupName(String value) {
        _fGroupName = value;
    }

    /** The Function objects of this group. */
    public ArrayList getFunctionList() {
        return _functionList;
    }

    public void setFunctionList(ArrayList value) {
        _functionList = value;
    }
}
