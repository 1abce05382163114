/*
 * Shows one product's detail page. onCreate reads the goods id and image from the Intent and
 * starts a background request. When it returns, onLogin fills the banner pager, the body image
 * list and the price texts, and adds one radio button per option in two option groups. Fields set
 * there (glass, glasslist_try, goods_name, store_id) are what the colour panel, try-on, store and
 * cart buttons use later, so those buttons do little before the details arrive. Adding to the cart
 * needs a picked colour and a logged-in user, and then posts a cart request. A Handler runnable
 * advances the banner every 5 seconds; it is posted in onResume and on idle scroll state, and
 * removed in onPause and while the pager moves.
 */
package com.example.yatu.glass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.ClippedImagePicker;
import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.adapter.GoodListImgAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.order.ShopCartActivity;
import com.example.yatu.store.StoreActivity;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品内容详情界面
 */
public class GlassContentActivity extends BaseActivity implements View.OnClickListener,GCViewPager.OnPageChangeListener,
RadioGroup.OnCheckedChangeListener,ClippedImagePicker.OnImageObtainedListener{
	
	// ViewPager中的表条数
	private int pagerLen = 1;
	// 用来定义请求的参数
	private String Url = "act=appgoods&op=index_glass&goods_id=";
	// 用来定义请求的参数
	private int goods_id = 1;
	// viewpager布局
	private GCViewPager viewPager;
	private RadioGroup layoutPoints,glassRadioGroup;
	// 商品详情fagment界面中的各控件
	private ListView imglist;
	private TextView buymun_txt;
	// 添加商品到购物车
	private LinearLayout add_order_btn;
	
	private Button btglass_look,btglass_sure;
	private RelativeLayout glass_color_show;
	
	private TextView glass_name_show;
	private ImageView glass_color,glass_sign,glass_try,shop_cart;
	private ImageView glass_img_show;
	
	/**
	 * Chosen option texts from the two radio groups built after loading; yanse stays null until a
	 * colour button is checked, and a non-null yanse is what lets the add-to-cart click go on.
	 */
	private String peizhi;
	private String yanse;
	private double countMoney;  	//合计
	
	/**
	 * Prefix for each banner dot's tag: dot i is tagged with this plus i so onPageSelected can
	 * find it by tag, e.g. the third dot's tag ends in 2.
	 */
	private static final String TAG_POINT = "good_content_point_";
	
	private int store_id = 1;
	/**
	 * Quantity shown in buymun_txt and sent with the cart request; the minus button never takes it
	 * below 1, while the plus button has no upper bound.
	 */
	private int buymun = 1;
	
	private String goods_name;
	private String goods_img;
	private String goods_name_show;
	private JSONArray messageary;
	private JSONArray ary;
	/**
	 * Both stay null until the details arrive and onLogin replaces them, which is why the try-on
	 * and colour buttons check them first; glass holds the same image URLs as the banner.
	 */
	private ArrayList<String> glasslist_try;
	private ArrayList<String> glass;
	private ArrayList<String> glasscolor;
	private ArrayList<String> changePicList;
	private double goods_price;
	private double goods_freight;
	
	
	
	/**
	 * Reads the goods id (1 when the extra is absent) and the image passed by the caller, wires
	 * the views, then starts the details request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_glasscontent);
		setPageTitle("详情");		
		setPageBackButtonEvent(null);	
		
		goods_id = getIntent().getIntExtra("goods_id", 1);
		goods_img=getIntent().getStringExtra("goods_img");
		
		// initView has to run first: the next line uses the panel reference it fills in.
		initView();
		glass_color_show.setVisibility(View.GONE);
		
		// Created before the task starts because onLogin appends the built goods record to them.
		messageary = new JSONArray();
		ary = new JSONArray();
						
		new AsynLoginTask().execute();
		
	}
	
	// 初始化界面内容
	private void initView()
	{
		glassRadioGroup = $(R.id.glass_color_radio);
		
		glass_name_show= $(R.id.glass_name);
		btglass_look= $(R.id.glass_look);
		btglass_sure= $(R.id.glass_choosed);
		
		glass_img_show = $(R.id.glass_img);
		
		btglass_look.setOnClickListener(this);	
		btglass_sure.setOnClickListener(this);
				
		glass_color_show = $(R.id.glass_color_show);
		
		add_order_btn = $(R.id.add_order_btn);
		glass_color=$(R.id.img_glass_color);	
		glass_sign=$(R.id.img_glass_sign);
		glass_try=$(R.id.img_glass_try);
		
		shop_cart=$(R.id.goods_content_shop_cart);
		viewPager = $(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		layoutPoints = $(R.id.good_content_group_point);
		
		imglist = $(R.id.good_imgs_listview);
		imglist.setFocusable(false);
		buymun_txt =  $(R.id.buymun_txt);
		
		shop_cart.setOnClickListener(this);		
		glass_color.setOnClickListener(this);
		glass_sign.setOnClickListener(this);
		glass_try.setOnClickListener(this);
		add_order_btn.setOnClickListener(this);
		
		// The quantity, store and option-group views are looked up here without fields; they all
		// report to this activity's own handlers.
		$(R.id.buyadd_txt).setOnClickListener(this);
		$(R.id.buyjian_txt).setOnClickListener(this);
		$(R.id.ru_store_btn).setOnClickListener(this);
		$(R.id.add_order_btn).setOnClickListener(this);
		((RadioGroup) $(R.id.peizhi_gview)).setOnCheckedChangeListener(this);
		((RadioGroup) $(R.id.yanse_gview)).setOnCheckedChangeListener(this);
	}
	
	// 设置头viewpager图片
	private void setHeadViewPager(List<String> imgs)
	{
		// pagerLen drives the auto-advance task, which only moves the pager and reposts itself
		// while the value is above 1.
		pagerLen = imgs.size();
		disposeBannerPoints(imgs.size());
		
		GoodBannerAdapter adapter = new GoodBannerAdapter(this, imgs);
		viewPager.setAdapter(adapter);
		
		if(adapter.getCount() > 0)
		{
			// Opens a third of the way into the adapter's items; with 9 items the pager starts on
			// item 3.
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}
	
	// 更新显示的圆点个数
	private void disposeBannerPoints(int count) 
	{
		// A single image gets no dots, so layoutPoints has no children and onPageSelected skips
		// the lookup.
		if (count > 1) 
		{
			layoutPoints.removeAllViews();
			for (int i = 0; i < count; i++) 
			{
				RadioButton point = new RadioButton(this);
				point.setTag(TAG_POINT + i);
				point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
				point.setFocusable(false);
				point.setClickable(false);
				
				// Converts 20 dp to pixels; at density 2.0 each dot is 40 by 40 px.
				int width = (int) (20 *getResources().getDisplayMetrics().density);// dip转px
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				layoutPoints.addView(point, params);
			}
		}
	}
		
	// 设置图片列表
	private void setImgList(List<String> imgs)
	{
		GoodListImgAdapter adpter = new GoodListImgAdapter(this,imgs);
		imglist.setAdapter(adpter);	
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// 点击添加购物车的“加入购物车”按钮
		case R.id.add_order_btn:
			// Until a colour is picked it only shows a prompt; logged out, it opens the login.
			if (yanse == null)
				Toast.makeText(this, "请选择眼睛的颜色", 2000).show();
			else if (!LoginManager.isLogin())
				startActivity(new Intent(this, LoginActivity.class));
			else
				new AsynAddTask().execute();
			break;
			
		case R.id.glass_look:			
			glass_color_show.setVisibility(View.GONE);
			break;
			
		case R.id.glass_choosed:
			glass_color_show.setVisibility(View.GONE);
			break;
		case R.id.img_glass_color:
			// The pictures come with the details; until they have loaded there is nothing to show
			// or to try on.
			if (glass == null || glass.isEmpty())
				break;
			glass_color_show.setVisibility(View.VISIBLE);
			// Shows the first loaded picture, with a fallback drawable if it fails, beside the
			// goods name.
			ImageCache.displayImage(glass.get(0), glass_img_show, R.drawable.img_error);
			glass_name_show.setText(goods_name);
			
			break;
		case R.id.img_glass_sign:
			Intent intent6 = new Intent(this,GlassSignActivity.class);
			startActivity(intent6);
			break;
		case R.id.img_glass_try:
			// Null only before the details load; after loading the list may be empty but is still
			// passed on.
			if (glasslist_try == null)
				break;
			Intent intent7 = new Intent(this,GlassTakePicture.class);
			intent7.putExtra("glass",glasslist_try);
			startActivity(intent7);
			break;
		case R.id.ru_store_btn:
			Intent intent5 = new Intent(this,StoreActivity.class);
			// store_id is 1 until the details replace it with the goods' own store.
			intent5.putExtra("store_id", store_id);
			startActivity(intent5);
			break;
		// 点击数量+
		case R.id.buyadd_txt:
			
			buymun++;
			buymun_txt.setText(buymun + "");
			
			break;
		// 点击数量-
		case R.id.buyjian_txt:
			
			// At 1 the count stays put, but the text is still rewritten.
			if(buymun > 1)
			{
				buymun--;
			}
			
			buymun_txt.setText(buymun + "");
			
			break;
		// Opens the cart, then falls into default, which only breaks.
		case R.id.goods_content_shop_cart:
			Intent intent2 = new Intent(this, ShopCartActivity.class);
			startActivity(intent2);
		default:
			break;
		}
	}

	/* 加载商品详情的异步请求 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject>
	{
		public  AsynLoginTask()
		{
			super(GlassContentActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params)
		{
			// Any failure is printed and leaves the result null, which loginShow then reports as a
			// network failure.
			JSONObject jsonObject = null;
			try
			{
				// The query is the fixed prefix plus the id, e.g. goods id 25 gives
				// ...goods_id=25.
				jsonObject = HttpProxy.excuteRequest(Url+goods_id, null, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so onLogin can update views directly.
			onLogin(result);
		}

	}
	
	/**
	 * Fills the page only when loginShow accepts the response. The banner and glass come from
	 * goods_image_mobile, the body list from goods_body, and try-on images from the optional sd_tp
	 * array. Then come the texts and the store id, and one radio button per entry of each
	 * spec_value group.
	 */
	private void onLogin(JSONObject result)
	{
		
		if(loginShow(result))
		{
			System.out.println(result);
			String bxobj = result.optString("if_insurance");
			//用来储存商品的小图片
			List<String> list = new ArrayList<String>();
			//商品配置 颜色 商品信息
			JSONObject obj = result.optJSONObject("goods_info");
			glass = new ArrayList<String>();
			glasslist_try = new ArrayList<String>();
			//显示大图
			JSONArray imgAry = obj.optJSONArray("goods_image_mobile");
			// Each mobile image URL goes both to the banner list and to glass for the colour
			// panel.
			for(int i = 0;i < imgAry.length();i++){
				list.add(imgAry.optString(i));
				glass.add(imgAry.optString(i));
			}
			
			setHeadViewPager(list);
			//图片详情
			List<String> imglist = new ArrayList<String>();
			imgAry = obj.optJSONArray("goods_body");
			for(int i = 0;i < imgAry.length();i++){
				imglist.add(imgAry.optString(i));
			}
			setImgList(imglist);
			
			JSONArray glasstry = result.optJSONArray("sd_tp");
			// sd_tp may be absent; the null check leaves glasslist_try empty rather than null.
			for(int i = 0;glasstry != null && i < glasstry.length();i++){
				glasslist_try.add(glasstry.optString(i));
			}
			try {
				JSONObject json = new JSONObject();
				json.put("goods_peizhi", peizhi);
				json.put("goods_yanse", yanse);
				json.put("goods_id", obj.optInt("goods_id"));
				json.put("goods_name", obj.optString("goods_name"));
				goods_name = obj.optString("goods_name");
				json.put("goods_price", obj.optString("goods_price"));
				json.put("store_id", obj.optInt("store_id"));
				json.put("store_name", obj.optString("store_name"));
				json.put("storage_state", obj.optBoolean("storage_state"));
				json.put("baoxian_info", bxobj);
				
				json.put("goods_freight",  obj.opt("goods_freight"));
				// A number or a numeric string both work; a missing or non-numeric value gives NaN.
				goods_freight = obj.optDouble("goods_freight");
				goods_price = obj.optDouble("goods_price");
				json.put("goods_num", buymun);
				json.put("goods_image", goods_img);
				
				ary.put(json);
				// ary itself is added as one element of messageary, so messageary holds a nested
				// array.
				messageary.put(ary);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			TextView txt = $(R.id.content_txt);
			txt.setText(obj.optString("goods_name"));
			TextView txt1 = $(R.id.jingle_txt);
			txt1.setText(obj.optString("goods_jingle"));
			
			TextView txt2 = $(R.id.shicjg_txt);
			// Sets the strike-through flag on the market-price text's paint.
			txt2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt2.setText(obj.optString("goods_marketprice"));
			
			TextView txt3 = $(R.id.shangcjg_txt);
			txt3.setText(obj.optString("goods_price"));
			
			TextView txt4 = $(R.id.yunfei_txt);
			txt4.setText("运费：" + obj.optString("goods_freight"));
			
			TextView txt5 = $(R.id.sellmun_txt);
			txt5.setText("累计售出：" + obj.optString("goods_salenum") + "件");
			
			TextView txt6 = $(R.id.storagemun_txt);
			txt6.setText("(当前剩余库存" + obj.optString("goods_storage") + "件)");
			
			buymun_txt.setText(buymun + "");
			
			// Kept for the store button's Intent.
			store_id = obj.optInt("store_id");
			
			// 取出配置与颜色
			JSONObject spec_value = obj.optJSONObject("spec_value");
			
			// 校验配置与颜色对象值是否为null
			if(spec_value != null)
			{
				// 配置项数组
				JSONArray pzname = new JSONArray();
				// 从配置与颜色的json对象中取出配置属性值
				JSONObject pzobj = spec_value.optJSONObject("18");
				// A missing option group becomes an empty object, so no buttons are added for it.
				if (pzobj == null)
					pzobj = new JSONObject();
				@SuppressWarnings("unchecked")
				Iterator<String> pzKeys = pzobj.keys();
				
				while (pzKeys.hasNext())
				{
					// Each key becomes a button's id tag and its value the button's text, in the
					// order keys() returns them.
					String key = pzKeys.next().toString();
					
					String value = pzobj.optString(key);
					JSONObject newobj = new JSONObject();
					try {
						newobj.put("id", key);
						newobj.put("name", value);
						
						pzname.put(newobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
		
				for(int i=0;i<pzname.length();i++){
		            JSONObject jsonobj = pzname.optJSONObject(i);
		            RadioButton tempButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tabmenu_radiobutton1, null);
		            // optInt on the key string gives its number when the key is numeric and 0
		            // otherwise.
		            tempButton.setTag(jsonobj.optInt("id"));
		            tempButton.setText(jsonobj.optString("name"));
		            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		            // The same margin below and to the right of each button, read from a dimension
		            // resource.
		            int m = getResources().getDimensionPixelSize(R.dimen.element_margin_big);
		            params.bottomMargin = m;
		            params.rightMargin = m;
		            ((RadioGroup) $(R.id.peizhi_gview)).addView(tempButton, params);
		        }
				
				// 颜色项数组
				JSONArray ysname = new JSONArray();
				
				// 从配置与颜色的json对象中取出颜色属性值
				JSONObject ysobj = spec_value.optJSONObject("19");
				if (ysobj == null)
					ysobj = new JSONObject();
				@SuppressWarnings("unchecked")
				Iterator<String> ysKeys = ysobj.keys();
				// Colour names are collected alongside the buttons, in the same key order.
				glasscolor = new ArrayList<String>();
				while (ysKeys.hasNext())
				{
					String key = ysKeys.next().toString();
					
					String value = ysobj.optString(key);
					JSONObject newobj = new JSONObject();
					
					glasscolor.add(value);
					
					try 
					{
						newobj.put("id", key);
						newobj.put("name", value);
						
						ysname.put(newobj);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}				
				for(int i=0;i<ysname.length();i++){
		            JSONObject jsonobj = ysname.optJSONObject(i);
		            RadioButton tempButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tabmenu_radiobutton1, null);
		            tempButton.setTag(jsonobj.optInt("id"));
		            tempButton.setText(jsonobj.optString("name"));
		            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		            int m = getResources().getDimensionPixelSize(R.dimen.element_margin_big);
		            params.bottomMargin = m;
		            params.rightMargin = m;
		            ((RadioGroup) $(R.id.yanse_gview)).addView(tempButton, params);
		        }
				
			}
		}	
	
	}
	
	private class AsynChangePicTask extends AsyncTask<String, Void, JSONObject>
	{
		private String msg = "";
		
		public  AsynChangePicTask()
		{
			
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject jsonObject = null;
			try
			{
				jsonObject = HttpProxy.excuteRequest("act=appsearch&op=appimgListAnd&cid=1", null, false);
			}
			catch (Exception e)
			{
				if(e instanceof MyException)
					msg = e.toString();
				else msg = "暂无网络，请检测网络连接";
				
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			
			if(result == null)
				Toast.makeText(GlassContentActivity.this, msg, Toast.LENGTH_SHORT).show();
			else
			{
				changePicList = new ArrayList<String>();
				
				JSONArray array = result.optJSONArray("info");
				
				for(int i = 0;array != null && i < array.length();i++)
				{
					changePicList.add(array.optString(i));
				}
			}
		}

	}
	
	/** 添加商品到购物车*/
	private class AsynAddTask extends GCAsyncTask<String, Void, JSONObject>
	{
		private String msg = "";
		
		public AsynAddTask()
		{
			super(GlassContentActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject jsonObject = null;
			// The cart query carries the goods id, the logged-in member's uid and the quantity,
			// e.g. goods 25, uid 7, quantity 2 gives ...goods_id=25&member_id=7&quantity=2.
			String add_url = "act=appgoods&op=appaddcart&goods_id=" + goods_id
					+ "&member_id=" + LoginManager.getUser().getUid()
					+ "&quantity=" + buymun;
			try
			{
				// The same three fields also go into a body object as paired key names and values;
				// accumulate on a key not yet present stores the value just as put would.
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "goods_id");  
				myJSON.put("key2", "quantity");  
				myJSON.put("key3", "member_id");  
				
				myJSON.accumulate("value1", goods_id);
				myJSON.accumulate("value2", buymun);
				myJSON.accumulate("value3", LoginManager.getUser().getUid());
				jsonObject = HttpProxy.excuteRequest(add_url, myJSON, false);
			}
			catch (Exception e)
			{
				// A MyException supplies its own text; any other exception gets the no-network
				// message.
				if(e instanceof MyException)
					msg = e.toString();
				else msg = "暂无网络，请检测网络连接";
				
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			
			// onCart runs loginShow first, so the server's msg toast appears before the success or
			// failure toast below.
			onCart(result);
			
			if(result != null)
			{
				String msg = result.optString("msg");
				// Success depends on an exact match with the server's msg text; any other text,
				// including an absent msg, shows the failure toast.
				if(msg.equals("加入购物车成功!"))
					Toast.makeText(GlassContentActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
				else Toast.makeText(GlassContentActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
				
			}
		}

	}
	
	private void onCart(JSONObject result)
	{
		// A rejected result hides the progress indicator through the base class setter.
		if(!loginShow(result))
		{
			setProgressBarVisibility(View.INVISIBLE);
		}				
	} 
		
	// 校验请求结果，显示返回的提示信息
	@Override
	public Boolean loginShow(JSONObject result)
	{
		// A null result means the request threw or returned nothing.
		if(result == null)
		{
			Toast.makeText(this, "网络连接失败，请稍后再次尝试！！！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try
		{
			// getString throws if msg is absent, and getInt throws if status is absent or not
			// numeric; either way control jumps to the catch and the method returns true.
			if(!Utils.isEmpty(result.getString("msg")))
			{
				String msg = result.getString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			
			int status = result.getInt("status");
			
			// Only status 1 counts as success; the message toast has already been shown either
			// way.
			if(status != 1)
			{	
				return false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return true;
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle schedules the next auto-advance after 5 seconds; any other state cancels it while
		// the pager is moving.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			mHandler.postDelayed(mBannerSwitchTask, 5000);
			break;
		default:
			mHandler.removeCallbacks(mBannerSwitchTask);
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		
		if(layoutPoints.getChildCount() != 0)
		{
			// Maps any pager position onto a dot; with 3 dots, position 7 checks dot 1.
			int index = position % layoutPoints.getChildCount();
			RadioButton currentBtn = (RadioButton) layoutPoints
					.findViewWithTag(TAG_POINT + index);
			if (currentBtn != null) {
				currentBtn.setChecked(true);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the 5-second banner cycle that onPause removed.
		mHandler.postDelayed(mBannerSwitchTask, 5000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mBannerSwitchTask);
	}
	
	private Handler mHandler = new Handler();
	private Runnable mBannerSwitchTask = new Runnable() {

		@Override
		public void run() {
			// With one image or none, the task ends without reposting itself.
			if (pagerLen > 1) {
				PagerAdapter adapter = viewPager.getAdapter();
				if (adapter != null && adapter.getCount() > 0) {
					int nextIndex = viewPager.getCurrentItem() + 1;
					// Wraps past the last item: with 4 items and current item 3, next is 4, which
					// resets to 0.
					if (nextIndex >= adapter.getCount()) {
						nextIndex = 0;
					}
					viewPager.setCurrentItem(nextIndex);
				}
				mHandler.postDelayed(this, 5000);
			}
		}
	};


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Looks up the checked button by the id the group reports; its trimmed text becomes the
		// chosen option for that group.
		RadioButton rbtn = $(checkedId);
		switch(group.getId())
		{
		case R.id.peizhi_gview:
			peizhi=rbtn.getText().toString().trim();
			break;
		case R.id.yanse_gview:
			yanse=rbtn.getText().toString().trim();
			break;
		}		
	}
	
	/**
	 * Casts to whatever type the caller assigns the result to; a mismatch fails with
	 * ClassCastException at that call site.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id)
	{
		return (T) super.findViewById(id);
	}

	@Override
	public void onImageCliped(Bitmap bitmap) {
		
	}
}
