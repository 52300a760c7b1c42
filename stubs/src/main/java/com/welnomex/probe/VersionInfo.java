// Stand-in for the version description of a data collector.
package com.welnomex.probe;

import java.io.Serializable;

/**
 * Stand-in for the version of a data collector: release, fix pack and patch level.
 */
public class VersionInfo implements Serializable {

	private String _releaseVersion;
	private String _ptfVersion;
	private String _patchLevel;

	public VersionInfo(String releaseVersion, String ptfVersion, String patchLevel) {
		_releaseVersion = releaseVersion;
		_ptfVersion = ptfVersion;
		_patchLevel = patchLevel;
	}

	public String getReleaseVersion() {
		return _releaseVersion;
	}

	public String getPTFVersion() {
		return _ptfVersion;
	}

	public String getPatchLevel() {
		return _patchLevel;
	}
}
