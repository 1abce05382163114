package standin;

import com.lanvaza.sdk.fserver.CClientFile;
import com.lanvaza.sdk.fserver.MFileTransInfo;

import java.nio.charset.StandardCharsets;

/**
 * Example of the file-server client: uploads a small file through CClientFile to the stand-in
 * FileServer on 127.0.0.1, then asks for the download info of that file and of one the server
 * does not hold, and prints what came back.
 */
public class FileUploadExample {

	public static void main(String[] args) throws Exception {
		FileServer server = new FileServer("127.0.0.1", 0);
		byte[] file = "雅途 file-server example\n".getBytes(StandardCharsets.UTF_8);

		CClientFile client = new CClientFile();
		client.openConnection("127.0.0.1", server.getPort());
		client.getUploadInfo("session-1");
		System.out.println("upload: result " + client.getReThansInfo().getResult() + ", start at " + client.getReThansInfo().getStartPos());
		client.sendBytes(file, 0, file.length);
		client.sendComplete();
		String id = client.getReUploadFinish().getNsid();
		System.out.println("uploaded " + file.length + " bytes: result " + client.getReUploadFinish().getResult() + ", file id " + id);

		for (String fileId : new String[] { id, "missing" }) {
			client.getDownloadInfo(fileId, "session-1", 10);
			MFileTransInfo info = client.getReThansInfo();
			System.out.println("download info of " + fileId + ": " + (info.isSucced() ? "found, start at " + info.getStartPos() : "failed, result " + info.getResult()));
		}
		client.closeConnection();
	}
}
