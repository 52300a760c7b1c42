package com.welnomex.ve.overview.server;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.sra.BaseSRHandler;

import java.util.Hashtable;

/**
 * Resource gauges of a business integration server. It runs on the application server of
 * version 5 and later, so its publish server answers like WS5PmiHandler reads them.
 */
public class WBIPmiHandler extends BaseSRHandler {

    public WBIPmiHandler() {
        super();
    }

    /**
     * Returns "dbpool" and "threadpool" Properties with comma-joined parallel current, max and
     * subtitle values, as WS5PmiHandler.getPortal does.
     */
    public static Hashtable getPortal(String componentID, SessionInfo sInfo) throws Exception {
        // Same reading as the version 5 handler, with its third argument false, so the result has
        // the same dbpool and threadpool shape.
        return WS5PmiHandler.getPortal(componentID, sInfo, false);
    }
}
