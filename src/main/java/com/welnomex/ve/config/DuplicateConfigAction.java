/*
 * Drives the duplicate-configuration page. It always puts the stored configuration list, the
 * selected configID and the proposed new name on the request, then acts on the action parameter.
 * For save it requires a selected configuration and a valid name that is not yet stored. It then
 * asks the config manager to copy the selected configuration under the new name and redirects to
 * the view page, as cancel also does. A failed check or any other action redisplays the duplicate
 * page, with an error key when a check failed.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class DuplicateConfigAction implements AuthorizedAction
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
	+ "5724-L62\n\n\n"
	+ "(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n"
	+ "@(#)66   1.2   octigate.web/src/java/com/welnomex/ve/config/DuplicateConfigAction.java, am_octigate.web, claret, 20050427010014 2/8/05 18:01:32\n";

  private static final String copyright = "(c) 2002 Acme Widgets Ltd.\nAll Rights " +
                                          "Reserved\n";

  /**
   * Own action values, with the same text as those in ConfigForm.
   */
  public static final String ACTION_SAVE = "save";
  public static final String ACTION_CANCEL = "cancel";
  public static final String ACTION_NONE = "none";

  public DuplicateConfigAction()
  {
  }

  public Page processRequest(HttpServletRequest request) throws Exception
  {
    ConfigManagerHome configManagerHome = (ConfigManagerHome) EJBFinder.getInstance().
        findEJBHome("ConfigManagerHome",
                    configManagerHomeClass == null ? (configManagerHomeClass = loadClass("com.welnomex.octigate.config.ConfigManagerHome")) : configManagerHomeClass);

    ConfigManager configManager = configManagerHome.create();
    ArrayList errorList = new ArrayList();
    String configID = request.getParameter("configID");
    String action = request.getParameter("action");
    String newConfigName = request.getParameter("newConfigName");

    // Missing parameters default to "none" and empty strings, so the attributes and checks below
    // never see null.
    if (action == null)
    {
      action = ACTION_NONE;
    }

    if (newConfigName == null)
    {
      newConfigName = "";
    }

    if (configID == null)
    {
      configID = "";
    }

    // Get list of Configs
    ArrayList configList = configManager.getConfigList();

    // Set before validation, so a redisplay after an error still shows the list and the values
    // entered.
    request.setAttribute( "configList",
                                 configList);
    request.setAttribute( "configID",
                                 configID );
    request.setAttribute( "newConfigName",
                                 newConfigName);

    //check Config Name


    boolean badName = true;
    char[] configName = newConfigName.toCharArray();

    if (action.equals(ACTION_SAVE))
    {

      // An empty configID or "-1" counts as no configuration selected.
      if (configID.equals("") || configID.equals("-1"))
      {
        errorList.add(this.getClass().getName() + "." + "SELECT_CONFIG");
        return new Page( "/config/data_collector_duplicate.jsp",
                         errorList);
      }

      // Only a lower bound applies here: any name of 4 or more chars passes, unlike the 4 to 10
      // range on the create page.
      if (newConfigName.equals("") || newConfigName.length() < 4)
      {
        errorList.add(this.getClass().getName() + "." + "INVALID_NAME");
        return new Page( "/config/data_collector_duplicate.jsp",
                         errorList);
      }

      Character singleQuote = new Character('\'');

      // badName is cleared when the name contains a whitespace character
      for (int i = 0; i < configName.length; i++)
      {
        Character configChar = new Character(configName[i]);
        // For "new\tcfg" the tab is whitespace, not a letter or digit and not a quote, so the name
        // is rejected.
        if (!Character.isLetterOrDigit(configName[i]) && Character.isWhitespace(configName[i]) && !configChar.equals(singleQuote))
          badName = false;
      }

      if (!badName)
      {
        errorList.add(this.getClass().getName() + "." + "INVALID_NAME");
        return new Page( "/config/data_collector_duplicate.jsp",
                         errorList);

      }

      // TO CHEEK IF CONFIG DATA ALREADY EXISTS
      else if (configManager.exists(newConfigName))
      {
        errorList.add(this.getClass().getName() + "." + "ALREADY_EXIST");
        return new Page("/config/data_collector_duplicate.jsp",
                        errorList);
      }

      // configID is known to be neither empty nor "-1" here, but text that is not a number still
      // makes parseInt throw.
      configManager.duplicateConfig(Integer.parseInt(configID),
                                    newConfigName);
      return new Page(request.getServletPath() +
                      "/config/viewConfig",
                      true);

    }

    else if (action.equals(ACTION_CANCEL))
            return new Page(request.getServletPath() +
                    "/config/viewConfig",
                    true);

    // Action none or any unrecognised action ends here with an empty error list, so the page shows
    // without messages.
    return new Page("/config/data_collector_duplicate.jsp",
                    errorList);
  }
  static Class configManagerHomeClass;

  /**
   * Wraps the checked lookup failure in NoClassDefFoundError so processRequest can call it inline.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }

  }
}
