package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Insurance (act=appinsurance): the banner pictures (bxtp), buying a policy (getorderinfo) and a
 * member's policies (get_step). The insurers, their coverages and policy terms (years) come from data.json
 * "insurance"; policies live in memory. A policy runs from the start time chosen on the form for
 * the insurer's term in years and is valid (baodanzt 1) until then.
 */
public class InsuranceApi {

	static final List<JSONObject> policies = new ArrayList<JSONObject>();
	private static int lastPolicy = 0;
	private static final String[] FIELDS = { "baoxianKind", "cardno", "modelno", "vehicleno", "machineno", "username", "idcard",
			"phone", "address", "bxname" };

	static void install() {
		route("appinsurance/bxtp", r -> status(true, "").put("info", insurance().getJSONArray("banner")));
		route("appinsurance/getorderinfo", r -> {
			if (Members.byId(r.getInt("member_id")) == null) {
				return status(false, "请先登录");
			}
			JSONObject insurer = insurance().getJSONObject("insurers").optJSONObject(r.get("bxname"));
			if (insurer == null || !offers(insurer.getJSONArray("coverage"), r.getInt("coverage"))) {
				return status(false, "请选择保险金额");
			}
			SimpleDateFormat form = new SimpleDateFormat("yyyy-M-d H:m");
			form.setLenient(false);
			Date start;
			try {
				start = form.parse(r.get("createtime"));
			} catch (java.text.ParseException e) {
				return status(false, "请选择投保时间");
			}
			JSONObject policy = new JSONObject().put("member_id", r.getInt("member_id")).put("coverage", r.getInt("coverage"))
					.put("createtime", start.getTime() / 1000).put("baoxiannx", insurer.getInt("years"));
			for (String field : FIELDS) {
				policy.put(field, r.get(field));
			}
			synchronized (policies) {
				policy.put("ordernum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++lastPolicy));
				policies.add(policy);
			}
			return status(true, "").put("ordernum", policy.getString("ordernum"));
		});
		route("appinsurance/get_step", r -> {
			JSONArray list = new JSONArray();
			synchronized (policies) {
				for (JSONObject policy : policies) {
					if (policy.getInt("member_id") == r.getInt("member_id")) {
						Calendar end = Calendar.getInstance();
						end.setTimeInMillis(policy.getLong("createtime") * 1000);
						end.add(Calendar.YEAR, policy.getInt("baoxiannx"));
						list.put(new JSONObject(policy.toString()).put("baodanzt", end.getTimeInMillis() > System.currentTimeMillis() ? 1 : 0));
					}
				}
			}
			return status(true, "").put("order_list", list);
		});
	}

	private static boolean offers(JSONArray coverages, int coverage) throws Exception {
		for (int i = 0; i < coverages.length(); i++) {
			if (coverages.getInt(i) == coverage) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject insurance() throws Exception {
		return Data.get().getJSONObject("insurance");
	}
}
