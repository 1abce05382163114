/*
 * A dialog that shows a product name, loads the first image URL from glass, and adds one small dot
 * to a radio group for each entry in glass. onCreate relies on the fields set by the five-argument
 * constructor. glass must be non-null and non-empty, because its first entry is read directly.
 * Both buttons only close the dialog.
 */
package com.example.yatu.glass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;

import java.util.ArrayList;

public class GlassColorDialog extends Dialog implements View.OnClickListener {

	private static final String TAG_POINT = "good_content_point_";
	private Context context;
	private RadioGroup glassRadioGroup;
	private TextView glass_name;
	private Button btglass_look;
	private Button btglass_sure;
	private int layoutRes;
	private String goods_name;
	private ImageView glass_img;
	private ArrayList<String>glass;
	private ArrayList<String>glasscolor;

	
	public GlassColorDialog(Context context) {
		super(context);
	}
	/**
	 * The context is kept because onCreate builds the dot RadioButtons with it.
	 */
	public GlassColorDialog(Context context,int theme,ArrayList<String>glass,ArrayList<String>glasscolor,String goods_name) {
		super(context, theme);
		this.context = context;
		this.glass = glass;
		this.glasscolor = glasscolor;
		this.goods_name = goods_name;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_glass_dialog);
		setTitle("详情");
		initview();
		glass_name.setText(goods_name);
		// Throws IndexOutOfBoundsException when glass is empty. Only the first image is loaded,
		// whatever the list size.
		ImageCache.displayImage(glass.get(0), glass_img,R.drawable.img_error);
		for (int i = 0; i < glass.size(); i++) {
			RadioButton point = new RadioButton(context);
			// The tag lets a dot be found later with findViewWithTag. For example, the third dot
			// is tagged good_content_point_2.
			point.setTag(TAG_POINT + i);
			point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			// The dots are neither focusable nor clickable, so the user cannot check one. Any
			// checked state has to be set from code.
			point.setFocusable(false);
			point.setClickable(false);
			// LayoutParams takes pixels, so each 20 by 20 dot looks smaller on denser screens.
			int size = 20;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			glassRadioGroup.addView(point, params);
		}
	}

	private void initview() {
		glassRadioGroup = $(R.id.glass_color_radio);
		glass_name=$(R.id.glass_name);
		btglass_look=$(R.id.glass_look);
		btglass_sure=$(R.id.glass_choosed);
		glass_img=$(R.id.glass_img);
		btglass_look.setOnClickListener(this);
		btglass_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.glass_look:
			dismiss();
			break;
		case R.id.glass_choosed:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Casts findViewById to the type the caller assigns to. A wrong field type fails with
	 * ClassCastException at the assignment, not inside this method.
	 */
	protected <T extends View> T $(int id) {
		return (T)super.findViewById(id);
	}
	
	
    private class OnMoreClickedListener implements View.OnClickListener {

		private int index;
    	
    	public OnMoreClickedListener(int index) {
    		this.index = index;
    	}

		@Override
		public void onClick(View v) {
		}
    }
}
