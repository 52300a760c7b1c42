// Stand-in for the failure the global publish server reports when it cannot answer.
package com.welnomex.sam.gps;

/**
 * Stand-in for the failure the global publish server reports when it cannot answer.
 */
public class GpsUnavailableException extends Exception {

	public GpsUnavailableException() {
		super();
	}

	public GpsUnavailableException(String message) {
		super(message);
	}
}
