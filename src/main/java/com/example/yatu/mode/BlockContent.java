/*
 * Models one content block parsed from server JSON, forming a tree: each block may hold sub-blocks
 * parsed recursively from its "sub" array. Flag constants tell banner, block, module and activity
 * sections apart, and the release time is kept in milliseconds and formatted on demand.
 */
package com.example.yatu.mode;

import com.ralronia.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockContent extends Mode {
	private static final long serialVersionUID = 4812345996693805879L;
	public static final String FLAG_INDEX_BANNER = "index_banner";
	public static final String FLAG_INDEX_BLOCK = "index_block";
	public static final String FLAG_INDEX_MODULE = "index_module";
	public static final String FLAG_INDEX_ACTIVITY = "index_activity";
	public static final String FLAG_STORE_BANNER = "shop_banner";
	public static final String FLAG_STORE_BLOCK = "shop_block";

	public static final int IDTYPE_LINK = 9;

	private int mIdType;
	private String mTitle;
	private String mSmallImage;
	private String mBigImage;
	private String mExtend;
	private String mDescription;
	private String mFlag;
	private String mDisplayMode;
	private long mReleaseTime;
	private List<BlockContent> mSubContents;
	private Mode mExtendEntity;
	private int mNeedLoginTag;
	private String recommendFlag;
    private String module;
    private String code;
    
	public BlockContent(int idType, String title, String smallImage,
			String bigImage, String flag, String displayMode, String extend,
			String description, long releaseTime) {
		mIdType = idType;
		mTitle = title;
		mSmallImage = smallImage;
		mBigImage = bigImage;
		mFlag = flag;
		mDisplayMode = displayMode;
		mExtend = extend;
		mDescription = description;
		mReleaseTime = releaseTime;
		// Always starts with an empty list, so getSubContents never returns null for a constructed
		// block.
		mSubContents = new ArrayList<BlockContent>();
	}

	/**
	 * Returns null when parsing fails; absent plain fields fall back to the optXxx defaults
	 * instead of failing.
	 */
	public static BlockContent makeInstance(JSONObject json) {
		BlockContent member = null;
		try {
			// pushdate is read as seconds and scaled to milliseconds, e.g. 1 becomes 1000.
			member = new BlockContent(
					json.optInt("idtype"),
					json.optString("title"),
					json.optString("simg", ""),
					json.optString("bimg", ""),
					json.optString("flag"),
					json.optString("displaymode"),
					json.optString("extend"),
					json.optString("desc"),
					json.optLong("pushdate") * 1000L);
			member.mNeedLoginTag = json.optInt("needlogin");
			member.recommendFlag = json.optString("recommendflag");
			// A missing or non-array "sub" is swallowed here, leaving the block with no children
			// rather than discarding it.
			try{
			      JSONArray jsonSubs = json.getJSONArray("sub");
			      member.parseSubContents(jsonSubs);
			} catch (Exception e){}
            member.module = json.optString("module");
            member.code = json.optString("code");
		} catch (Exception e) {
			member = null;
		}
		return member;
	}

	public int getIdType() {
		return mIdType;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSmallImage() {
		return mSmallImage;
	}

	public String getBigImage() {
		return mBigImage;
	}

	public String getExtend() {
		return mExtend;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getFlag() {
		return mFlag;
	}

	public String getDisplayMode() {
		return mDisplayMode;
	}

	public String getReleaseTime() {
		// Formats the stored milliseconds as year-month-day hours:minutes:seconds.
		return Utils.formatDate(mReleaseTime, "yyyy-MM-dd HH:mm:ss");
	}

	public void setExtendEntity(Mode entity) {
		mExtendEntity = entity;
	}

	public Mode getExtendEntity() {
		return mExtendEntity;
	}

	public List<BlockContent> getSubContents() {
		return mSubContents;
	}

	/**
	 * Appends rather than replaces, so each call adds to any children already held; entries that
	 * fail to parse or come back null are skipped and the rest keep their order.
	 */
	public void parseSubContents(JSONArray jsonSubs) {
		JSONObject json;
		BlockContent bc;
		for (int i = 0; i < jsonSubs.length(); i++) {
			try {
				json = jsonSubs.getJSONObject(i);
				bc = BlockContent.makeInstance(json);
				if (bc != null) {
					mSubContents.add(bc);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public int getNeetLoginTag() {
		return mNeedLoginTag;
	}

	public String getModule() {
		return module;
	}

	public String getCode() {
		return code;
	}

	public String getRecommandFlag() {
		return recommendFlag;
	}
}
