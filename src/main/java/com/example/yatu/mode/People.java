/*
 * Models a user profile parsed from a server JSON object. The static factories build an instance
 * from a uid and a name field, then `initWithJson` fills the remaining fields. They return null if
 * that name field is missing, while `findPeople` falls back to a bare instance. After parsing, the
 * object holds display data, optional Sina auth data and three unread counters. Callers decrement
 * those counters one at a time and read their total through `getMsgCnt`. Equality depends only on
 * the uid.
 */
package com.example.yatu.mode;

import com.ralronia.android.util.Utils;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class People extends Mode {
	/**
	 * Codes read from the JSON "sex" field. A missing field maps to SEX_UNKNOWN, and `isFemale`
	 * tests only for SEX_FEMALE.
	 */
	public static final int SEX_UNKNOWN = 0;
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;
	
	private static final long serialVersionUID = 1L;
	private String mName;
	private int mUid;
	private String mScore;
	private String mGrade;
	private int mFansCnt;
	private int mAttentionCnt;
	private int mSharedCnt;
	private int mCollsCnt;
	private String mSpacePic;
	private String mLastFileBrief;
	private String mBrief;
	private String mIconUrl;
	private int mSex;
	// 爱好
	private String mHobbyIds;
	
	
	/**
	 * Filled from the constructor's second argument, which the factories take from "username" or
	 * "notename".
	 */
	private String mMoblie;
	private AddressMode MaddressMode;
	// 新信息
	protected int mNewDynamicCnt;
	protected int mNewCommentCnt;
	protected int mNewMessageCnt;

	// 新浪认证信息
	private String mSinaUid;
	private String mSinaToken;
	/**
	 * Stored in milliseconds: the server's "expiration" value times 1000. An absent value gives
	 * -1000, and a missing "sinaauthinfo" leaves it at 0.
	 */
	private long mSinaExpiresIn;
	private String mSinaNickname;

	public People(int uid,String moblie) {
		mUid = uid;
		this.setmMoblie(moblie);
		mName = "";
		// This "0" holds only until `initWithJson` runs, which replaces it with "" when "credit"
		// is absent.
		mScore = "0";
		mGrade = "";
		mFansCnt = 0;
		mAttentionCnt = 0;
		mSharedCnt = 0;
		mBrief = "";
		mSpacePic = "";
		mLastFileBrief = "";
		mHobbyIds = "";
	}

	/**
	 * `getString` throws when "username" is absent, so the result is null. A missing "uid" becomes
	 * 0, which `isSystem` reads as a system sender.
	 */
	public static People makeInstance(JSONObject obj) {
		People people = null;
		try {
			people = new People(obj.optInt("uid"), obj.getString("username"));
			people.initWithJson(obj);
		} catch (Exception e) {
			people = null;
		}
		return people;
	}
	/**
	 * Same as `makeInstance`, but the uid and name come from the "noteuid" and "notename" fields.
	 */
	public static People makeInstanceNote(JSONObject obj) {
		People people = null;
		try {
			people = new People(obj.optInt("noteuid"), obj.getString("notename"));
			people.initWithJson(obj);
		} catch (Exception e) {
			people = null;
		}
		return people;
	}

	/**
	 * 根据uid查找用户
	 */
	public static People findPeople(int uid, JSONObject array) {
		People people = null;
		try {
			// When no entry is keyed by the uid, getJSONObject throws and the fallback is built.
			JSONObject u = array.getJSONObject(String.valueOf(uid));
			people = People.makeInstance(u);
		} catch (Exception e) {
			people = new People(uid,"");
		}
		return people;
	}

	public void initWithJson(JSONObject obj) {
		try {
			// The current time in milliseconds is appended as a query value, so each parse yields
			// a different icon URL.
			mIconUrl ="http://www.shop.example/data/upload/shop/avatar/"+obj.optString("member_avatar");
			mIconUrl+="?t="+new Date().getTime();
			
			mBrief = obj.optString("mood");
			mScore = obj.optString("credit", "");
			mGrade = obj.optString("grouptitle", "");
			mFansCnt = obj.optInt("fansnum");
			mAttentionCnt = obj.optInt("notenum");
			mSharedCnt = obj.optInt("sharenum");
			mCollsCnt = obj.optInt("favoritenum");
			mSpacePic = obj.optString("spacepic");
			mLastFileBrief = obj.optString("lastbrief");
			mSex = obj.optInt("sex", SEX_UNKNOWN);
			// The constructor leaves mName as "", so a freshly built instance always takes its
			// name from "member_truename". A name set earlier through `setName` is kept.
			if(Utils.isEmpty(mName))mName=obj.optString("member_truename");

			mHobbyIds = obj.optString("interest");
			if (Utils.isEmpty(mHobbyIds)) {
				mHobbyIds = "";
			}

			JSONObject sinaObj = obj.optJSONObject("sinaauthinfo");
			if (sinaObj != null) {
				mSinaUid = sinaObj.optString("thirduid");
				mSinaToken = sinaObj.optString("token");
				mSinaExpiresIn = sinaObj.optLong("expiration", -1) * 1000;
			}
			
			mNewCommentCnt = obj.optInt("newcomment");
	        mNewDynamicCnt = obj.optInt("newfeed");
	        mNewMessageCnt = obj.optInt("newpm");
		} catch (Exception e) {

		}
	}

	public String getScore() {
			return mScore;
	}

	public String getGrade() {
			return mGrade;
	}

	/**
	 * Returns the placeholder "无名" when the name is null or empty. Otherwise it returns the stored
	 * name unchanged.
	 */
	public String getName() {
		String name = "无名";
		if (Utils.isEmpty(mName)) {
			return  name ;
		} else {
			Pattern pattern = Pattern.compile("1\\d{10}", Pattern.CASE_INSENSITIVE);
			pattern.matcher(mName);
			return mName;
		}
	}

	/**
	 * 获取未做处理过的用户名
	 */
	public String getNameOriginal() {
		return mName;
	}

	
	
	public void setName(String name) {
		this.mName = name;
	}

	public void setBrief(String brief) {
		this.mBrief = brief;
	}

	public int getUid() {
		return mUid;
	}

	public int getFansCnt() {
		return mFansCnt;
	}

	public void setFansCnt(int fansCnt) {
		// Negative counts are clamped to 0, so -3 is stored as 0. `setAttentionCnt` does no such
		// clamping.
		this.mFansCnt = fansCnt < 0 ? 0 : fansCnt;
	}

	public int getAttentionCnt() {
		return mAttentionCnt;
	}

	public void setAttentionCnt(int AttentionCnt) {
		this.mAttentionCnt = AttentionCnt;
	}

	public int getReleaseCnt() {
		return mSharedCnt;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String Url) {
		this.mIconUrl = Url;
	}
	
	public int getCollsCnt(){
		return mCollsCnt;
	}

	/**
	 * Sums the three unread counters: for example, 2 feeds, 1 message and 3 comments give 6.
	 */
	public int getMsgCnt() {
		return this.mNewDynamicCnt + this.mNewMessageCnt + this.mNewCommentCnt;
	}

	public String getBrief() {
		return this.mBrief;
	}

	public String getSpacePic() {
		return mSpacePic;
	}

	public void setSpacePic(String spacePicUrl) {
		this.mSpacePic = spacePicUrl;
	}

	public String getLastFileBrief() {
		return mLastFileBrief;
	}

	public boolean isFemale() {
		return this.mSex == People.SEX_FEMALE;
	}

	public void setSex(int sex) {
		this.mSex = sex;
	}

	/**
	 * @return 爱好Id
	 */
	public String getHobbyIds() {
		return mHobbyIds;
	}

	public void setHobbyIds(String hobbyIds) {
		this.mHobbyIds = hobbyIds;
	}

	// 新浪认证信息 ////////////////////////////////////////////////////////////////////////////////////
	public String getSinaUid() {
		return mSinaUid;
	}

	public String getSinaToken() {
		return mSinaToken;
	}

	public long getSinaExpiresIn() {
		return mSinaExpiresIn;
	}

	public String getSinaNickname() {
		return mSinaNickname;
	}

	public void setSinaNickname(String nickname) {
		this.mSinaNickname = nickname;
	}


// 消息数量 ///////////////////////////////////////////////////////////////////////////////////////
	
	public int getNewDynCnt() {
		return mNewDynamicCnt;
	}

	public int getNewCmtCnt() {
		return mNewCommentCnt;
	}

	public int getNewMsgCnt() {
		return mNewMessageCnt;
	}

	/**
	 * Stops at 0, so extra calls never make the count negative. The two methods below work the
	 * same way.
	 */
	public void newDynCntMinus() {
		if (mNewDynamicCnt > 0) {
			mNewDynamicCnt--;
		}
	}

	public void newCmtCntMinus() {
		if (mNewCommentCnt > 0) {
			mNewCommentCnt--;
		}
	}

	public void newMsgCntMinus() {
		if (mNewMessageCnt > 0) {
			mNewMessageCnt--;
		}
	}
	
	
	/**
	 * 是否为系统发送的消息
	 * @return
	 */
	public boolean isSystem() {
		return mUid == 0;
	}
	
	/**
	 * 判断两个对象是否相等，仅判断uid
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof People)
				&& this.mUid == ((People)obj).getUid();
	}
	
	/******************************************* getter/setter ********************************************
	 *******************************************************************************************************/

	public String getmMoblie() {
		return mMoblie;
	}

	public void setmMoblie(String mMoblie) {
		this.mMoblie = mMoblie;
	}

	public AddressMode getMaddressMode() {
		return MaddressMode;
	}

	public void setMaddressMode(AddressMode maddressMode) {
		MaddressMode = maddressMode;
	}
	
}
