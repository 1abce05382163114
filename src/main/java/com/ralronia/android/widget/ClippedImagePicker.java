/*
 * Runs as a fragment added without a container that asks the user where to take a picture from and
 * gets an image from the camera or the gallery. The system crop activity then cuts it to a 200×200
 * square, and the resulting Bitmap goes to a listener. startAttach adds the fragment, onAttach
 * shows the bottom menu, each menu choice starts an activity for result, and onActivityResult
 * chains camera or gallery results into the crop request. The fragment removes itself on cancel,
 * on any non-OK result and after the crop result, while the camera file path survives recreation
 * through the saved state.
 */
package com.ralronia.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.ralronia.android.util.FileUtils;
import com.example.yatu.R;
import com.example.yatu.ui.BaseFragment;

import java.io.File;

/**
 * 用于从拍照和相册中获取图片并进行裁剪，选择菜单布局为 hs_wgt_choice_picture
 */
public class ClippedImagePicker extends BaseFragment {
	/**
	 * 从相机获取图片事件
	 */
	private static final int AVATAR_EVENT_TAKE_PHOTO = 32001;
	/**
	 * 从相册获取图片事件
	 */
	private static final int AVATAR_EVENT_FROM_ALBUMS = 32002;

	/**
	 * 剪裁图片事件
	 */
	private static final int AVATAR_EVENT_CLIP_PHOTO = 32003;

	/**
	 * Used as both the width and the height of the cropped output.
	 */
	private static final int IMAGE_SIZE = 200;

	/**
	 * 拍照生成的图片文件
	 */
	private File mImage;
	/**
	 * 获取图片的回调事件
	 */
	private OnImageObtainedListener mObtainListener;

	/**
	 * 显示图片剪切器
	 * 
	 * @param imgUri
	 *            被剪切的图片的URI
	 * @param outputSize_x
	 *            输出图片的宽度
	 * @param outputSize_y
	 *            输出图片的高度
	 */
	public static Intent getImageClipIntent(Uri imgUri, int outputSize_x,
			int outputSize_y) {
		// Asks for a 1:1 crop scaled to the given size, with return-data set so the cropped image
		// comes back as a Bitmap in the result's "data" extra rather than as a file; the crop
		// branch of onActivityResult reads that extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputSize_x);
		intent.putExtra("outputY", outputSize_y);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Also the tag under which startAttach adds the fragment.
	 */
	public static final String TAG = ClippedImagePicker.class.getName();

	/**
	 * 使用添加组件的方式运行此对象
	 */
	public void startAttach(FragmentManager fm) {
		// Adding the fragment triggers onAttach, which shows the menu at once, so setListener
		// belongs before this call.
		fm.beginTransaction().add(this, TAG).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.startGetAvatar();
	}

	/**
	 * 拍照生成的图片文件随状态保存，界面重建后仍可裁剪
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("image") != null)
			mImage = new File(savedInstanceState.getString("image"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mImage != null)
			outState.putString("image", mImage.getPath());
	}

	/**
	 * 获取头像
	 */
	private void startGetAvatar() {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照获取
				if (v.getId() == R.id.btnTakePhoto) {
					// The file must already exist or be creatable before the camera receives its
					// Uri; if neither holds, or creation throws, only the storage toast is shown
					// and no activity starts.
					mImage = FileUtils.createImageFile();

					try {
						if (mImage.exists() || mImage.createNewFile()) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(mImage));
							startActivityForResult(intent, AVATAR_EVENT_TAKE_PHOTO);
						}else{
							toastMessage("请检测SD卡是否可用");
						}
					} catch (Exception e) {
						toastMessage("请检测SD卡是否可用");
					}
				} else if (v.getId() == R.id.btnSelFromAlbums) {
					// 直接从相册中获取
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, AVATAR_EVENT_FROM_ALBUMS);
				} else {
					// The cancel button and any other bound id remove the fragment;
					// BottomDialogBuilder dismisses the dialog after this listener returns.
					getFragmentManager().beginTransaction().remove(
							ClippedImagePicker.this)
							.commit();
				}
			}
		};

		new BottomDialogBuilder(this.getActivity())
				.setLayoutId(R.layout.hs_wgt_choice_picture)
				.setOnClickListener(
						R.id.btnTakePhoto, click)
				.setOnClickListener(
						R.id.btnSelFromAlbums, click)
				.setOnClickListener(
						R.id.btnCancel, click)
				.show();
	}

	/**
	 * 拍摄图片或裁剪图片成功或失败后的事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result at any step deletes the camera file, if one was made, and
		// ends the picker.
		if (resultCode != Activity.RESULT_OK) {
			if (mImage != null) {
				mImage.delete();
				mImage = null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}
		// 如果采用相机进行拍照完成，进行截图
		// 显示图片剪切器
		switch (requestCode) {
		case AVATAR_EVENT_TAKE_PHOTO: {

			// Relies on mImage set when the photo was taken, or restored if the fragment was
			// recreated meanwhile.
			startActivityForResult(
					getImageClipIntent(Uri.fromFile(mImage), IMAGE_SIZE,
							IMAGE_SIZE), AVATAR_EVENT_CLIP_PHOTO);
			break;
		}
		case AVATAR_EVENT_FROM_ALBUMS: {

			// The gallery result carries the picked image's Uri, which goes straight into the crop
			// request.
			startActivityForResult(getImageClipIntent(data.getData(),
					IMAGE_SIZE, IMAGE_SIZE), AVATAR_EVENT_CLIP_PHOTO);
			break;
		}
		case AVATAR_EVENT_CLIP_PHOTO: {

			try {
				Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
				if (bmp != null) {
					if (this.mObtainListener != null) {
						this.mObtainListener.onImageCliped(bmp);
					}
				}else{
					toastMessage("获取图片失败");
				}
			} catch (Exception e) {
				toastMessage("裁剪图片失败");
			}
			// The fragment is removed whether the crop produced a Bitmap, produced none or threw.
			getFragmentManager().beginTransaction().remove(this).commit();
		}
		}
	}

	/**
	 * 图片获取成功并能正常裁剪后的事件监听
	 * 
	 */
	public interface OnImageObtainedListener {
		/**
		 * 设置返回成功获取并裁剪的图片
		 * 
		 * @param bmp
		 */
		public void onImageCliped(Bitmap bmp);
	}

	/**
	 * 设置图片获取后的事件监听
	 * 
	 * @param listener
	 */
	public void setListener(OnImageObtainedListener listener) {
		this.mObtainListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(ClippedImagePicker.class.getName(), "Has been destroy!");
	}

	/**
	 * 活动皮肤
	 */
	public void changeSkin() {
		setNewBackgroudColor(findViewById(R.id.choice_picture));

		setNewStyles(findViewById(R.id.btnTakePhoto));
		setNewStyles(findViewById(R.id.btnSelFromAlbums));
		setNewStyles(findViewById(R.id.btnCancel));
	}
}
