/*
 * Deletes the configuration named by the configID parameter. It first unconfigures every probe
 * attached to that ID through the probe-configuration manager, then deletes the configuration
 * record, and redirects to the view page. Without configID it redirects to the same page and
 * changes nothing.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

public class DeleteConfigAction implements AuthorizedAction
{
  private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\nAll Rights " +
                                          "Reserved\n";

  public Page processRequest(HttpServletRequest request) throws Exception
  {
    // Both home classes are loaded on first use and cached in the static fields below.
    ConfigManagerHome configManagerHome = (ConfigManagerHome) EJBFinder.getInstance().
        findEJBHome("ConfigManagerHome",
                    configManagerHomeClass == null ? (configManagerHomeClass = loadClass("com.welnomex.octigate.config.ConfigManagerHome")) : configManagerHomeClass);

    ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome) EJBFinder.getInstance().
        findEJBHome("ProbeConfigManagerHome",
                    probeConfigManagerHomeClass == null ? (probeConfigManagerHomeClass = loadClass("com.welnomex.octigate.config.ProbeConfigManagerHome")) : probeConfigManagerHomeClass);

    ConfigManager configManager = configManagerHome.create();
    ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();
    String configID = request.getParameter("configID");

    // A missing ID is not an error; the user simply returns to the view page.
    if (configID==null)
    {
       return new Page(request.getServletPath() +
                    "/config/viewConfig",
                    true); 
     }
        else{
            // Probes are detached before the configuration record is removed; the probe manager
            // takes the ID as text, while deleteConfig needs it parsed to an int.
            probeConfigManager.unconfigureProbeByConfigID(configID);
            configManager.deleteConfig(Integer.parseInt(configID));
            return new Page(request.getServletPath() +
                        "/config/viewConfig",
                        true); 
        }
  }
  /**
   * Caches filled on first use and shared by every instance.
   */
  static Class configManagerHomeClass;
  static Class probeConfigManagerHomeClass;

  /**
   * Wraps the checked lookup failure in the unchecked NoClassDefFoundError.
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
