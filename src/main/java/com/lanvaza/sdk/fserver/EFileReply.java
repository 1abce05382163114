/*
 * Command ids a server reply carries as its first body integer, matched by
 * CClientFile.dispatchCommand; each is the request id of the same name plus 0x01000000.
 */
package com.lanvaza.sdk.fserver;

public class EFileReply {
	public static final int DOWNLOADFILE = 67108866;// 0x04000002
	public static final int UPLOADFILE = 67108865;// 0x04000001
	public static final int RECVFILE_OK = 67108868;// 0x04000004
	public static final int SENDFILE_OK = 67108867;// 0x04000003
	public static final int TRANSMITFILE = 67108870;// 0x04000006
	public static final int GETUPLOADPER = 67108869;// 0x04000005
}
