/*
 * Reply holding one result integer, read at the given offset after aligning it to 4.
 * ParseReturnBytes returns the offset just past it so subclasses can keep reading. A result of 1
 * counts as success.
 */
package com.lanvaza.sdk.fserver;

public class MFileReply {
	protected static final int INT_LEN = 4; // 整型字节长度
	protected static final int LONG_LEN = 8; // 长整型字节长度

	private int m_nResult = 0;

	public int ParseReturnBytes(byte[] btInfo, int nStartPosition) {

		// The offset 4 passed from CClient is already aligned, so the result is read from bytes 4
		// to 7.
		nStartPosition = CConvertion.AdjustNumberStart(nStartPosition, INT_LEN);
		m_nResult = CConvertion.Bytes2Integer(btInfo, nStartPosition);
		nStartPosition += INT_LEN;
		return nStartPosition;
	}

	public int getResult() {
		return m_nResult;
	}

	public boolean isSucced() {
		return (m_nResult == 1);
	}
}
