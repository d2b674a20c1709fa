/*
 * Lets the user set an avatar: one button starts the camera, one an image picker, and one closes
 * the screen. onActivityResult turns the result into a bitmap whose longer side is at most
 * AVATAR_SIZE, writes it as JPEG to IndividualCentersActivity.USERIMAGE_FILEPATH, shows a progress
 * dialog and starts uploadThread. The thread uploads the file with the zero-padded user id and
 * leaves the response in resultBean. handler, on the main thread, dismisses the dialog and then
 * either hands the avatar to IndividualCentersActivity and finishes or shows the failure.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.MelrifenAction;
import com.melrifen.bean.FileUploadALlResponse;
import com.melrifen.exception.MelrifenException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像设置: take a photo or pick a picture, make it avatar-sized, keep it as
 * IndividualCentersActivity.USERIMAGE_FILEPATH and upload it to the avatar address that the
 * personal centre reads it from.
 */
public class UserImageSetupActivity extends Activity implements InitViews {

	/**
	 * The request codes let onActivityResult tell a camera result from a picker result.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	/**
	 * Target length in pixels of the avatar's longer side.
	 */
	private static final int AVATAR_SIZE = 120;

	private Button cameraBtn;
	private Button photoBtn;
	private Button cancelBtn;
	private ProgressDialog progressDialog;
	private Bitmap avatar;
	private FileUploadALlResponse resultBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userimage_setup);
		getViews();
		setViews();
		setListeners();
	}

	@Override
	public void getViews() {
		cameraBtn = (Button) findViewById(R.id.userimage_camera);
		photoBtn = (Button) findViewById(R.id.userimage_photo);
		cancelBtn = (Button) findViewById(R.id.userimage_cancel);
	}

	@Override
	public void setViews() {
		setTitle(R.string.userimage_select);
	}

	@Override
	public void setListeners() {
		cameraBtn.setOnClickListener(clickListener);
		photoBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userimage_camera:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				break;
			case R.id.userimage_photo:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PHOTO);
				break;
			case R.id.userimage_cancel:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result returns with nothing changed and no upload.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// 不指定保存位置时相机返回缩略图
				picture = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_PHOTO) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the image size, without decoding pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, opts);
				// The stream has been read by the size pass, so it is closed and a new one is
				// opened for the real decode.
				in.close();
				opts.inSampleSize = 1;
				// Doubles the sample size while halving once more still leaves the longer side at
				// or above AVATAR_SIZE. For 1000x800: 500, 250 and 125 all pass, giving 8, and the
				// decode is about 125x100. If the size pass fails, outWidth is negative and the
				// size stays 1.
				while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= AVATAR_SIZE) {
					opts.inSampleSize *= 2;
				}
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in, null, opts);
				in.close();
			}
		} catch (Exception e) {
			// Any failure here leaves picture null, and the toast below reports it.
			e.printStackTrace();
		}
		if (picture == null) {
			Toast.makeText(this, "读取图片失败，请重新选择!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Scales only downward. The 125x100 decode gives a scale of 0.96 and a 120x96 avatar; a
		// smaller picture is kept at its own size.
		float scale = (float) AVATAR_SIZE / Math.max(picture.getWidth(), picture.getHeight());
		if (scale < 1) {
			picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
					Math.round(picture.getHeight() * scale), true);
		}
		avatar = picture;
		try {
			// Overwrites the file that the personal centre and the upload both read.
			FileOutputStream out = new FileOutputStream(IndividualCentersActivity.USERIMAGE_FILEPATH);
			avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "保存头像失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the thread starts, and handler dismisses it when the thread
		// reports back.
		progressDialog = ProgressDialog.show(this, "正在上传...", "请稍后...");
		new Thread(new uploadThread()).start();
	}

	class uploadThread implements Runnable {
		public void run() {
			String id = String.valueOf(Globals.USERID);
			// Left-pads the user id with zeros to 10 characters, e.g. 12345 becomes "0000012345";
			// longer ids are unchanged.
			while (id.length() < 10) {
				id = "0" + id;
			}
			try {
				resultBean = MelrifenAction.doNewPostFileupload(
						IndividualCentersActivity.USERIMAGE_FILEPATH, "image/jpeg",
						"http://f.app.example/apps/avatar.cgi?id=" + id, null);
			} catch (MelrifenException e) {
				// A failed upload leaves resultBean null, which handler reports as a failure.
				resultBean = null;
			}
			// The thread only signals here; all UI work happens in handler on the main thread.
			handler.sendEmptyMessage(0);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Status 0 means success. Any other status shows the server's message and keeps the
			// screen open so the user can try again.
			if (resultBean == null) {
				Toast.makeText(UserImageSetupActivity.this, "头像上传失败，请重试!", Toast.LENGTH_LONG).show();
			} else if (resultBean.getStatus() == 0) {
				// 个人中心回来时显示新头像
				IndividualCentersActivity.setBitmap(avatar);
				Toast.makeText(UserImageSetupActivity.this, "头像上传成功!", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(UserImageSetupActivity.this, resultBean.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};
}
