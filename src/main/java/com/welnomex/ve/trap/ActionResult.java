package com.welnomex.ve.trap;

import java.util.ArrayList;

/**
 * result of executing web action, basically string but may have others
 * as well
 *
 */
public class ActionResult {

    // was result sucessful or not
    private boolean mIsOk;

    // this is the logical view page
    private String mLogicalResultPage;
    
    // should the resulting page be redirected from the previous page
    private boolean mDoRedirect = false;  // default is not redirect

    // this is a list of logical messages
    private ArrayList mMessageList ;

    /**
     * default ctor
     */
    public ActionResult() {
        // Only this constructor creates the message list; the others leave it null until
        // getMessageList() first runs.
        mMessageList  =  new ArrayList(); 
    }
    
    
    /**
     * Marks the result as successful without validating nextPage; the message list stays null
     * until first use.
     */
    public ActionResult (String nextPage) {        
        this.mIsOk = true;
        this.mLogicalResultPage = nextPage;
    }
    
    /**
       Override the doredirect flag, which is initialised to default of false
     */
    public ActionResult (String nextPage, boolean doRedirect) {        
        this.mIsOk = true;
        this.mLogicalResultPage = nextPage;
        this.mDoRedirect = doRedirect;
    }
    

    /******************************************************************
     *             Getter/Setter
     ******************************************************************/
    
    // Is the result OK? true=yes, false=no
    public boolean isOk() {
        return mIsOk;
    }
    
    // Set the Is Result OK?
    public void setOk(boolean ok) {
        mIsOk = ok;
    }
    
    
    public String getLogicalResultPage() {
        return mLogicalResultPage;
    }
    
    
    public void setLogicalResultPage(String resultPage) {
        this.mLogicalResultPage = resultPage;
    }
    
    
    // get list of logical messages
    public ArrayList getMessageList () {
        // Lazily create the list so addMessage works after the one- and two-argument constructors
        // or setMessageList(null).
        if( mMessageList  == null) {
            mMessageList =  new ArrayList();
        }
        return mMessageList;
    }
    
    /**
     * The given list is stored as is, so later changes by the caller show up in this result.
     */
    public void setMessageList(ArrayList list) {
        mMessageList = list;
    }  
    
    // add message to List
    public void addMessage(String logMessage) {
        // Goes through the getter so a null list is created first instead of throwing.
        this.getMessageList().add(logMessage);
    }    
    
    // return doRedirect
    public boolean getDoRedirect() {
        return mDoRedirect;
    }
    
    // set doRedirect
    public void setDoRedirect(boolean redirectFlag) {
        mDoRedirect = redirectFlag;
    }


    
}
