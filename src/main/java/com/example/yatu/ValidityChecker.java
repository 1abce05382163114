/*
 * Static input checks for accounts, passwords, nicknames, phone numbers, e-mail addresses,
 * comments, file briefs, feedback and login state. Most checks come in pairs: a Context version
 * that shows a message through Utils.showMessage before returning false, and a one-argument
 * version that passes a null Context to it. Phone and e-mail shapes use regular expressions with
 * matches(), so the whole string must fit. Lengths are counted in characters, except nickname
 * length, which counts encoded bytes.
 */
package com.example.yatu;

import android.content.Context;

import com.ralronia.android.util.Utils;
import com.example.yatu.mode.LoginManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidityChecker 
{
	public static boolean checkAccountLength(Context context, String account) 
	{
		if(Utils.isEmpty(account)) 
		{
			// Only this check skips the message when no Context is given.
			if(context != null)
			{
				Utils.showMessage(context, R.string.account_does_not_allow_nulls);
			}
			return false;
		}
		return true;
	}
	
	public static boolean checkAccountLength(String account) 
	{
		return checkAccountLength(null, account);
	}
	
	public static boolean checkPwdLength(Context context, String pwd)
	{
		if(Utils.isEmpty(pwd))
		{
			Utils.showMessage(context, R.string.password_does_not_allow_nulls);
			return false;
		}
		
		// Allowed length is 6 to 18 inclusive: a 5-character password fails here, an 18-character
		// one passes.
		if(pwd.length() < 6 || pwd.length() >18)
		{
			Utils.showMessage(context, R.string.password_length_illegal);
			return false;
		}
		if (!isLetterDigit(pwd)) {
			Utils.showMessage(context, R.string.password_length_illegal1);
			return false;
		}
		return true;
	}
	
	public static boolean isLetterDigit(String str) {
	    // The regex limits input to ASCII letters and digits, and the loop requires both kinds to
	    // appear: "abc123" passes, "abcdef" lacks a digit, and "abc_12" fails the regex.
	    String regex = "^[a-zA-Z0-9]+$";
	    boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
	    boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
	    for (int i = 0; i < str.length(); i++) {
	        if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
	            isDigit = true;
	        } else if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
	            isLetter = true;
	        }
	    }
	    // An empty string leaves both flags false and returns false.
	    boolean isRight = isDigit && isLetter
	            && str.matches(regex);
	    return isRight;
	}
	public static boolean checkPwdLength(String pwd)
	{
		return checkPwdLength(null, pwd);
	}
	
	public static boolean checkNicknameLength(Context context, String nickname)
	{
		if (Utils.isEmpty(nickname)) {
			Utils.showMessage(context, R.string.nickname_does_not_allow_nulls);
			return false;
		}
		
		int length = 0;
		try {
			// GB2312 bytes make each Chinese character count as 2, so one such character (2) is
			// too short and two (4) pass; if the encoding is unavailable, the character count is
			// used.
			length = nickname.getBytes("GB2312").length;
		} catch (Exception e) {
			length = nickname.length();
		}
		
		if (length < 3 || length > 16) {
			Utils.showMessage(context, R.string.nickname_length_illegal);
			return false;
		}
		return true;
	}
	
	public static boolean checkNicknameLength(String nickname)
	{
		return checkNicknameLength(null, nickname);
	}
	
	public static boolean checkAccountFormat(Context context, String account)
	{
		Pattern pattern = Pattern.compile("1[0-9]{10}$|[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$", Pattern.CASE_INSENSITIVE);
		
		Matcher matcher = pattern.matcher(account);
		
		if(!matcher.matches())
		{
			Utils.showMessage(context, R.string.account_format_illegal);
			return false;
		}
		
		return true;
	}
	
	public static boolean checkAccountFormat(String account)
	{
		return checkAccountFormat(null, account);
	}
	
	public static boolean checkMoblieFormat(Context context, String mobile)
	{
		// Exactly 11 digits starting with 1; spaces or a country prefix fail.
		Pattern pattern = Pattern.compile("1[0-9]{10}",Pattern.CASE_INSENSITIVE);
		
		Matcher matcher = pattern.matcher(mobile);
		
		if(!matcher.matches())
		{
			Utils.showMessage(context, "请输入正确的手机号");
			return false;
		}
		return true;
	}
	
	public static boolean checkMoblieFormat(String mobile)
	{
		return checkMoblieFormat(null , mobile);
	}
	
	public static boolean checkEmailFormat(Context context, String email)
	{
		Pattern pattern = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",Pattern.CASE_INSENSITIVE);
		
		Matcher matcher = pattern.matcher(email);
		
		if(!matcher.matches())
		{
			Utils.showMessage(context, "请输入正确的邮箱");
			return false;
		}
		return true;
	}
	
	public static boolean checkEmailFormat(String email)
	{
		return checkEmailFormat(null , email);
	}
	
	public static boolean checkNicknameFormat(Context context, String nickname)
	{
		// nicknames made only of digits or shaped like an e-mail address are rejected
		Pattern pattern = Pattern.compile("(\\d){1,}$|[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$", Pattern.CASE_INSENSITIVE);
		
		// A match means rejection: "abc123" passes because only all-digit names hit the first
		// alternative.
		if(pattern.matcher(nickname).matches())
		{
			Utils.showMessage(context, R.string.nickname_format_illegal);
			return false;
		}
		return true;
	}
	
	public static boolean checkNicknameFormat(String nickname)
	{
		return checkNicknameFormat(null, nickname);
	}
	
