package com.welnomex.ve.sad;

/**
 * A recently completed IMS transaction, with its IMS message type.
 */
public class ImsRecentRequestBean extends RecentRequestBean {

	/**
	 * It is 0 until set, which matches none of the listed types.
	 */
	private int _imsMessageType;

	/** IMS message type (1 OTMA, 2 BTAM, 3 VTAM, 4 APPC). */
	public int getImsMessageType() {
		return _imsMessageType;
	}

	public void setImsMessageType(int value) {
		_imsMessageType = value;
	}
}
