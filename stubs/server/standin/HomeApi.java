package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home, store and web pages (act=apparticle, m=search, m=block, m=system, and the pages of
 * portal.example and laundry-shop.example): articles as HTML pages (or JSON for op=article),
 * search over the data's "search" entries, content blocks by blockid, start adverts.
 */
public class HomeApi {

	static void install() {
		route("apparticle/yatu", HomeApi::page);
		route("apparticle/art", HomeApi::page);
		route("/list/list.html", HomeApi::page);
		route("/feature/10086100", HomeApi::page);
		route("apparticle/article", r -> {
			JSONObject article = article(r);
			if (article == null) {
				return status(false, "文章不存在");
			}
			return status(true, "").put("article", new JSONObject().put("article_id", article.optInt("ar_id"))
					.put("article_title", article.getString("title")).put("article_content", article.getString("content")));
		});
		route("search/search_all", r -> {
			Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
			JSONArray entries = Data.list("search");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (!r.get("title").isEmpty() && entry.getString("title").contains(r.get("title"))) {
					if (!groups.containsKey(entry.getString("group"))) {
						groups.put(entry.getString("group"), new JSONArray());
					}
					groups.get(entry.getString("group")).put(new JSONObject(entry, new String[] { "title", "pic", "actionid" }));
				}
			}
			if (groups.isEmpty()) {
				return status(false, "没有找到“" + r.get("title") + "”的相关内容");
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
				data.put(new JSONObject().put("title", group.getKey()).put("data", group.getValue()));
			}
			return status(true, "").put("data", data);
		});
		route("block/getblockdatalist", r -> {
			JSONArray blocks = Data.get().getJSONObject("blocks").optJSONArray(r.get("blockid"));
			JSONArray page = new JSONArray();
			int skip = r.getInt("skip"), rows = r.params.containsKey("rows") ? r.getInt("rows") : 20;
			for (int i = skip; blocks != null && i < blocks.length() && i < skip + rows; i++) {
				page.put(blocks.get(i));
			}
			return status(true, "").put("data", new JSONObject().put("blockdatalist", page));
		});
		route("system/getadvertlist", r -> status(true, "").put("data", Data.list("adverts")));
	}

	/** The article of ar_id, or the page of the request's host and path, or null. */
	private static JSONObject article(Request r) throws Exception {
		return r.params.containsKey("ar_id") ? Data.find("articles", "ar_id", r.get("ar_id")) : Data.find("articles", "url", r.host + r.path);
	}

	/** The article or page as an HTML page. */
	private static Object page(Request r) throws Exception {
		JSONObject article = article(r);
		String title = article == null ? "页面不存在" : article.getString("title");
		String content = article == null ? "<p>没有找到这个页面。</p>" : article.getString("content");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ content + "</body></html>";
	}
}
