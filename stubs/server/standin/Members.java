package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The members who registered since the server started, by mobile (or e-mail), and the codes sent
 * to each. A member is the JSON the login reply carries, with the MD5 of the password beside it;
 * member_name is the member's mobile, empty until one is bound to an e-mail account.
 */
public class Members {

	private static final Map<String, JSONObject> byMobile = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> codes = new LinkedHashMap<String, String>();
	private static final Random random = new Random();
	private static int lastId = 1000;
	/**
	 * The last code sent, as the phone that gets the SMS shows it (also in the system property
	 * "standin.lastCode", for tests whose classes another loader loads than the server's).
	 */
	public static volatile String lastCode = "";

	public static synchronized String newCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		System.setProperty("standin.lastCode", code);
		return lastCode = code;
	}

	public static synchronized boolean codeFits(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	public static synchronized JSONObject byMobile(String mobile) {
		return byMobile.get(mobile);
	}

	public static synchronized JSONObject byId(int memberId) {
		for (JSONObject member : byMobile.values()) {
			if (member.optInt("member_id") == memberId) {
				return member;
			}
		}
		return null;
	}

	/** A new member; one with no password (a code login) has is_customed_password 0. */
	public static synchronized JSONObject add(String mobile, String passwordMd5) throws Exception {
		JSONObject member = new JSONObject();
		member.put("member_id", ++lastId);
		member.put("member_name", mobile.matches("1\\d{10}") ? mobile : "");
		member.put("member_truename", "");
		member.put("member_avatar", "avatar_" + lastId + ".png");
		member.put("member_passwd", passwordMd5);
		member.put("is_customed_password", passwordMd5.isEmpty() ? 0 : 1);
		member.put("sex", 1);
		member.put("regdate", System.currentTimeMillis() / 1000);
		byMobile.put(mobile, member);
		return member;
	}

	/** Gives the member the mobile, which then also finds it. */
	public static synchronized void bind(JSONObject member, String mobile) throws Exception {
		byMobile.put(mobile, member.put("member_name", mobile));
	}

	/** The member as the login reply shows it: a fresh token, no password. */
	public static synchronized JSONObject forLogin(JSONObject member) throws Exception {
		JSONObject copy = new JSONObject(member.toString());
		copy.remove("member_passwd");
		copy.put("token", Long.toHexString(random.nextLong()));
		return copy;
	}
}
