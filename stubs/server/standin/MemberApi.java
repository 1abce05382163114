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
 * The member's own data (act=appmember_order): profile fields (op=member, and the form of
 * index.php?AppUserController/upMember/), delivery addresses and feedback. All in memory.
 */
public class MemberApi {

	/** Addresses by member id, in the shape op=appmember lists them. */
	static final Map<Integer, List<JSONObject>> addresses = new LinkedHashMap<Integer, List<JSONObject>>();
	/** Feedback texts received: {advice, time}. */
	public static final List<JSONObject> advices = new ArrayList<JSONObject>();
	private static int lastAddressId = 0;

	static void install() {
		route("appmember_order/member", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null) {
				return status(false, "用户不存在");
			}
			if (!r.get("member_truename").isEmpty()) {
				member.put("member_truename", r.get("member_truename"));
			}
			if (r.get("member_sex").matches("[12]")) {
				member.put("sex", r.getInt("member_sex"));
			}
			return status(true, "ok");
		});
		// the form posted to index.php?AppUserController/upMember/ (no act, so routed by path)
		route("/shop/index.php", r -> {
			JSONObject member = Members.byId(r.getInt("uid"));
			if (!r.params.containsKey("AppUserController/upMember/")) {
				return status(false, "no such request");
			} else if (member == null) {
				return status(false, "用户不存在");
			} else if (r.get("mName").isEmpty()) {
				return status(false, "姓名不能为空");
			}
			member.put("member_truename", r.get("mName")).put("member_address", r.get("mAddress"));
			return status(true, "修改成功");
		});
		route("appmember_order/appmember", r -> {
			synchronized (addresses) {
				return status(true, "").put("address", new JSONArray(of(r.getInt("member_id"))));
			}
		});
		route("appmember_order/appaddress", MemberApi::save);
		route("appmember_order/appaddress_def", r -> {
			synchronized (addresses) {
				JSONObject address = find(r);
				if (address == null) {
					return status(false, "地址不存在");
				}
				for (JSONObject other : of(r.getInt("member_id"))) {
					other.put("is_default", other == address ? 1 : 0);
				}
			}
			return status(true, "").put("status", "true");
		});
		route("appmember_order/appdeladdress", r -> {
			synchronized (addresses) {
				JSONObject address = find(r);
				if (address == null) {
					return status(false, "地址不存在");
				}
				of(r.getInt("member_id")).remove(address);
			}
			return status(true, "").put("status", "true");
		});
		route("appmember_order/appAdvice", r -> {
			if (r.get("advice").isEmpty()) {
				return status(false, "意见不能为空");
			}
			synchronized (advices) {
				advices.add(new JSONObject().put("advice", r.get("advice")).put("time", System.currentTimeMillis() / 1000));
			}
			return status(true, "");
		});
	}

	/** Adds an address (no address_id) or changes the member's address of that id. */
	private static Object save(Request r) throws Exception {
		int memberId = r.getInt("member_id");
		if (Members.byId(memberId) == null) {
			return status(false, "用户不存在");
		}
		String[] fields = { "true_name", "mob_phone", "address", "area_info" };
		for (String field : fields) {
			if (r.get(field).isEmpty()) {
				return status(false, "请填写完整的收货地址");
			}
		}
		synchronized (addresses) {
			JSONObject address = r.get("address_id").isEmpty() ? null : find(r);
			if (address == null && !r.get("address_id").isEmpty()) {
				return status(false, "地址不存在");
			} else if (address == null) {
				// a member's first address is the default one
				address = new JSONObject().put("address_id", String.valueOf(++lastAddressId)).put("member_id", String.valueOf(memberId))
						.put("is_default", of(memberId).isEmpty() ? 1 : 0);
				of(memberId).add(address);
			}
			for (String field : fields) {
				address.put(field, r.get(field));
			}
			return status(true, "").put("address_id", address.getString("address_id"));
		}
	}

	private static List<JSONObject> of(int memberId) {
		if (!addresses.containsKey(memberId)) {
			addresses.put(memberId, new ArrayList<JSONObject>());
		}
		return addresses.get(memberId);
	}

	/** The address of the request's address_id, if it belongs to its member_id. */
	private static JSONObject find(Request r) throws Exception {
		for (JSONObject address : of(r.getInt("member_id"))) {
			if (address.getString("address_id").equals(r.get("address_id"))) {
				return address;
			}
		}
		return null;
	}
}
