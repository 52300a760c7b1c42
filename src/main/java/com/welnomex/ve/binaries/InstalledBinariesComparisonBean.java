/*
 * Compares the files found under a set of root names on an authoritative remote file system
 * against those on a comparison one. Every authoritative file goes into the matched, like, unlike
 * or missing list, and every comparison file left over goes into the extra list. Callers set both
 * file systems and the search parameters first. The first getter call that finds its list null
 * runs the whole comparison, which fills all five lists at once, so later getters return the
 * cached lists. Nothing resets the lists, so changing the file systems or parameters after that
 * first call does not refresh the results.
 */
package com.welnomex.ve.binaries;

import com.welnomex.octigate.runtime.RemoteFileBean;
import com.welnomex.octigate.runtime.RemoteFileSystemBean;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class InstalledBinariesComparisonBean implements Serializable {

    RemoteFileSystemBean        authoritative = null;
    RemoteFileSystemBean        comparison = null;
    /**
     * Root names handed one at a time to findFiles on each file system; while this is null,
     * compareFileSystems returns at once and every result list stays null.
     */
    String []                   rootNames = null;
    /**
     * Passed unchanged to findFiles as the type filter for both file systems.
     */
    int                         fileTypes = 0;
    /**
     * The five result lists stay null until compareFileSystems runs, and the getters use null as
     * the not-yet-compared signal.
     */
    ArrayList                   matchingFiles = null;
    ArrayList                   likeFiles = null;
    ArrayList                   unlikeFiles = null;
    ArrayList                   extraFiles = null;
    ArrayList                   missingFiles = null;

    public InstalledBinariesComparisonBean () { }

    public void setAuthoritativeFS (RemoteFileSystemBean value) { authoritative = value;                }

    public void setComparisonFS (RemoteFileSystemBean value) { comparison = value;                      }

    public String getComparisonServerId () { 
        if (comparison == null) {
            return(null);
        } else {
            return (comparison.getServerId());  
        }
    }

    public String getAuthoritativeServerId () { 
        if (authoritative == null) {
            return(null);
        } else {
            return (authoritative.getServerId());  
        }
    }

    /**
     * Only records the roots and the type filter; the comparison waits until a result getter is
     * called.
     */
    public void setSearchParameters (String[] roots, int types) {
        rootNames = roots;
        fileTypes = types;
    }

    public String [] getComparisonRoots ()  { return(rootNames);        }

    public int getComparisonTypes ()        { return(fileTypes);        }


    private void compareFileSystems ( ) {
            
        if (rootNames == null) {
            return;
        }    
		
        // Both maps are filled by findFiles across all roots, and a file is matched only by
        // looking up the authoritative entry's getKey value in the comparison map, so both sides
        // must key their entries the same way.
        HashMap masterFiles = new HashMap (500);
        HashMap comparisonFiles = new HashMap (500);

        for (int i = 0; i < rootNames.length; i++) { 
            authoritative.findFiles (rootNames [ i ], masterFiles, fileTypes);
        }

        for (int i = 0; i < rootNames.length; i++) { 
            comparison.findFiles (rootNames [ i ], comparisonFiles, fileTypes);
        }


        //
        // . For every file in the list of files for the authoritative system
        //   See if the file is in the list for the comparison system.  
        // 
        // . If the file is found in the comparison system put it in the 
        //   matching, like or unlike list according to its properties,
        //   and remove it from the comparisonFiles collection.
        // 
        // .  If it is not found then put the file in the missingFiles list.
        //
        Iterator iter = masterFiles.values().iterator();

        // The lists are created before the loop, so an empty authoritative map still leaves them
        // non-null and empty, and the getters do not rerun the comparison.
        matchingFiles = new ArrayList ();
        likeFiles =     new ArrayList ();
        unlikeFiles =   new ArrayList ();
        missingFiles =  new ArrayList ();

        while (iter.hasNext()) { 
        
            RemoteFileBean bean = (RemoteFileBean) iter.next();
            // Removing the match from comparisonFiles, rather than just reading it, leaves only
            // unmatched comparison files behind for the extra list built after this loop.
            RemoteFileBean comparisonBean = null;   
            //
            // See if this file is in the comparison  files
            //
            if ((comparisonBean= (RemoteFileBean)
                        comparisonFiles.remove(bean.getKey())) != null) {
                //
                // Matched 
                //
                //
                // Do a comparison on properties
                //
                if  (bean.getLength() != comparisonBean.getLength()) {
                    // Length is checked first, so a 100-byte file against a 120-byte one is unlike
                    // even when both timestamps agree.
                    unlikeFiles.add(new RemoteFileComparisonBean (bean,
                                comparisonBean, 
                                RemoteFileComparisonBean.UNLIKE_FILE));
                } else if (bean.getLastModified() != comparisonBean.getLastModified()) {
                    // Same length but a different last-modified time counts as like; only equal
                    // length and equal time give a match.
                    likeFiles.add(new RemoteFileComparisonBean (bean,
                                comparisonBean, 
                                RemoteFileComparisonBean.LIKE_FILE));
                } else  {
                    matchingFiles.add(new RemoteFileComparisonBean (bean,
                                comparisonBean, 
                                RemoteFileComparisonBean.MATCHED_FILE));
                }

                // Removal goes through the iterator, which drops the current entry without
                // breaking the iteration.
                iter.remove();
			    
            } else {
                //
                // File is missing from comparison. 
                //
                missingFiles.add(new RemoteFileComparisonBean (bean, null,
                            RemoteFileComparisonBean.MISSING_FILE));
                iter.remove();

            }     // end else file not in comparison fs
        }

        // Whatever is still in comparisonFiles had no authoritative counterpart under any root, so
        // each entry becomes an extra pair with a null authoritative side.
        extraFiles = new ArrayList ();
        iter = comparisonFiles.values().iterator();
        
        while (iter.hasNext()) {
            extraFiles.add(new RemoteFileComparisonBean (null, 
                        (RemoteFileBean) iter.next(),
                        RemoteFileComparisonBean.EXTRA_FILE));
        }
    }

    
    /**
     * Runs the full comparison on first use; if no roots were set it returns null, and each such
     * call tries the comparison again.
     */
    public ArrayList getMatchedFiles () {

        if (matchingFiles == null)  {
            compareFileSystems ( );
        } 
        return (matchingFiles);
    }

    public ArrayList getLikeFiles () {

        if (likeFiles == null)  {
            compareFileSystems ( );
        } 
        return (likeFiles);
    }

    public ArrayList getUnlikeFiles () {

        if (unlikeFiles == null)  {
            compareFileSystems ( );
        } 
        return (unlikeFiles);
    }

    public ArrayList getMissingFiles () {

        if (missingFiles == null)  {
            compareFileSystems ( );
        } 
        return (missingFiles);
    }

    public ArrayList getExtraFiles () {

        if (extraFiles == null)  {
            compareFileSystems ( );
        } 
        return (extraFiles);
    }
    

    /**
     * Reports only the matched count and never starts the comparison, so it prints the
     * not-initialized line until some getter has run it.
     */
    public void dumpComparison (PrintStream out) {

        if (matchingFiles == null) {
            out.println (" ComparisonBean not yet initialized ");
            return;
        }
        out.println ("Matching files size: " + matchingFiles.size());
		
    }
}
