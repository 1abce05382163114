/*
 * Builds the service menu as a grid of twelve tiles, four per row, each with an icon, a caption
 * and a click listener. The layout must be set before disposeServiceLayout runs, since that looks
 * up home_service_layout. Each tile's tag holds its image name, and the click listener uses that
 * tag to decide what the tile does.
 */
package com.example.yatu.danche;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class Dc_menu extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dc_menu);
		setPageTitle("功能服务");
        setPageBackButtonEvent(null);
		disposeSubBlockLayouts();

	}
	private void disposeSubBlockLayouts() {
		// Twelve tiles give three full rows of four.
		disposeServiceLayout(12);
	}

	private void disposeServiceLayout(int num) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sWidth = dm.widthPixels;
		// Leaves 60 pixels of the screen width for margins and splits the rest over four columns,
		// e.g. 1080 px wide gives (1080 - 60) / 4 = 255 px per column.
		int itmWidth = (sWidth - 60) / 4;
		int itmHeight = getResources().getDimensionPixelSize(R.dimen.home_itm_service_height);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.home_service_layout);
		// Clears earlier tiles so a rebuild does not stack duplicates.
		layout.removeAllViews();
		for (int i = 0; i < num; i++) {
			View itmView = View.inflate(this, R.layout.wsh_itm_home_service, null);
			ImageView iv = (ImageView) itmView.findViewById(R.id.itm_image);
			String imageName = "dc_g" + (i + 1);
			// Resolves drawables dc_g1 to dc_gN by name at runtime, so each of those drawables
			// must exist in the package.
			int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
			iv.setImageResource(resId);
			itmView.setTag(imageName);
			TextView tv = (TextView) itmView.findViewById(R.id.itm_title);
			// Constants.dc must hold at least num captions, or this index throws.
			tv.setText(Constants.dc[i]);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itmWidth + 15, itmHeight + 15);
			// Integer division picks the row and the remainder picks the column: with 255 px
			// columns, tile 5 lands in row 1, column 1, at topMargin = itmHeight and leftMargin =
			// 255 + 30 = 285.
			params.topMargin = i / 4 * itmHeight;
			params.leftMargin = i % 4 * itmWidth + 30;
			layout.addView(itmView, params);
			itmView.setOnClickListener(new OnMoreClickedListener(i));
		}
	}
	private class OnMoreClickedListener implements View.OnClickListener {
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Matching is by the tag set when the tile was built; tile dc_g11 opens the personal
			// center, dc_g1 closes this menu, and any other tile does nothing.
			String title = (String) v.getTag();
			if (title.equals("dc_g11")) {
				Intent intent =new Intent(Dc_menu.this, Dc_me.class);
				startActivity(intent);
				
			} else if (title.equals("dc_g1")) {
				Dc_menu.this.finish();
				
			} 
		}
	}
}
