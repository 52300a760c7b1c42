package com.welnomex.octigate.trap;

import java.io.Serializable;

/**
 * One alert action of a trap: what is done (the action type), after how many firings (the alert
 * count), with which severity, and for an e-mail alert the comma-separated recipients.
 */
public class AlertDefinition implements Serializable {

    /**
     * The position in the trap's action chain. saveTrapDef renumbers it 0, 1, 2... on every save.
     */
    private int actionID;
    private int actionType;
    private int alertCount;
    private int severity;
    /**
     * Stored as entered in RECIPIENTS; this class does not split or check it.
     */
    private String emailRecipients;

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /** The recipients as entered: e-mail addresses separated by commas. */
    public String getEmailRecipients() {
        return emailRecipients;
    }

    public void setEmailRecipients(String emailRecipients) {
        this.emailRecipients = emailRecipients;
    }
}
