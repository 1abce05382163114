/*
 * Shows a list of BlockContent entries, passed in through the intent, as a four-column grid of
 * tappable tiles, each opening its content through ModeDispatcher. startNewActivity packs the list
 * as a serializable extra, and onCreate unpacks it before disposeServiceLayout places the tiles.
 * The title bar and background are themed after the tiles are placed.
 */
package com.example.yatu.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.ui.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class MoreBlocksActivity extends BaseActivity {

	private static final String EXTRA_BLOCKS = "blocks";

	private List<BlockContent> mContents;

	public static void startNewActivity(Context context, List<BlockContent> blockContents) {
		Intent intent = new Intent(context, MoreBlocksActivity.class);
		// The list is cast to Serializable, so callers must pass a list type that implements it,
		// such as ArrayList; any other type makes the cast throw ClassCastException.
		intent.putExtra(EXTRA_BLOCKS, (Serializable) blockContents);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_more_blocks);

		// Relies on the list having been stored under this key by startNewActivity. If the
		// activity is started any other way, mContents is null when disposeServiceLayout calls
		// size().
		mContents = (List<BlockContent>) getIntent().getSerializableExtra(EXTRA_BLOCKS);

		disposeServiceLayout();
		((TextView) findViewById(R.id.page_title)).setText("更多服务");
		changeTitleSkin();
		changeSkin();

		setPageBackButtonEvent(null);
	}

	private void disposeServiceLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Four tiles per row, each a quarter of the screen width and 75 dp tall. For example, a
		// screen 1080 pixels wide at density 3 gives tiles of 270 by 225 pixels.
		int width = dm.widthPixels / 4;
		int height = (int) (dm.density * 75.0F);
		FrameLayout serviceLayout = (FrameLayout) findViewById(R.id.moreblocks_block_layout);

		for (int i = 0; i < mContents.size(); i++) {
			BlockContent blockContent = mContents.get(i);

			View view = View.inflate(this, R.layout.wsh_itm_home_service, null);
			itmChangeSkin(view, 5);
			view.setOnClickListener(new ModeDispatcher.OnBlockContentClick(this, blockContent));

			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);

			// Under the "_1" colour id the tiles use the small image; under any other id they use
			// the big one.
			if (Constants.COLORID.equals("_1"))
				ImageCache.displayImage(blockContent.getSmallImage(), imageView);
			else
				ImageCache.displayImage(blockContent.getBigImage(), imageView);
			TextView text = (TextView) view.findViewById(R.id.itm_title);
			
			text.setText(blockContent.getTitle());

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			// Tiles are positioned by absolute margins inside the FrameLayout. Tile 5 lands in row
			// 1, column 1, so with the example sizes it sits 225 pixels down and 270 across.
			layoutParams.topMargin = i / 4 * height;
			layoutParams.leftMargin = i % 4 * width;
			serviceLayout.addView(view, layoutParams);

			view.setOnClickListener(new ModeDispatcher.OnBlockContentClick(this, blockContent));
		}
	}

	// 改变主题
	public void itmChangeSkin(View v, int position) {
		// position picks how many divider and image views get recoloured. Case 5 restyles only the title,
		// and any other value does nothing.
		switch (position) {
		case 1:
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line1));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_1));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line2));
			break;
		// Case 2 adds a second image and a third divider to case 1's set.
		case 2:
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line1));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_1));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line2));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_2));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line3));
			break;
		case 3:
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line1));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line2));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line3));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line4));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_1));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_2));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_3));
			break;

		// Case 4 is case 3's set plus a fourth image.
		case 4:
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line1));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line2));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line3));
			setNewBackgroudColor(v.findViewById(R.id.itm_home_line4));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_1));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_2));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_3));
			setNewBackgroudColor(v.findViewById(R.id.itm_image_4));
			break;
		case 5:
			setNewStyles(v.findViewById(R.id.itm_title));
			break;

		}
	}

	@Override
	public void changeSkin() {

		setBaseLayoutDrawable();
	}
}
