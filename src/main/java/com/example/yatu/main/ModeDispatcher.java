/*
 * Sends Mode objects from taps and scanned strings to the matching screen. processMode checks
 * connectivity, then routes a BlockContent by its id type. URL types go to processUrl, and type 99
 * goes to processBlockByFlag. processUrl either starts a flag-specific action or opens
 * WebViewActivity, optionally with an encrypted token string from makeBaseJsonParams.
 * parseUrlReturnString decrypts a scheme string into a JSON command and, for "open", dispatches
 * its parameter through processMode. The static lastMode holds a mode that restoreLastMode replays
 * once.
 */
package com.example.yatu.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralronia.android.util.HashUtils;
import com.ralronia.android.util.NetworkUtils;
import com.example.yatu.HttpProxy;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.BusCardManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.Mode;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.webview.WebViewActivity;
import com.zxing.activity.CaptureActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ModeDispatcher {

	private static Mode lastMode;

	/**
	 * Replays the stored mode and then clears it, so a second call does nothing until a new mode
	 * is stored.
	 */
	public static void restoreLastMode(Context context) {
		if (lastMode != null) {

			processMode(context, lastMode);
			lastMode = null;
		}
	}

	public static void clearLastMode () {
		if (lastMode != null) {

			lastMode = null;
		}
	}
	public static void processMode(Context context, Mode mode) {

		// Without a connection only a toast is shown: nothing is dispatched, and lastMode is left
		// as it is.
		if (NetworkUtils.isNetworkConnected(context)) {

			if (mode instanceof BlockContent) {

				BlockContent blockContent = (BlockContent)mode;
				// Types 9 and 10 take the same path, but the last argument is true only for 10, so
				// only type-10 URLs get the token parameters. Other types, and modes that are not
				// a BlockContent, are ignored.
				switch (blockContent.getIdType()) {

				case 9:
					processUrl(context, blockContent.getExtend(), blockContent.getTitle(), blockContent.getFlag(), blockContent.getIdType() == 10);
					break;
				case 10:
					processUrl(context, blockContent.getExtend(), blockContent.getTitle(), blockContent.getFlag(), blockContent.getIdType() == 10);
					break;
					
				case 99:
					processBlockByFlag(context, blockContent);
					break;
				default:
					break;
				}
			}
		} else {

			Toast.makeText(context, "暂无网络，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flags are compared case-insensitively, and "speed" or an unmatched flag does nothing. For
	 * "setpwd", the context is cast to BaseActivity, so it must be one when
	 * LoginManager.isPassword() returns 0.
	 */
	private static void processBlockByFlag(Context context, BlockContent blockContent) {

		if ("ptcard".equalsIgnoreCase(blockContent.getFlag())) {

			BusCardManager.startFunction(context);
		} else if ("speed".equalsIgnoreCase(blockContent.getFlag())) {

		} else if ("scan".equalsIgnoreCase(blockContent.getFlag())) {

			Intent intent = new Intent (context, CaptureActivity.class);
			context.startActivity(intent);
		}
		else if ("setpwd".equalsIgnoreCase(blockContent.getFlag())) {
			if (LoginManager.isPassword()==0) {
				((BaseActivity)context).resetPassword();
			}
		}
	}

	/**
	 * The flag is tested before the URL is used; only a flag matching none of these opens the URL.
	 * urlparms stays null unless baseParams is true.
	 */
	public static void processUrl(Context context, String url, String title, String flag, boolean baseParams) {
		if ("localcache".equalsIgnoreCase(flag)) {
		}
		else if ("scan".equalsIgnoreCase(flag)) {

			Intent intent = new Intent (context, CaptureActivity.class);
			context.startActivity(intent);
		}
		else if ("setpwd".equalsIgnoreCase(flag)) {
			if (LoginManager.isPassword()==0) {
				((BaseActivity)context).resetPassword();
			}
		}
		else if ("speed".equalsIgnoreCase(flag)) {
			
		}
		else {

			String urlparms=null;
			if (baseParams) {
				urlparms = makeBaseJsonParams(true);
			}
			WebViewActivity.startNewActivity(context, url, title, urlparms);
		}
		
	}

	/**
	 * Wraps HttpProxy's base parameters under "commpre" and encrypts the JSON. It strips every
	 * whitespace character from the ciphertext and then URL-encodes it. With isPOST true it
	 * encodes a second time, so for example a "+" becomes "%2B" and then "%252B". Any exception
	 * returns null, which processUrl passes on as no parameters.
	 */
	private static String makeBaseJsonParams(boolean isPOST) {

		try {
			JSONObject mobile = new JSONObject ();
			mobile.put("commpre", HttpProxy.getBaseJsonParams());

			String urlEncodeStr = URLEncoder.encode(HttpProxy.encryptStringEntity(mobile.toString(),"REPLACE_WITH_24_BYTE_KEY").replaceAll("\\s", ""),"utf-8");
			if (isPOST) {
				urlEncodeStr = URLEncoder.encode(urlEncodeStr,"utf-8");
			}
			return "token=" + urlEncodeStr;
		} catch (Exception e) {

		}

		return null;
	}
	
	public static void parseUrlReturnString(Context context, String urlReturnString) {

		try {

			// The part after the scheme is a Base64 DESede ciphertext of a JSON command
			String base64String = urlReturnString.replace("appscheme://", "").replace("", "");
			// The IV is the bytes of the first eight characters of the same key string, matching
			// the 8-byte block size of DESede.
			byte []iv = "REPLACE_WITH_24_BYTE_KEY".substring(0, 8).getBytes();
			String result = (HashUtils.decrypt_base64("DESede", base64String, "REPLACE_WITH_24_BYTE_KEY", iv));

			JSONObject jsonObject = new JSONObject (result);
			// getString throws when "op" is absent, and the catch below only prints the error.
			// Only "open" acts; "setcache" and "getcache" are matched but do nothing.
			String opration = jsonObject.getString("op");

			if ("open".equalsIgnoreCase(opration)) {

				BlockContent e = BlockContent.makeInstance(jsonObject.getJSONObject("param"));

				processMode(context, e);
			} else if ("setcache".equalsIgnoreCase(opration)) {
				
			} else if ("getcache".equalsIgnoreCase(opration)) {
				
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	public static class ChangeitemClick implements View.OnClickListener {

		private ArrayList<JSONObject> mary;
		private JSONObject mobj;
		private Context mContext;
		private View mview;
		private LinearLayout mlay;
		
		public ChangeitemClick(Context context,LinearLayout lay,View view,ArrayList<JSONObject> ary,JSONObject obj) {
			this.mContext = context;
			mlay=lay;
			mview=view;
			mary=ary;
			mobj=obj;
		}

		@Override
		public void onClick(View v) {
			int count = mlay.getChildCount();
			for(int i=0;i<count;i++){
				View view=mlay.getChildAt(i);
				
			}
			
			
		}
	}
	
	/**
	 * Captures the context and content when built, so a later tap dispatches exactly that
	 * BlockContent through processMode.
	 */
	public static class OnBlockContentClick implements View.OnClickListener {

		private BlockContent mBlockContent;
		private Context mContext;
		
		public OnBlockContentClick(Context context, BlockContent blockContent) {
			
			this.mContext = context;
			this.mBlockContent = blockContent;
		}

		@Override
		public void onClick(View view) {
			
			processMode(mContext, mBlockContent);
		}
	}
	
	/**
	 * Holds the scheme string given at construction and passes it to parseUrlReturnString on each
	 * tap.
	 */
	public static class OnSreachContentClick implements View.OnClickListener {

		private String resultString;
		private Context mContext;
		
		public OnSreachContentClick(Context context, String url) {
			
			this.mContext = context;
			this.resultString = url;
		}

		@Override
		public void onClick(View view) {
			
			parseUrlReturnString(mContext, resultString);
		}
	}

}
