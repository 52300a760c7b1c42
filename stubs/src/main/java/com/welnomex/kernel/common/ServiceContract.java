// Stand-in for the kernel's service contract: the lease a component holds with the kernel.
// Here it records when the in-process component was registered and when it last renewed.
package com.welnomex.kernel.common;

import java.io.Serializable;

/**
 * The lease of one registered component: when it first joined the kernel and when its contract
 * was last issued (renewed).
 */
public class ServiceContract implements Serializable {

    private long _firstIssued;
    private long _issued;

    public ServiceContract(long firstIssued) {
        _firstIssued = firstIssued;
        _issued = firstIssued;
    }

    /** Time in milliseconds when the component first joined. */
    public long getContractFirstIssued() {
        return _firstIssued;
    }

    /** Time in milliseconds of the latest renewal. */
    public long getContractIssued() {
        return _issued;
    }

    /** Renews the contract now. */
    void renew() {
        _issued = System.currentTimeMillis();
    }
}
