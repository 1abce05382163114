/*
 * Opens the camera on first creation and again from the button, asking for result TAKE_PICTURE.
 * onActivityResult ignores other request codes and cancelled shots. Otherwise it writes the
 * returned bitmap as a JPEG at quality 90 to FILE_NAME, then opens ShowPicActivity and finishes
 * this page.
 */
package com.example.yatu.glass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 眼镜试戴的拍照：用相机拍一张照片，存入应用私有文件，再打开 ShowPicActivity
 * （extra filename 为文件名，glass 为带来的眼镜图片列表）
 */
public class GlassTakePicture extends BaseActivity implements View.OnClickListener {

	private static final int TAKE_PICTURE = 1;
	/**
	 * A fixed name, so each new photo replaces the last one.
	 */
	private static final String FILE_NAME = "glass_try.jpg";
	private ArrayList<String> glass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_glass_take);
		setPageTitle("试戴");
		setPageBackButtonEvent(null);
		// Only kept to be passed on to ShowPicActivity.
		glass = getIntent().getStringArrayListExtra("glass");
		findViewById(R.id.glass_take_btn).setOnClickListener(this);
		// 进入页面即打开相机；取消拍照后可再点“拍照”
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.glass_take_btn:
			takePicture();
			break;
		default:
			break;
		}
	}

	private void takePicture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	/**
	 * 相机返回的照片（extra data）存为私有文件 FILE_NAME 后交给 ShowPicActivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK) {
			return;
		}
		// With no EXTRA_OUTPUT in the capture intent, the camera returns a small bitmap in the
		// "data" extra.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		try {
			// MODE_PRIVATE overwrites any existing file of that name.
			FileOutputStream out = openFileOutput(FILE_NAME, MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			toastMessage("照片保存失败");
			return;
		}
		Intent intent = new Intent(this, ShowPicActivity.class);
		intent.putExtra("filename", FILE_NAME);
		intent.putExtra("glass", glass);
		startActivity(intent);
		// Finishing removes this page, so going back from ShowPicActivity does not return here.
		finish();
	}
}
