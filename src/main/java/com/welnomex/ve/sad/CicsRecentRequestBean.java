package com.welnomex.ve.sad;

/**
 * A recently completed CICS transaction.
 */
public class CicsRecentRequestBean extends RecentRequestBean {
}
