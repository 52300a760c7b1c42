package com.welnomex.octigate.datatrim;

/**
 * Home of the data trim manager, bound in JNDI as "DataTrimManagerHome".
 */
public class DataTrimManagerHome {

    public DataTrimManagerHome() {
    }

    /**
     * Each call makes a new manager; none is pooled or shared.
     */
    public DataTrimManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new DataTrimManager();
    }
}
