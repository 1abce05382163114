package standin;

import static standin.StandInServer.route;
import static standin.StandInServer.status;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Codes, registration, login, passwords and the member's own data (act=appregiste, applogin,
 * appmember_order&op=code_mod; m=usersrevision, users, system). A login starts a session: its
 * token, kept in the "token" cookie, tells the requests that carry no member id (bindmobile,
 * modifyusername) whose they are. The m=..&a=.. requests' replies carry their result under
 * "data".
 */
public class LoginApi {

	private static final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();

	static void install() {
		route("appregiste/sendmsg", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return status(false, "手机号格式不正确");
			}
			Members.newCode(mobile);
			return status(true, "");
		});
		route("system/sendcaptchabyemail", r -> {
			String email = r.get("email");
			boolean known = Members.byMobile(email) != null;
			if (!email.matches("[\\w.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
				return status(false, "邮箱格式不正确");
			}
			if (r.get("type").equals("1") && known || r.get("type").equals("2") && !known) {
				return status(false, known ? "该邮箱已注册" : "该邮箱未注册");
			}
			Members.newCode(email);
			return status(true, "");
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
			return status(true, "");
		});
		route("applogin/index", r -> {
			JSONObject member = Members.byMobile(r.get("user_name"));
			if (member == null) {
				return status(false, "用户不存在");
			}
			if (!member.getString("member_passwd").equals(r.get("password"))) {
				return status(false, "密码错误");
			}
			return status(true, "").put("member", login(r, member));
		});
		route("usersrevision/loginbycaptcha", r -> {
			String mobile = r.get("mobile");
			if (!Members.codeFits(mobile, r.get("captcha"))) {
				return status(false, "验证码错误");
			}
			JSONObject member = Members.byMobile(mobile);
			return status(true, "").put("data", login(r, member != null ? member : Members.add(mobile, "")));
		});
		route("users/checkunicommobile", r -> {
			JSONObject member = Members.byMobile(r.get("phone"));
			return member == null ? status(false, "用户不存在") : status(true, "").put("data", login(r, member));
		});
		route("users/loginbytoken", r -> {
			JSONObject member = sessions.get(r.get("token"));
			return member == null ? status(false, "请重新登录") : status(true, "").put("data", login(r, member));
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
			return status(true, "ok");
		});
		route("usersrevision/resetpassword", r -> {
			JSONObject member = Members.byMobile(r.get("mobile"));
			if (member == null || r.get("password").isEmpty() || !r.get("password").equals(r.get("confirm_password"))) {
				return status(false, member == null ? "用户不存在" : "两次密码输入不一致");
			}
			member.put("member_passwd", md5(r.get("password"))).put("is_customed_password", 1);
			return status(true, "").put("data", new JSONObject());
		});
		route("appmember_order/code_mod", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null || !member.getString("member_passwd").equals(r.get("old_member_passwd"))) {
				return status(false, member == null ? "用户不存在" : "原密码错误");
			}
			member.put("member_passwd", r.get("member_passwd"));
			return status(true, "true");
		});
		route("users/bindmobile", r -> {
			JSONObject member = session(r);
			String mobile = r.get("mobile");
			if (member == null || !Members.codeFits(mobile, r.get("captcha")) || Members.byMobile(mobile) != null) {
				return status(false, member == null ? "请先登录" : Members.byMobile(mobile) != null ? "该手机号已绑定" : "验证码错误");
			}
			Members.bind(member, mobile);
			return status(true, "").put("data", new JSONObject());
		});
		route("users/modifyusername", r -> {
			JSONObject member = session(r);
			if (member == null || r.get("username").isEmpty()) {
				return status(false, member == null ? "请先登录" : "昵称不能为空");
			}
			member.put("member_truename", r.get("username")).put("mood", r.get("mood")).put("interest", r.get("interest"))
					.put("sex", r.getInt("sex"));
			return status(true, "").put("data", new JSONObject());
		});
		route("appregiste/upimage", r -> {
			JSONObject member = Members.byId(r.getInt("member_id"));
			if (member == null || r.get("base64").isEmpty()) {
				return status(false, "上传失败");
			}
			StandInServer.images.put("/data/upload/shop/avatar/" + member.getString("member_avatar"), Base64.getMimeDecoder().decode(r.get("base64")));
			return status(true, "");
		});
	}

	/** The member as a login reply shows it, with a new session whose token the reply sets as a cookie. */
	private static JSONObject login(Request r, JSONObject member) throws Exception {
		JSONObject shown = Members.forLogin(member);
		sessions.put(shown.getString("token"), member);
		r.setCookie = "token=" + shown.getString("token") + "; Path=/";
		return shown;
	}

	private static JSONObject session(Request r) {
		return sessions.get(r.cookie.replaceAll("^(?:.*;\\s*)?token=([^;]*).*$|.*", "$1"));
	}

	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
	}
}
