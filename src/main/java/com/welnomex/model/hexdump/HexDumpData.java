package com.welnomex.model.hexdump;

import java.io.Serializable;

/**
 * The bytes of one CICS work area (COMMAREA, CWA, TCTUA, EIB, TWA or DSA) of a transaction, with
 * the date and time the data collector took them.
 */
public class HexDumpData implements Serializable {

	private String _snapShotDate;
	private long _snapShotTime;
	/**
	 * Starts as an empty array, so getData returns a non-null array until setData is given null.
	 */
	private byte[] _data = new byte[0];

	public HexDumpData() {
	}

	/** Date of the snapshot, as text. */
	public String getSnapShotDate() {
		return _snapShotDate;
	}

	public void setSnapShotDate(String value) {
		_snapShotDate = value;
	}

	/** Time of the snapshot, in epoch milliseconds. */
	public long getSnapShotTime() {
		return _snapShotTime;
	}

	public void setSnapShotTime(long value) {
		_snapShotTime = value;
	}

	/** The bytes of the work area. */
	public byte[] getData() {
		// Returns the stored array itself. Changing its bytes changes this snapshot, and setData
		// keeps the array it is given.
		return _data;
	}

	public void setData(byte[] value) {
		_data = value;
	}
}
