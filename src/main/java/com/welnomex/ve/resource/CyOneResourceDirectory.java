package com.welnomex.ve.resource;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of CyOneResources by name. The static block builds the shared default instance once,
 * when the class loads.
 */
public class CyOneResourceDirectory {
    private static CyOneResourceDirectory _defaultDirectory = null;

    /**
     * Hashtable of resources, keyed by Strings.
     */
    private Hashtable knownResources = new Hashtable();

    // debug
    public static boolean debug = false;
    /**
     * Constructor for a resource directory.  Initializes the hashtable,
     * and sets up one known resource.
     *
     */
    public CyOneResourceDirectory(CyOneResources defaultResources)
    {
        registerResources(defaultResources);

        if (debug)
            System.out.println("known resources ==== "+knownResources.toString());
    }

    /**
     * If loading the default resources throws, the error is only printed and defaultDirectory()
     * returns null from then on.
     */
    static
    {
        CyOneResources defaultResources = null;
        try
        {
            defaultResources = new CyOneResources(CyOneResources.DEFAULT_RESOURCES);
            _defaultDirectory = new CyOneResourceDirectory(defaultResources);
        }catch(Exception e)
            {
                e.printStackTrace();
            }
    }//statics()

    /**
     * Static method to return the default resource directory.
     *
     */
    public static CyOneResourceDirectory defaultDirectory()
    {
        return _defaultDirectory;
    }//public static CyOneResourceDirectory defaultDirectory

    /**
     * Returns the resources for the locale specified.
     * If unavailable, returns null.
     *
     */
    public CyOneResources getResources(String localeName)
    {
        if (localeName == null)
            return null;

        // Entries are keyed by the registered resource name. An unregistered locale returns null,
        // with no fallback to the default resources.
        CyOneResources result = (CyOneResources) knownResources.get(localeName);

        if (result != null && debug)
            System.out.println("resources === "+ result.toString() + " locale === "+localeName);


        return result;
    }//public CyOneResources getResources

    /**
     * Returns the default resources.
     *
     */
    public CyOneResources getDefaultResources()
    {
        CyOneResources result =  (CyOneResources) knownResources.get(CyOneResources.DEFAULT_RESOURCES);

        if (result != null && debug)
            System.out.println("resources' name ======= "+ result.getName());

        return result;
    }//public CyOneResources getDefaultResources()

    /**
     * Stores new resources into the table.
     *
     */
    public void registerResources(CyOneResources newResource)
    {
        if (debug)
            System.out.println("resource being registered === "+ newResource.getName() );


        // A second registration under the same name replaces the first, and a null name makes
        // Hashtable throw.
        knownResources.put(newResource.getName(), newResource);
    }//public void registerResources


    /**
     * Returns an Enumeration of all the CyOneResources currently
     * in this directory
     */
    public Enumeration elements()
    {
        return knownResources.elements();
    }
}//public class CyOneResourceDirectory
