package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Phone top-up (act=appbuy&op=gobuy_step4, apppay4): gobuy_step4 makes a top-up order of the
 * member's own mobile at the price of data.json "phone_topup"; apppay4 hands a top-up order of
 * that member to payment. The orders live in memory, by pay_sn. CarApi installs its apppay4 after
 * this one and passes on the pay_sn that are not rides.
 */
public class PhoneApi {

	static final Map<String, JSONObject> topups = new ConcurrentHashMap<String, JSONObject>();
	private static long lastPaySn = 810000000000000L;

	static void install() {
		route("appbuy/gobuy_step4", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null || !member.getString("member_name").equals(r.get("member_name"))) {
				return status(false, "请先登录");
			}
			String paySn;
			synchronized (PhoneApi.class) {
				paySn = String.valueOf(++lastPaySn);
			}
			String price = Data.get().getJSONObject("phone_topup").getString("price");
			topups.put(paySn, new JSONObject().put("member_id", member.getInt("member_id")).put("mobile", r.get("member_name"))
					.put("phone_price", price));
			// the screen goes on to payment only when msg is "ok"
			return status(true, "ok").put("pay_sn", paySn).put("phone_price", price);
		});
		route("appbuy/apppay4", r -> {
			JSONObject order = topups.get(r.get("pay_sn"));
			if (order == null || order.getInt("member_id") != r.getInt("member_id")) {
				return status(false, "订单不存在").put("if_phone", "");
			}
			return status(true, "").put("if_phone", "0").put("pay_sn", r.get("pay_sn")).put("pay_amount", order.getString("phone_price"));
		});
	}
}
