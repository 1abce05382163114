/*
 * Shared base for the app's fragments: it finds views in the fragment's own layout or else in the
 * host activity's, keeps the page title in the shared header and puts it back when the fragment is
 * shown again, and wires the header's back button and progress bar. Skinning reads each view's
 * tag, turns it into a resource name and applies the color or drawable of that name from the app's
 * package, leaving the view alone when no resource matches. Network loads report through the
 * adapter load callbacks, which toggle the header progress bar.
 */
package com.example.yatu.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.IconRadioButton;
import com.example.yatu.Constants;
import com.example.yatu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements NetmemAdapter.OnAdapterLoadListener {
	/**
	 * Value held only for getStyle and setStyle; this class's skinning methods do not read it.
	 */
	private String style = null;
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View view;
		try {
			  view = getView().findViewById(id);
			  if (view == null) view = getActivity().findViewById(id);
		} catch (Exception e) {
			view = null;
		}
		return (T) view;   
	} 
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);	
		}
	/**
	 * One slot shared by every instance; setFragment overwrites whatever was stored before.
	 */
	private static BaseFragment fragment;

	public static BaseFragment getFragment() {
		return fragment;
	}

	public static void setFragment(BaseFragment fragment) {
		BaseFragment.fragment = fragment;
	}

	public void setPageTitle(String title) {
		try {
			// Stored before the view lookup so onHiddenChanged can restore it even when the header
			// is missing now; a missing page_title view makes setText throw, and that exception is
			// swallowed.
			pageTitle = title;
			TextView text = (TextView) findViewById(R.id.page_title);
			text.setText(title);
		} catch (Exception e) {
		}
	}

	public void setPageTitle(int titleId) {
		try {
			pageTitle = getString(titleId);
			TextView text = (TextView) findViewById(R.id.page_title);
			text.setText(titleId);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false when json is null or status is not 1, and shows a toast first. A missing "msg"
	 * shows no toast; a missing "status" key throws JSONException, which is swallowed, so the
	 * result falls through to true.
	 */
	public Boolean loginShow(JSONObject json) {
		if (json == null) {
			Toast.makeText(getActivity(), "网络连接失败，请稍后再次尝试！！！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try {
				if (!Utils.isEmpty(json.optString("msg"))) {
					String msg = json.optString("msg");
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
							.show();
				}
				if (json.getInt("status") != 1) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public void changeStyle() {
	}

	/**
	 * Every id here must resolve to a view, since the skin setters read the view's tag without a
	 * null check and would throw.
	 */
	public void changeTitleSkin() {
		// 标题头部
		setNewBackgroudColor(findViewById(R.id.head_base_layout));// 布局颜色
		setNewDrawable(findViewById(R.id.head_base_layout_fl));// 布局背景色
		setNewStyles(findViewById(R.id.page_title));// 标题颜色
		setNewBackgroudColor(findViewById(R.id.page_title_line1));// 底线线条

		setNewDrawable(findViewById(R.id.page_back_button_img));// 返回按钮
	}
	public void changeWebTitleSkin() {
		// webTitle
		setNewBackgroudColor(findViewById(R.id.head_base_layout));// 布局颜色
		setNewDrawable(findViewById(R.id.head_base_layout_fl));// 布局背景色
		setNewStyles(findViewById(R.id.page_title));// 标题颜色
		setNewBackgroudColor(findViewById(R.id.page_title_line1));// 底线线条

		setNewDrawable(findViewById(R.id.page_back_button_img));// 返回按钮
		setNewStyles(findViewById(R.id.webview_btn_close));// webview
	}
	public void setBaseLayoutColor(){
		setNewBackgroudColor(findViewById(R.id.base_layout));
	}
	public void setBaseLayoutDrawable(){
		setNewDrawable(findViewById(R.id.base_layout));
	}
	/**
	 * Truncates toward zero: at density 1.5, 10 dp gives 15 px and 3 dp gives 4 (4.5 cut down).
	 */
	public int dp2px(int dpValue)
	{
		float density = getResources().getDisplayMetrics().density;
		return (int)(dpValue * density);
	}
	public void setPageBackButtonGone() {
		View imageView = findViewById(R.id.page_back_button_img);
		if (imageView != null)
			imageView.setVisibility(View.INVISIBLE);
	}

	public void setPageBackButtonEvent(final View.OnClickListener listener) {
		View imageView = findViewById(R.id.page_back_button_img);

		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);

			// With no listener, the button first pops the activity's fragment back stack and only
			// finishes the activity when there was nothing to pop.
			if (listener != null) {
				imageView.setOnClickListener(listener);
			} else {
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {					
						if (getActivity().getSupportFragmentManager().popBackStackImmediate() == true)
							;
						else {
							getActivity().finish();
						}
					}
				});
			}
		}
	}

	public void addFragmentToStack(Fragment fragment) {
		// The new fragment goes into the same container as this one (the parent view's id, which
		// must be set), and this one is hidden rather than removed; adding to the back stack lets
		// a pop reverse both steps and show this fragment again.
		getFragmentManager().beginTransaction().hide(this)
				.add(((View) getView().getParent()).getId(), fragment)
				.addToBackStack(null).commit();
	}

	private String pageTitle;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// a tab shown again puts its own title back in the shared header
		if (!hidden && pageTitle != null)
			setPageTitle(pageTitle);
	}

	public void toastMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * GCAsyncTask calls both load callbacks with a null adapter, so they only toggle the header
	 * progress bar and must not rely on the argument.
	 */
	@Override
	public void onAdapterLoadStart(NetmemAdapter<?> adapter) {
		this.setProgressBarVisibility(View.VISIBLE);
	}

	@Override
	public void onAdapterLoadComplete(NetmemAdapter<?> adapter) {
		this.setProgressBarVisibility(View.INVISIBLE);
	}

	protected void setProgressBarVisibility(int visiblity) {
		View progbar = findViewById(R.id.page_head_progressbar);
		if (progbar != null)
			progbar.setVisibility(visiblity);
	}
	protected void setProgressBarVisibility1(int visiblity) {
		View progbar = findViewById(R.id.dlg_progressbar);
		if (progbar != null)
			progbar.setVisibility(visiblity);
	}
	@Override
	public void onResume() {
		super.onResume();		
	}

	
	@Override
	public void onPause() {
		super.onPause();		
	}
	 /**
	  * Builds the resource name as the view's tag plus Constants.COLORID (a null tag becomes the
	  * text "null") and looks up a color of that name; 0 means no match and the view is left as
	  * is. An IconRadioButton receives the id as its button drawable, any other view as its
	  * background.
	  */
	 public void setNewBackgroudColor(View v){
			String str =((String) v.getTag() + Constants.COLORID);
	        	if(getColor(str)!= 0){
	        		if(v instanceof IconRadioButton){
	        			IconRadioButton Btn = (IconRadioButton)v;
	        			Btn.setButtonDrawable(getColor(str));
	        		}else{
	        		v.setBackgroundResource(getColor(str));
	        		}
	        	}
	 } 
	  /**
	   * Returns 0 when the app package has no color resource with that name.
	   */
	  private int getColor(String str) {
			return getResources().getIdentifier(str, "color", getActivity().getPackageName());
		}
	  /**
	   * Same naming rule as setNewBackgroudColor but with drawable resources, and an ImageView
	   * gets the drawable as its image instead of its background.
	   */
	  public void setNewDrawable(View v){
			String str =((String) v.getTag() + Constants.COLORID);
	        	if(getDrawable(str)!= 0){
	        		if(v instanceof IconRadioButton){
	        			IconRadioButton Btn = (IconRadioButton)v;
	        			Btn.setButtonDrawable(getDrawable(str));
	        		}else if(v instanceof ImageView){
	        			ImageView img = (ImageView)v;
	        			img.setImageResource(getDrawable(str));
	        		}else{
	        			v.setBackgroundResource(getDrawable(str));
	        		}
	        			
	        	}
	 } 
	  
	  private int getDrawable(String str) {
			return getResources().getIdentifier(str, "drawable", getActivity().getPackageName());
		}
	  public void setNewStyles(View v) {
			int aid;
			// The tag is a comma-separated list of key:value pairs; an empty tag leaves the view
			// untouched.
			String strs = (String) v.getTag();
			if (!Utils.isEmpty(strs)) {
				// Button and EditText are subclasses of TextView, so they must be tested before
				// the TextView branch or they would be styled as plain text.
				if (v instanceof Button) {
					Button Btn = (Button) v;
					aid = getColor(getStyle(strs, "textColor"));
					if (aid != 0)
						Btn.setTextColor(getResources().getColor(aid));
					aid = getDrawable(getStyle(strs, "background"));
					if (aid != 0)
						Btn.setBackgroundResource(aid);
				} else if (v instanceof ListView){
					ListView list = (ListView) v;
					// For a ListView the textColor entry sets the cache color hint.
					aid = getColor(getStyle(strs, "textColor"));
					if (aid != 0)
						list.setCacheColorHint(getResources().getColor(aid));
					aid = getDrawable(getStyle(strs, "background"));
					if (aid != 0)
						list.setBackgroundResource(aid);
				}else if (v instanceof EditText){
					EditText edit = (EditText) v;
					aid = getColor(getStyle(strs, "textColor"));
					if (aid != 0)
						edit.setTextColor(getResources().getColor(aid));
					aid = getDrawable(getStyle(strs, "background"));
					if (aid != 0)
						edit.setBackgroundResource(aid);
				} else if (v instanceof ProgressImageView) {
					ProgressImageView image = (ProgressImageView) v;
					aid = getDrawable(getStyle(strs, "imgsrc"));
					if (aid != 0)
						image.setImageResource(aid);
					aid = getDrawable(getStyle(strs, "background"));
					if (aid != 0)
						image.setBackgroundResource(aid);
				}
				else if (v instanceof TextView) {
					TextView text = (TextView) v;
					aid = getColor(getStyle(strs, "textColor"));
					if (aid != 0)
						text.setTextColor(getResources().getColor(aid));
					// Unlike the other branches, a TextView's background is looked up as a color
					// resource, not a drawable.
					aid = getColor(getStyle(strs, "background"));
					if (aid != 0)
						text.setBackgroundResource(aid);
					Drawable left=null, right=null,top=null,bottom=null;
					aid = getDrawable(getStyle(strs, "drawableLeft"));
					if (aid != 0)
						left=getResources().getDrawable(aid);
					aid = getDrawable(getStyle(strs, "drawableRight"));
					if (aid != 0)
						right=getResources().getDrawable(aid);
					// Compound drawables get their own sizes as bounds. Top and bottom are always
					// cleared.
					text.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);			
				}
			}
	  }
	  
		/**
		 * Returns the value of the last pair whose key matches, followed by Constants.COLORID, or
		 * an empty string when none matches. Example: tag "textColor:red,background:bg" with key
		 * "background" gives "bg" followed by Constants.COLORID. A matching entry without a colon
		 * throws ArrayIndexOutOfBoundsException at pair[1].
		 */
		private String getStyle(String strs, String key) {
			String result = "";
			String[] strary = strs.split(",");
			for (String s : strary) {
				String[] pair = s.split(":");
				String keystr = pair[0];
				if (keystr.equals(key)) {
					result = pair[1] + Constants.COLORID;
				}
			}
			return result;
		}
		public String getStyle() {
			return style;
		}
		public void setStyle(String style) {
			this.style = style;
		}
}
