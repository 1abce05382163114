package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods by category and their details, store pages, nearby shops (with AMap's REST geocoder),
 * buying (from the cart or at once), paying and changing the state of orders. Orders go into
 * ShopApi.orders, one per store, with the member_id and the state_type apporder2 lists them by.
 */
public class MallApi {

	private static int lastOrderId = 0, lastPaySn = 0;

	static void install() {
		route("appgoods/goods_list", r -> {
			JSONArray goods = new JSONArray();
			for (JSONObject g : each("goods")) {
				if (g.getInt("gc_id") == r.getInt("cate_id")) {
					goods.put(g);
				}
			}
			return status(true, "").put("goods", goods);
		});
		route("appgoods/index", MallApi::goodsInfo);
		route("appgoods/index_glass", MallApi::goodsInfo);
		route("appsearch/appstore", r -> {
			JSONObject store = Data.find("stores", "store_id", r.get("store_id"));
			if (store == null) {
				return status(false, "店铺不存在");
			}
			JSONArray goods = new JSONArray();
			for (JSONObject g : each("goods")) {
				if (g.getInt("store_id") == store.getInt("store_id")) {
					goods.put(g);
				}
			}
			JSONObject info = new JSONObject(store.toString()).put("member_name", store.getString("store_phone"))
					.put("store_label", "http://www.shop.example/data/upload/shop/store/" + store.getInt("store_id") + ".png");
			return status(true, "").put("goods", goods).put("store_info", info);
		});
		// Shops of a category whose name holds the keyword, ten a page, with the place their address names.
		route("appsearch/appyyy", r -> {
			JSONArray info = new JSONArray();
			int n = 0, from = (Math.max(1, r.getInt("curpage")) - 1) * 10;
			for (JSONObject shop : each("shops")) {
				if (shop.getInt("cate_id") == r.getInt("cate_id") && shop.getString("goods_name").contains(r.get("keyword"))
						&& n++ >= from && info.length() < 10) {
					List<PlaceBook.Place> at = PlaceBook.geocode(shop.getString("goods_jingle"), "");
					info.put(new JSONObject(shop.toString()).put("Latitude", at.isEmpty() ? "" : "" + at.get(0).point.getLatitude())
							.put("Longitude", at.isEmpty() ? "" : "" + at.get(0).point.getLongitude()));
				}
			}
			return status(true, "").put("info", info);
		});
		// AMap's web geocoder (restapi.amap.com/v3/geocode/geo): location is "longitude,latitude".
		route("/v3/geocode/geo", r -> {
			JSONArray geocodes = new JSONArray();
			for (PlaceBook.Place p : PlaceBook.geocode(r.get("address"), r.get("city"))) {
				geocodes.put(new JSONObject().put("formatted_address", p.fullAddress())
						.put("location", p.point.getLongitude() + "," + p.point.getLatitude()));
			}
			// Unlike AMap's web geocoder, which answers status "0" when the key parameter is
			// missing or invalid, this route ignores any key and always answers status "1". Its
			// reply also has no info, infocode or count fields, and each geocode carries only
			// formatted_address and location, without the province, city, district and adcode
			// fields AMap returns.
			return new JSONObject().put("status", "1").put("geocodes", geocodes);
		});
		route("appbuy/gobuy_step2", MallApi::buy);
		route("appbuy/apppay", r -> {
			if (!r.get("message").equals("9000")) {
				return status(false, "支付未完成");
			}
			int paid = 0;
			synchronized (ShopApi.orders) {
				for (JSONObject order : ShopApi.orders) {
					if (order.getString("pay_sn").equals(r.get("pay_sn")) && order.getInt("order_state") == 10) {
						setState(order, 20, "state_pay");
						paid++;
					}
				}
			}
			return paid > 0 ? status(true, "") : status(false, "没有待支付的订单");
		});
		route("appmember_order/change_state", r -> {
			synchronized (ShopApi.orders) {
				for (JSONObject order : ShopApi.orders) {
					if (order.getInt("order_id") != r.getInt("order_id") || order.getInt("member_id") != r.getInt("member_id")) {
						continue;
					}
					int state = order.getInt("order_state");
					if (r.get("state_type").equals("order_cancel") && state == 10) {
						setState(order, 0, "cancel").put("state_info", r.get("state_info"));
					} else if (r.get("state_type").equals("order_refund") && state >= 20 && state <= 40) {
						setState(order, 50, "shouhou").put("state_info", r.get("state_info"));
					} else {
						return status(false, "订单当前状态不能" + (state == 0 ? "再操作" : r.get("state_type").equals("order_cancel") ? "取消" : "退款"));
					}
					return status(true, "");
				}
			}
			return status(false, "订单不存在");
		});
	}

	/** goods_info as the goods and glass details read it; goods_salenum counts the paid orders. */
	private static Object goodsInfo(Request r) throws Exception {
		JSONObject goods = Data.find("goods", "goods_id", r.get("goods_id"));
		if (goods == null) {
			return status(false, "商品不存在");
		}
		JSONObject store = Data.find("stores", "store_id", goods.get("store_id"));
		JSONArray images = new JSONArray().put(goods.getString("goods_image"));
		JSONArray more = goods.optJSONArray("more_images");
		for (int i = 0; more != null && i < more.length(); i++) {
			images.put(more.get(i));
		}
		int sold = 0;
		synchronized (ShopApi.orders) {
			for (JSONObject order : ShopApi.orders) {
				JSONArray lines = order.getJSONArray("goods_list");
				for (int i = 0; order.getInt("order_state") >= 20 && i < lines.length(); i++) {
					sold += lines.getJSONObject(i).getInt("goods_id") == goods.getInt("goods_id") ? lines.getJSONObject(i).getInt("goods_num") : 0;
				}
			}
		}
		JSONObject info = new JSONObject(goods.toString()).put("goods_image_mobile", images).put("goods_body", images)
				.put("store_name", store.getString("store_name")).put("storage_state", goods.getInt("goods_storage") > 0).put("goods_salenum", sold);
		return status(true, "").put("goods_info", info).put("if_insurance", "0").put("sd_tp", goods.optJSONArray("sd_tp") == null ? new JSONArray() : goods.get("sd_tp"));
	}

	/**
	 * goods_list [{goods_id, number, cart_id}] becomes one order per store, all under one pay_sn;
	 * with ifcart=1 the lines leave the member's cart. Replies pay_sn and pay_amount.
	 */
	private static synchronized Object buy(Request r) throws Exception {
		int member = r.getInt("member_id");
		if (Members.byId(member) == null) {
			return status(false, "请先登录");
		}
		JSONArray lines;
		try {
			lines = new JSONArray(r.get("goods_list"));
		} catch (Exception e) {
			lines = new JSONArray();
		}
		if (lines.length() == 0) {
			return status(false, "请选择商品");
		}
		Map<Integer, JSONObject> byStore = new LinkedHashMap<Integer, JSONObject>();
		String paySn = String.valueOf(2000000000L + ++lastPaySn);
		double total = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject goods = Data.find("goods", "goods_id", line.opt("goods_id"));
			int num = line.optInt("number");
			if (goods == null || num < 1) {
				return status(false, "商品不存在");
			}
			if (num > goods.getInt("goods_storage")) {
				return status(false, goods.getString("goods_name") + "库存不足");
			}
			int storeId = goods.getInt("store_id");
			if (!byStore.containsKey(storeId)) {
				byStore.put(storeId, new JSONObject().put("store_id", storeId).put("store_name", Data.find("stores", "store_id", storeId).getString("store_name"))
						.put("pay_sn", paySn).put("member_id", member).put("goods_list", new JSONArray()).put("shipping_fee", 0.0).put("order_amount", 0.0));
			}
			JSONObject order = byStore.get(storeId);
			double price = Double.parseDouble(goods.getString("goods_price")), freight = Double.parseDouble(goods.getString("goods_freight"));
			order.getJSONArray("goods_list").put(new JSONObject().put("goods_id", goods.getInt("goods_id")).put("goods_name", goods.getString("goods_name"))
					.put("goods_price", goods.getString("goods_price")).put("image_url", goods.getString("goods_image")).put("goods_num", num));
			order.put("shipping_fee", order.getDouble("shipping_fee") + freight).put("order_amount", order.getDouble("order_amount") + price * num + freight);
			total += price * num + freight;
		}
		synchronized (ShopApi.orders) {
			for (JSONObject order : byStore.values()) {
				int id = ++lastOrderId;
				order.put("order_id", id).put("order_sn", String.valueOf(1000000000L + id)).put("shipping_fee", money(order.getDouble("shipping_fee")))
						.put("order_amount", money(order.getDouble("order_amount")));
				ShopApi.orders.add(setState(order, 10, "state_new"));
			}
		}
		if (r.getInt("ifcart") == 1) {
			synchronized (ShopApi.carts) {
				List<JSONObject> cart = ShopApi.cart(member);
				for (int i = 0; i < lines.length(); i++) {
					String cartId = lines.getJSONObject(i).optString("cart_id");
					cart.removeIf(line -> line.optString("cart_id").equals(cartId));
				}
			}
		}
		return status(true, "").put("pay_sn", paySn).put("pay_amount", money(total));
	}

	private static JSONObject setState(JSONObject order, int state, String type) throws Exception {
		return order.put("order_state", state).put("state_type", type);
	}

	private static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	private static Iterable<JSONObject> each(String key) throws Exception {
		JSONArray list = Data.list(key);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			all.add(list.getJSONObject(i));
		}
		return all;
	}
}
