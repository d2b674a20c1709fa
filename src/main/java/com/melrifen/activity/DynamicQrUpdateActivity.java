/*
 * Collects a title and text from the user, optionally uploads one audio file plus one image or
 * video, then sends everything to a make-code service. onClick records the media type in
 * insertType and opens the system picker with it as request code. onActivityResult resolves the
 * picked file's path, checks its extension and size, and starts an uploadDateThread. That thread
 * leaves its result in resultBean and messages handler, which on success stores the returned url
 * in soundOnlinePath or otherOnlinePath. The save or create button validates the input and runs a
 * makeCodeThread; SaveQR builds the JSON from those stored urls and leaves makecoderesultBean for
 * handler1 to read on the UI thread.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.CreatKmaQRActivity;
import com.fenvabex.feng.activity.CreatQRActivity2;
import com.fenvabex.feng.activity.CreatQRLogoActivity;
import com.fenvabex.feng.activity.CreatQRUnLogoActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.json.JSONException;
import com.fenvabex.feng.json.JSONObject;
import com.melrifen.MelrifenAction;
import com.melrifen.bean.FileUploadALlResponse;
import com.melrifen.bean.MakeCodeAllResponseBean;
import com.melrifen.exception.MelrifenException;
import com.melrifen.http.FileType;
import com.syleria.util.ImgCreatQRUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, so setListeners registers one instance for every view
 * and onClick tells them apart by view id.
 */
public class DynamicQrUpdateActivity extends Activity implements View.OnClickListener {

	private Button dynamic_qr_insertsound_btn = null;
	private Button dynamic_qr_insert_btn = null;
	private Button dynamic_qr_save_btn = null;
	private Button dynamic_qr_creat_btn = null;
	private EditText qr_content_title = null;
	private EditText qr_content = null;
	/**
	 * One dialog serves both uploads and code making; each flow shows it before its worker starts,
	 * and the handler that receives the result closes it through closeDialog.
	 */
	private ProgressDialog dialog;// 进度条
	private TextView dynamic_qr_dy_text = null;
	private TextView dynamic_qr_sound_text = null;
	private RadioButton menu_pic_btn = null;
	private RadioButton menu_video_btn = null;

	/**
	 * MIME filters passed to Intent.setType, so the picker offers only matching content.
	 */
	private static String IMAGE_TYPE = "image/*";
	private static String VIDEO_TYPE = "video/*";
	private static String AUDIO_TYPE = "audio/*";
	/**
	 * These codes are both the request codes given to startActivityForResult and the values stored
	 * in uploadedOtherType, so onActivityResult and SaveQR branch on the same numbers.
	 */
	private static final int UNKOWN_INSERTTYPE = 0;
	private static final int AUDIO_INSERTTYPE = 1;
	private static final int IMAGE_INSERTTYPE = 2;
	private static final int FLASH_INSERTTYPE = 3;
	private static final int VIDEO_INSERTTYPE = 4;
	/**
	 * Set in onClick just before the picker opens; AlertSelectAreaList passes it as the request
	 * code.
	 */
	private int insertType = 0;
	/**
	 * Stays UNKOWN_INSERTTYPE until an image, video or flash upload succeeds; a later success
	 * overwrites it, so only the most recent kind decides which page key SaveQR writes.
	 */
	private int uploadedOtherType = UNKOWN_INSERTTYPE;

	/**
	 * Limits are in KB and are compared with file.length() / 1024, which truncates: 1,049,599
	 * bytes gives 1024 and passes because the test is strictly greater; 1,100,000 bytes gives 1074
	 * and is rejected.
	 */
	private static int SOUND_MAX_SIZE = 1024; // 上传文件的最大
	private static int IMAGE_MAX_SIZE = 1024; // 上传文件的最大
	private static int VIDEO_MAX_SIZE = 1024; // 上传文件的最大
	private static int FLASH_MAX_SIZE = 1024; // 上传文件的最大
	private int soundFilesize = 0;
	private int otherFileSize = 0;

	/**
	 * Empty until an audio upload succeeds; SaveQR sends it as "audio" either way.
	 */
	private String soundOnlinePath = "";
	private String otherOnlinePath = "";
	private String tinyName = "";
	private String mediaUrl = "";

