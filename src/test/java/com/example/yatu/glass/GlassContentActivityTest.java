/*
 * Covers the glasses detail screen: choosing spec and colour before adding to the cart, the try-on
 * path through the camera to the picture screen, replies lacking freight, specs or try-ons, and a
 * picture screen with an unreadable photo. setUp gives each test a logged-in member, and the cart
 * is read back through GoodsTest.post. Screens.rerouted edits one reply in passing, and
 * Screens.holding keeps a reply back so taps land before the details arrive.
 */
package com.example.yatu.glass;

import static com.example.yatu.order.GoodsTest.post;
import static com.example.yatu.order.GoodsTest.click;
import static com.example.yatu.order.GoodsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GlassContentActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Screens.newMember();
	}

	@Test
	public void aColourMustBeChosenBeforeTheGlassesGoIntoTheCart() throws Exception {
		GlassContentActivity glass = open(GlassContentActivity.class, "goods_id", 104);
		// Goods 104 yields two spec buttons and two colour buttons.
		RadioGroup specs = glass.findViewById(R.id.peizhi_gview), colours = glass.findViewById(R.id.yanse_gview);
		assertEquals(2, specs.getChildCount());
		assertEquals(2, colours.getChildCount());
		// Adding without a colour is refused with a toast.
		click(glass, R.id.add_order_btn);
		assertEquals("请选择眼睛的颜色", ShadowToast.getTextOfLatestToast());

		specs.getChildAt(1).performClick();
		colours.getChildAt(1).performClick();
		// One tap on buyadd_txt makes the quantity 2, which the cart shows as goods_num.
		click(glass, R.id.buyadd_txt);
		click(glass, R.id.add_order_btn);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// store_cart_list is an array per store; the first goods of the first store is the one
		// just added.
		JSONArray stores = post("act=appgoods&op=appcartindex", "member_id", LoginManager.getUser().getUid()).getJSONArray("store_cart_list");
		assertEquals(104, stores.getJSONArray(0).getJSONObject(0).getInt("goods_id"));
		assertEquals(2, stores.getJSONArray(0).getJSONObject(0).getInt("goods_num"));
	}

	@Test
	public void thePhotoTakenIsShownWithTheGlassesToTry() {
		GlassContentActivity glass = open(GlassContentActivity.class, "goods_id", 104);
		click(glass, R.id.img_glass_try);
		Intent take = shadowOf(glass).getNextStartedActivity();
		// The "glass" list carries one entry per try-on image, two for this goods.
		ArrayList<String> tries = take.getStringArrayListExtra("glass");
		assertEquals(2, tries.size());

		GlassTakePicture camera = Robolectric.buildActivity(GlassTakePicture.class, take).setup().get();
		// The camera screen asks for ACTION_IMAGE_CAPTURE; feeding back a 40x30 bitmap as "data"
		// makes it start ShowPicActivity with the same list.
		IntentForResult photo = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		shadowOf(camera).receiveResult(photo.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		Intent show = shadowOf(camera).getNextStartedActivity();
		assertEquals(tries, show.getStringArrayListExtra("glass"));

		ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, show).setup().get();
		Screens.settle();
		// The grid holds one cell per try-on.
		assertEquals(2, ((GridView) pic.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void detailsWithoutFreightSpecsOrTryOnsOpenAndTheColourWaitsForThem() throws Exception {
		// The handler passes the request to the usual reply, then strips the freight, entry "18"
		// of spec_value and sd_tp before the screen sees it.
		GlassContentActivity glass = Screens.rerouted(api -> r -> {
			JSONObject reply = new JSONObject(api.handle(r).toString());
			reply.getJSONObject("goods_info").remove("goods_freight");
			reply.getJSONObject("goods_info").getJSONObject("spec_value").remove("18");
			reply.remove("sd_tp");
			return reply;
		}, () -> open(GlassContentActivity.class, "goods_id", 104), "appgoods/index_glass");
		// Without that spec entry the spec group is empty while the colour group keeps both
		// buttons.
		assertEquals(0, ((RadioGroup) glass.findViewById(R.id.peizhi_gview)).getChildCount());
		assertEquals(2, ((RadioGroup) glass.findViewById(R.id.yanse_gview)).getChildCount());
		click(glass, R.id.img_glass_try);
		// With no sd_tp the try-on still starts the camera screen, with an empty list.
		assertEquals(0, shadowOf(glass).getNextStartedActivity().getStringArrayListExtra("glass").size());

		// The details reply is held while the screen is built and tapped, so the colour and try-on
		// taps find no data: the colour panel stays hidden and nothing starts.
		GlassContentActivity early = Screens.holding(() -> {
			GlassContentActivity opened = Robolectric.buildActivity(GlassContentActivity.class, new Intent().putExtra("goods_id", 104)).setup().get();
			opened.findViewById(R.id.img_glass_color).performClick();
			opened.findViewById(R.id.img_glass_try).performClick();
			return opened;
		}, "appgoods/index_glass");
		assertEquals(View.GONE, early.findViewById(R.id.glass_color_show).getVisibility());
		assertNull(shadowOf(early).getNextStartedActivity());
	}

	/**
	 * Native graphics make the bitmap decoding really run; the test passes if the screen goes from
	 * setup to destroy without throwing.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoThatCannotBeReadWithNoGlassesToTryShowsNothingAndTheScreenCloses() {
		Intent show = new Intent().putExtra("glass", new ArrayList<String>()).putExtra("filename", "none.jpg");
		Robolectric.buildActivity(ShowPicActivity.class, show).setup().pause().stop().destroy();
	}
}
