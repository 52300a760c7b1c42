package com.welnomex.octigate.method;

/**
 * A row of a method trace that can be ordered among rows of other kinds (method trace beans,
 * composite-transaction call records, IMS events): by time, then by sequence number.
 */
public interface TraceEntry extends Comparable {

	/** Time of the row, in milliseconds. */
	long getEntryTime();

	/** Sequence number of the row within its trace. */
	int getEntrySeq();

	/** Orders two rows by time, then by sequence number. */
	static int compare(TraceEntry a, TraceEntry b) {
		// Compares instead of subtracting, so times far apart cannot overflow into the wrong sign.
		if (a.getEntryTime() != b.getEntryTime()) {
			return a.getEntryTime() < b.getEntryTime() ? -1 : 1;
		}
		// Sequence breaks ties between rows in the same millisecond.
		return Integer.compare(a.getEntrySeq(), b.getEntrySeq());
	}
}
