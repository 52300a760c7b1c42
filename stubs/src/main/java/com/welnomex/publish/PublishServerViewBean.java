// Stand-in for the self-diagnosis view a publish server gives of itself.
package com.welnomex.publish;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for the self-diagnosis view a publish server gives of itself: its relationships to
 * data collectors, monitoring agents and archive agents, or the error that prevented it.
 */
public class PublishServerViewBean implements Serializable {

	private ArrayList _dcRelationships = new ArrayList();
	private ArrayList _pmiAgentRelationships = new ArrayList();
	private ArrayList _aaRelationships = new ArrayList();
	private String _errorMessage = "";

	public ArrayList getDCRelationships() {
		return _dcRelationships;
	}

	public void setDCRelationships(ArrayList value) {
		_dcRelationships = value;
	}

	public ArrayList getPMIAgentRelationships() {
		return _pmiAgentRelationships;
	}

	public void setPMIAgentRelationships(ArrayList value) {
		_pmiAgentRelationships = value;
	}

	public ArrayList getAARelationships() {
		return _aaRelationships;
	}

	public void setAARelationships(ArrayList value) {
		_aaRelationships = value;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String value) {
		_errorMessage = value;
	}
}
