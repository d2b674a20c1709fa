/*
 * Full-screen camera capture screen that returns the path of a saved photo to its caller. onCreate
 * swaps the layout for a CameraPreview surface, whose callbacks open the camera when the surface
 * is created, start the preview when it changes and release the camera when it is destroyed. An
 * options-menu item triggers takePicture, with a beep on the shutter and a JPEG callback. That
 * callback writes the bytes to a timestamped file in the photo directory and finishes with result
 * code 23, putting the file path under "picName".
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CamerActivity extends Activity {

	private CameraPreview preview;
	private SurfaceView surfaceView;
	private Camera camera;
	private Button runrid,runpic;
	
	private static final String TAG="CamerActivity";
	private ToneGenerator tone;
	/**
	 * Menu item id, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int OPTION_SNAPSHOT =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_comment_camer);
		openPicDialog();
	}
	
	private void openPicDialog(){
		preview=new CameraPreview(CamerActivity.this);
		// Replaces the layout set in onCreate; from here on the surface callbacks drive the camera
		// lifecycle.
		setContentView(preview);
	}
	
	class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
		SurfaceHolder mHolder;

		@SuppressWarnings("deprecation")
		public CameraPreview(Context context) {
			super(context);
			//初始化出SURFACE的Holder
			mHolder=getHolder();
			//设置SURFACE的类型
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mHolder.addCallback(this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// The null check stops a repeated surface creation from reopening a camera already
				// held. On any failure the camera is released and cleared, so later callbacks see
				// null.
				if(camera==null){
					//打开相机
					camera=Camera.open();
					//摄像头画面显示在Surface上
					camera.setPreviewDisplay(holder);
				}
			} catch (Exception ex) {
				ex.toString();
				if (camera != null) {
					camera.release();
				}
				camera = null;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// The camera is null here if opening failed in surfaceCreated.
			if (camera == null) {
				return;
			}
			Camera.Parameters ps=camera.getParameters();
			camera.startPreview();
		}
	}
	
	private Camera.PictureCallback jpegCallback=new Camera.PictureCallback() {
		
		// Nothing is written if the picture format is not JPEG or external storage is not mounted;
		// in the storage case a toast is shown and the screen stays open.
		public void onPictureTaken(final byte[] data, Camera camera) {
			Camera.Parameters ps=camera.getParameters();
			if (ps.getPictureFormat() == ImageFormat.JPEG) {
				if (Environment.getExternalStorageState().equals(
		                  Environment.MEDIA_MOUNTED)) {//到照片目录下面
					String phoDir=FileHelper.getPhotoDir();
					File file=new File(phoDir);
					if(!file.exists() && !file.isDirectory()){
						System.out.println("//不存在");
						file.mkdir();
					}
					// The full path is the photo directory string followed directly by a name of
					// the form yyyyMMddHHmmss.jpg.
					String photoName=phoDir+getPhotoFileName();
					File pics=new File(photoName);
					FileOutputStream fos=null;
					try {
						fos=new FileOutputStream(pics);
						fos.write(data);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						// A failed write is logged and reported; the screen closes without a result.
						e.printStackTrace();
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception ignored) {
							}
						}
						// The partial file is removed so the caller never receives a truncated
						// image.
						pics.delete();
						Toast.makeText(CamerActivity.this, "保存照片失败", Toast.LENGTH_LONG).show();
						CamerActivity.this.finish();
						return;
					}
					Intent it=new Intent();
					it.putExtra("picName", photoName);
					CamerActivity.this.setResult(23, it);
					CamerActivity.this.finish();
				}
				else {
					String hint=String.valueOf("没有SD卡");
					Toast.makeText(CamerActivity.this, hint, Toast.LENGTH_LONG).show();
				}
 			}
		}
	};
	
	private Camera.ShutterCallback shutterCallback=new Camera.ShutterCallback() {
		public void onShutter() {
			// The tone generator is created on the first shutter and reused, and onDestroy
			// releases it.
			if (tone == null) {
				// 发出提示用户的声音
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
						ToneGenerator.MAX_VOLUME);
 			}
			tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_SNAPSHOT:
			if (camera != null) {
				// With no camera, because opening failed or the surface is gone, the snapshot item
				// does nothing.
				camera.takePicture(shutterCallback, null,jpegCallback);
			}
			break;
 		}
		return true;
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have one-second resolution, so two shots in the same second write to the same file
		// and the second replaces the first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onDestroy() {
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, OPTION_SNAPSHOT, 0, R.string.ebuy_pic_catch);
		return super.onCreateOptionsMenu(menu);
	}
	
}
