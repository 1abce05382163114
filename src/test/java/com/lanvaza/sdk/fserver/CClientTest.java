/*
 * Checks that CClient.parseReturnBytes keeps a partial reply across calls and dispatches it only
 * once the rest arrives.
 */
package com.lanvaza.sdk.fserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CClientTest {

	@Test
	public void aReplyWhoseHeaderComesInTwoReadsIsParsed() throws Exception {
		final int[] got = new int[2];
		// This subclass records the command type and the first integer of the payload in
		// dispatchCommand, instead of acting on them.
		CClient client = new CClient() {
			protected boolean dispatchCommand(int nCommandType, byte[] btInfo, int nStartPosition) {
				got[0] = nCommandType;
				got[1] = CConvertion.Bytes2Integer(btInfo, nStartPosition);
				return true;
			}
		};
		byte[] reply = CCommandBuilder.fileSendComplete();
		// With only the first 10 bytes, parsing returns false and nothing is dispatched; the
		// remaining bytes complete the reply and it returns true.
		assertFalse(client.parseReturnBytes(Arrays.copyOfRange(reply, 0, 10), 10));
		assertTrue(client.parseReturnBytes(Arrays.copyOfRange(reply, 10, reply.length), reply.length - 10));
		assertEquals(EFileRequest.SENDFILE_OK, got[0]);
		// The send-complete reply carries SENDFILE_OK with the integer 1 as its payload.
		assertEquals(1, got[1]);
	}
}
