// Stand-in for the state the global publish server reports for self diagnosis.
package com.welnomex.sam.gps;

/**
 * Stand-in for the state the global publish server reports for self diagnosis.
 */
public interface GpsServiceabilityIntf {

	String getKernelCodebase();

	String getContactedKernel();

	String getPolicyFile();
}
