/*
 * Plain JUnit tests of CClientFile against a FileServer on the loopback address. setUp opens one
 * connection per test and tearDown closes it. Each request is followed by a read of the matching
 * reply object, ReThansInfo or ReUploadFinish, from the client.
 */
package com.lanvaza.sdk.fserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.FileServer;

public class CClientFileTest {

	private final byte[] file = "0123456789abcdef".getBytes();
	private CClientFile client;

	@Before
	public void setUp() throws Exception {
		client = new CClientFile();
		// Port 0 lets the system pick a free port, and getPort reports the one that was bound.
		client.openConnection("127.0.0.1", new FileServer("127.0.0.1", 0).getPort());
	}

	@After
	public void tearDown() {
		client.closeConnection();
	}

	/**
	 * Runs the full upload order of info request, bytes, then completion, and returns the new file
	 * id from the finish reply.
	 */
	private String upload() throws Exception {
		client.getUploadInfo("s1");
		client.sendBytes(file, 0, file.length);
		client.sendComplete();
		return client.getReUploadFinish().getNsid();
	}

	@Test
	public void uploadIsCompletedWithTheNewFilesId() throws Exception {
		client.getUploadInfo("s1");
		assertTrue(client.getReThansInfo().isSucced());
		assertEquals(0, client.getReThansInfo().getStartPos());
		client.sendBytes(file, 0, file.length);
		client.sendComplete();
		assertTrue(client.getReUploadFinish().isSucced());
		String first = client.getReUploadFinish().getNsid();
		assertFalse(first.isEmpty());
		// A second upload of the same 16 bytes gets a different id, so ids belong to each upload
		// and not to the content.
		assertNotEquals(first, upload());
	}

	@Test
	public void downloadInfoOfAHeldFileGivesTheStartPosition() throws Exception {
		String id = upload();
		// A held file echoes the requested offset as the start position, so asking for 5 gives 5.
		client.getDownloadInfo(id, "s1", 5);
		assertTrue(client.getReThansInfo().isSucced());
		assertEquals(5, client.getReThansInfo().getStartPos());
		// An offset past the end is clamped to the file length, so asking for 100 gives 16.
		client.getDownloadInfo(id, "s1", 100);
		assertEquals(file.length, client.getReThansInfo().getStartPos());
	}

	@Test
	public void downloadInfoOfAnUnknownFileFails() throws Exception {
		client.getDownloadInfo("nothing", "s1", 0);
		assertFalse(client.getReThansInfo().isSucced());
		// An unknown id fails, and the result field is 0.
		assertEquals(0, client.getReThansInfo().getResult());
	}
}
