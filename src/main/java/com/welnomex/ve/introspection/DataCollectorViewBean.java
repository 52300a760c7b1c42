/*
 * Groups what one data collector view page shows: a controller bean, a data collector bean, a list
 * of publish server relationships and an error message. The three parts are created empty, so a
 * fresh view bean has no null parts until a setter puts one there.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data collector view: the controller, its data collector and the publish servers it
 * sends to (PublishServerRelationshipBean).
 */
public class DataCollectorViewBean implements Serializable {

    private DataCollectorControllerBean dataCollectorController = new DataCollectorControllerBean();
    private DataCollectorBean dataCollector = new DataCollectorBean();
    /**
     * This is a raw list, and nothing here checks that its items are
     * PublishServerRelationshipBean.
     */
    private ArrayList psRelationships = new ArrayList();
    /**
     * It starts null, unlike the other fields, so null means no error was recorded.
     */
    private String errorMessage;

    public DataCollectorViewBean() {
    }

    public DataCollectorControllerBean getDataCollectorController() {
        return dataCollectorController;
    }

    public void setDataCollectorController(DataCollectorControllerBean value) {
        dataCollectorController = value;
    }

    public DataCollectorBean getDataCollector() {
        return dataCollector;
    }

    public void setDataCollector(DataCollectorBean value) {
        dataCollector = value;
    }

    public ArrayList getPSRelationships() {
        return psRelationships;
    }

    public void setPSRelationships(ArrayList value) {
        psRelationships = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
