package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Crowdfunding (众筹): the sample groups of projects, equity and travel (appyangbanAnd), the
 * product crowdfunding goods (appzhongchou, appgoods/zindex), their orders and payment
 * (appbuy/zgobuy_step2, apppay), the members' orders (appmember_order/zapporder) and the draws
 * (zjlist). Goods and past draws come from the data file; orders, shares sold and new draws live
 * in memory. A paid order's shares count towards the goods' target; when the target is reached,
 * one share is drawn: the order holding it wins, and the next period (qihao) starts.
 */
public class ZcApi {

	private static final String PICS = "http://www.shop.example/data/upload/zc/";
	/** Orders: order_id (the 众筹号码), pay_sn, member_id, goods_id, num, qihao, paid, zhongjiang. */
	static final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Draws made since the server started, newest first, in the form zjlist lists them. */
	private static final List<JSONObject> draws = new ArrayList<JSONObject>();
	/** Shares sold in the current period, and the period, by goods id. */
	private static final Map<Integer, int[]> sold = new HashMap<Integer, int[]>();
	private static final Random random = new Random();
	private static int lastOrderId = 100000;

	public static void install() {
		route("appsearch/appyangbanAnd", r -> {
			JSONArray groups = Data.get().getJSONObject("zc_yangban").optJSONArray(r.get("cid")), info = new JSONArray();
			for (int g = 0; groups != null && g < groups.length(); g++) {
				JSONArray list = new JSONArray(), xiangqing = new JSONArray();
				for (int k = 0; k < groups.getInt(g); k++) {
					list.put(PICS + "yb" + r.get("cid") + "_" + g + "_" + k + ".jpg");
					xiangqing.put(PICS + "yb" + r.get("cid") + "_" + g + "_" + k + "_xq.jpg");
				}
				info.put(new JSONObject().put("list", list).put("xiangqing", xiangqing));
			}
			return status(true, "").put("info", info);
		});
		route("appsearch/appzhongchou", r -> {
			JSONArray list = new JSONArray(), goods = Data.list("zc_goods");
			for (int i = 0; i < goods.length(); i++) {
				list.put(goods(goods.getJSONObject(i)));
			}
			return status(true, "").put("goodlist", list);
		});
		route("appgoods/zindex", r -> {
			JSONObject goods = Data.find("zc_goods", "goods_id", r.get("goods_id"));
			if (goods == null) {
				return status(false, "商品不存在");
			}
			JSONObject info = goods(goods);
			int id = goods.getInt("goods_id");
			info.put("people_num", info.getInt("goods_salenum")).put("goods_discount", "").put("goods_image_mobile", new JSONArray().put(info.get("goods_image")))
					.put("goods_body", new JSONArray().put(PICS + "g" + id + "_body1.jpg").put(PICS + "g" + id + "_body2.jpg"));
			return status(true, "").put("goods_info", info);
		});
		route("appbuy/zgobuy_step2", r -> {
			JSONObject goods = Data.find("zc_goods", "goods_id", r.get("goods_id"));
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (goods == null || member == null || !member.getString("member_name").equals(r.get("member_name"))) {
				return status(false, "商品或用户不存在");
			}
			if (r.getInt("num") < 1) {
				return status(false, "请选择支持份数");
			}
			synchronized (orders) {
				JSONObject order = new JSONObject().put("order_id", String.valueOf(++lastOrderId)).put("pay_sn", "Z" + System.currentTimeMillis() % 100000000 + lastOrderId)
						.put("member_id", member.getInt("member_id")).put("goods_id", goods.getInt("goods_id")).put("num", r.getInt("num")).put("paid", false);
				orders.add(order);
				// the app goes on to pay only when msg is "ok"
				return status(true, "ok").put("pay_sn", order.getString("pay_sn"));
			}
		});
		Api shopPay = StandInServer.routed("appbuy/apppay");
		route("appbuy/apppay", r -> {
			synchronized (orders) {
				for (JSONObject order : orders) {
					if (order.getString("pay_sn").equals(r.get("pay_sn"))) {
						return pay(order, r.get("message"));
					}
				}
			}
			return shopPay != null ? shopPay.handle(r) : status(false, "订单不存在");
		});
		route("appmember_order/zapporder", r -> {
			if (Members.byId(r.getInt("member_id")) == null) {
				return status(false, "用户不存在");
			}
			JSONArray list = new JSONArray();
			synchronized (orders) {
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject order = orders.get(i);
					if (order.getInt("member_id") == r.getInt("member_id") && order.getBoolean("paid")) {
						JSONObject goods = Data.find("zc_goods", "goods_id", order.get("goods_id"));
						list.put(new JSONObject().put("order_id", order.getString("order_id")).put("goods_name", goods.getString("goods_name"))
								.put("image_url", image(goods)).put("goods_price", String.format("%.2f", order.getInt("num") * goods.getDouble("goods_price")))
								.put("goods_state", order.has("zhongjiang") ? "2" : "1").put("zhongjiang", order.optString("zhongjiang")));
					}
				}
			}
			return status(true, "").put("order_list", list);
		});
		route("appsearch/zjlist", r -> {
			JSONArray info = new JSONArray();
			List<JSONObject> all = new ArrayList<JSONObject>();
			synchronized (orders) {
				all.addAll(draws);
			}
			JSONArray seeded = Data.list("zc_draws");
			for (int i = 0; i < seeded.length(); i++) {
				all.add(seeded.getJSONObject(i));
			}
			for (JSONObject draw : all) {
				JSONObject goods = Data.find("zc_goods", "goods_id", draw.get("goods_id"));
				if (goods.getString("gc_id").equals(r.get("gc_id"))) {
					info.put(new JSONObject(draw.toString()).put("goods_name", goods.getString("goods_name")).put("goods_image", image(goods))
							.put("goods_price", goods.getString("goods_price")));
				}
			}
			return status(true, "").put("info", info);
		});
	}

	/** The goods as appzhongchou lists them: its data with the current period and shares sold. */
	private static JSONObject goods(JSONObject goods) throws Exception {
		int[] state = state(goods);
		JSONObject store = Data.find("stores", "store_id", goods.get("store_id"));
		return new JSONObject(goods.toString()).put("qihao", state[1]).put("goods_salenum", state[0]).put("goods_storage", goods.getInt("target") - state[0])
				.put("goods_image", image(goods)).put("store_name", store.getString("store_name")).put("goods_state", 1).put("goods_freight", "0.00")
				.put("goods_serial", "").put("end_time", "");
	}

	private static String image(JSONObject goods) throws Exception {
		return PICS + "g" + goods.getInt("goods_id") + ".jpg";
	}

	/** {shares sold, period} of the goods. */
	private static int[] state(JSONObject goods) throws Exception {
		synchronized (sold) {
			if (!sold.containsKey(goods.getInt("goods_id"))) {
				sold.put(goods.getInt("goods_id"), new int[] { goods.getInt("goods_salenum"), goods.getInt("qihao") });
			}
			return sold.get(goods.getInt("goods_id"));
		}
	}

	/** Pays the order when the payment service answered success (9000); draws a full period. */
	private static JSONObject pay(JSONObject order, String message) throws Exception {
		if (order.getBoolean("paid")) {
			return status(false, "订单已支付");
		}
		if (!message.equals("9000")) {
			return status(false, "支付未完成");
		}
		JSONObject goods = Data.find("zc_goods", "goods_id", order.get("goods_id"));
		int[] state = state(goods);
		int target = goods.getInt("target");
		synchronized (sold) {
			order.put("paid", true).put("qihao", state[1]);
			state[0] += order.getInt("num");
			if (state[0] >= target) {
				// shares of the period beyond the members' orders were sold to others
				int share = random.nextInt(target), people = 0;
				String winner = "", number = String.valueOf(900000 + share);
				for (JSONObject o : orders) {
					if (o.getBoolean("paid") && o.getInt("goods_id") == goods.getInt("goods_id") && o.getInt("qihao") == state[1]) {
						if (share >= people && share < people + o.getInt("num")) {
							number = o.getString("order_id");
							winner = Members.byId(o.getInt("member_id")).getString("member_name").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2");
						}
						people += o.getInt("num");
					}
				}
				for (JSONObject o : orders) {
					if (o.getInt("goods_id") == goods.getInt("goods_id") && o.optInt("qihao", -1) == state[1]) {
						o.put("zhongjiang", number);
					}
				}
				draws.add(0, new JSONObject().put("goods_id", goods.getInt("goods_id")).put("qihao", state[1]).put("zjnum", number)
						.put("zjmember_name", winner.isEmpty() ? "匿名用户" : winner).put("people_num", state[0])
						.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
				state[0] = 0;
				state[1]++;
			}
		}
		return status(true, "");
	}
}
