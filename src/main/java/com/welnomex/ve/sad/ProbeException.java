/*
 * Checked exception, with an optional message, that the actions in this package map to a
 * SERVER_ERROR message key.
 */
package com.welnomex.ve.sad;

public class ProbeException
    extends Exception {
  private static final String copyright = "(c) 2002 Acme Widgets Ltd.\nAll Rights Reserved\n";

  public ProbeException() {
    super();
  }

  public ProbeException(String mesg) {
    super(mesg);
  }
}
