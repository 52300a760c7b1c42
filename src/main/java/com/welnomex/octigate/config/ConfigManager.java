package com.welnomex.octigate.config;

import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The data collector configurations (the CONFIGS table).
 */
public class ConfigManager {

    public ConfigManager() {
    }

    /** All configurations (Config). */
    public ArrayList getConfigList() throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The configuration of this id, or null. */
    public Config getConfig(int id) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Whether a configuration has this name. */
    public boolean exists(String configName) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Whether a configuration other than the one of this id has this name. */
    public boolean exists(String configName, int id) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Stores a new configuration; returns its id. */
    public int saveConfig(Config config) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Stores the changes of an existing configuration. */
    public void modifyConfig(Config config) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    public void deleteConfig(int id) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Stores a copy of the configuration of this id under the new name. */
    public void duplicateConfig(int id, String newConfigName) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The configurations ordered by name in the locale's collation, "ASC" or "DESC". */
    public ArrayList sort(String order, ArrayList configList, Locale locale) {
        final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Comparator byName = new Comparator() {
            public int compare(Object o1, Object o2) {
                return collator.compare(((Config) o1).getConfigName(), ((Config) o2).getConfigName());
            }
        };
        ArrayList sorted = new ArrayList(configList);
        Collections.sort(sorted, "DESC".equalsIgnoreCase(order) ? Collections.reverseOrder(byName) : byName);
        return sorted;
    }
}
