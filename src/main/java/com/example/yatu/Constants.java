package com.example.yatu;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the skin suffix for resources looked up by name, the download folder and
 * the titles of the service tiles that each home screen builds.
 */
public class Constants {

	/**
	 * Appended to a view's tag to name the colour or drawable of the current skin; "_1" is the
	 * dark skin.
	 */
	public static String COLORID = "";

	/**
	 * Resolved once, when the class loads, as <external storage root>/yatu/download.
	 */
	public static final File DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory(), "yatu/download");

	/**
	 * The arrays are final, but their elements can still be reassigned by any caller.
	 */
	public static final String[] homesevertiles = { "单车", "电动车", "汽车超市", "商品分类", "附近商家", "快车", "敬请期待", "更多", "其他服务", "金融服务", "保险服务", "众筹" };

	public static final String[] ddchomesevertiles = { "电动车", "电动三轮", "电动摩托", "平衡车", "滑板车", "电池", "充电器", "配件", "维修", "二手车" };

	public static final String[] qcchomesevertiles = { "附近车行", "新车", "汽车用品", "汽车保养", "定金购车", "汽车维修", "二手车", "汽车配件" };

	public static final String[] qthomesevertiles = { "生活用品", "物流", "洗衣城", "人才招聘", "商务金融", "众筹" };

	public static final String[] zchomesevertiles = { "项目众筹", "产品众筹", "股权众筹", "旅游众筹" };

	public static final String[] cpzcsevertiles = { "数码", "家电", "服饰", "食品", "家居", "美妆" };

	public static final String[] gqzcsevertiles = { "股权让出", "股权购买", "股权投资", "我要融资", "我要挂牌", "投资理财" };

	public static final String[] xmzcsevertiles = { "农业项目", "企业项目", "科技项目", "生活项目", "房地产项目", "服务项目", "建筑项目" };

	public static final String[] cqsevertiles = { "一元专区", "五元专区", "十元专区", "最新开奖" };

	public static final String[] dc = { "返回", "扫码用车", "附近单车", "我的行程", "钱包", "押金", "优惠券", "邀请好友", "用户指南", "客服", "个人中心", "设置" };
}
