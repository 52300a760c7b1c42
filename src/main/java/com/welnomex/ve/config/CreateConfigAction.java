/*
 * Drives the create-configuration page. For save or apply it builds a ConfigForm from the request,
 * checks the name's length and characters, and rejects the name if it is stored already or
 * collates equal to one of the two localized default names. If the name passes, it saves the
 * configuration. Save then redirects to the view page and apply to the apply page for the new ID
 * and name, while each failed check redisplays the create page with the submitted form and one
 * error key. Cancel returns to the management page, and any other action shows an empty form.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class CreateConfigAction implements AuthorizedAction
{


    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
	+ "5724-L62\n\n\n"
	+ "(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n"
	+ "@(#)64   1.3   octigate.web/src/java/com/welnomex/ve/config/CreateConfigAction.java, am_octigate.web, claret, 20050427010014 2/8/05 18:01:30\n";

  private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\nAll Rights " +
      "Reserved\n";


  public Page processRequest(HttpServletRequest request) throws Exception
  {
    String msgKey = getClass().getName();
    SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
    // The home class is loaded once and cached in the static field below.
    ConfigManagerHome configManagerHome = (ConfigManagerHome) EJBFinder.getInstance().
            findEJBHome("ConfigManagerHome",
                        configManagerHomeClass == null ? (configManagerHomeClass = loadClass("com.welnomex.octigate.config.ConfigManagerHome")) : configManagerHomeClass);
    ConfigManager configManager = configManagerHome.create();
    ArrayList errorList = new ArrayList();
    // Built from the request, so a missing name arrives as an empty string rather than null.
    ConfigForm configForm = new ConfigForm(request);

    // TO CHECK IF CONFIG DATA ALREADY EXISTS
    if ((configForm.getAction().equals(ConfigForm.ACTION_APPLY)) ||
        (configForm.getAction().equals(ConfigForm.ACTION_SAVE)))
    {

      String newConfigName = configForm.getConfigNameField();
      char[] configName = newConfigName.toCharArray();
      boolean badName = true;
      Character singleQuote = new Character('\'');

      // Length counts chars: "abc" (3) or an 11-char name is rejected, while "abcd" up to a
      // 10-char name passes; an empty name also fails the length test.
      if (newConfigName.equals("") || configName.length < 4 || configName.length > 10)
      {

        errorList.add(this.getClass().getName() + "." + "INVALID_NAME");
        request.setAttribute("configForm",
                             configForm);
        return new Page("/config/data_collector_create.jsp",
                        errorList);
      }

      // badName is cleared when the name contains a whitespace character
      for (int i = 0; i < configName.length; i++)
      {
        Character configChar = new Character(configName[i]);
        // For "my conf" the space is not a letter or digit, is whitespace and is not a quote, so
        // the name is rejected as invalid.
        if (!Character.isLetterOrDigit(configName[i]) && Character.isWhitespace(configName[i]) && !configChar.equals(singleQuote))
          badName = false;
      }

      if (!badName)
      {
        errorList.add(this.getClass().getName() + "." + "INVALID_NAME");
        request.setAttribute("configForm",
                             configForm);
        return new Page("/config/data_collector_create.jsp",
                        errorList);
      }

      else if (configManager.exists(newConfigName))
      {
        errorList.add(this.getClass().getName() + "." + "ALREADY_EXIST");
        request.setAttribute("configForm",
                             configForm);
        return new Page("/config/data_collector_create.jsp",
                        errorList);
      }

      // The two default names are matched with the collation rules of the request's locale rather
      // than with String.equals.
      Collator collator = Collator.getInstance(request.getLocale());
      String default1 =sessionInfo.getMessage(msgKey + "."+ "default1");
      String default2 =sessionInfo.getMessage(msgKey + "."+ "default2");
       if ( collator.equals(newConfigName,default1) || collator.equals(newConfigName,default2)){
          errorList.add(this.getClass().getName() + "." + "ALREADY_EXIST");
          request.setAttribute("configForm",
                               configForm);
          return new Page("/config/data_collector_create.jsp",
                          errorList);

       }

      Config config = configForm.populateConfig();
      // saveConfig returns the new configuration's ID, which the apply redirect passes on.
      int id = configManager.saveConfig(config);

      if (configForm.getAction().equals(ConfigForm.ACTION_SAVE))
      {
        return new Page(request.getServletPath() +
            "/config/viewConfig",
            true);

      }

      else if (configForm.getAction().equals(ConfigForm.ACTION_APPLY))
      {
        // The name is URL-encoded with the platform default encoding; a space becomes "+".
        return new Page(request.getServletPath() +
            "/config/applyConfig?configID=" + id + "&" + "configName=" + URLEncoder.encode(config.getConfigName()),
            true);
      }
    }
    // Save and apply always return inside the block above, so only other actions get here.
    if (configForm.getAction().equals(ConfigForm.ACTION_CANCEL))
      return new Page(request.getServletPath() +
          "/config/manageDataCollector",
          true);
    // Any other action, including none, shows a fresh form carrying the default exclude list
    // instead of the submitted values.
    request.setAttribute("configForm",
                         new ConfigForm());
    return new
        Page("/config/data_collector_create.jsp");
  }

  static Class configManagerHomeClass;

  /**
   * Wraps the checked lookup failure in NoClassDefFoundError so it can be called inline in
   * processRequest.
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
