package com.welnomex.ve.sad;

import com.welnomex.model.hexdump.HexDumpData;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.method.CharSetUtil;

import java.util.ArrayList;

/**
 * Builds the table of the CICS work area page from a hex dump: one row per 16 bytes with the
 * offset, the bytes in hex, and the bytes read as ASCII and as EBCDIC (the page shows one of the
 * two, by its "hexTrans" property).
 */
public class HexTableHandler {

	public static CynTable getHexTable(HexDumpData hexDump, String contextPath, SessionInfo sessionInfo) {
		CynTable table = new CynTable("HEXTABLE", sessionInfo);
		// Column titles come from message keys named after this class, in the order offset, hex,
		// ASCII, EBCDIC.
		String key = HexTableHandler.class.getName();
		table.getColumns().add(new CellData(sessionInfo.getMessage(key + ".OFFSET")));
		table.getColumns().add(new CellData(sessionInfo.getMessage(key + ".HEX")));
		table.getColumns().add(new CellData(sessionInfo.getMessage(key + ".ASCII")));
		table.getColumns().add(new CellData(sessionInfo.getMessage(key + ".EBCDIC")));

		// Each row covers 16 bytes, so the third row starts at offset 32.
		ArrayList hexRows = CharSetUtil.getHexDataRowsFromBytes(hexDump.getData());
		for (int i = 0; i < hexRows.size(); i++) {
			String[] hexRow = (String[]) hexRows.get(i);
			ArrayList cells = new ArrayList();
			// Each row gets as many cells as the String array returned for it.
			for (int j = 0; j < hexRow.length; j++) {
				cells.add(new CellData(hexRow[j]));
			}
			table.getRows().add(new RowData(cells));
		}
		return table;
	}
}
