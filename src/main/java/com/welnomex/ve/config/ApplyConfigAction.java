/*
 * Drives the page that assigns probes to one configuration. It looks up the configuration and
 * probe-configuration manager beans, loads the configured and unconfigured probe lists, and loads
 * the configuration named by the configID parameter, then branches on the action parameter. On
 * apply, every controller ID posted under "apply" is configured for this configuration with the
 * posted enabled flag. Before that, each probe currently on this configuration whose controller ID
 * was not posted is unconfigured by its app ID. Apply and cancel return to the view page, and any
 * other action forwards to the apply JSP with the ID, display name and both probe lists as request
 * attributes.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.UnconfiguredProbeList;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ApplyConfigAction implements AuthorizedAction
{
  private static final String copyright = "(c) 2002-2004 Acme Widgets Ltd.\nAll Rights " +
      "Reserved\n";



  public Page processRequest(HttpServletRequest request) throws Exception
  {
    String msgKey = getClass().getName();
    SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
    // The home interface class is loaded on first use and kept in a static field, so later
    // requests skip Class.forName.
    ConfigManagerHome configManagerHome = (ConfigManagerHome) EJBFinder.getInstance().
            findEJBHome("ConfigManagerHome",
                        configManagerHomeClass == null ? (configManagerHomeClass = loadClass("com.welnomex.octigate.config.ConfigManagerHome")) : configManagerHomeClass);
    ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome) EJBFinder.getInstance().
            findEJBHome("ProbeConfigManagerHome",
                        probeConfigManagerHomeClass == null ? (probeConfigManagerHomeClass = loadClass("com.welnomex.octigate.config.ProbeConfigManagerHome")) : probeConfigManagerHomeClass);
    ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();
    ConfigManager configManager = configManagerHome.create();
    UnconfiguredProbeList unconfiguredProbeList = probeConfigManager.getAllUnconfiguredProbe();
    ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbe();
    String configID = request.getParameter("configID");
    // A missing or non-numeric configID makes Integer.parseInt throw here, before any action is
    // looked at.
    Config config = configManager.getConfig(Integer.parseInt(configID));
    String configName = config.getConfigName();
    // Default configurations are shown under a localized name whose key is this class name, a dot
    // and the stored name; for a stored name X the key is
    // "com.welnomex.ve.config.ApplyConfigAction.X".
    if (config.isDefaultConfig())
      configName = sessionInfo.getMessage(msgKey + "." + configName);

    String action = request.getParameter("action");

    // A request without an action falls through both branches below and shows the selection page.
    if (action == null)
    {
      action = ConfigForm.ACTION_NONE;
    }

    if (action.equals(ConfigForm.ACTION_APPLY))
    {
      String[] applyList = request.getParameterValues("apply");
      String enabled = request.getParameter("enabled");
      // Only the exact text "1" turns the probes on; any other value configures them disabled.
      boolean on = enabled.equals("1");
      ArrayList toBeConfiguredList = new ArrayList();
      ArrayList toBeUnconfiguredList = new ArrayList();

      // With no boxes ticked the list stays empty, so every probe on this configuration is
      // unconfigured below and configureProbe gets an empty list.
      if (applyList != null)
      {

        for (int i = 0; i < applyList.length; i++)
        {

          toBeConfiguredList.add(applyList[i]);

        }

      }

      while (configuredProbeList.hasNext())
      {

        ConfiguredProbe probe = configuredProbeList.next();
        String confID = probe.getConfigID();

        // IDs are compared as text, so a probe's config ID must match the parameter exactly; "07"
        // would not match "7".
        if (confID.equals(configID))
        {

          String controllerID = probe.getControllerComponentID();
          String appID = probe.getAppID();

          // A probe keeps its configuration only if its controller component ID equals one of the
          // posted apply values; the inner scan costs one pass over the selections per matching
          // probe.
          boolean unconfigured = true;

          for (int i = 0; i < toBeConfiguredList.size(); i++)
          {

            if (controllerID.equals((String) toBeConfiguredList.get(i)))
            {
              unconfigured = false;
            }

          }

          if (unconfigured)
          {
            toBeUnconfiguredList.add(appID); // keep a list of app ids
          }

        }

      }

      configuredProbeList.first();

      // Unconfiguring runs before the selected list is configured, with one call per collected app
      // ID.
      for (int i = 0; i < toBeUnconfiguredList.size(); i++)
        probeConfigManager.unconfigureProbeByAppID((String) toBeUnconfiguredList.get(i));
      probeConfigManager.configureProbe(configID,
                                        toBeConfiguredList,
                                        on);

      // Apply and cancel both go back to the view page under the current servlet path.
      return new Page(request.getServletPath() +
                      "/config/viewConfig",
                      true);

    }

    else if (action.equals(ConfigForm.ACTION_CANCEL))
    {

      return new Page(request.getServletPath() +
                      "/config/viewConfig",
                      true);

    }
    // Only actions other than apply and cancel reach here; the probe lists are passed exactly as
    // loaded at the start of the request.
    request.setAttribute("configID",
                         configID);
    request.setAttribute("configName",
                         configName);
    request.setAttribute("unconfiguredProbeList",
                         unconfiguredProbeList);
    request.setAttribute("configuredProbeList",
                         configuredProbeList);
    return new Page("/config/data_collector_apply.jsp");

  }

  /**
   * Caches filled by processRequest on first use and shared by every instance of this action.
   */
  static Class configManagerHomeClass;
  static Class probeConfigManagerHomeClass;

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lookup can sit
   * inside the conditional expressions above without a throws clause.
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
