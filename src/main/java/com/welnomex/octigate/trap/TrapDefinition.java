package com.welnomex.octigate.trap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A trap of the trap library: the condition (trap type, target metric, operator and threshold,
 * with request, method, SQL and exception filters for application traps), its alert actions
 * (AlertDefinition), its name, its creator and its live activations (ActivationRecord).
 * A new definition has the ID 0 and no target type (-1).
 */
public class TrapDefinition implements Serializable {

    /**
     * saveTrapDef inserts when this is 0 and updates otherwise. After an insert it holds the
     * generated key.
     */
    private int trapDefID;
    private String trapName;
    private String trapDescription;
    private int trapType;
    private int targetType = -1;
    private int operator;
    private String conditionValue;
    private String requestFilter;
    private String methodFilter;
    private String SQLFilter;
    private String exceptionFilter;
    private int trapEvalScope;
    /**
     * Each ActivationRecord carries its own suppression time, and activateTrap stores that one.
     */
    private int suppressionTime;
    /**
     * saveTrapDef writes the creator only on insert. An update leaves the stored USERID as it was.
     */
    private int userID;
    private String userName;
    /**
     * Both lists start empty and the setters turn null into an empty list, so findTrapDefs can add
     * to them directly.
     */
    private ArrayList actionChain = new ArrayList();
    private ArrayList activationRecords = new ArrayList();

    public int getTrapDefID() {
        return trapDefID;
    }

    public void setTrapDefID(int trapDefID) {
        this.trapDefID = trapDefID;
    }

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public String getTrapDescription() {
        return trapDescription;
    }

    public void setTrapDescription(String trapDescription) {
        this.trapDescription = trapDescription;
    }

    /** 1 for an application trap (with request, method or SQL scope), 2 for a server resource trap. */
    public int getTrapType() {
        return trapType;
    }

    public void setTrapType(int trapType) {
        this.trapType = trapType;
    }

    /** The metric the trap watches; -1 while none is chosen. */
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /** Index into TrapUiConstants.OPERATORS. */
    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    /** The threshold. */
    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getRequestFilter() {
        return requestFilter;
    }

    public void setRequestFilter(String requestFilter) {
        this.requestFilter = requestFilter;
    }

    public String getMethodFilter() {
        return methodFilter;
    }

    public void setMethodFilter(String methodFilter) {
        this.methodFilter = methodFilter;
    }

    public String getSQLFilter() {
        return SQLFilter;
    }

    public void setSQLFilter(String SQLFilter) {
        this.SQLFilter = SQLFilter;
    }

    public String getExceptionFilter() {
        return exceptionFilter;
    }

    public void setExceptionFilter(String exceptionFilter) {
        this.exceptionFilter = exceptionFilter;
    }

    /** 0 request scope, 1 method scope, any other value SQL scope. */
    public int getTrapEvalScope() {
        return trapEvalScope;
    }

    public void setTrapEvalScope(int trapEvalScope) {
        this.trapEvalScope = trapEvalScope;
    }

    public int getSuppressionTime() {
        return suppressionTime;
    }

    public void setSuppressionTime(int suppressionTime) {
        this.suppressionTime = suppressionTime;
    }

    /** The account that created the trap. */
    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** The user name of the creator. */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The alert actions (AlertDefinition); never null. */
    public ArrayList getActionChain() {
        // Returns the field itself, not a copy. saveTrapDef writes its alerts in list order.
        return actionChain;
    }

    public void setActionChain(ArrayList actionChain) {
        this.actionChain = (actionChain == null ? new ArrayList() : actionChain);
    }

    /** The live activations (ActivationRecord); never null. */
    public ArrayList getActivationRecords() {
        return activationRecords;
    }

    public void setActivationRecords(ArrayList activationRecords) {
        this.activationRecords = (activationRecords == null ? new ArrayList() : activationRecords);
    }
}
