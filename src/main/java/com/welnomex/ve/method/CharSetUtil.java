package com.welnomex.ve.method;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Turns raw bytes into the rows of a hex dump: 16 bytes a row, each row a String[] of the offset,
 * the bytes in hex, and the bytes read as ASCII and as EBCDIC (unprintable characters as '.').
 */
public class CharSetUtil {

	/** Index of the offset text in a row. */
	public static final int OFFSET = 0;
	/** Index of the hex text in a row. */
	public static final int HEX = 1;
	/** Index of the ASCII text in a row (character set 0). */
	public static final int ASCII = 2;
	/** Index of the EBCDIC text in a row (character set 1). */
	public static final int EBCDIC = 3;

	private static final int BYTES_PER_ROW = 16;
	private static final Charset EBCDIC_CHARSET = Charset.forName("IBM037");

	/** The hex dump rows of the bytes; no rows for null or no bytes. */
	public static ArrayList getHexDataRowsFromBytes(byte[] bytes) {
		ArrayList rows = new ArrayList();
		if (bytes == null) {
			return rows;
		}
		for (int start = 0; start < bytes.length; start += BYTES_PER_ROW) {
			// The last row holds the remaining bytes and may be shorter than 16.
			int end = Math.min(start + BYTES_PER_ROW, bytes.length);
			StringBuffer hex = new StringBuffer();
			StringBuffer ascii = new StringBuffer();
			for (int i = start; i < end; i++) {
				// A space goes before every fourth byte after the first, so a full row shows four
				// groups of eight hex digits.
				if (i > start && (i - start) % 4 == 0) {
					hex.append(' ');
				}
				// The mask gives 0..255, so a negative byte still prints as two digits: (byte) -1
				// becomes "ff".
				int b = bytes[i] & 0xff;
				hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0x0f, 16));
				ascii.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
			}
			// The same slice of bytes is decoded as EBCDIC. Characters outside 0x20..0x7e then
			// become '.'.
			String ebcdic = printable(new String(bytes, start, end - start, EBCDIC_CHARSET));
			String offset = Integer.toHexString(start);
			// The offset is padded to 8 hex digits: row 2 starts at byte 32, shown as "00000020".
			while (offset.length() < 8) {
				offset = "0" + offset;
			}
			rows.add(new String[] {offset.toUpperCase(), hex.toString().toUpperCase(), ascii.toString(), ebcdic});
		}
		return rows;
	}

	private static String printable(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c >= 0x20 && c < 0x7f ? c : '.');
		}
		return sb.toString();
	}
}
