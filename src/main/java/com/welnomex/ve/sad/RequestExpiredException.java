/*
 * Checked exception that carries an optional message.
 */
package com.welnomex.ve.sad;

public class RequestExpiredException
    extends Exception {
  public RequestExpiredException() {
    super();
  }

  public RequestExpiredException(String mesg) {
    super(mesg);
  }
}
