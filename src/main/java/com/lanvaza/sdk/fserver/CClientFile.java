/*
 * File-transfer client on top of CClient. Each request method first creates a fresh reply object,
 * then builds a command with CCommandBuilder and sends it, so dispatchCommand can parse the
 * matching reply into that object. Callers read the reply objects through the getters after the
 * call returns. readBytes reads from a separate socket into a new MFileReply, for replies with the
 * receive-ok or transmit ids.
 */
package com.lanvaza.sdk.fserver;

import java.net.Socket;

public class CClientFile extends CClient {
	public static final int CMD_START = 8;
	public static final int HEAD_LEN = 12;

	public void getDownloadInfo(String sFileId, String sSession, long lSize)
			throws Exception {
		m_transInfo = new MFileTransInfo();
		byte[] btCommands = CCommandBuilder.fileDownload(sFileId, sSession,
				lSize);
		sendCommand(btCommands);
	}

	public void getUploadInfo(String sSession) throws Exception {
		m_transInfo = new MFileTransInfo();
		byte[] btCommands = CCommandBuilder.fileUpload(sSession);
		sendCommand(btCommands);
	}

	public void sendComplete() throws Exception {
		mUploadFinishRep = new MUploadFinishReply();
		byte[] btCommands = CCommandBuilder.fileSendComplete();
		sendCommand(btCommands);
	}

	public MFileTransInfo getReThansInfo() {
		return m_transInfo;
	}

	public MFileReply getReCommon() {
		return m_commonReply;
	}

	public MUploadFinishReply getReUploadFinish() {
		return mUploadFinishRep;
	}

	/**
	 * Same loop as CClient.readBytes but on the given socket; m_commonReply is created first
	 * because the RECVFILE_OK and TRANSMITFILE ids parse into it.
	 */
	public void readBytes(Socket thansSocket) throws Exception {
		m_commonReply = new MFileReply();
		byte btInfo[] = new byte[1024];
		int nRecvLen;
		while (true) {
			if ((nRecvLen = thansSocket.getInputStream().read(btInfo)) <= 0)
				break;
			if (parseReturnBytes(btInfo, nRecvLen) == true)
				break;
		}
	}

	@Override
	protected boolean dispatchCommand(int nCommandType, byte[] btInfo,
			int nStartPosition) throws Exception {
		// Download and upload replies share one layout, a result and a start position; any other
		// id returns false, so CClient keeps reading.
		switch (nCommandType) {
		case EFileReply.DOWNLOADFILE:
		case EFileReply.UPLOADFILE:
			m_transInfo.ParseReturnBytes(btInfo, nStartPosition);
			break;
		case EFileReply.SENDFILE_OK:
			mUploadFinishRep.ParseReturnBytes(btInfo, nStartPosition);
			break;
		case EFileReply.RECVFILE_OK:
		case EFileReply.TRANSMITFILE:
			m_commonReply.ParseReturnBytes(btInfo, nStartPosition);
			break;
		default:
			return false;
		}
		return true;
	}

	private MFileTransInfo m_transInfo;
	private MFileReply m_commonReply;
	private MUploadFinishReply mUploadFinishRep;
}
