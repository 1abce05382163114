/*
 * Builds request packets for the file server as byte arrays. Each public method resets the shared
 * static buffer btArray and appends the request id and its fields. Zero padding puts each number
 * at a multiple of its size, capped at 8. SetSendBytesHeader then moves that body behind a header
 * with the tag and body length. Because btArray is one static field, calls from different threads
 * must not run at once.
 */
package com.lanvaza.sdk.fserver;

import org.apache.http.util.ByteArrayBuffer;

public class CCommandBuilder {
	private static final int MAX_LENGTH = 1024;
	private static final int nIntegerLen = 4;
	private static final int nLongLen = 8;
	/**
	 * Size of the header SetSendBytesHeader writes: 8 tag bytes, one client-type byte padded to
	 * 12, then two 4-byte integers ending at 20, which puts the body length at offset 16.
	 */
	public static final int HEAD_LEN = 20;

	private static void YuanZhengByteArray(int iLenDuiQi) {
		// Rounds the length up to the next multiple of the alignment, e.g. length 9 with alignment
		// 4 gives 12, so three zero bytes are appended.
		int iEndIndex = (btArray.length() + (iLenDuiQi - 1)) / iLenDuiQi;
		iEndIndex *= iLenDuiQi;
		for (int i = btArray.length(); i < iEndIndex; i++)
			btArray.append((byte) 0);
	}

	private static void ExpendByteArray(byte[] btBuff, int iDuiQi_This) {
		// Alignment is the field size capped at 8; raw bytes use 1, which adds no padding.
		int iLenDuiQi = nLongLen > iDuiQi_This ? iDuiQi_This : nLongLen;
		YuanZhengByteArray(iLenDuiQi);
		btArray.append(btBuff, 0, btBuff.length);
	}

	private static void ExpendInteger(int nValue) {
		ExpendByteArray(CConvertion.getBytesFromNumber(nValue), nIntegerLen);
	}

	private static void ExpendLong(long lValue) {
		ExpendByteArray(CConvertion.getBytesFromNumber(lValue), nLongLen);
	}

	private static void ExpendString(String sValue) {
		// A string is written as a 4-byte aligned byte count followed by its bytes in the platform
		// default charset.
		ExpendByteArray(CConvertion.getBytesFromNumber(sValue.getBytes().length), nIntegerLen);
		ExpendByteArray(sValue.getBytes(), 1);
	}

	public static final String HEAD_TAG = "<\\*ZL?/>";

	private static void SetSendBytesHeader() {
		byte[] btCommand = btArray.toByteArray();
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		ExpendByteArray(HEAD_TAG.getBytes(), 1);
		// append(int) adds a single byte, so the next integer is padded from 9 to 12.
		btArray.append(1);// 客户端类型
		ExpendInteger(1);// 传输加密方式
		ExpendInteger(btCommand.length);
		btArray.append(btCommand, 0, btCommand.length);
	}

	/**
	 * Adds a trailing NUL char when it is missing, and the byte count includes it; an empty string
	 * becomes a lone NUL.
	 */
	private static String StringEndBy0(String sValue) {
		if ((sValue.length() < 1)
				|| (sValue.charAt(sValue.length() - 1) != (char) 0))
			return sValue + (char) 0;
		return sValue;
	}

	public static byte[] fileDownload(String sFileID, String sSession,
			long lFileSize) {
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		sFileID = StringEndBy0(sFileID);
		sSession = StringEndBy0(sSession);
		ExpendInteger(EFileRequest.DOWNLOADFILE);
		ExpendString(sFileID);
		ExpendString(sSession);
		ExpendLong(lFileSize);
		SetSendBytesHeader();
		return btArray.toByteArray();
	}

	public static byte[] fileRecvFile(String sFileID, String sSession,
			long lStartPos) {
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		sFileID = StringEndBy0(sFileID);
		sSession = StringEndBy0(sSession);
		ExpendInteger(EFileRequest.RECVFILE_OK);
		ExpendString(sFileID);
		ExpendString(sSession);
		ExpendLong(lStartPos);
		SetSendBytesHeader();
		return btArray.toByteArray();
	}

	public static byte[] fileUpload(String sSession) {
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		sSession = StringEndBy0(sSession);
		ExpendInteger(EFileRequest.UPLOADFILE);
		ExpendString(sSession);
		SetSendBytesHeader();
		return btArray.toByteArray();
	}

	public static byte[] fileTransmitFile(String sFileID, String sSession) {
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		ExpendInteger(EFileRequest.TRANSMITFILE);
		ExpendString(sFileID);
		ExpendString(sSession);
		SetSendBytesHeader();
		return btArray.toByteArray();
	}

	public static byte[] fileSendComplete() {
		btArray = new ByteArrayBuffer(MAX_LENGTH);
		ExpendInteger(EFileRequest.SENDFILE_OK);
		ExpendInteger(1);
		SetSendBytesHeader();
		return btArray.toByteArray();
	}

	private static ByteArrayBuffer btArray;
}
