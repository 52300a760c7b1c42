/*
 * Holds the state of the email-report form: the addresses typed in, the ok and cancel flags, the
 * thread, group and server ids, the generated PDF bytes, the return URL and the trace record
 * source. The constructor reads the form fields from the request and makes the PDF at once;
 * EmailFlowReportAction then sets the source, destination and report type and calls validate
 * before sending.
 */
package com.welnomex.ve.method;

import com.welnomex.common.util.StringUtil;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class EmailFlowReportPage implements Serializable {

    private static final String copyright =
        "(c) 2003 Sample Software Ltd.\n" + "All Rights Reserved\n";

    //////////////////////////////////////////////////////////////////////////////
    // DATA
    //////////////////////////////////////////////////////////////////////////////

    private String _serverId;
    private String _groupId;
    private String _threadId;
    private String _errorMessage;
    private String _emailAddress;

    private boolean _cancel;
    private boolean _ok;
    /**
     * The URL to return to after sending or cancelling, built by the action from the record
     * source.
     */
    private String _dest;
    private String _emailReportType;
    /**
     * Bytes attached to each outgoing email as the PDF file.
     */
    private byte[] _pdf;
    private int _source;

    /* 
     * Getter Methods
     */

    public String getServerId() {
        return _serverId;
    }

    public void setServerId(String value) {
        this._serverId = value;
    }

    public String getGroupId() {
        return _groupId;
    }

    public void setGroupId(String value) {
        this._groupId = value;
    }

    public String getThreadId() {
        return _threadId;
    }

    public void setThreadId(String value) {
        this._threadId = value;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public void setErrorMessage(String value) {
        this._errorMessage = value;
    }

    public String getEmailAddress() {
        return _emailAddress;
    }

    public void setEmailAddress(String value) {
        this._emailAddress = value;
    }

    public boolean getCancel() {
        return _cancel;
    }

    public void setCancel(boolean value) {
        this._cancel = value;
    }

    public boolean getOk() {
        return _ok;
    }

    public void setOk(boolean value) {
        this._ok = value;
    }
    
    public String getDest(){
    	return _dest;
    }
    
    public void setDest(String s){
    	this._dest = s;
    }
    /**
     * @return Returns the _emailReportType.
     */
    public String getEmailReportType() {
        return _emailReportType;
    }
    /**
     * @param value
     *            The _emailReportType to set.
     */
    public void setEmailReportType(String value) {
        _emailReportType = value;
    }

    public byte[] getPdf() {
        return _pdf;
    }
    
    public void setPdf(byte[] value){
        _pdf = value;
    }
    
    
    /**
     * Record source of the trace the report was built from.
     */
    
    public int getSource(){
    	return _source;
    }
    public void setSource(int value){
    	_source = value;
    }
    /**
     * Custom constructor
     * 
     * @param request
     *          HttpServletRequest
     */
    public EmailFlowReportPage(HttpServletRequest request, FlowReport report) {
        setErrorMessage("");
        // Absent text fields become empty strings, so validate can trim the address without a null
        // check.
        setEmailAddress(request.getParameter("emailAddress") == null ? "" : request.getParameter("emailAddress"));
        // Cancel and ok count as set whenever their parameter is present, whatever its value.
        setCancel(request.getParameter("cancel") != null);
        setOk(request.getParameter("ok") != null);
        setThreadId(request.getParameter("threadId") == null ? "" : request.getParameter("threadId") );
        setGroupId(request.getParameter("groupId") == null ? "" :request.getParameter("groupId") );
		setServerId(request.getParameter("serverId") == null ? "" : request.getParameter("serverId") );

        // A PDF failure is swallowed and replaced by the single-space bytes, so construction still
        // succeeds and the page has a non-empty attachment body.
        try{
            setPdf(report.generatePDF());
        }catch(Exception ig){
            String blankString = " ";
            setPdf(blankString.getBytes());
        }
    }

// Validates the required input fields

    public boolean validate() {
        // Empty means valid; any other value is a message key for the JSP to look up.
        String errorMessage = "";
        
		if (!getEmailAddress().trim().equals("")) {
			StringTokenizer st = new StringTokenizer(getEmailAddress(), ",");
			while (st.hasMoreTokens()) {
				String emailAddress = st.nextToken().trim();
				if (!StringUtil.hasValidEmailForm(emailAddress)) {
					errorMessage = "method.emailflowreportpage.INVALIDEMAILADDRESS";
					break;
				}
			}
		} else {
			errorMessage = "method.emailflowreportpage.INVALIDEMAILADDRESS";
		}
        // Finish up by returning a results based on if any errors were encounterd
        if (errorMessage.equals("")) {
            return true;
        }
        // The error key is stored only on failure; on success the earlier value, empty from the
        // constructor, is left as it is.
        setErrorMessage(errorMessage);
        return false;
    }
}
