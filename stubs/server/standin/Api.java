package standin;

/**
 * One request of the stand-in backend: returns the reply (a JSONObject, a JSONArray or a
 * String) computed from the request and the server's data.
 */
public interface Api {

	Object handle(Request request) throws Exception;
}
