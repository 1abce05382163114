/*
 * Reply for download and upload requests: after the base result integer it reads a 64-bit start
 * position.
 */
package com.lanvaza.sdk.fserver;

public class MFileTransInfo extends MFileReply {
	private long m_lStartPos = 0;

	@Override
	public int ParseReturnBytes(byte[] btInfo, int nStartPosition) {

		nStartPosition = super.ParseReturnBytes(btInfo, nStartPosition);
		nStartPosition = CConvertion
				.AdjustNumberStart(nStartPosition, INT_LEN);
		m_lStartPos = CConvertion.Bytes2Long(btInfo, nStartPosition);

		return nStartPosition;
	}

	public long getStartPos() {
		return m_lStartPos;
	}
}
