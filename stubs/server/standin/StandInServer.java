package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend of the app: a plain HTTP server on port 80 of the address that stubs/hosts
 * gives the app's hosts (127.0.0.1). Requests to index.php are routed by "act/op" or "m/a", others by their path;
 * each area's Api class installs its routes. A picture path is answered with the picture uploaded
 * there (images) or a solid placeholder PNG. It is started once per JVM, by the tests and by the start command.
 */
public class StandInServer {

	private static final Map<String, Api> routes = new HashMap<String, Api>();
	/** Pictures uploaded to the server, by path; other picture paths get a placeholder. */
	static final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	public static synchronized void start() throws Exception {
		if (System.getProperty("standin.started") != null) {
			return;
		}
		LoginApi.install();
		ShopApi.install();
		MallApi.install();
		PhoneApi.install();
		CarApi.install();
		InsuranceApi.install();
		HomeApi.install();
		MemberApi.install();
		ZcApi.install();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), 80), 0);
		server.createContext("/", StandInServer::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("standin.started", "true");
	}

	/** Installs the reply for "act/op", "m/a" or a path. */
	public static void route(String key, Api api) {
		routes.put(key, api);
	}

	/** The reply installed for a key, or null (for an Api that answers part of another's key). */
	public static Api routed(String key) {
		return routes.get(key);
	}

	private static void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(exchange.getRequestHeaders().getFirst("Host"), path, exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
			if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
				reply(exchange, 200, "image/png", images.containsKey(path) ? images.get(path) : placeholder(path));
				return;
			}
			String key = request.params.containsKey("act") ? request.get("act") + "/" + request.get("op")
					: request.params.containsKey("m") ? request.get("m") + "/" + request.get("a") : path;
			Api api = routes.get(key);
			if (api == null) {
				reply(exchange, 404, "text/plain", ("no such request: " + key).getBytes(StandardCharsets.UTF_8));
				return;
			}
			request.cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
			Object result = api.handle(request);
			if (request.setCookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
			}
			boolean json = result instanceof JSONObject || result instanceof JSONArray;
			reply(exchange, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8",
					String.valueOf(result).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 120x90 PNG of one colour, taken from the path, so that different pictures differ. */
	static byte[] placeholder(String path) throws Exception {
		int width = 120, height = 90, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		raw.writeTo(deflater);
		deflater.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}

	/** {"status": 1|0, "msg": msg} */
	public static JSONObject status(boolean ok, String msg) throws Exception {
		return new JSONObject().put("status", ok ? 1 : 0).put("msg", msg);
	}
}
