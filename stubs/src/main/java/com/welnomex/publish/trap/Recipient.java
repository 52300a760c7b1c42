// Stand-in for the trap recipient of the publish server's trap support: an e-mail address an
// alert is sent to. The console only builds one per entered address.
package com.welnomex.publish.trap;

import java.io.Serializable;

/**
 * An e-mail recipient of a trap alert.
 */
public class Recipient implements Serializable {

    private final String email;

    public Recipient(String email) {
        this.email = email;
    }
}
