package com.welnomex.model;

/**
 * Request type codes carried by request records, request-level records and async message
 * events. The display name of a code is the message "com.welnomex.model.RequestTypes.&lt;code&gt;".
 */
public interface RequestTypes {

	/**
	 * These codes are numbers held in stored records and events, so a value must not be
	 * renumbered. The gaps (4, 6, 7, 30 to 41) have no constant here.
	 */
	int HTTP = 1;
	int JSP = 2;
	int EJB = 3;
	int JDBC = 5;
	int UNKNOWN = 8;
	int GPS = 9;
	int GPS_CONNECT = 10;
	int CICS_TRANSACTION = 11;
	int CICS_MQI = 12;
	int CICS_EXEC = 13;
	int JMS_RECEIVE = 14;
	int JMS_BROWSE = 15;
	int JMS_SEND = 16;
	int JMS_PUBLISH = 17;
	int JNDI = 18;
	int JAVAMAIL = 19;
	int JCA = 20;
	int CICS_SQL = 21;
	int PORTAL_PAGE = 22;
	int PORTLET = 23;
	int GPS_CALL_TO_REMOTE = 24;
	int GPS_CALL_FROM_REMOTE = 25;
	int GPS_PUT_TO_MQ = 26;
	int GPS_GET_FROM_MQ = 27;
	int MQ = 28;
	int DOVERBFOR = 29;
	int POLL_FOR_EVENTS = 42;
	int LOCK_ACQUISITION = 43;
	int LOCK_CONTENTION = 44;
	int LOCK_RELEASE = 45;
}
