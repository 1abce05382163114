/*
 * Builds a bottom-anchored, full-width dialog from a layout id and routes clicks on chosen child
 * views to registered listeners, closing the dialog after each click. The dialog is made once, on
 * the first create or show, so the layout id must be set before then.
 */
package com.ralronia.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.example.yatu.R;

/**
 * 类似页面底部菜单对话框Builder.使用样式 gc_botttom_menu_dialog 及窗口动画样式 gc_bottom_dialog_anim
 */

public class BottomDialogBuilder implements OnClickListener{
		private Context mContext;
		private int mLayoutId;
		/**
		 * Keyed by view id; registering a second listener for the same id replaces the first.
		 */
		private SparseArray<OnClickListener> mClickMaps;
		private Dialog mDialog;
		
		public BottomDialogBuilder(Context context){
			this.mContext = context;
			mClickMaps = new SparseArray<View.OnClickListener>();
		}
		
		public BottomDialogBuilder setLayoutId(int layoutId){
			this.mLayoutId = layoutId;
			return this;
		}
		
		public BottomDialogBuilder setOnClickListener(int id,View.OnClickListener click){
			mClickMaps.put(id, click);
			return this;
		}
		
		public Dialog create(){
			if(mDialog == null){
				mDialog = new Dialog(mContext,R.style.gc_botttom_menu_dialog);
				mDialog.setContentView(mLayoutId);
				Window window = mDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(params);
				window.setWindowAnimations(R.style.gc_bottom_dialog_anim);
				mDialog.setCancelable(true);
			}
			
			// Every create call rebinds all registered ids, so listeners added after the first
			// create take effect only on a later create, not through show alone; bound views are
			// forced visible, and ids missing from the layout are skipped.
			for(int i=0;i<mClickMaps.size();i++){
				int id = mClickMaps.keyAt(i);
				View findbtn = mDialog.findViewById(id);
				if(findbtn != null){
					findbtn.setVisibility(View.VISIBLE);
					findbtn.setOnClickListener(this);
				}
			}
			
			return mDialog;
		}
		
		public Dialog show(){
			if(mDialog == null){
				this.create();
			}
			mDialog.show();
			return mDialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed even when no listener is registered for the view, so every
			// bound view closes it.
			int id = v.getId();
			OnClickListener click = mClickMaps.get(id);
			if(click != null){
				click.onClick(v);
			}
			
			mDialog.dismiss();
		}
	}
