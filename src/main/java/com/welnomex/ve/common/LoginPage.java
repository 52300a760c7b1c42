package com.welnomex.ve.common;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is the data bean for retrieving data from the Authenticate User page.
 */
public class LoginPage implements Serializable {
    private static final String copyright =
            "(c) 2002 Fabrikam Inc.\n" +
                    "All Rights Reserved\n";

    /**
     * Error list
     * Contains the error messages.
     */
    private ArrayList _errorList;

    public ArrayList getErrorList() {
        return _errorList;
    }

    public void setErrorList(ArrayList value) {
        _errorList = value;
    }

    /**
     * Destination page
     * Identifies the page towards which the user is currently heading.
     */
    private String _dest;

    public String getDest() {
        return _dest;
    }

    public void setDest(String value) {
        _dest = value;
    }

    /**
     * User name
     * Name of user.
     */
    private String _username;

    public String getUsername() {
        return _username;
    }

    public void setUsername(String value) {
        _username = value;
    }

    /**
     * Password
     * User password
     */
    private String _password;

    public String getPassword() {
        return _password;
    }

    public void setPassword(String value) {
        _password = value;
    }

    /**
     * Submit
     * Indicates whether the OK button has been clicked.
     */
    private boolean _submit;

    public boolean getSubmit() {
        return _submit;
    }

    public void setSubmit(boolean value) {
        _submit = value;
    }

    /* Constructors */

    public LoginPage(HttpServletRequest request) {
        // Missing parameters become "" rather than null, so the equals("") checks in validate and
        // LoginAction cannot throw. submit is true whenever the parameter is present, whatever its
        // value.
        setErrorList(new ArrayList());
        setUsername(request.getParameter("username") == null ? "" : request.getParameter("username"));
        setPassword(request.getParameter("password") == null ? "" : request.getParameter("password"));
        setDest(request.getParameter("dest") == null ? "" : request.getParameter("dest"));
        setSubmit(request.getParameter("submit") != null);
    }

    /**
     * Leaves every field null. setErrorList must be called before validate or getErrorList().add
     * is used.
     */
    public LoginPage() {
    }

    /**
     * Messages are appended to the existing list, so any entry already there also makes this
     * return false. The password is cleared on every failure.
     */
    public boolean validate() {
        String key = getClass().getName();
        if (getUsername().equals(""))
            getErrorList().add(key + ".USERNAME");
        if (getPassword().equals(""))
            getErrorList().add(key + ".PASSWORD");
        if (getErrorList().size() > 0) {
            setPassword("");
            return false;
        } else
            return true;
    }

}