	/**
	 * Reassigned by each onActivityResult branch before its upload thread starts; the worker posts
	 * to whichever Handler the field holds at send time. Created on the UI thread, so
	 * handleMessage runs there.
	 */
	private Handler handler;
	/**
	 * Set by the save and create branches of onClick right before their makeCodeThread starts;
	 * makeCodeThread.run sends its single result message here.
	 */
	private Handler handler1;
	private String isKm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_updateqr);

		getViews();
		setViews();
		setListeners();
	}

	public void getViews() {
		dynamic_qr_insertsound_btn = (Button) findViewById(R.id.dynamic_qr_insertsound_btn);
		dynamic_qr_insert_btn = (Button) findViewById(R.id.dynamic_qr_insert_btn);
		dynamic_qr_save_btn = (Button) findViewById(R.id.dynamic_qr_save_btn);
		dynamic_qr_creat_btn = (Button) findViewById(R.id.dynamic_qr_creat_btn);
		dialog = new ProgressDialog(this);
		dynamic_qr_dy_text = (TextView) findViewById(R.id.dynamic_qr_dy_text);
		dynamic_qr_sound_text = (TextView) findViewById(R.id.dynamic_qr_sound_text);
		qr_content_title = (EditText) findViewById(R.id.qr_content_title);
		qr_content = (EditText) findViewById(R.id.qr_content);
		menu_pic_btn = (RadioButton) findViewById(R.id.menu_pic_btn);
		menu_video_btn = (RadioButton) findViewById(R.id.menu_video_btn);
	}

	/**
	 * Only when Globals.ISKMA is 1 does this swap the create button for the save button; otherwise
	 * the layout's own visibility stays.
	 */
	public void setViews() {
		if (Globals.ISKMA == 1) {
			dynamic_qr_creat_btn.setVisibility(View.INVISIBLE);
			dynamic_qr_save_btn.setVisibility(View.VISIBLE);
		}
	}

	public void setListeners() {
		dynamic_qr_insertsound_btn.setOnClickListener(this);
		dynamic_qr_insert_btn.setOnClickListener(this);
		dynamic_qr_save_btn.setOnClickListener(this);
		dynamic_qr_creat_btn.setOnClickListener(this);
		qr_content_title.setOnClickListener(this);
		qr_content.setOnClickListener(this);
		menu_pic_btn.setOnClickListener(this);
		menu_video_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Audio needs no radio choice, so the picker opens straight away.
		case R.id.dynamic_qr_insertsound_btn:
			insertType = AUDIO_INSERTTYPE;
			AlertSelectAreaList(AUDIO_TYPE);
			break;
		case R.id.dynamic_qr_insert_btn:
			// The picture radio is checked first, so it wins if both report checked; with neither
			// checked only a toast asks the user to choose a type.
			if (menu_pic_btn.isChecked()) {
				insertType = IMAGE_INSERTTYPE;
				AlertSelectAreaList(IMAGE_TYPE);
			} else if (menu_video_btn.isChecked()) {
				insertType = VIDEO_INSERTTYPE;
				AlertSelectAreaList(VIDEO_TYPE);
			} else {
				Toast.makeText(this, String.valueOf("请选择上传文件类型!"),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dynamic_qr_save_btn:// 保存
			String title = qr_content_title.getText().toString();
			String content = qr_content.getText().toString();
			// The trim test also rejects titles of only spaces, e.g. "   " trims to length 0.
			if (title == null || title.equals("") || title.trim().length() == 0) {// title为空
				Toast.makeText(this, String.valueOf("请输入标题!"),
						Toast.LENGTH_LONG).show();
				return;
			}

			// Counts the untrimmed characters: a 15-character title passes, a 16-character one
			// stops here.
			if (title.length() > 15) {
				Toast.makeText(this, String.valueOf("标题请小于15字!"),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (content == null || content.equals("")
					|| content.trim().length() == 0) {// 文本为空
				Toast.makeText(this, String.valueOf("请输入内容!"),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Same rule for the body: 500 characters pass, 501 are rejected.
			if (content.length() > 500) {
				Toast.makeText(this, String.valueOf("内容请小于500字!"),
						Toast.LENGTH_LONG).show();
				return;
			}
			// An empty string from NetUtil.getNetWork is treated as offline.
			if (NetUtil.getNetWork(DynamicQrUpdateActivity.this).equals("")) {
				Toast.makeText(DynamicQrUpdateActivity.this,
						String.valueOf("网络连接失败，请检查网络"), Toast.LENGTH_LONG).show();
				return;
			}
			dialog.setTitle("正在保存...");// 进度条
			dialog.setMessage("请稍后...");
			dialog.show();// 显示进度条
			// The thread is created now but started only after handler1 is assigned below, so
			// run() finds the new Handler when it sends.
			Thread mThread2 = new Thread(new makeCodeThread(content, title,
					Globals.QROBJTYPE_DYNAMIC_ISKMA + ""));// 子线程

			// makecoderesultBean null means failure, status 0 means success, and any other status
			// shows the server's message.
			handler1 = new Handler() {
				public void handleMessage(Message msg) {
					closeDialog();
					if (makecoderesultBean == null) {
						Toast.makeText(DynamicQrUpdateActivity.this,
								String.valueOf("保存失败，请重试"),
								Toast.LENGTH_LONG).show();
					} else if (makecoderesultBean.getStatus() == 0) {
						Toast.makeText(DynamicQrUpdateActivity.this,
								String.valueOf("空码赋值成功!"), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(DynamicQrUpdateActivity.this,
								makecoderesultBean.getMessage(),
								Toast.LENGTH_LONG).show();
					}

				}
			};
			mThread2.start();// 线程启动
			break;
		case R.id.dynamic_qr_creat_btn:
			// Create path: same title and content checks as save but without the length limits,
			// and "14" as the make-code type.
			String creattitle = qr_content_title.getText().toString();
			String creatcontent = qr_content.getText().toString();
			if (creattitle == null || creattitle.equals("")
					|| creattitle.trim().length() == 0) {// 标题为空
				Toast.makeText(this, String.valueOf("请输入标题!"),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (creatcontent == null || creatcontent.equals("")
					|| creatcontent.trim().length() == 0) {// 文本为空
				Toast.makeText(this, String.valueOf("请输入内容!"),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (NetUtil.getNetWork(DynamicQrUpdateActivity.this).equals("")) {
				Toast.makeText(DynamicQrUpdateActivity.this,
						String.valueOf("网络连接失败，请检查网络"), Toast.LENGTH_LONG).show();
				return;
			}
			dialog.setTitle("正在生码...");// 进度条
			dialog.setMessage("请稍后...");
			dialog.show();// 显示进度条
			Thread mThread3 = new Thread(new makeCodeThread(creatcontent,
					creattitle, "14"));// 子线程

			handler1 = new Handler() {
				public void handleMessage(Message msg) {
					closeDialog();
					if (makecoderesultBean == null) {
						Toast.makeText(DynamicQrUpdateActivity.this,
								String.valueOf("生码失败，请重试"), Toast.LENGTH_LONG)
								.show();
					} else if (makecoderesultBean.getStatus() == 0) {
						// On status 0 the returned url and maId go into Globals with TYPE 14 and
						// this class as the back target. Globals.isLogo picks the logo or plain
						// result screen, and the tab host is configured before startActivity;
						// finish() then drops this screen.
						String mediaurl = makecoderesultBean.getData().getUrl();
						Globals.qrObj = mediaurl;
						Globals.qrMediaKey = makecoderesultBean.getData()
								.getMaId();
						Intent intent = new Intent();
						TabActivityManager.setCurrentView(1);
						Globals.sendBackClass = DynamicQrUpdateActivity.class;
						Globals.TYPE = 14;
						if (Globals.isLogo) {
							TabActivityManager
									.setCurrentActivity(CreatQRLogoActivity.class);
						} else {
							TabActivityManager
									.setCurrentActivity(CreatQRUnLogoActivity.class);
						}
						intent.setClass(DynamicQrUpdateActivity.this,
								TabActivityManager.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(DynamicQrUpdateActivity.this,
								makecoderesultBean.getMessage(),
								Toast.LENGTH_LONG).show();
					}

				}
			};
			mThread3.start();// 线程启动
			break;
		// 选项卡
		case R.id.menu_pic_btn:
			break;
		case R.id.menu_video_btn:
			break;
		}
	}

	/**
	 * Builds the request JSON: top-level title, content and audio, plus a pageList holding exactly
	 * one page. The page gets "image" or "video" from the type of the last successful image or
	 * video upload. Runs on the worker thread and leaves its result in makecoderesultBean.
	 */
	public void SaveQR(String textContent, String title, String makecodetype)
			throws MelrifenException {

		JSONObject mediaContentjson = new JSONObject();
		ArrayList<Map<String, String>> pageListjson = new ArrayList<Map<String, String>>(
				1);
		try {
			Map<String, String> pageInfo = new HashMap<String, String>();
			pageInfo.put("title", title);
			pageInfo.put("content", textContent);
			// With no image or video uploaded, the page carries only title and content.
			if (uploadedOtherType == IMAGE_INSERTTYPE) {
				pageInfo.put("image", otherOnlinePath);
			} else if (uploadedOtherType == VIDEO_INSERTTYPE) {
				pageInfo.put("video", otherOnlinePath);
			}
			pageListjson.add(pageInfo);
			mediaContentjson.put("title", title);
			mediaContentjson.put("content", textContent);
			mediaContentjson.put("audio", soundOnlinePath);
			mediaContentjson.put("pageList", pageListjson);
			// 保存数据
			if (!NetUtil.getNetWork(this).equals("")) {// 网络可用
				try {
					makecoderesultBean = melrifenAction.dynamicMakeCode("",
							mediaContentjson.toString(), makecodetype,
							"http://qrcode.example/apps/MakeCode.action");
				} catch (MelrifenException e) {
					// The bean is cleared before the rethrow, so handler1 sees null and shows the
					// failure toast after makeCodeThread catches this exception.
					makecoderesultBean = null;
					throw new MelrifenException("生码保存失败...请稍候再试!");
				}

			} else {
				makecoderesultBean = null;
			}
		} catch (JSONException e) {
			// A JSONException here is only printed and no exception reaches makeCodeThread, so
			// handler1 reads whatever makecoderesultBean already held.
			e.printStackTrace();
		}
	}

	/**
	 * Built with this activity at field initialisation and shared by both worker types.
	 */
	public MelrifenAction melrifenAction = new MelrifenAction(this);
	/**
	 * Written on the upload worker and read by the upload handler only after the worker's message
	 * arrives.
	 */
	public FileUploadALlResponse resultBean = null;
	public MakeCodeAllResponseBean makecoderesultBean = null;
	/**
	 * The flash handler reads this and treats null or empty as a failed upload.
	 */
	public String allResult = "";

	/**
	 * Runs one upload off the UI thread: FileType derives the type from the path, the file and
	 * params are posted, and the response lands in resultBean.
	 */
	class uploadDateThread implements Runnable {
		String filePath = "";
		String fileColumnName = "";
		String url = "";
		Map<String, String> params = null;

		public uploadDateThread(String filePath, String fileColumnName,
				String url, Map<String, String> params) {
			this.filePath = filePath;
			this.fileColumnName = fileColumnName;
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {
			String filetype = new FileType().getType(filePath);
			try {
				System.out.println("*********");
				resultBean = melrifenAction.doNewPostFileupload(filePath,
						filetype, "http://qrcode.example/apps/FileUpload.action",
						params);
			} catch (MelrifenException e) {
				// A MelrifenException becomes a null result, which every upload handler shows as a
				// failed upload.
				resultBean = null;
			}
			// Sent after both success and MelrifenException, so the handler can close the dialog
			// and report either outcome.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs SaveQR off the UI thread and then sends handler1 one message for either outcome.
	 */
	class makeCodeThread implements Runnable {
		String textContent = "";
		String title = "";
		String makecodetype = "";

		public makeCodeThread(String textContent, String title,
				String makecodetype) {
			this.textContent = textContent;
			this.title = title;
			this.makecodetype = makecodetype;
		}

		@Override
		public void run() {
			try {
				SaveQR(textContent, title, makecodetype);
			} catch (Exception e) {
				// On an exception handler1 gets only this message, so handleMessage runs once and
				// reads makecoderesultBean.
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("error", e.toString());
				m.setData(b);
				handler1.sendMessage(m);
				return;
			}
			// Reached only when SaveQR returned normally; the catch above returns first, so each
			// run sends exactly one message.
			handler1.sendEmptyMessage(0);

		}
	}

	/**
	 * The isShowing check lets every handler call this even when the dialog is not open.
	 */
	public void closeDialog() {// 关闭进度条
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * ACTION_GET_CONTENT with the given MIME type opens a picker; the current insertType is the
	 * request code that onActivityResult branches on.
	 */
	public void AlertSelectAreaList(String type) {
		Intent intent = new Intent();
		intent.setType(type);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, insertType);
	}

	/*
	 * 读取输入流的全部字节
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers
		// must not reuse inStream. A read error propagates to the caller.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No result intent, as when the picker is cancelled, means nothing to upload.
		if (data == null) {
			return;
		}
		if (requestCode == AUDIO_INSERTTYPE) {
			try {
				Uri uri = data.getData();
				String path = uri.toString();
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor cursor = managedQuery(uri,   proj, null, null, null);        
				if(cursor!=null)
				{
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();        
					path = cursor.getString(column_index);
				}else{
					path = uri.toString();
					int last = path.length();
				    path = path.substring("file://".length(), last);
				}
				try
				{
					// Decodes percent escapes in a file uri path, e.g. "%20" becomes a space, so
					// File sees the real name.
					if (cursor == null) {
						path = URLDecoder.decode(path);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// The accepted audio extensions, joined with "<>", go to
				// ImgCreatQRUtil.endWithString; a false result ends with an unsupported-format
				// toast.
				if (!ImgCreatQRUtil.endWithString(path,
						".midi<>.mid<>.amr<>.mp3<>.wav<>.3gpp<>.3gp")) {
					Toast.makeText(
							this,
							String.valueOf("不支持该种格式，请重新选择!"), Toast.LENGTH_LONG)
							.show();
					return;
				}
				File file = new File(path);
				// The shared otherFileSize field holds the KB size for every media kind, audio
				// included.
				otherFileSize = (int) file.length() / 1024;// 上传的文件大小
				if (otherFileSize > SOUND_MAX_SIZE) {
					Toast.makeText(
							this,
							String.valueOf("文件大小超出，请重新选择!（1M以内）"),
							Toast.LENGTH_LONG).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				String net = NetUtil.getNetWork(this);
				if (!net.equals("")) {// 网络可用
					dialog.setTitle("正在上传...");// 进度条
					dialog.setMessage("请稍后...");
					dialog.show();// 显示进度条
					// Assigned before the thread starts, so the worker's message reaches this
					// handler and not one left from an earlier pick.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							closeDialog();
							if (resultBean == null) {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传失败，请重试!"),
										Toast.LENGTH_LONG).show();
							} else if (resultBean.getStatus() == 0) {

								try {
									// A response without data throws here; the catch shows failure
									// and soundOnlinePath keeps its previous value.
									soundOnlinePath = resultBean.getData()
											.getFileurl();
									tinyName = "";
								} catch (Exception e) {
									Toast.makeText(
											DynamicQrUpdateActivity.this,
											String.valueOf("文件上传失败，请重试!"),
											Toast.LENGTH_LONG).show();
									return;
								}
								// Audio does not touch uploadedOtherType, so one audio file and
								// one image or video can be sent together.
								dynamic_qr_sound_text.setText("音频上传成功!");
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传成功!"),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf(resultBean.getMessage()),
										Toast.LENGTH_LONG).show();
							}

						}
					};// 创建一个Handler对象，用来接收在新线程中发送的消息
					new Thread(new uploadDateThread(path, "content", "", params))
							.start();

				} else {
					Toast.makeText(this,
							String.valueOf("网络连接失败，请检查网络"),
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {
				// The dialog may already be showing when the failure happens, so it is closed here
				// too.
				e.printStackTrace();
				Toast.makeText(this, String.valueOf("文件上传失败，请重试!"),
						Toast.LENGTH_LONG).show();
				closeDialog();
			}
		} else if (requestCode == IMAGE_INSERTTYPE) {
			try {
				Uri uri = data.getData();
				String path = uri.toString();
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor cursor = managedQuery(uri,   proj, null, null, null);        
				if(cursor!=null)
				{
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();        
					path = cursor.getString(column_index);
				}else{
					path = uri.toString();
					int last = path.length();
				    path = path.substring("file://".length(), last);
				}
				try
				{
					if (cursor == null) {
						path = URLDecoder.decode(path);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if (!ImgCreatQRUtil.endWithString(path, ".jpg<>.gif<>.png")) {
					Toast.makeText(
							this,
							String.valueOf("不支持该种格式，请重新选择!"), Toast.LENGTH_LONG)
							.show();
					return;
				}
				File file = new File(path);
				otherFileSize = (int) file.length() / 1024;// 上传的文件大小
				if (otherFileSize > IMAGE_MAX_SIZE) {
					Toast.makeText(
							this,
							String.valueOf("文件大小超出，请重新选择!（1M以内）"),
							Toast.LENGTH_LONG).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();

				String net = NetUtil.getNetWork(this);
				if (!net.equals("")) {// 网络可用
					dialog.setTitle("正在上传...");// 进度条
					dialog.setMessage("请稍后...");
					dialog.show();// 显示进度条
					handler = new Handler() {
						public void handleMessage(Message msg) {
							closeDialog();
							if (resultBean == null) {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传失败，请重试!"),
										Toast.LENGTH_LONG).show();
							} else if (resultBean.getStatus() == 0) {

								try {
									otherOnlinePath = resultBean.getData()
											.getFileurl();
									tinyName = "";
								} catch (Exception e) {
									Toast.makeText(
											DynamicQrUpdateActivity.this,
											String.valueOf("文件上传失败，请重试!"),
											Toast.LENGTH_LONG).show();
									return;
								}
								// Set only after the url was read, so a failed read leaves the
								// earlier type and path together.
								uploadedOtherType = IMAGE_INSERTTYPE;
								dynamic_qr_dy_text.setText("图片上传成功!");
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传成功!"),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf(resultBean.getMessage()),
										Toast.LENGTH_LONG).show();
							}

						}
					};// 创建一个Handler对象，用来接收在新线程中发送的消息
					new Thread(new uploadDateThread(path, "content", "", params))
							.start();

				} else {
					Toast.makeText(this,
							String.valueOf("网络连接失败，请检查网络"),
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, String.valueOf("文件上传失败，请重试!"),
						Toast.LENGTH_LONG).show();
				closeDialog();
			}
		} else if (requestCode == VIDEO_INSERTTYPE) {
			// Same steps as image; the File built from the raw uri string is replaced by one from
			// the resolved path before the size check.
			try {
				Uri mediaUri = data.getData();
				File file = new File(mediaUri.toString());
				String path = mediaUri.toString();
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor cursor = managedQuery(mediaUri,   proj, null, null, null);        
				if(cursor!=null)
				{
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();        
					path = cursor.getString(column_index);
				}else{
					path = mediaUri.toString();
					int last = path.length();
				    path = path.substring("file://".length(), last);
				}
				try
				{
					if (cursor == null) {
						path = URLDecoder.decode(path);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if (!ImgCreatQRUtil.endWithString(path, ".gif<>.mms<>.cmx<>.Sis<>.3gp<>.mp4")) {
					Toast.makeText(
							this,
							String.valueOf("不支持该种格式，请重新选择!"), Toast.LENGTH_LONG)
							.show();
					return;
				}
				file = new File(path);
				otherFileSize = (int) file.length() / 1024;// 上传的文件大小
				if (otherFileSize > VIDEO_MAX_SIZE) {
					Toast.makeText(
							this,
							String.valueOf("文件大小超出，请重新选择!（1M以内）"),
							Toast.LENGTH_LONG).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();

				String net = NetUtil.getNetWork(this);
				if (!net.equals("")) {// 网络可用
					dialog.setTitle("正在上传...");// 进度条
					dialog.setMessage("请稍后...");
					dialog.show();// 显示进度条
					handler = new Handler() {
						public void handleMessage(Message msg) {
							closeDialog();
							if (resultBean == null) {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传失败，请重试!"),
										Toast.LENGTH_LONG).show();
							} else if (resultBean.getStatus() == 0) {
								try {
									otherOnlinePath = resultBean.getData()
											.getFileurl();
									tinyName = "";
								} catch (Exception e) {
									Toast.makeText(
											DynamicQrUpdateActivity.this,
											String.valueOf("文件上传失败，请重试!"),
											Toast.LENGTH_LONG).show();
									return;
								}
								// Replaces any earlier image, so SaveQR now writes the "video"
								// key.
								uploadedOtherType = VIDEO_INSERTTYPE;
								dynamic_qr_dy_text.setText("视频上传成功!");
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传成功!"),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf(resultBean.getMessage()),
										Toast.LENGTH_LONG).show();
							}

						}
					};// 创建一个Handler对象，用来接收在新线程中发送的消息
					new Thread(new uploadDateThread(path, "content", "", params))
							.start();

				} else {
					Toast.makeText(this,
							String.valueOf("网络连接失败，请检查网络"),
							Toast.LENGTH_LONG).show();
					closeDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, String.valueOf("文件上传失败，请重试!"),
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == FLASH_INSERTTYPE) {
			try {
				Uri flashUri = data.getData();
				String path = flashUri.toString();
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor cursor = managedQuery(flashUri,   proj, null, null, null);        
				if(cursor!=null)
				{
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();        
					path = cursor.getString(column_index);
				}else{
					path = flashUri.toString();
					int last = path.length();
				    path = path.substring("file://".length(), last);
				}
				try
				{
					if (cursor == null) {
						path = URLDecoder.decode(path);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				if (!ImgCreatQRUtil.endWithString(path, ".swf<>.flv")) {
					Toast.makeText(this, String.valueOf("请上传flv与swf格式的flash"),
							Toast.LENGTH_LONG).show();
					return;
				}
				File file = new File(path);
				otherFileSize = (int) file.length() / 1024;// 上传的文件大小
				if (otherFileSize > FLASH_MAX_SIZE) {
					Toast.makeText(
							this,
							String.valueOf("文件大小超出，请重新选择!（1M以内）"),
							Toast.LENGTH_LONG).show();
					return;
				}

				Map<String, String> params = new HashMap<String, String>();
				String net = NetUtil.getNetWork(this);
				if (!net.equals("")) {// 网络可用
					dialog.setTitle("正在上传...");// 进度条
					dialog.setMessage("请稍后...");
					dialog.show();// 显示进度条
					handler = new Handler() {
						public void handleMessage(Message msg) {
							closeDialog();
							String result = allResult;
							if (result == null || result.length() == 0
									|| result.equals("")) {
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传失败，请重试!"),
										Toast.LENGTH_LONG).show();
							} else {
								try {
									JSONObject json = new JSONObject(result);
									int status = json.getInt("status");
									// Only status 1 counts as failure here; any other status goes
									// on to read "data", and a missing key lands in the catch
									// below.
									if (status == 1) {
										String resultmsg = json
												.getString("msg");
										Toast
												.makeText(
														DynamicQrUpdateActivity.this,
														String.valueOf(resultmsg),
														Toast.LENGTH_LONG)
												.show();
										return;
									}
									otherOnlinePath = json.getJSONObject("data")
											.getString("key");
									tinyName = json.getJSONObject("data")
											.getString("tinyKey");
								} catch (Exception e) {
									Toast.makeText(
											DynamicQrUpdateActivity.this,
											String.valueOf("文件上传失败，请重试!"),
											Toast.LENGTH_LONG).show();
									return;
								}
								uploadedOtherType = FLASH_INSERTTYPE;
								dynamic_qr_dy_text.setText("Flash上传成功!");
								Toast.makeText(DynamicQrUpdateActivity.this,
										String.valueOf("文件上传成功!"),
										Toast.LENGTH_LONG).show();
							}
						}
					};// 创建一个Handler对象，用来接收在新线程中发送的消息
					new Thread(new uploadDateThread(path, "content", "", params))
							.start();

				} else {
					Toast.makeText(this,
							String.valueOf("网络连接失败，请检查网络"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, String.valueOf("文件上传失败，请重试!"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/*******************************************************
	 * 返回键：跳转回对应的选项卡页面
	 *******************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With Globals.ISKMFZFORWARD at 1 or 2, back opens tab 2, with CreatKmaQRActivity when a
		// user id is known and LoginActivity otherwise. Any other value opens CreatQRActivity2 on
		// tab 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", Activity.MODE_APPEND);
				int userId = 0;
				// Globals.USERID takes precedence, with "userId" in preferences "fenvabex" as the
				// fallback. 0 means no user.
				if (Globals.USERID != 0) {
					userId = Globals.USERID;
				} else {
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if (userId != 0) {
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				// Returns true without calling finish(), so this screen stays on the stack under
				// the new one.
				return true;
			}
			// Default back route: tab 1 with CreatQRActivity2, then finish() closes this screen
			// before the method returns false.
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(1);
			TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
			return false;
		}
		// Every other key goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
