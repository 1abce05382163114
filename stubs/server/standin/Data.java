package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The seed data of the stand-in backend: stubs/server/data.json (goods, stores, pictures and
 * the rest), read once.
 */
public class Data {

	private static JSONObject data;

	public static synchronized JSONObject get() throws Exception {
		if (data == null) {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/server/data.json"))),
					StandardCharsets.UTF_8));
		}
		return data;
	}

	public static JSONArray list(String key) throws Exception {
		return get().getJSONArray(key);
	}

	/** The entry of list key whose field has the value, or null. */
	public static JSONObject find(String key, String field, Object value) throws Exception {
		JSONArray list = list(key);
		for (int i = 0; i < list.length(); i++) {
			if (String.valueOf(value).equals(list.getJSONObject(i).optString(field))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
