package com.welnomex.octigate.config;

/**
 * The data collectors that have a configuration.
 */
public class ConfiguredProbeList extends ProbeList {

    /**
     * Also holds probes without a configuration: the monitoring-on-demand queries return this type
     * unfiltered.
     */
    public ConfiguredProbeList() {
    }
}
