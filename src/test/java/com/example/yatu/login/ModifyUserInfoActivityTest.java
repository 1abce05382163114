/*
 * Drives ModifyUserInfoActivity under Robolectric with native graphics, against StandInServer,
 * which setUp starts with the login cleared before each test. One test walks the avatar change end
 * to end: tap the avatar button, choose the album entry in the menu dialog, answer the gallery
 * request with a content URI, answer the crop request with a bitmap, then download the member's
 * icon URL and check a pixel. The other checks that a camera result delivered to a recreated
 * activity still leads to a crop request. Screens.settle runs between steps so queued work and
 * server replies finish before the next assertion.
 */
package com.example.yatu.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyUserInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	/** The gallery, then the crop, each answer what the screen asked for. */
	private static void answer(Activity activity, Intent data) {
		// Takes the most recent pending startActivityForResult and feeds the result back on its
		// own intent, so the request code the activity chose is matched without the test knowing
		// it.
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
		// Settling lets the activity act on the result, such as starting the crop or uploading,
		// before the caller looks.
		Screens.settle();
	}

	@Test
	public void theCroppedPictureBecomesTheAvatarTheServerShows() throws Exception {
		Screens.newMember();
		ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		activity.findViewById(R.id.modifyuser_btn_modify_avatar).performClick();
		Screens.settle();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btnSelFromAlbums).performClick();
		Screens.settle();
		answer(activity, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A solid colour fills the whole square, so the centre pixel of the stored picture should
		// still hold that colour after the upload.
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff2e8b57);
		answer(activity, new Intent().putExtra("data", picture));
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

		// Reads the image back from the URL the logged-in user now reports, so the check covers
		// what the server stored and not only the local view.
		try (InputStream in = new URL(LoginManager.getUser().getIconUrl()).openStream()) {
			assertEquals(0xff2e8b57, BitmapFactory.decodeStream(in).getPixel(100, 100));
		}
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
		Screens.newMember();
		ActivityController<ModifyUserInfoActivity> screen = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup();
		screen.get().findViewById(R.id.modifyuser_btn_modify_avatar).performClick();
		Screens.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnTakePhoto).performClick();
		Screens.settle();
		// The camera request is captured before recreate, because its request code has to be
		// replayed on the new activity instance.
		IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		screen.recreate();
		Screens.settle();
		// The recreated activity never started the camera itself, so the result is delivered
		// directly with the saved request code and an empty intent.
		shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		Screens.settle();
		assertEquals("com.android.camera.action.CROP", shadowOf(screen.get()).getNextStartedActivityForResult().intent.getAction());
	}
}
