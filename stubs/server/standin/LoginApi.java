package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import org.json.JSONObject;

/**
 * Codes, registration, login and passwords (act=appregiste, applogin, appmember_order&op=code_mod).
 */
public class LoginApi {

	static void install() {
		route("appregiste/sendmsg", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return status(false, "手机号格式不正确");
			}
			return status(true, "").put("verify", Members.newCode(mobile));
		});
		route("appregiste/doreg", r -> {
			String mobile = r.get("mobile");
			if (!Members.codeFits(mobile, r.get("verify"))) {
				return status(false, "验证码错误");
			}
			if (Members.byMobile(mobile) != null) {
				return status(false, "该手机号已注册");
			}
			Members.add(mobile, r.get("member_passwd"));
			return status(true, "注册成功");
		});
		route("applogin/index", r -> {
			JSONObject member = Members.byMobile(r.get("user_name"));
			if (member == null) {
				return status(false, "用户不存在");
			}
			if (!member.getString("member_passwd").equals(r.get("password"))) {
				return status(false, "密码错误");
			}
			return status(true, "").put("member", Members.forLogin(member));
		});
		route("appregiste/find_code", r -> {
			JSONObject member = Members.byMobile(r.get("mobile"));
			if (!Members.codeFits(r.get("mobile"), r.get("verify"))) {
				return status(false, "验证码错误");
			}
			if (member == null) {
				return status(false, "用户不存在");
			}
			member.put("member_passwd", r.get("member_passwd"));
			return status(true, "密码已重置");
		});
		route("appmember_order/code_mod", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null) {
				return status(false, "用户不存在");
			}
			member.put("member_passwd", r.get("member_passwd"));
			return status(true, "true");
		});
	}
}
