package com.welnomex.octigate.report.capacity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home of the capacity report manager, bound in JNDI as "ASManagerHome".
 */
public class ASManagerHome
{
    public ASManagerHome()
    {
    }

    /**
     * Each call returns a new manager; ASManager holds no instance fields.
     */
    public ASManager create() throws CreateException, RemoteException
    {
        return new ASManager();
    }
}
