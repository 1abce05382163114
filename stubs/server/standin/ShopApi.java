package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pictures, goods, carts and orders (act=appsearch, appgoods, appbuy, appmember_order). Carts
 * and orders live in memory, per member; goods and stores come from the data file.
 */
public class ShopApi {

	/** Cart lines by member id: {cart_id, goods_id, goods_num}. */
	static final Map<Integer, List<JSONObject>> carts = new LinkedHashMap<Integer, List<JSONObject>>();
	/** Orders of all members, in the shape apporder2 lists them, plus member_id. */
	static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static int lastCartId = 0;

	static void install() {
		route("appsearch/appimgListAnd", ShopApi::pictures);
		route("appsearch/appimgList", ShopApi::pictures);
		route("appgoods/rec_list", r -> {
			JSONArray info = new JSONArray();
			JSONArray ids = Data.list("recommend");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject goods = Data.find("goods", "goods_id", ids.get(i));
				info.put(new JSONObject().put("goods_id", goods.getInt("goods_id")).put("article_title", goods.getString("goods_name"))
						.put("article_url", goods.getString("goods_image")).put("price", goods.getString("goods_price")));
			}
			return status(true, "").put("info", info);
		});
		route("appgoods/appaddcart", r -> {
			JSONObject goods = Data.find("goods", "goods_id", r.get("goods_id"));
			if (goods == null || Members.byId(r.getInt("member_id")) == null) {
				return status(false, "商品或用户不存在");
			}
			int quantity = Math.max(1, r.getInt("quantity"));
			synchronized (carts) {
				List<JSONObject> cart = cart(r.getInt("member_id"));
				for (JSONObject line : cart) {
					if (line.getInt("goods_id") == goods.getInt("goods_id")) {
						quantity += line.getInt("goods_num");
						if (quantity > goods.getInt("goods_storage")) {
							return status(false, "库存不足");
						}
						line.put("goods_num", quantity);
						return status(true, "加入购物车成功!");
					}
				}
				if (quantity > goods.getInt("goods_storage")) {
					return status(false, "库存不足");
				}
				cart.add(new JSONObject().put("cart_id", ++lastCartId).put("goods_id", goods.getInt("goods_id")).put("goods_num", quantity));
			}
			return status(true, "加入购物车成功!");
		});
		route("appgoods/appcartindex", r -> {
			Map<Integer, JSONArray> byStore = new LinkedHashMap<Integer, JSONArray>();
			synchronized (carts) {
				for (JSONObject line : cart(r.getInt("member_id"))) {
					JSONObject goods = Data.find("goods", "goods_id", line.get("goods_id"));
					JSONObject store = Data.find("stores", "store_id", goods.get("store_id"));
					JSONObject item = new JSONObject(goods.toString()).put("cart_id", line.get("cart_id")).put("goods_num", line.get("goods_num"))
							.put("store_name", store.getString("store_name")).put("storage_state", goods.getInt("goods_storage") >= line.getInt("goods_num"))
							.put("baoxian_class_info", new JSONArray());
					if (!byStore.containsKey(goods.getInt("store_id"))) {
						byStore.put(goods.getInt("store_id"), new JSONArray());
					}
					byStore.get(goods.getInt("store_id")).put(item);
				}
			}
			return status(true, "").put("store_cart_list", new JSONArray(byStore.values()));
		});
		route("appmember_order/apporder2", r -> {
			JSONArray list = new JSONArray();
			synchronized (orders) {
				for (JSONObject order : orders) {
					if (order.getInt("member_id") == r.getInt("member_id") && order.getString("state_type").equals(r.get("state_type"))) {
						list.put(order);
					}
				}
			}
			return status(true, "").put("order_list", list);
		});
	}

	/** {"info": [picture urls]} of the picture group cid. */
	private static Object pictures(Request r) throws Exception {
		JSONArray urls = Data.get().getJSONObject("pictures").optJSONArray(r.get("cid"));
		return status(true, "").put("info", urls == null ? new JSONArray() : urls);
	}

	static List<JSONObject> cart(int memberId) {
		if (!carts.containsKey(memberId)) {
			carts.put(memberId, new ArrayList<JSONObject>());
		}
		return carts.get(memberId);
	}
}
