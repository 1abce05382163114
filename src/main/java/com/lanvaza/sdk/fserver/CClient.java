/*
 * Base for clients that send one framed command over a TCP socket and then block until one framed
 * reply is parsed. openConnection must run before sendCommand, which writes the bytes and then
 * loops in readBytes. Each received chunk goes to parseReturnBytes, which checks the header tag,
 * reads the body length and gathers body bytes in mBytesRecv across reads, with mHasEvent marking
 * a body in progress. parseCommand hands a complete body to the subclass's dispatchCommand, and
 * the state resets only when that returns true.
 */
package com.lanvaza.sdk.fserver;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.http.util.ByteArrayBuffer;

abstract public class CClient {
	private void InitMemberVariable() {
		mHasEvent = false;
		mWaitBytesLong = 0;
		mBytesRecv = new ByteArrayBuffer(1024);
	}

	/**
	 * Offset in the received header of the 4-byte little-endian body length.
	 */
	public static final int CMD_START = 16;
	
	public CClient() {
		InitMemberVariable();
	}

	public boolean openConnection(String sIP, int nPort) throws Exception {
		mSocket = new Socket();
		SocketAddress RemoteAddr = new InetSocketAddress(sIP, nPort);
		// Both the connect and each later read wait at most 60 seconds; a read timeout surfaces as
		// an exception from sendCommand.
		mSocket.connect(RemoteAddr, 60000);
		mSocket.setSoTimeout(60000);
		return true;
	}

	public void closeConnection() {
		try {
			mSocket.close();
		} catch (Exception ex) {
			Log.e("CLIENT_CLOSE_CONNECTION", ex.toString());
		}
	}

	public void sendCommand(byte[] btCommands) throws Exception {
		sendBytes(btCommands, 0, btCommands.length);
		readBytes();
	}

	public void sendBytes(byte[] buffer,int offset, int count) throws Exception {
		mSocket.getOutputStream().write(buffer, offset, count);
	}

	private  void readBytes() throws Exception {
		byte btInfo[] = new byte[1024];
		int nRecvLen;
		while (true) {
			// Stops on end of stream or once a full reply is parsed; each read takes at most 1024
			// bytes.
			if ((nRecvLen = mSocket.getInputStream().read(btInfo)) <= 0)
				break;
			// true: 解析完成，收到需要的数据。
			// false: 暂未完成相应的数据获取，需要继续接收。
			if (parseReturnBytes(btInfo, nRecvLen) == true)
				break;
		}
	}

	protected boolean parseReturnBytes(byte[] btInfo, int nRecvLen)
			throws Exception {
		if (mHasEvent == true) {
			// Body in progress: only the bytes still missing are taken, e.g. waiting for 50 with
			// 30 held and 40 received appends 20, and bytes past the body in this chunk are not
			// kept.
			int nAppendLen = mWaitBytesLong - mBytesRecv.length();
			if (nAppendLen > nRecvLen)
				nAppendLen = nRecvLen;
			mBytesRecv.append(btInfo, 0, nAppendLen);
			if (parseCommand() == true)
				return true;
		} else {
			// An empty buffer may be replaced by a larger one; bytes of a header begun in an earlier
			// read stay, since append grows the buffer.
			if (mBytesRecv.isEmpty() && nRecvLen > mBytesRecv.capacity())
				mBytesRecv = new ByteArrayBuffer(nRecvLen);
			mBytesRecv.append(btInfo, 0, nRecvLen);
			if (mBytesRecv.length() < CCommandBuilder.HEAD_LEN)
				return false;
			String sCommand = new String(mBytesRecv.toByteArray());
			// The buffer must start with the header tag, compared ignoring case; otherwise the
			// bytes stay buffered and reading continues.
			if (sCommand.substring(0, CCommandBuilder.HEAD_TAG.length())
					.equalsIgnoreCase(CCommandBuilder.HEAD_TAG) == false)
				return false;
			// 包体长度位于包头的第16字节处
			mWaitBytesLong = CConvertion.Bytes2Integer(mBytesRecv.buffer(), CMD_START);
			if (mWaitBytesLong < 0)
				throw new Exception("Invalid body length: " + mWaitBytesLong);
			byte[] bs = mBytesRecv.toByteArray();
			// From here the buffer holds only body bytes, sized to the body length up to 1024 and
			// grown by append if the body is longer.
			mBytesRecv = new ByteArrayBuffer(Math.min(mWaitBytesLong, 1024));
			// Copies at most mWaitBytesLong body bytes of those held. For example, 100 bytes held with
			// a 20-byte header and a 50-byte body copies 50.
			int nCopyLen = bs.length - CCommandBuilder.HEAD_LEN > mWaitBytesLong ? mWaitBytesLong : bs.length - CCommandBuilder.HEAD_LEN;
			mBytesRecv.append(bs, CCommandBuilder.HEAD_LEN, nCopyLen);
			mHasEvent = true;
			if (parseCommand() == true)
				return true;
		}
		return false;
	}

	private boolean parseCommand() throws Exception {
		// A complete body starts with a 4-byte command id, and its fields follow from offset 4.
		if (mBytesRecv.length() >= mWaitBytesLong) {
			byte[] btInfo = mBytesRecv.toByteArray();
			int nCommandID = CConvertion.Bytes2Integer(btInfo, 0);
			int nStartPosition = 4;
			// If the subclass does not handle the id, the buffer and mHasEvent are kept and
			// reading goes on.
			if (dispatchCommand(nCommandID, btInfo, nStartPosition) == true) {
				mBytesRecv.clear();
				mHasEvent = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses the body for the given id and returns true when it was handled, which ends the read
	 * loop.
	 */
	protected abstract boolean dispatchCommand(int nCommandType,
			byte[] btInfo, int nStartPosition) throws Exception;

	protected Socket mSocket;
	protected boolean mHasEvent;
	/**
	 * Body length taken from the last header; mBytesRecv holds header bytes before that and body
	 * bytes after.
	 */
	protected int mWaitBytesLong;
	protected ByteArrayBuffer mBytesRecv;
}
