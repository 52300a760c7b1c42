package com.welnomex.octigate.common;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Finds a business-layer home in JNDI by its name and narrows it to the home type.
 */
public class EJBFinder {

    private static final EJBFinder instance = new EJBFinder();

    public static EJBFinder getInstance() {
        return instance;
    }

    public Object findEJBHome(String jndiName, Class homeClass) throws NamingException {
        Object obj = new InitialContext().lookup(jndiName);
        // narrow converts the lookup result to the home type, as RMI-IIOP references require. A
        // wrong type throws ClassCastException.
        return PortableRemoteObject.narrow(obj, homeClass);
    }
}
