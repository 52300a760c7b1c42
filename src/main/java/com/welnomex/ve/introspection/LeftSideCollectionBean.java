package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * One entry of the self-diagnosis navigation tree: the component id used in its link and its
 * label.
 */
public class LeftSideCollectionBean implements Serializable {

    /**
     * Both start as "". The id goes into the link and the name is the shown label, so the two may
     * differ.
     */
    private String componentID = "";
    private String componentName = "";

    public LeftSideCollectionBean() {
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String value) {
        componentID = value;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String value) {
        componentName = value;
    }
}
