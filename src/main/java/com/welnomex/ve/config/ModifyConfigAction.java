/*
 * Edits the name of an existing config object, choosing what to do from the action of a ConfigForm
 * built from the request. "cancel" goes back to the viewConfig path, and "save" checks the new
 * name and then writes it through ConfigManager.modifyConfig. Any other action loads the config by
 * the form's id and shows the modify JSP filled from it. When a check fails, the form is put back
 * on the request so the JSP shows what the user typed, along with the error key.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ModifyConfigAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)70   1.3   octigate.web/src/java/com/welnomex/ve/config/ModifyConfigAction.java, am_octigate.web, claret, 20050427010014 2/8/05 18:01:34\n";

    private static final String copyright =
        "(c) 2002-2003 Fabrikam Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        ConfigManagerHome configManagerHome =
            (ConfigManagerHome) EJBFinder.getInstance().findEJBHome(
                "ConfigManagerHome",
                com.welnomex.octigate.config.ConfigManagerHome.class);
        // Create the Remote Interface
        ConfigManager configManager = configManagerHome.create();
        ArrayList errorList = new ArrayList();

        ConfigForm configForm = new ConfigForm(request);
        if (configForm.getAction().equals("cancel"))
            return new Page(request.getServletPath()
                    + "/config/viewConfig", true);
        else if(configForm.getAction().equals("save")) {
        	//validate config object name
        	String newConfigName = configForm.getConfigNameField();
        	char[] configName = newConfigName.toCharArray();
        	// badName stays true only while the name passes every check; any failed check sets it
        	// to false, and false leads to the INVALID_NAME error.
        	boolean badName = true;
        	//check if config name is empty or of invalid length
        	if(newConfigName.equals("")||configName.length<4||configName.length>10)
        		badName = false;
        	//perform character validation
        	Character singleQuote = new Character('\'');
        	// Each character must be a letter, digit, whitespace or single quote; for example,
        	// "lab-1" fails at '-' and the loop stops at the first bad character.
        	for (int i=0;i<configName.length;i++) {
				Character configChar = new Character(configName[i]);
				if ((!Character.isLetterOrDigit(configName[i]))
					&& (!Character.isWhitespace(configName[i]))
					&& (!configChar.equals(singleQuote))) {
						badName = false;
						break;
					}
        	}
        	//if character does not match
        	if(!badName) {
        		errorList.add(getClass().getName() + "."
                            + "INVALID_NAME");
                    request.setAttribute("configForm", configForm);
                    return new Page(
                        "/config/data_collector_modify.jsp",
                        errorList);
        	} else {
        		//check if config object name to be modify exist in database
        		if(configManager.exists(newConfigName,configForm.getConfigId())) {
        			errorList.add(getClass().getName() + "."
                            + "ALREADY_EXIST");
                    request.setAttribute("configForm", configForm);
                    return new Page(
                        "/config/data_collector_modify.jsp",
                        errorList);
        		}
        		//after validation then we can modify the config obj name
        		Config config=configForm.populateConfig();
            	configManager.modifyConfig(config);
            	return new Page(request.getServletPath()
                    + "/config/viewConfig", true);
        	}
        } else {
            // Without save or cancel, this is the first display, so the form is filled from the
            // stored config.
            Config config = configManager.getConfig(configForm
                    .getConfigId());
            configForm.populateForm(config);
            request.setAttribute("configForm", configForm);
            return new Page("/config/data_collector_modify.jsp",
                    errorList);
        }
    }
}
