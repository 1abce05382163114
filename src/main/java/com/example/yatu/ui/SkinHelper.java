/*
 * Resolves resource names at runtime with getIdentifier in the app's own package, where an id of 0
 * means no such resource and the view is left as it is. setNewBackgroudColor and setNewDrawable
 * treat the whole tag as one name. setNewStyles reads a comma-separated key:value list from the
 * tag and applies each key according to the view's type.
 */
package com.example.yatu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.IconRadioButton;
import com.example.yatu.Constants;

/**
 * The skinning that BaseFragment does for its views, for activities and dialogs: a view's tag plus
 * Constants.COLORID names the colour or drawable to apply; a view or resource that is missing is
 * left alone.
 */
public class SkinHelper {

	public static void setNewBackgroudColor(Context context, View v) {
		if (v == null) {
			return;
		}
		// A null tag becomes the text "null" through string concatenation, so nothing happens
		// unless a resource with that name exists.
		int id = getId(context, v.getTag() + Constants.COLORID, "color");
		if (id != 0) {
			// An IconRadioButton takes the colour as its button drawable instead of as its
			// background.
			if (v instanceof IconRadioButton) {
				((IconRadioButton) v).setButtonDrawable(id);
			} else {
				v.setBackgroundResource(id);
			}
		}
	}

	public static void setNewDrawable(Context context, View v) {
		if (v == null) {
			return;
		}
		int id = getId(context, v.getTag() + Constants.COLORID, "drawable");
		if (id != 0) {
			// Image views get the drawable as their image; views that are neither kind get it as
			// their background.
			if (v instanceof IconRadioButton) {
				((IconRadioButton) v).setButtonDrawable(id);
			} else if (v instanceof ImageView) {
				((ImageView) v).setImageResource(id);
			} else {
				v.setBackgroundResource(id);
			}
		}
	}

	/**
	 * The tag holds a style list such as "textColor:red,background:btn"; see BaseFragment.
	 */
	public static void setNewStyles(Context context, View v) {
		if (v == null || !(v.getTag() instanceof String) || Utils.isEmpty((String) v.getTag())) {
			return;
		}
		String styles = (String) v.getTag();
		// A key missing from the tag gives an empty name, which resolves to 0 and skips that
		// style.
		int color = getId(context, getStyle(styles, "textColor"), "color");
		int background = getId(context, getStyle(styles, "background"), "drawable");
		if (v instanceof ProgressImageView) {
			int src = getId(context, getStyle(styles, "imgsrc"), "drawable");
			if (src != 0)
				((ProgressImageView) v).setImageResource(src);
		} else if (v instanceof ListView) {
			if (color != 0)
				((ListView) v).setCacheColorHint(context.getResources().getColor(color));
		} else if (v instanceof TextView) {
			TextView text = (TextView) v;
			if (color != 0)
				text.setTextColor(context.getResources().getColor(color));
			if (!(v instanceof Button) && !(v instanceof EditText)) {
				// Plain text views look the background up as a colour; buttons and edit texts keep
				// the drawable lookup above. For "background:btn" a TextView uses colour btn plus
				// COLORID, and a Button uses drawable btn plus COLORID.
				background = getId(context, getStyle(styles, "background"), "color");
				Drawable left = getDrawable(context, getStyle(styles, "drawableLeft"));
				Drawable right = getDrawable(context, getStyle(styles, "drawableRight"));
				// The top and bottom drawables are passed as null, so any drawables there are
				// cleared.
				if (left != null || right != null)
					text.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
			}
		}
		// Applies to every view type, including list views and progress images.
		if (background != 0)
			v.setBackgroundResource(background);
	}

	private static Drawable getDrawable(Context context, String name) {
		int id = getId(context, name, "drawable");
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static String getStyle(String styles, String key) {
		String result = "";
		// The last matching pair wins, e.g. "textColor:red,textColor:blue" yields blue plus
		// COLORID; parts are not trimmed, so " textColor:red" with a leading space does not match.
		for (String s : styles.split(",")) {
			String[] pair = s.split(":");
			if (pair.length > 1 && pair[0].equals(key)) {
				result = pair[1] + Constants.COLORID;
			}
		}
		return result;
	}
}
