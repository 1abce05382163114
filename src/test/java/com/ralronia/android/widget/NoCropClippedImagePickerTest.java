/*
 * Runs NoCropClippedImagePicker through the album path of its chooser dialog. Gallery serves a
 * real PNG under a test authority, and the pick result is fed back by hand with receiveResult. The
 * test then confirms the preview dialog and checks the listener.
 */
package com.ralronia.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.example.yatu.R;
import com.example.yatu.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCropClippedImagePickerTest {

	/** The phone's gallery: one picture, whose file path is in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider. Every query
		 * returns one row holding it in the DATA column, whatever uri, projection or selection is
		 * asked for.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as PNG.
			return "image/png";
		}

		/**
		 * Insert, delete and update change nothing and report no result.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPictureFromTheAlbumIsPreviewedAndOkHandsItOn() throws Exception {
		File picture = File.createTempFile("album", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final List<Bitmap> obtained = new ArrayList<Bitmap>();
		NoCropClippedImagePicker picker = new NoCropClippedImagePicker();
		picker.setListener(new NoCropClippedImagePicker.OnImageObtainedListener() {
			@Override
			public void onImageCliped(Bitmap bitmap) {
				obtained.add(bitmap);
			}
		});
		// The picker is attached as a fragment, and settling lets its chooser dialog appear.
		picker.startAttach(activity.getSupportFragmentManager());
		Screens.settle();
		// Choosing the album button must start a pick request for result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelFromAlbums).performClick();
		Screens.settle();

		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick result is returned by hand as RESULT_OK with the gallery uri.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
		Screens.settle();

		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		// Confirming the preview hands exactly one bitmap of nonzero width to the listener and
		// closes the dialog.
		preview.findViewById(R.id.dlg_ok).performClick();
		assertEquals(1, obtained.size());
		assertTrue(obtained.get(0).getWidth() > 0);
		assertTrue(!preview.isShowing());
	}
}
