/*
 * Pairs an authoritative file with its counterpart on the comparison system and tags the pair with
 * one of five category codes. For missing files the comparison side is null, and for extra files
 * the authoritative side is null.
 */
package com.welnomex.ve.binaries;

import com.welnomex.octigate.runtime.RemoteFileBean;

import java.io.Serializable;

public class RemoteFileComparisonBean implements Serializable {
	
	public static final int MATCHED_FILE	= 1001;
	public static final int LIKE_FILE		= 1002;
	public static final int UNLIKE_FILE		= 1003;
	public static final int MISSING_FILE	= 1004;
	public static final int EXTRA_FILE		= 1005;
		
	RemoteFileBean            authoritative;
	RemoteFileBean            comparison;
	int                       fileType;

	public RemoteFileComparisonBean () { }

	public RemoteFileComparisonBean (RemoteFileBean aFile,
					RemoteFileBean cFile, int fileType) {
		authoritative = aFile;
		comparison = cFile;
		this.fileType = fileType;
	}

	public RemoteFileBean getAuthoritativeFile ()  { return(authoritative);}
	public RemoteFileBean getComparisonFile ()     { return(comparison);}
}
