package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's host, path and parameters: those of the query string, of a url-encoded form and of
 * the text parts of a multipart body, in one map.
 */
public class Request {

	public final String host;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** The Cookie header sent, and a cookie for the reply to set. */
	public String cookie = "", setCookie;

	public Request(String host, String path, String query, String contentType, InputStream body) throws Exception {
		this.host = host == null ? "" : host.replaceAll(":\\d+$", "");
		this.path = path;
		parseForm(query);
		byte[] bytes = readAll(body);
		if (contentType != null && contentType.startsWith("multipart/")) {
			parseMultipart(new String(bytes, StandardCharsets.ISO_8859_1), contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	public int getInt(String name) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void parseForm(String form) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(String body, String boundary) {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (name.equals(head)) {
				continue;
			}
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
