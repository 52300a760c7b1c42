// Stand-in for a global publish server event that carried a composite-transaction token.
package com.welnomex.sam.gps;

import java.io.Serializable;

/**
 * Stand-in for one event that carried a composite-transaction token: which unit of execution it
 * happened in, of what type (1001 call to remote, 1002 call from remote, 1003 put to queue, 1004
 * get from queue) and, for queue events, on which queue.
 */
public class GpsEvent implements Serializable {

	private String _uoeKey;
	private int _type;
	private String _componentId;
	private String _threadId;
	private String _queueId;

	public GpsEvent(String uoeKey, int type, String componentId, String threadId, String queueId) {
		_uoeKey = uoeKey;
		_type = type;
		_componentId = componentId;
		_threadId = threadId;
		_queueId = queueId;
	}

	/** Key of the unit of execution (GpsUoE.getKey) the event happened in. */
	public String getUoEKey() {
		return _uoeKey;
	}

	public int getType() {
		return _type;
	}

	/** Full probe id of the data collector the event happened on. */
	public String getComponentId() {
		return _componentId;
	}

	public String getThreadId() {
		return _threadId;
	}

	/** Queue of a queue event, or null. */
	public String getQueueId() {
		return _queueId;
	}
}
