package com.welnomex.octigate.account;

import java.io.Serializable;

/**
 * A function that roles grant: its name is the request path prefix (or the literal name) that
 * LoginSession.hasAccessToFunction checks, its description a message-key suffix.
 */
public class Function implements Serializable {

    /**
     * 0 until set; a Role keys its function table by this id as text, so hasFunction needs
     * String.valueOf of it.
     */
    private int _functionId;
    /**
     * Starts non-null, so callers can read it before it is set.
     */
    private String _function = "";
    private String _description = "";
    private int _fGroupId;

    public Function() {
    }

    public int getFunctionId() {
        return _functionId;
    }

    public void setFunctionId(int value) {
        _functionId = value;
    }

    public String getFunction() {
        return _function;
    }

    public void setFunction(String value) {
        _function = value;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String value) {
        _description = value;
    }

    /**
     * 0 until set.
     */
    public int getFGroupId() {
        return _fGroupId;
    }

    public void setFGroupId(int value) {
        _fGroupId = value;
    }
}
