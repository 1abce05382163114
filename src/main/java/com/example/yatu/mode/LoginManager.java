/*
 * Holds login state in static fields and wraps the account requests sent through HttpProxy. Every
 * login path (password, SMS captcha, mobile check, stored token) ends in setLoginMsg, which
 * rebuilds the user and capacity fields, hands the token and login type to HttpProxy, and writes
 * token, type, mobile, an empty password and the first login time to the preferences file named by
 * TAG. init must run first, because every preferences access goes through the static Context.
 * logout clears the user, token and time but keeps the mobile stored.
 */
package com.example.yatu.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.ralronia.android.util.HashUtils;
import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LoginManager
{
	private static final String MOBILE = "mobile";
	private static final String KEY_LOGIN_TYPE = "kLoginType";
	private static final String KEY_VALIDATE = "kValidate";
	private static final String PASSWORD = "password";
	private static final String LOGINTIME = "logintime";
	private static Context _context;
	/**
	 * Null means logged out. isLogin tests this, while isAddress, modifyPassword and modifyInfo
	 * dereference it and so need a logged-in user.
	 */
	private static People mUser = null;
	private static long mUsedCap;
	private static long mTotalCap;
	private static long mRegTime;
	private static boolean mAccountProtected;

	private static String _mobile;
	private static String _pwd;
	private static int _ispwd;
	
	public static final String TAG = LoginManager.class.getName();

	public static void init(Context context)
	{
		_context = context;
	}

	public static People getUser()
	{
		return mUser;
	}

	public static boolean isLogin()
	{
		return mUser != null;
	}

	public static Boolean isAddress()
	{
		return mUser.getMaddressMode() != null? true : false;
	}

	public static boolean isAccountProtected()
	{
		return mAccountProtected;
	}

	public static String getMobile()
	{
		return _mobile;
	}
	//缓存的手机号码
	public static String getcacheMobile(){
		// Returns an empty string when nothing is stored. logout writes the mobile back, so this
		// value survives a logout.
		String mobile = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(MOBILE, "");
		return mobile;
	}
	public static String getPassword()
	{
		return _pwd;
	}

	public static int isPassword()
	{
		return _ispwd;
	}

	public static long getUsedCap()
	{
		return mUsedCap;
	}

	public static long getTotalCap()
	{
		return mTotalCap;
	}

	public static long getRegTime()
	{
		return mRegTime;
	}

	/**
	 * Every field is read with opt methods, so missing keys become 0 or an empty string instead of
	 * throwing. regdate arrives in seconds and is kept in milliseconds, so 1,600 becomes
	 * 1,600,000.
	 */
	public static void setLoginMsg(JSONObject loginReturn, String pwd, String loginType)
	{
		mTotalCap = loginReturn.optLong("disksize");
		mUsedCap = loginReturn.optLong("diskusesize");
		mRegTime = loginReturn.optLong("regdate") * 1000;
		_ispwd = (int)loginReturn.optLong("is_customed_password");
		
		// member_name serves both as the user's name here and as the mobile number further down.
		mUser = new People(loginReturn.optInt("member_id"), loginReturn.optString("member_name"));

		mUser.initWithJson(loginReturn);
		_mobile = loginReturn.optString("member_name");
		_pwd = pwd;
		mAccountProtected = loginReturn.optInt("protected") == 1;
		String loginToken = loginReturn.optString("token");
		HttpProxy.setLoginInfo(loginType, loginToken);
		//最后一次保存的时间；密码只留在内存里，不存入设置
		long time =_context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(LOGINTIME, 0);
		// A stored time is kept rather than refreshed, so LOGINTIME marks the start of the
		// seven-day window that lastLogin checks. Only a zero value is replaced with the current
		// time in seconds.
		if(time==0){
			time = System.currentTimeMillis()/1000;
		}
		_context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(KEY_VALIDATE, loginToken).putString(KEY_LOGIN_TYPE, loginType).putString(MOBILE, _mobile).putString(PASSWORD, "").putLong(LOGINTIME, time).commit();
	}

	private static JSONObject post(String requestTag, JSONObject params) throws Exception
	{
		return HttpProxy.excuteRequest(requestTag, params, false);
	}

	/**
	 * Chooses a login route from stored values. An expired or never-stamped session only resets
	 * the time. Otherwise it logs in with the stored password if there is one, or else with the
	 * stored mobile as an SMS login.
	 */
	public static void lastLogin() throws Exception{
		
		SharedPreferences prefs = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String mobile = prefs.getString(MOBILE, "");
		String pwd = prefs.getString(PASSWORD, "");
		long time = prefs.getLong(LOGINTIME, 0);
		long nowtime = System.currentTimeMillis()/1000;
		// 604800 seconds is seven days. With no stored time, the default 0 makes the difference
		// the whole current epoch time, so the window counts as expired and no login is attempted.
		if((nowtime - time) > 604800){
			//超过7天，清空登陆时间
			_context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putLong(LOGINTIME, 0).commit();
		}else {
			if(!Utils.isEmpty(pwd)){
				
				login(mobile, pwd);
				
			}else{
				
				loginByMobile(mobile, "sms");
			}
			
			
		}
		
	}
	/**
	 * Sends the name and the MD5 of the password as key/value pairs. A network failure, or a
	 * response without a member object, throws to the caller before setLoginMsg runs.
	 */
	public static void login(String mobile, String pwd) throws Exception
	{
		String requestTag = "act=applogin&op=index";
		HttpProxy.set_loginType("mobile");
		JSONObject myJSON = new JSONObject();
		myJSON.put("key1", "user_name");
		myJSON.put("key2", "password");
		myJSON.accumulate("value1", mobile);
		myJSON.accumulate("value2", HashUtils.getMD5(pwd));
		setLoginMsg(post(requestTag, myJSON).getJSONObject("member"), pwd, "mobile");
	}

	
	/**
	 * Logs in with an SMS captcha. Any exception is caught and reported as false instead of being
	 * thrown.
	 */
	public static boolean loginMobile(String mobile, String vCode)
	{
		boolean success = true;
		try
		{
			String requestTag;
			requestTag = "m=usersrevision&a=loginbycaptcha";

			HttpProxy.set_loginType("sms");

			JSONObject myJSON = new JSONObject();
				myJSON.accumulate("mobile", mobile);
				myJSON.accumulate("captcha", vCode);
			setLoginMsg(HttpProxy.excuteRequest(requestTag, myJSON, false,true).getJSONObject("data"), "", "sms");
		}
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	/**
	 * Like loginMobile, this reports failure as false rather than throwing. The given loginType is
	 * set on HttpProxy and then stored by setLoginMsg.
	 */
	public static boolean loginByMobile(String mobile, String loginType)
	{
		boolean success = true;
        
		try
		{
			String requestTag;

			requestTag = "m=users&a=checkunicommobile";
			HttpProxy.set_loginType(loginType);

			JSONObject myJSON = new JSONObject();
			myJSON.accumulate("phone", mobile);
			myJSON.accumulate("autologin", 1);
			myJSON.accumulate("registermode", 1);
			myJSON.accumulate("saveuserdevice", 1);
			setLoginMsg(HttpProxy.excuteRequest(requestTag, myJSON, false,true).getJSONObject("data"), "", loginType);
		}
		
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	/**
	 * Reuses the stored token. An empty token returns false without sending a request, and the
	 * login type defaults to "account" when none is stored. Any exception is swallowed and also
	 * yields false.
	 */
	public static boolean autoLogin()
	{
        
		boolean success = false;
		try
		{
			SharedPreferences prefs = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			String loginToken = prefs.getString(KEY_VALIDATE, "");
			String loginType = prefs.getString(KEY_LOGIN_TYPE, "account");
			if (!Utils.isEmpty(loginToken))
			{
				String requestTag = "m=users&a=loginbytoken";
				JSONObject myJSON = new JSONObject();
				myJSON.accumulate("token", loginToken);
				setLoginMsg(post(requestTag, myJSON).getJSONObject("data"), "", loginType);
				success = true;
			}
		}
		catch (Exception ex)
		{}
			
		return success;
	}

	/**
	 * Returns the raw server response. On status 1 it logs in at once, so a failure in that
	 * follow-up login throws even though registration returned status 1.
	 */
	public static JSONObject register(String mobile, String pwd, String cpwd, String vCode) throws Exception
	{
		String requestTag;
			requestTag = "act=appregiste&op=doreg";

		JSONObject myJSON = new JSONObject();
			myJSON.put("key1", "mobile");
			myJSON.put("key2", "verify");
			myJSON.put("key3", "member_passwd");
			myJSON.accumulate("value1", mobile);
			myJSON.accumulate("value2", vCode);
			myJSON.accumulate("value3", HashUtils.getMD5(pwd));

		myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false);

		if (myJSON.optInt("status") == 1)
			login(mobile, pwd);

		return myJSON;
	}

	/**
	 * Needs a logged-in user for member_id. Both passwords are sent as MD5 hashes, and the
	 * response is returned for the caller to check.
	 */
	public static JSONObject modifyPassword(String oldPwd, String newPwd) throws Exception
	{
		String requestTag;
			requestTag = "act=appmember_order&op=code_mod";

		JSONObject myJSON = new JSONObject();
			myJSON.put("key1", "member_id");
			myJSON.put("key2", "member_passwd");
			myJSON.put("key3", "old_member_passwd");
			myJSON.accumulate("value1", mUser.getUid());
			myJSON.accumulate("value2", HashUtils.getMD5(newPwd));
			myJSON.accumulate("value3", HashUtils.getMD5(oldPwd));
		return post(requestTag, myJSON);
	}
	
	
	
	/**
	 * Sends the mobile, the verification code and the MD5 of newPassword, and returns the server
	 * response for the caller to inspect.
	 */
	public static JSONObject findPassword(String mobile,String newPassword,String newsurePassword,String vCode) throws Exception{
		
		String sRequestTag;
		
			sRequestTag = "act=appregiste&op=find_code";
			JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "mobile");
				myJSON.put("key2", "verify");
				myJSON.put("key3", "member_passwd");
				myJSON.accumulate("value1", mobile);
				myJSON.accumulate("value2", vCode);
				myJSON.accumulate("value3", HashUtils.getMD5(newPassword));
				
		return post(sRequestTag, myJSON);
	}
	
	
	
	public static void resetPassword(String mobile,String newPassword,String newsurePassword)throws Exception{
		String sRequestTag;
			sRequestTag = "m=usersrevision&a=resetpassword";

		JSONObject myJSON = new JSONObject();
			myJSON.accumulate("mobile", mobile);
			myJSON.accumulate("password", newPassword);
			myJSON.accumulate("confirm_password", newsurePassword);
			// getJSONObject throws when the response has no data object, so _ispwd becomes 1 only
			// after a response that carries one.
			post(sRequestTag, myJSON).getJSONObject("data");
		_ispwd = 1;
	}
	
	//忘记密码
	public static void resetPassword(String account) throws Exception
	{
		String sRequestTag;

		sRequestTag = "m=users&a=modifypassword2";

		JSONObject myJSON = new JSONObject();

		myJSON.accumulate("account", account);

		// The response is ignored; only a thrown exception signals failure.
		post(sRequestTag, myJSON);
	}

	public static void modifyInfo(String name, String brief, String interest, boolean isFemale) throws Exception
	{
		String requestTag;

		requestTag = "m=users&a=modifyusername";

		JSONObject myJSON = new JSONObject();

		// A null argument falls back to the user's current value, so callers pass only the fields
		// they change.
		if (name == null)
			name = mUser.getNameOriginal();

			myJSON.accumulate("username", name);

		if (brief == null)
			brief = mUser.getBrief();

			myJSON.accumulate("mood", brief);

		if (interest == null)
			interest = mUser.getHobbyIds();

			myJSON.accumulate("interest", interest);

		int sex;
		if (isFemale)
			sex = People.SEX_FEMALE;
		else
			sex = People.SEX_MALE;

			myJSON.accumulate("sex", sex);

		// post throws on failure, so the local user is updated only after the request went
		// through.
		post(requestTag, myJSON);

		mUser.setName(name);
		mUser.setBrief(brief);
		mUser.setHobbyIds(interest);
		mUser.setSex(sex);
	}

	public static boolean modifyAvatar(Bitmap bmp)
	{
		String requestTag = "act=appregiste&op=upimage";
		List<Bitmap> mbitmaps = new ArrayList<Bitmap>();
		mbitmaps.add(bmp);
		bmp.getByteCount();

		boolean success = false;
		try
		{
			JSONObject myJSON = new JSONObject();
			myJSON.put("key1", "member_id");
			myJSON.accumulate("value1", getUser().getUid());
			HttpProxy.excuteRequest(requestTag, myJSON, mbitmaps);

			String avatarUrl = getUser().getIconUrl();
			// Appending the current time as a query makes the icon URL differ from the previous
			// one, so anything keyed on the URL treats the avatar as new.
			avatarUrl += "?t=" + new Date().getTime();
			mUser.setIconUrl(avatarUrl);
			
			success = true;
		}
		catch (Exception ex)
		{
		}
		
		return success;
	}

	public static void bindMobile(String mobile, String captcha) throws Exception
	{
		String sRequestTag;

		sRequestTag = "m=users&a=bindmobile";

		JSONObject myJSON = new JSONObject();
		myJSON.accumulate("mobile", mobile);
		myJSON.accumulate("captcha", captcha);
		myJSON.accumulate("checkcaptcha", 1);

		post(sRequestTag, myJSON).getJSONObject("data");

		// Only the in-memory number changes, and only after a response with a data object. The
		// preferences keep the old number until the next setLoginMsg.
		_mobile = mobile;
	}

	public static boolean feedback(String content)
	{
		String requestTag = "m=system&a=feedback";

		JSONObject myJSON = new JSONObject();

		boolean success = false;
		try
		{
			// Guests send a fixed title in place of a user name, so feedback also works without a
			// login.
			myJSON.accumulate("title", mUser == null ? "游客" : mUser.getName());
			myJSON.accumulate("content", content);
			post(requestTag, myJSON);
			success = true;
		}
		catch (Exception ex)
		{
		}

		return success;
	}

	public static boolean switchAccountProtect(boolean on)
	{
		boolean success = false;
		try
		{
			String requestTag = "m=users&a=setuserprotected";

			JSONObject myJSON = new JSONObject();
			myJSON.accumulate("protected", on ? 1 : 0);
			post(requestTag, myJSON);

			// The local flag follows the request only after post returns without throwing.
			mAccountProtected = on;
			success = true;
		}
		catch (Exception ex)
		{
		}

		return success;
	}

	public static void logout()
	{
		mUsedCap = 0;
		mUser = null;
		_pwd = "";
		// LOGINTIME goes to 0, so lastLogin will not log in again until a new login stamps a time.
		_context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(KEY_VALIDATE, "").putString(KEY_LOGIN_TYPE, "").putString(MOBILE, _mobile).putString(PASSWORD, _pwd).putLong(LOGINTIME, 0).commit();
		HttpProxy.clearToken();
	}
}
