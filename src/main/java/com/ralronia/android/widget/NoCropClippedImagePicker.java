/*
 * Runs a headless fragment that lets the user take a photo or pick one from the gallery, then
 * previews it without cropping. Adding it through startAttach triggers onAttach, which opens a
 * bottom chooser. The chosen button starts the camera or the gallery for a result.
 * onActivityResult resolves a file path, loads a thumbnail bounded by the screen width, and shows
 * a full-screen preview. The preview's OK button passes the bitmap to the listener set through
 * setListener. The fragment removes itself once a result is handled or the flow is cancelled.
 */
package com.ralronia.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralronia.android.util.FileUtils;
import com.ralronia.android.util.Utils;
import com.example.yatu.R;
import com.example.yatu.ui.BaseDialog;
import com.example.yatu.ui.BaseFragment;

import java.io.File;

/**
 * 不裁剪的选图片组件，选取后预览
 */
public class NoCropClippedImagePicker extends BaseFragment{
	public static final String TAG = NoCropClippedImagePicker.class.getName();
	/**
	 * These request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int FEEDBACK_EVENT_TAKE_PHOTO = 32004;
	private static final int FEEDBACK_EVENT_FROM_ALBUMS = 32005;
	private OnImageObtainedListener mObtainListener;
	private File mImage;
	private Bitmap bitmap;
	private BaseDialog mDialog;
	/**
	 * An empty path means uri is a content uri, and its file path is read from the MediaStore DATA
	 * column of the first row.
	 */
	public void getImageClipIntent(String picturePath, Uri uri) { 
		if (Utils.isEmpty(picturePath)) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
		}
		bitmap = null;
		DisplayMetrics 	dm = getResources().getDisplayMetrics();
		// Both bounds are the screen width, so on a 1080-pixel-wide screen the thumbnail is
		// limited to 1080 by 1080.
		bitmap = FileUtils.getImageThumbnail(picturePath, dm.widthPixels, dm.widthPixels);
		if( bitmap != null ) {
			showEvaluateDialog();
		} else {
			toastMessage("获取图片失败");
		}
		
		// The fragment removes itself whether or not loading worked, and the preview dialog stays
		// up on the activity.
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Adding the fragment without a container is what starts the flow, because onAttach opens the
	 * chooser.
	 */
	public void startAttach(FragmentManager fm) {
		fm.beginTransaction().add(this, TAG).commit();
	}

	private void showEvaluateDialog() {
		mDialog = new BaseDialog(getActivity(), R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_bigphoto_show);
		mDialog.setBaseLayoutColor();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setAttributes(params);

		ImageView img = (ImageView) mDialog.findViewById(R.id.photo_circle_view);
		img.setImageBitmap(bitmap);

		Button okbtn = (Button) mDialog.findViewById(R.id.dlg_ok);
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mObtainListener != null) {
					// Passes the thumbnail as loaded, without cropping, to the listener.
					mObtainListener.onImageCliped(bitmap);
				}
				mDialog.dismiss();
			}
		});
		
		Button cancelbtn = (Button) mDialog.findViewById(R.id.dlg_cancel);
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		startGetAvatar();
	}

	private void startGetAvatar() {
		final View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btnTakePhoto) {
					// The camera writes into this pre-created file through EXTRA_OUTPUT; the same
					// file is read back on success and deleted on failure.
					mImage = FileUtils.createImageFile();
					try {
						if (!mImage.exists() && !mImage.createNewFile()) {
							toastMessage("请检测SD卡是否可用");
							return;
						}
					} catch (Exception ex) {
						toastMessage("请检测SD卡是否可用");
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImage));
					startActivityForResult(intent, FEEDBACK_EVENT_TAKE_PHOTO);
				} else if (v.getId() == R.id.btnSelFromAlbums) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, FEEDBACK_EVENT_FROM_ALBUMS);
				} else {
					// Any other button, here the cancel button, ends the flow by removing the
					// fragment.
					getFragmentManager().beginTransaction().remove(NoCropClippedImagePicker.this).commit();
				}

			}
		};

		new BottomDialogBuilder(getActivity()).setLayoutId(R.layout.hs_wgt_choice_picture)
				.setOnClickListener(R.id.btnTakePhoto, click).setOnClickListener(R.id.btnSelFromAlbums, click)
				.setOnClickListener(R.id.btnCancel, click).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel or failure the pending camera file is deleted so that no empty file is left,
		// and the fragment removes itself.
		if (resultCode != Activity.RESULT_OK) {
			if (mImage != null) {
				mImage.delete();
				mImage = null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}

		switch (requestCode) {
		case FEEDBACK_EVENT_TAKE_PHOTO:
			getImageClipIntent(mImage.getPath(), Uri.fromFile(mImage));
			break;
		case FEEDBACK_EVENT_FROM_ALBUMS:
			// The gallery returns a content uri, so the empty path forces the MediaStore lookup.
			getImageClipIntent("", data.getData());
			break;

		}
	}

	// 获取图片完成后回调函数
	public void setListener(OnImageObtainedListener listener) {
		// Must be set before the user confirms the preview; otherwise the image is dropped.
		mObtainListener = listener;
	}

	/**
	 * 截取成功的图片
	 */
	public interface OnImageObtainedListener {
		public void onImageCliped(Bitmap bitmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(NoCropClippedImagePicker.class.getName(), "Has been destroy!");
	}

	public void changeSkin() {
		setNewBackgroudColor(findViewById(R.id.choice_picture));
		setNewStyles(findViewById(R.id.btnTakePhoto));
		setNewStyles(findViewById(R.id.btnSelFromAlbums));
		setNewStyles(findViewById(R.id.btnCancel));
	}
}
