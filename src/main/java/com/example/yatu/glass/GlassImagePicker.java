/*
 * A headless fragment that starts working when startAttach adds it: attaching opens a bottom
 * dialog with take-photo, album and cancel buttons. The album button launches an image pick. Its
 * result is fed into a square crop intent of IMAGE_SIZE pixels, and the bitmap the crop returns is
 * handed to the listener. A non-OK result, the cancel button, or a finished crop each remove the
 * fragment from its manager.
 */
package com.example.yatu.glass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.ralronia.android.widget.BottomDialogBuilder;
import com.ralronia.android.widget.ClippedImagePicker;
import com.example.yatu.R;
import com.example.yatu.ui.BaseFragment;

import java.io.File;

public class GlassImagePicker extends BaseFragment {
	public static final String TAG = ClippedImagePicker.class.getName();
	/**
	 * Request codes that tell the results apart in onActivityResult; all three results come back
	 * to this fragment.
	 */
	private static final int AVATAR_EVENT_TAKE_PHOTO = 32001;
	private static final int AVATAR_EVENT_FROM_ALBUMS = 32002;
	private static final int AVATAR_EVENT_CLIP_PHOTO = 32003;
	/**
	 * Used as both outputX and outputY, so the crop asks for a 200 by 200 image.
	 */
	private static final int IMAGE_SIZE = 200;

	private OnImageObtainedListener mObtainListener;
	/**
	 * For a TAKE_PHOTO result its Uri is handed to the crop; on any non-OK result the file is
	 * deleted and the field cleared.
	 */
	private File mImage;

	public interface OnImageObtainedListener {
		public void onImageCliped(Bitmap avatar);
	}

	/**
	 * The 1:1 aspect extras keep the crop square, and "return-data" asks the crop screen to put
	 * the bitmap in the result's "data" extra, which the CLIP_PHOTO branch reads.
	 */
	public static Intent getImageClipIntent(Uri image, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(image, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		return intent;
	}

	public void startAttach(FragmentManager fm) {
		// The fragment is added with no container. The resulting onAttach is what shows the
		// dialog, so calling this starts the whole flow; setListener must be called before the
		// crop returns or the bitmap is dropped.
		fm.beginTransaction().add(this, TAG).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		startGetAvatar();
	}

	private void startGetAvatar() {
		// One listener serves all three dialog buttons by checking the view id; any id other than
		// the two picture buttons, such as btnCancel, removes this fragment.
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.btnTakePhoto) {
					Intent intent = new Intent(getActivity(),GlassTakePicture.class);
					// Started with startActivity rather than for a result, so nothing comes back
					// to onActivityResult from this button and the fragment stays attached.
					getActivity().startActivity(intent);
				} else if (v.getId() == R.id.btnSelFromAlbums) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					// Started from the fragment, so the pick result is delivered to this
					// fragment's onActivityResult under AVATAR_EVENT_FROM_ALBUMS.
					startActivityForResult(intent, AVATAR_EVENT_FROM_ALBUMS);
				} else {
					getFragmentManager().beginTransaction().remove(GlassImagePicker.this).commit();
				}
			}
		};

		new BottomDialogBuilder(getActivity()).setLayoutId(R.layout.hs_wgt_choice_picture)
				.setOnClickListener(R.id.btnTakePhoto, click).setOnClickListener(R.id.btnSelFromAlbums, click)
				.setOnClickListener(R.id.btnCancel, click).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed step ends the flow here, before the request code is looked at.
		if (resultCode != Activity.RESULT_OK) {
			if (mImage != null) {
				mImage.delete();
				mImage = null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}

		switch (requestCode) {
		case AVATAR_EVENT_TAKE_PHOTO:
			startActivityForResult(getImageClipIntent(Uri.fromFile(mImage), IMAGE_SIZE, IMAGE_SIZE),
					AVATAR_EVENT_CLIP_PHOTO);
			break;
		case AVATAR_EVENT_FROM_ALBUMS:
			// The picked image's Uri from the pick result becomes the crop source.
			startActivityForResult(getImageClipIntent(data.getData(), IMAGE_SIZE, IMAGE_SIZE),
					AVATAR_EVENT_CLIP_PHOTO);
			break;
		case AVATAR_EVENT_CLIP_PHOTO:
			try {
				// A null bitmap shows the "get image failed" toast; an exception while reading the
				// extra shows the crop-failed toast instead.
				Bitmap bmp = data.getParcelableExtra("data");
				if (bmp != null) {
					if (mObtainListener != null) {
						mObtainListener.onImageCliped(bmp);
					}
				} else {
					toastMessage("获取图片失败");
				}
			} catch (Exception e) {
				toastMessage("裁剪图片失败");
			}
			// Removed whether or not a bitmap was obtained, so each crop result ends the picker.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}

	public void setListener(OnImageObtainedListener listener) {
		mObtainListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(ClippedImagePicker.class.getName(), "Has been destroy!");
	}

	public void changeSkin() {
		// Restyles the dialog's views, looked up through findViewById.
		setNewBackgroudColor(findViewById(R.id.choice_picture));

		setNewStyles(findViewById(R.id.btnTakePhoto));

		setNewStyles(findViewById(R.id.btnSelFromAlbums));

		setNewStyles(findViewById(R.id.btnCancel));
	}
}
