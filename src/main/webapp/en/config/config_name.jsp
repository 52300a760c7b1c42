<%-- Shared by the configuration pages: the name shown for a configuration (the installed ones
     under their message). Declares name(Config, SessionInfo). --%>
<%! static String name(com.welnomex.octigate.config.Config config, com.welnomex.ve.common.SessionInfo info) {
      return config.isDefaultConfig() ? info.getMessage("com.welnomex.ve.config.ApplyConfigAction." + config.getConfigName())
          : config.getConfigName();
    }
    static String name(java.util.List configs, String id, com.welnomex.ve.common.SessionInfo info) {
      for (Object o : configs) {
        com.welnomex.octigate.config.Config c = (com.welnomex.octigate.config.Config) o;
        if (String.valueOf(c.getId()).equals(id)) return name(c, info);
      }
      return id == null ? "" : id;
    } %>