public static boolean checkNicknameFormat2(String nickname)
{
	// Rejects "yfx-" followed by exactly eleven digits, in any letter case, and shows no message.
	Pattern pattern = Pattern.compile("yfx-(\\d){11,11}$", Pattern.CASE_INSENSITIVE);
	if(pattern.matcher(nickname).matches())
	{
		return false;
	}
	return true;
}
	
	public static boolean checkCommentLength(Context ctx, String comment) {
		// Allowed length is 2 to 140 characters inclusive; Utils.isEmpty is tested first, so the
		// length is read only after it.
		if (Utils.isEmpty(comment) || comment.length() < 2 || comment.length() > 140) {
			Utils.showMessage(ctx, R.string.comment_length_illegal);
			return false;
		}
		return true;
	}

	public static boolean checkCommentLength(String comment) {
		return checkCommentLength(null, comment);
	}

	public static boolean checkFileBriefLength(Context ctx, String brief) {
		// Sets only a minimum of 2 characters; there is no upper limit.
		if (Utils.isEmpty(brief) || brief.length() < 2) {
			Utils.showMessage(ctx, R.string.file_brief_length_illegal);
			return false;
		}
		return true;
	}

	public static boolean checkFileBriefLength(String brief) {
		return checkFileBriefLength(null, brief);
	}

	public static boolean checkFeedbackLength(Context ctx, String feedback)
	{
		// Allowed length is 3 to 200 characters inclusive.
		if (Utils.isEmpty(feedback) || feedback.length() < 3
				|| feedback.length() > 200) 
		{
			Utils.showMessage(ctx, R.string.feedback_length_illegal);
			return false;
		}
		return true;
	}

	public static boolean checkFeedbackLength(String feedback) 
	{
		return checkFeedbackLength(null, feedback);
	}
	
	public static boolean checkLoginStatus(Context ctx, int type) 
	{
		// Type 1 needs a login, type 2 needs a login plus a non-empty mobile number, and any other
		// type returns true without checking.
		switch (type) 
		{
			case 1:
				if (!LoginManager.isLogin()) 
				{
					return false;
				}
				break;
				
			case 2:
				if (!LoginManager.isLogin() || Utils.isEmpty(LoginManager.getMobile())) 
				{
					return false;
				}
				break;
		}
		return true;
	}

}
