/*
 * Runs the scan loop. onResume reads the flash, beep and scan-area settings, starts a decode
 * thread, and opens the camera once the preview surface exists. Frames are requested singly: each
 * preview frame goes to the decode thread, and a failed decode asks for the next one. A success
 * returns to the main thread for handleDecode, which dispatches the text and closes the screen.
 * Autofocus repeats every 1.5 seconds while previewing, and onPause stops the thread and releases
 * the camera.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syleria.util.ImgUtil;

import java.util.List;

/**
 * 扫描页：相机预览帧在后台线程用zxing解码(取预览中间的解码区域)，解出后按设置响铃，
 * 把内容生成二维码图片存入扫描图片目录，交给BusinessService分发到结果页(同时记入扫描历史并上报)。
 * 闪光灯、提示音取自“更多-设置”。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String FENNETIA = "fenvabex";
	private static final String KEY1 = "isOpenFlashLight";
	private static final String KEY2 = "isPlayBeep";
	/**
	 * Milliseconds between autofocus cycles, and also before scanning resumes after a failed
	 * hand-off.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Kept across pauses so onResume can open the camera at once when the surface still exists.
	 */
	private boolean hasSurface = false;
	/**
	 * Guards camera calls made from posted messages; onPause clears it before release, so late
	 * focus, frame or result messages do nothing.
	 */
	private boolean previewing = false;
	private boolean autoFocus = false;
	private boolean playBeep;
	private boolean openFlash;
	private int scanWidth, scanHeight;	// 解码区域大小

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** 主线程：对焦、取下一帧、处理解码结果 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.auto_focus:
				// Focus is driven only when the camera supports FOCUS_MODE_AUTO; each completion
				// schedules the next cycle through autoFocusCallback.
				if (previewing && autoFocus) camera.autoFocus(autoFocusCallback);
				break;
			case R.id.restart_preview:
			// A failed frame simply requests another, which keeps the loop going.
			case R.id.decode_failed:
				requestPreviewFrame();
				break;
			case R.id.decode_succeeded:
				// Results posted by the decode thread after onPause are ignored because previewing
				// is then false.
				if (previewing) handleDecode((Result) msg.obj);
				break;
			}
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera cam) {
			// decodeHandler is null after onPause, so frames arriving after the thread quits are
			// dropped; width and height travel as arg1 and arg2.
			if (decodeHandler != null) {
				decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data).sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera cam) {
			// Schedules the next focus 1.5 s later whether or not this one succeeded.
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan);

		findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 扫描说明
		findViewById(R.id.scanInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(CaptureActivity.this)
						.setView(getLayoutInflater().inflate(R.layout.scaninfo, null))
						.setPositiveButton("确定", null).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences(FENNETIA, Context.MODE_APPEND);
		openFlash = sp.getBoolean(KEY1, false);
		// 未设置过时设置页默认勾选提示音
		playBeep = sp.getBoolean(KEY2, true);
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
		// Decode area size comes from saved settings and is clamped to the preview size in decode.
		scanWidth = spUtil.getScanWidth();
		scanHeight = spUtil.getScanHeight();

		// A new decode thread starts on every resume, matching the quit in onPause.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending focus and restart messages before the camera goes away.
		handler.removeCallbacksAndMessages(null);
		decodeThread.quit();
		decodeHandler = null;
		if (camera != null) {
			previewing = false;
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开相机，按设置开闪光灯，开始预览、对焦和取帧
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			// Camera.open returns null on a device without a back-facing camera; the resulting
			// exception lands in the catch below, which closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// 竖屏时预览画面转正
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// This rotates only the display; frame data in the preview callback keeps the
				// sensor orientation, and decode crops it using previewSize.
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			// Torch is used only when the setting is on and the camera lists the torch mode.
			if (openFlash && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			autoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
			// Read back after setParameters so the size matches the frames the camera delivers.
			previewSize = camera.getParameters().getPreviewSize();
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
			finish();
			// Returns before any focus or frame request; a camera opened before the failure is
			// still released in onPause.
			return;
		}
		handler.sendEmptyMessage(R.id.auto_focus);
		requestPreviewFrame();
	}

	private void requestPreviewFrame() {
		// One-shot callback: one frame is delivered per request.
		if (previewing) camera.setOneShotPreviewCallback(previewCallback);
	}

	/**
	 * 解码线程：取预览帧中间 scanWidth x scanHeight 的区域(不超过预览大小)解码
	 */
	private void decode(byte[] data, int width, int height) {
		// Crops the centre: with a 640x480 preview and a 300x300 area, the window starts at (170,
		// 90); an area wider than the preview is clamped, so 800 gives width 640 at left 0.
		int w = Math.min(scanWidth, width);
		int h = Math.min(scanHeight, height);
		Result result = null;
		try {
			// Only the luminance plane is read; the final false means no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					(width - w) / 2, (height - h) / 2, w, h, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// 本帧没有可识别的码
		} finally {
			// Reset after every frame so state kept by decodeWithState does not carry into the
			// next one.
			reader.reset();
		}
		if (result != null) {
			handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	/**
	 * 解码成功：响铃，存二维码图片，交给BusinessService；失败时提示并继续扫描
	 */
	private void handleDecode(Result result) {
		if (playBeep) {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.decodebeep);
			// create can return null, in which case the beep is skipped; otherwise the player
			// releases itself when playback ends.
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer.start();
			}
		}
		String content = result.getText();
		String filePath = ActivityUtil.getScanPicPath() + "/" + ActivityUtil.getPicFileName();
		try {
			// The decoded text is first saved as a code image at filePath, which BusinessService
			// receives along with the text.
			ImgUtil.write2D(filePath, content);
			BusinessService businessService = new BusinessService(this, filePath);
			businessService.setScanType(0);
			businessService.setForwardPage(0);
			businessService.doBusiness(content);
			// The screen closes only after a successful hand-off.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage() != null ? e.getMessage() : "解析二维码失败", Toast.LENGTH_SHORT).show();
			// On failure the camera stays open and scanning resumes after the same 1.5 s delay;
			// the beep has already played by then.
			handler.sendEmptyMessageDelayed(R.id.restart_preview, AUTO_FOCUS_INTERVAL);
		}
	}
}
