package com.welnomex.ve.resource;

import com.welnomex.ve.common.LocaleMap;
import com.welnomex.ve.resource.bundles.CyOneBundle;

import java.io.IOException;
import java.util.Locale;

public class CyOneResources {
  private String name;
  private String inputEncoding, outputEncoding;
  /**
   * Sized from bundleNames so each slot i holds the bundle for bundleNames[i].
   */
  private CyOneBundle[] bundles = new CyOneBundle[bundleNames.length];
  public static final String DEFAULT_RESOURCES = "";
  public static final String PROPERTIES_FILE_SUFFIX = ".properties";
  private static final String[] bundleNames = {
    "msg"
  };
  /**
   * Index of "msg" in bundleNames, for use with getBundle; bundle indices follow that array's
   * order.
   */
  public static final int MESSAGE = 0;
  public static boolean debug = false;
  /**
   * Constructor for a resource.  Works by loading the
   * appropriate bundle, and setting the resources name.
   *
   */

  public CyOneResources(String _iso639)
        throws IOException, NullPointerException {
    if (debug)
        System.out.println("in CyOneResources constructor.... " +
            "_iso639 ==== " + _iso639);

    name = _iso639;

    // Get the input/output encoding
    inputEncoding = LocaleMap.getInputEncoding(_iso639);
    outputEncoding = LocaleMap.getOutputEncoding(_iso639);

    // When a bundle cannot be built, this retries with the text before the first underscore, so
    // "fr_CA" falls back to "fr". With no underscore, or if the retry also fails, the exception
    // propagates.
    for (int i = 0; i < bundleNames.length; i++) {
        try {
            bundles[i] = new CyOneBundle(bundleNames[i], _iso639);
        } catch (NullPointerException e) {
            // No bundle for the given locale.  Try again with just the
            // language portion.
            int idx = _iso639.indexOf('_');

            // Bomb if there was no country part, otherwise, load with just the
            // language part.
            if (idx == -1)
                throw e;
            bundles[i] = new CyOneBundle(bundleNames[i], _iso639.substring(0, idx));
        }
    }
  }

  /**
    * Returns a resource bundle for the given number.
    * Use the above defines to make this more readable.
    *
    */
   public CyOneBundle getBundle(int i) {
      // An index outside bundleNames throws ArrayIndexOutOfBoundsException.
      return bundles[i];
   }

   /**
    * Returns the name of this set of resources.
    *
    */
   public String getName() {
      return name;
   }

   /**
    * Returns the input character encoding for this set of resources.
    *
    */
   public String getInputEncoding() {
       return inputEncoding;
   }

   /**
    * Returns the output character encoding for this set of resources.
    *
    */
   public String getOutputEncoding() {
       return outputEncoding;
   }

   /**
    * Returns the locale for this set of resources.
    *
    */
   public Locale getLocale() {
       return (LocaleMap.getLocale(name));
   }
}// public class CyOneResources
