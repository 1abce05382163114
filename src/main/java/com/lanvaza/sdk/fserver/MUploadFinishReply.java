/*
 * Reply to the send-complete request. After the result it reads a 4-byte length and then that many
 * bytes as the nsid string, without a trailing zero byte.
 */
package com.lanvaza.sdk.fserver;

public class MUploadFinishReply extends MFileReply {
	private String mNsid = "";

	public String getNsid() {
		return mNsid;
	}

	@Override
	public int ParseReturnBytes(byte[] btInfo, int nStartPosition) {
		nStartPosition = super.ParseReturnBytes(btInfo, nStartPosition);
		nStartPosition = CConvertion
				.AdjustNumberStart(nStartPosition, INT_LEN);
		int nStrLen = CConvertion.Bytes2Integer(btInfo, nStartPosition);
		nStartPosition += INT_LEN;
		// With the result at 4 to 7, the length sits at 8 to 11 and the string starts at 12.
		mNsid = CConvertion.Bytes2String(btInfo, nStartPosition, nStrLen);
		nStartPosition += nStrLen;
		return nStartPosition;
	}
}
