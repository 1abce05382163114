/*
 * Little-endian conversions between numbers and bytes for the file protocol, plus helpers that
 * align read offsets and read length-prefixed strings. The readers stop at the array end, so a
 * short array gives a value built only from the bytes present.
 */
package com.lanvaza.sdk.fserver;

public class CConvertion {

    public static int Bytes2Integer(byte[] btInfo, int nStartPosition) {
		int nRes = 0;
		for (int i = 0; i < 4; i++) {
			if (i + nStartPosition >= btInfo.length)
				break;
			// Each byte is taken unsigned and placed at 8*i bits, e.g. bytes 01 02 00 00 give
			// 0x0201 = 513.
			nRes += getByte2Int(btInfo[nStartPosition + i]) << (i * 8);
		}
		return nRes;
	}

    public static long Bytes2Long(byte[] btInfo, int nStartPosition) {
		long nRes = 0;
		for (int i = 0; i < 8; i++) {
			if (i + nStartPosition >= btInfo.length)
				break;
			// The cast to long comes before the shift, since shifts of 32 or more on an int would
			// wrap the shift count.
			nRes += (long) getByte2Int(btInfo[nStartPosition + i]) << (i * 8);
		}
		return nRes;
	}

	public static int getByte2Int(byte b) {
		// Maps -1 to 255, so each byte gives 0 to 255.
		return b < 0 ? 256 + b : b;
	}

	/**
	 * Handles only Integer and Long; any other Number type returns null.
	 */
	public static byte[] getBytesFromNumber(Number numValue) {
		byte[] bytes = null;
		if (numValue instanceof Integer) {
			Integer iValue = (Integer) numValue;
			byte byValue;
			int iValLen = 4;
			bytes = new byte[iValLen];
			for (int v, iIndex = 0; iIndex < iValLen; iIndex++) {
				// Arithmetic shift then truncation keeps the low 8 bits at each step, so -1 gives
				// four 0xFF bytes.
				v = iValue >> (iIndex * 8);
				byValue = (byte) v;
				bytes[iIndex] = byValue;
			}
		} else if (numValue instanceof Long) {
			Long lValue = (Long) numValue;
			long lBit;
			byte byValue;
			int iValLen = 8;
			bytes = new byte[iValLen];
			for (int iIndex = 0; iIndex < iValLen; iIndex++) {
				lBit = lValue >> (iIndex * 8);
				byValue = (byte) lBit;
				bytes[iIndex] = byValue;
			}
		}
		return bytes;
	}

	public static int AdjustNumberStart(int nStartPosition, int iDuiQi_This) {
		// Rounds up to a multiple of the size capped at 8, e.g. start 5 with size 4 gives 8.
		int nDuiQi = iDuiQi_This < 8 ? iDuiQi_This : 8;
		int nOffsetDui = nStartPosition % nDuiQi;
		if (nOffsetDui != 0) nStartPosition += (nDuiQi - nOffsetDui);
		return nStartPosition;
	}

	public static String Bytes2String(byte[] btInfo,int nStartPosition, int nStringLen) {
		int nEndPosition = 0;
		String sRes="";
		// Returns an empty string for a non-positive length, a negative start or a range past the
		// end; a final zero byte is left out, and the bytes decode in the default charset.
		if ((nStringLen < 1) || (nStartPosition < 0))
			return sRes;
		nEndPosition = nStartPosition + nStringLen - 1;
		if ((nEndPosition < 0) || (nEndPosition > btInfo.length - 1))
			return sRes;
		if (btInfo[nEndPosition] == 0) 
			nStringLen--;

			sRes = new String(btInfo, nStartPosition, nStringLen);
		return sRes;
	}
}
