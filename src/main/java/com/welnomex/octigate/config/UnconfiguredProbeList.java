package com.welnomex.octigate.config;

/**
 * The registered data collectors that have no configuration yet.
 */
public class UnconfiguredProbeList extends ProbeList {

    /**
     * Adds no state of its own; it inherits everything from ProbeList and differs only by type.
     */
    public UnconfiguredProbeList() {
    }
}
