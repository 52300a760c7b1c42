package com.welnomex.octigate.runtime;

import java.io.Serializable;

/**
 * The runtime environment of one server as its data collector reports it: hardware, operating
 * system, Java settings and application server facts. Strings default to "".
 */
public class ServerRuntimeBean implements Serializable {

    private String displayName = "";

    /**
     * MHz; this and every number below stay 0 until the collector sets them.
     */
    private int cpuSpeed;

    private int numberOfCPUs;

    /**
     * Set separately from numberOfCPUs; nothing here keeps it at or below that count.
     */
    private int numberOfCPUsOnline;

    /**
     * A long, because memory above 2 GiB passes the int range.
     */
    private long totalBytesOfMemory;

    private String osName = "";

    private String osVersion = "";

    private String javaVersion = "";

    private String javaHome = "";

    private String javaSecurity = "";

    private String classPath = "";

    private String libraryPath = "";

    /**
     * Heap sizes here are in bytes as long; ServerClone.getMaxHeapSize is in megabytes as int.
     */
    private long minimumHeapSize;

    private long maximumHeapSize;

    private String productVersion = "";

    private String startupDirectory = "";

    /**
     * Starts as an empty array rather than null, so callers can loop without a null check until a
     * setter stores null.
     */
    private String[] transportLabels = new String[0];

    private int numberOfEARs;

    private int numberOfServlets;

    private int numberOfEJBs;

    private int numberOfConnectionPools;

    public ServerRuntimeBean() {
    }

    /** The the server's display name. */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Setters store whatever they get, so a null passed in replaces the "" default.
     */
    public void setDisplayName(String val) {
        displayName = val;
    }

    /** The CPU speed in MHz. */
    public int getCPUSpeed() {
        return cpuSpeed;
    }

    public void setCPUSpeed(int val) {
        cpuSpeed = val;
    }

    /** The number of processors. */
    public int getNumberOfCPUs() {
        return numberOfCPUs;
    }

    public void setNumberOfCPUs(int val) {
        numberOfCPUs = val;
    }

    /** The number of processors online. */
    public int getNumberOfCPUsOnline() {
        return numberOfCPUsOnline;
    }

    public void setNumberOfCPUsOnline(int val) {
        numberOfCPUsOnline = val;
    }

    /** The physical memory in bytes. */
    public long getTotalBytesOfMemory() {
        return totalBytesOfMemory;
    }

    public void setTotalBytesOfMemory(long val) {
        totalBytesOfMemory = val;
    }

    /** The operating system name. */
    public String getOSName() {
        return osName;
    }

    public void setOSName(String val) {
        osName = val;
    }

    /** The operating system version. */
    public String getOSVersion() {
        return osVersion;
    }

    public void setOSVersion(String val) {
        osVersion = val;
    }

    /** The Java version. */
    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String val) {
        javaVersion = val;
    }

    /** The Java installation folder. */
    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String val) {
        javaHome = val;
    }

    /** The Java security manager. */
    public String getJavaSecurity() {
        return javaSecurity;
    }

    public void setJavaSecurity(String val) {
        javaSecurity = val;
    }

    /** The class path. */
    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String val) {
        classPath = val;
    }

    /** The native library path. */
    public String getLibraryPath() {
        return libraryPath;
    }

    public void setLibraryPath(String val) {
        libraryPath = val;
    }

    /** The initial heap size in bytes. */
    public long getMinimumHeapSize() {
        return minimumHeapSize;
    }

    public void setMinimumHeapSize(long val) {
        minimumHeapSize = val;
    }

    /** The maximum heap size in bytes. */
    public long getMaximumHeapSize() {
        return maximumHeapSize;
    }

    public void setMaximumHeapSize(long val) {
        maximumHeapSize = val;
    }

    /** The application server product version. */
    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String val) {
        productVersion = val;
    }

    /** The working folder the server started in. */
    public String getStartupDirectory() {
        return startupDirectory;
    }

    public void setStartupDirectory(String val) {
        startupDirectory = val;
    }

    /** The the server's transports (host:port). */
    public String[] getTransportLabels() {
        // Returns the held array itself; a caller writing into it changes this bean.
        return transportLabels;
    }

    public void setTransportLabels(String[] val) {
        // Keeps the caller's array, so later changes to that array show here.
        transportLabels = val;
    }

    /** The number of installed applications (EARs). */
    public int getNumberOfEARs() {
        return numberOfEARs;
    }

    public void setNumberOfEARs(int val) {
        numberOfEARs = val;
    }

    /** The number of web modules (WARs). */
    public int getNumberOfServlets() {
        return numberOfServlets;
    }

    public void setNumberOfServlets(int val) {
        numberOfServlets = val;
    }

    /** The number of EJB modules. */
    public int getNumberOfEJBs() {
        return numberOfEJBs;
    }

    public void setNumberOfEJBs(int val) {
        numberOfEJBs = val;
    }

    /** The number of JDBC connection pools. */
    public int getNumberOfConnectionPools() {
        return numberOfConnectionPools;
    }

    public void setNumberOfConnectionPools(int val) {
        numberOfConnectionPools = val;
    }

}
