package standin;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the file server that com.lanvaza.sdk.fserver.CClientFile talks to, speaking the
 * packet format that client builds and reads: a 20-byte header (the tag "<\*ZL?/>", a client
 * type byte, padding to 4, an int for the encryption, an int for the body length), then a body
 * of a command id and fields aligned to their size, all little-endian. An upload request is
 * answered with start position 0; the bytes that follow are kept until the "send complete"
 * packet, which is answered with the new file's id. A download request for a file it holds is
 * answered with the start position (the size the client has, at most the file's size), one for
 * a file it does not hold with result 0.
 */
public class FileServer implements Runnable {

	private static final byte[] TAG = "<\\*ZL?/>".getBytes(StandardCharsets.US_ASCII);
	private static final int UPLOAD = 0x03000001, DOWNLOAD = 0x03000002, SEND_OK = 0x03000003;
	private static final int REPLY = 0x01000000;

	private final ServerSocket socket;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private int lastId = 0;

	public FileServer(String address, int port) throws Exception {
		socket = new ServerSocket(port, 10, InetAddress.getByName(address));
		Thread thread = new Thread(this, "file-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(() -> serve(client)).start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			for (byte[] body; (body = readPacket(in)) != null;) {
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				int command = b.getInt();
				if (command == UPLOAD) {
					out.write(packet(reply(command, 1).putLong(0)));
					byte[] data = readUntilComplete(in);
					String id;
					synchronized (this) {
						id = "f" + (++lastId);
					}
					files.put(id, data);
					byte[] name = (id + "\0").getBytes(StandardCharsets.US_ASCII);
					out.write(packet(reply(SEND_OK, 1).putInt(name.length).put(name)));
				} else if (command == DOWNLOAD) {
					String id = string(b);
					string(b);
					b.position((b.position() + 7) / 8 * 8);
					long have = b.getLong();
					byte[] data = files.get(id);
					out.write(packet(data == null ? reply(command, 0).putLong(0) : reply(command, 1).putLong(Math.min(have, data.length))));
				}
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	/** The body of the next packet, or null at the end of the stream. */
	private static byte[] readPacket(DataInputStream in) throws Exception {
		byte[] head = new byte[20];
		try {
			in.readFully(head);
		} catch (java.io.EOFException e) {
			return null;
		}
		if (!Arrays.equals(Arrays.copyOf(head, TAG.length), TAG)) {
			throw new IllegalStateException("not a packet");
		}
		byte[] body = new byte[ByteBuffer.wrap(head, 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
		in.readFully(body);
		return body;
	}

	/** The raw file bytes, up to the "send complete" packet that ends them. */
	private static byte[] readUntilComplete(InputStream in) throws Exception {
		byte[] end = packet(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(SEND_OK).putInt(1));
		byte[] data = new byte[1024];
		int length = 0;
		for (int n; (n = in.read(data, length, data.length - length)) > 0;) {
			length += n;
			if (length >= end.length && Arrays.equals(data, length - end.length, length, end, 0, end.length)) {
				return Arrays.copyOf(data, length - end.length);
			}
			if (length == data.length) {
				data = Arrays.copyOf(data, length * 2);
			}
		}
		throw new IllegalStateException("upload not completed");
	}

	private static String string(ByteBuffer b) {
		b.position((b.position() + 3) / 4 * 4);
		byte[] bytes = new byte[b.getInt()];
		b.get(bytes);
		return new String(bytes, 0, Math.max(0, bytes.length - 1), StandardCharsets.UTF_8);
	}

	/** A reply body: the request's id turned into the reply's, then the result. */
	private static ByteBuffer reply(int request, int result) {
		return ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).putInt(request + REPLY).putInt(result);
	}

	private static byte[] packet(ByteBuffer body) {
		byte[] bytes = Arrays.copyOf(body.array(), body.position());
		ByteBuffer p = ByteBuffer.allocate(20 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		p.put(TAG).put((byte) 1).position(12);
		p.putInt(1).putInt(bytes.length).put(bytes);
		return p.array();
	}
}
