// Stand-in for what the global publish server knows about a unit of execution.
package com.welnomex.sam.gps;

import com.welnomex.model.RequestRecord;

import java.io.Serializable;

/**
 * Stand-in for what the global publish server knows about one unit of execution: the publish
 * server holding its data, whether it is complete, and its stored request record once complete.
 */
public class GpsUoEInfo implements Serializable {

	private String _psComponentId;
	private boolean _complete;
	private RequestRecord _requestRecord;

	public GpsUoEInfo(String psComponentId, boolean complete, RequestRecord requestRecord) {
		_psComponentId = psComponentId;
		_complete = complete;
		_requestRecord = requestRecord;
	}

	/** Component id of the publish server that holds the unit's data. */
	public String getPsComponentId() {
		return _psComponentId;
	}

	public boolean isComplete() {
		return _complete;
	}

	/** The stored request record with its trace, or null while the unit is in flight. */
	public RequestRecord getRequestRecord() {
		return _requestRecord;
	}
}
