package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quick car (act=apporderdetails, appexpress, appbuy&op=apppay4), bikes (appbike) and the plate
 * check of api.jisuapi.com. A ride goes: a passenger orders it (addOrder, state 0), getNewOrder
 * offers the waiting rides to the driver who asks, changeOrder 1 gives the ride to that driver
 * (1), changeOrder 3 ends it with the extra fee (3, to pay), receivables records the payment
 * (4): the fare goes to the driver's wallet, from which withdraw takes money. Rides, vehicle
 * profiles, wallets and withdrawals live in memory; the fare rule, the bike stations and the
 * demo members come from data.json ("quickcar", "bike_stations").
 */
public class CarApi {

	static final List<JSONObject> rides = new ArrayList<JSONObject>();
	static final Map<Integer, JSONObject> vehicles = new ConcurrentHashMap<Integer, JSONObject>();
	static final Map<Integer, Double> wallets = new ConcurrentHashMap<Integer, Double>();
	static final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
	private static int lastRideId = 5000;
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

	static void install() throws Exception {
		JSONArray members = Data.get().getJSONObject("quickcar").getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (Members.byMobile(m.getString("mobile")) == null) {
				Members.add(m.getString("mobile"), md5(m.getString("password")));
			}
		}
		route("apporderdetails/addOrder", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null || r.get("lnitialground").isEmpty() || r.get("destination").isEmpty()) {
				return status(false, member == null ? "请先登录" : "请选择上车地点和目的地");
			}
			JSONObject fare = Data.get().getJSONObject("quickcar").getJSONObject("fare");
			double km = metres(d(r, "lat1"), d(r, "lng1"), d(r, "lat2"), d(r, "lng2")) / 1000;
			double money = Math.ceil(fare.getDouble("start") + Math.max(0, km - fare.getDouble("start_km")) * fare.getDouble("per_km"));
			JSONObject ride = new JSONObject().put("member_id", member.getInt("member_id")).put("phone", member.getString("member_name"))
					.put("username", name(member)).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("lnitialground", r.get("lnitialground")).put("destination", r.get("destination")).put("money", money)
					.put("othermoney", 0.0).put("singlestate", 0).put("driver_id", 0).put("offered", 0);
			synchronized (rides) {
				ride.put("order_id", ++lastRideId);
				rides.add(0, ride);
			}
			return status(true, "叫车成功，车费约" + money + "元，请等待司机接单").put("order_id", ride.getInt("order_id"));
		});
		route("apporderdetails/getMemberOrderList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject ride : rides(r.getInt("member_id"), "member_id")) {
				list.put(new JSONObject(ride.toString()).put("id", ride.getInt("order_id")));
			}
			return state(true, "").put("order_list", list);
		});
		route("apporderdetails/scrambleCount", r -> state(true, "").put("datas", rides(r.getInt("member_id"), "driver_id").size()));
		route("apporderdetails/getNewOrder", r -> {
			int driver = r.getInt("member_id");
			JSONArray list = new JSONArray();
			if (!vehicles.containsKey(driver)) {
				return state(false, "请先完善车辆信息").put("order_list", list);
			}
			synchronized (rides) {
				for (JSONObject ride : rides) {
					if (ride.getInt("singlestate") == 0 && ride.getInt("member_id") != driver) {
						list.put(ride.put("offered", driver));
					}
				}
			}
			return state(true, "").put("order_list", list);
		});
		route("apporderdetails/changeOrder", r -> {
			synchronized (rides) {
				JSONObject ride = ride(r.get("order_id"));
				String to = r.get("order_state");
				if (ride != null && to.equals("1") && ride.getInt("singlestate") == 0 && ride.getInt("offered") != 0) {
					ride.put("singlestate", 1).put("driver_id", ride.getInt("offered"));
				} else if (ride != null && to.equals("3") && ride.getInt("singlestate") == 1 && r.get("othermoney").matches("\\d+(\\.\\d{1,2})?")) {
					ride.put("singlestate", 3).put("othermoney", Double.parseDouble(r.get("othermoney")));
				} else {
					return state(false, ride == null ? "订单不存在" : to.equals("3") ? "请填写正确的附加费" : "订单已被抢走或已结束");
				}
			}
			return state(true, r.get("order_state").equals("3") ? "行程已结束，等待乘客付款" : "");
		});
		route("apporderdetails/getOrderList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject ride : rides(r.getInt("member_id"), "driver_id")) {
				list.put(new JSONObject().put("time", ride.get("time")).put("destination", ride.get("destination"))
						.put("lnitialground", ride.get("lnitialground")).put("username", ride.get("username"))
						.put("money", String.valueOf(total(ride))).put("payment", ride.getInt("singlestate") == 4 ? 1 : 0));
			}
			return state(true, "").put("order_list", list);
		});
		route("apporderdetails/getDriverByOrderid", r -> {
			JSONObject ride = ride(r.get("order_id"));
			if (ride == null || ride.getInt("driver_id") == 0) {
				return state(false, ride == null ? "订单不存在" : "暂无司机接单");
			}
			JSONObject driver = Members.byId(ride.getInt("driver_id"));
			return state(true, "").put("driver", new JSONObject(vehicles.get(ride.getInt("driver_id")).toString())
					.put("member_name", name(driver)).put("phone", driver.getString("member_name")));
		});
		route("apporderdetails/receivables", r -> {
			synchronized (rides) {
				JSONObject ride = ride(r.get("order_id"));
				if (ride == null || ride.getInt("singlestate") != 3) {
					return state(false, "订单不在待付款状态");
				}
				if (Math.abs(total(ride) - d(r, "Money")) > 0.005) {
					return state(false, "付款金额与车费不符");
				}
				ride.put("singlestate", 4);
				wallets.merge(ride.getInt("driver_id"), total(ride), Double::sum);
			}
			return state(true, "");
		});
		Api otherPay = StandInServer.routed("appbuy/apppay4");
		route("appbuy/apppay4", r -> {
			JSONObject ride = ride(r.get("pay_sn"));
			if (ride == null && otherPay != null) {
				return otherPay.handle(r);
			}
			if (ride == null || ride.getInt("member_id") != r.getInt("member_id") || ride.getInt("singlestate") != 3) {
				return status(false, "订单不在待付款状态").put("if_phone", "");
			}
			return status(true, "").put("if_phone", "0").put("pay_sn", r.get("pay_sn")).put("pay_amount", total(ride));
		});
		route("apporderdetails/driverMoney", r -> state(true, "").put("money", String.format("%.2f", wallets.getOrDefault(r.getInt("member_id"), 0.0))));
		route("appexpress/driver", r -> {
			JSONObject vehicle = vehicles.get(r.getInt("member_id"));
			return state(true, "").put("driver", new JSONArray().put(vehicle != null ? vehicle
					: new JSONObject().put("member_carno", "").put("member_carmsg", "").put("member_haoma", "")));
		});
		route("appexpress/xiugai", r -> {
			if (Members.byId(r.getInt("member_id")) == null || r.get("member_carno").isEmpty() || r.get("member_haoma").isEmpty()) {
				return status(false, "501");
			}
			JSONObject vehicle = new JSONObject();
			for (String key : new String[] { "member_type", "member_carmsg", "member_engine", "member_carno", "member_carcode",
					"member_driving", "member_operational", "member_haoma" }) {
				vehicle.put(key, r.get(key));
			}
			vehicles.put(r.getInt("member_id"), vehicle);
			return status(true, "502");
		});
		route("appexpress/withdraw", r -> {
			int id = r.getInt("member_id");
			JSONObject member = Members.byId(id);
			double balance = wallets.getOrDefault(id, 0.0), money = r.get("money").matches("\\d+(\\.\\d{1,2})?") ? d(r, "money") : 0;
			if (member == null || !r.get("pwd").equalsIgnoreCase(member.getString("member_passwd"))) {
				return state(false, "支付密码错误").put("state", "-1");
			}
			if (money <= 0 || money > balance) {
				return state(false, money <= 0 ? "请输入正确的提现金额" : "余额不足").put("state", "-1");
			}
			wallets.put(id, balance - money);
			synchronized (withdrawals) {
				withdrawals.add(0, new JSONObject().put("member_id", id).put("money", String.format("%.2f", money)).put("log_state", 0)
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("tozfb", vehicles.containsKey(id)
								? vehicles.get(id).getString("member_haoma") : ""));
			}
			return state(true, "");
		});
		route("appexpress/withdrawLogForA", r -> {
			JSONArray list = new JSONArray();
			synchronized (withdrawals) {
				for (JSONObject w : withdrawals) {
					if (w.getInt("member_id") == r.getInt("member_id")) {
						list.put(w);
					}
				}
			}
			return state(true, "").put("carwithdraw_list", list);
		});
		route("appbike/getCommends", r -> state(true, "").put("start", station(d(r, "lat1"), d(r, "lng1")))
				.put("end", station(d(r, "lat2"), d(r, "lng2"))));
		route("/licenseplate/verify", r -> {
			String plate = r.get("lsnum").toUpperCase(), why = !plate.matches("[" + PROVINCES + "][A-HJ-NP-Z][A-HJ-NP-Z0-9]{5,6}") ? "车牌号格式不正确"
					: !plate.startsWith(r.get("lsprefix").toUpperCase()) || r.get("lsprefix").length() != 2 ? "车牌前缀与车牌号不符"
							: !r.get("lstype").matches("[123]") ? "请选择车辆类型"
									: !r.get("engineno").matches("[A-Za-z0-9]{6,20}") ? "发动机号应为6到20位字母或数字" : "";
			return why.isEmpty() ? status(true, "ok").put("result", new JSONArray().put(r.get("lsprefix")).put(plate).put("车牌号有效"))
					: status(false, why);
		});
	}

	/** A reply with both "status" (for loginShow) and "state" (read by the quick-car screens). */
	private static JSONObject state(boolean ok, String msg) throws Exception {
		return status(ok, msg).put("state", ok ? "1" : "0");
	}

	/** The rides whose field (member_id or driver_id) is the member, newest first. */
	private static List<JSONObject> rides(int member, String field) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (rides) {
			for (JSONObject ride : rides) {
				if (member != 0 && ride.getInt(field) == member) {
					list.add(ride);
				}
			}
		}
		return list;
	}

	private static JSONObject ride(String orderId) throws Exception {
		synchronized (rides) {
			for (JSONObject ride : rides) {
				if (String.valueOf(ride.getInt("order_id")).equals(orderId)) {
					return ride;
				}
			}
		}
		return null;
	}

	private static double total(JSONObject ride) throws Exception {
		return ride.getDouble("money") + ride.getDouble("othermoney");
	}

	private static String name(JSONObject member) throws Exception {
		return member.optString("member_truename").isEmpty() ? member.getString("member_name") : member.getString("member_truename");
	}

	private static double d(Request r, String name) {
		try {
			return Double.parseDouble(r.get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The bike station nearest the point, with its lat and lng. */
	private static JSONObject station(double lat, double lng) throws Exception {
		JSONObject best = null;
		JSONArray stations = Data.list("bike_stations");
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.getJSONObject(i);
			if (best == null || metres(lat, lng, s.getDouble("lat"), s.getDouble("lng")) < metres(lat, lng, best.getDouble("lat"), best.getDouble("lng"))) {
				best = s;
			}
		}
		return best;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}
}
