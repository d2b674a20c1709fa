/*
 * Lets a user write a site message to the recipient given by the recvid and name extras, replying
 * under the basemessageid extra, and sends it on a background thread. onCreate shows the recipient
 * name and wires the send button; tapping it with non-blank text starts an uploadDateThread. That
 * worker prepares a Looper, shows a sending toast and calls submitCommentForm, which resolves the
 * sender id from Globals or shared preferences and calls EbuyAction.sendStationMessage; afterwards
 * it loops. Worker Loopers are registered in workerLoopers under a lock shared with the destroyed
 * flag, so onDestroy can quit each one that starts looping.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.ImageHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类 是发送站内消息界面 类
 */

public class EbuyMainSendMessageActivity extends Activity implements
		View.OnClickListener {
	private static final int POINT_STAR = R.drawable.ebuy_comment_pointstar;// 星星的图片
																			// 没有选中
	private static final int POINT_STAR_H = R.drawable.ebuy_comment_pointstar_h;// 星星的图片
																				// 选中了
	private Button ebuy_comment_sendbtn = null;// 发送消息
	private EditText eshop_comment_content = null;// 评论内容
	private byte[] picdat;// 图片的二进制流
	private ImageView ebuy_comment_photoimage = null;// 你要显示上传照片的图片控件
	private ImageView ebuy_comment_pointstar1 = null;// 选择评论分数 1
	private ImageView ebuy_comment_pointstar2 = null;// 选择评论分数 2
	private ImageView ebuy_comment_pointstar3 = null;// 选择评论分数 3
	private ImageView ebuy_comment_pointstar4 = null;// 选择评论分数 4
	private ImageView ebuy_comment_pointstar5 = null;// 选择评论分数 5
	private EditText ebuy_sendmessage_content = null;// 消息内容
	private TextView ebuy_sendmessage_touserinfo = null;// 发送给谁
	// 图片来源选项
	String place[];
	private ProgressDialog dialog;
	private Handler handler;// 线程更新
	/**
	 * Each worker that gets as far as looping is registered here; it is guarded by synchronizing
	 * on the list itself, together with destroyed.
	 */
	private final List<Looper> workerLoopers = new ArrayList<Looper>();// 发送线程的 Looper
	/**
	 * Set once in onDestroy under the workerLoopers lock; a worker that finishes its send after
	 * that exits instead of looping.
	 */
	private boolean destroyed = false;// 界面是否已销毁
	String picName = null;// 上传的图片的名称
	/**
	 * Only forStarHover changes it; submitCommentForm here does not send it.
	 */
	private int pointScore = 5;// 默认用户选择的分值
	String recvid = "";// 接收者ID
	String content = "";// 消息内容
	/**
	 * basemessageid and recvid hold the intent extras as delivered, so a missing extra leaves them
	 * null rather than empty.
	 */
	String basemessageid = "";// 基信息ID
	String appsessionkey = "";// session
	public EbuyAction ebuyAction = new EbuyAction(
			EbuyMainSendMessageActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebuy_sun_main_sendmessage);
		Intent intent = this.getIntent();
		this.basemessageid = intent.getStringExtra("basemessageid");
		this.recvid = intent.getStringExtra("recvid");
		String pname=intent.getStringExtra("name");
		this.ebuy_sendmessage_touserinfo = (TextView) findViewById(R.id.ebuy_sendmessage_touserinfo);
		// The name extra is only displayed; the message is addressed by recvid.
		this.ebuy_sendmessage_touserinfo.setText(pname);
		ebuy_comment_sendbtn = (Button) findViewById(R.id.ebuy_comment_sendbtn);
		ebuy_comment_sendbtn.setOnClickListener(this);
		this.ebuy_sendmessage_content = (EditText) findViewById(R.id.ebuy_sendmessage_content);
		dialog = new ProgressDialog(EbuyMainSendMessageActivity.this);

	}

	@Override
	protected void onDestroy() {
		// destroyed is set and the registered Loopers are quit under the same lock the workers
		// use, so each worker either was registered and is quit here, or sees destroyed and never
		// loops.
		synchronized (workerLoopers) {
			destroyed = true;
			for (Looper looper : workerLoopers) {
				looper.quit();
			}
			// Cleared so the quit Loopers are not held after destruction.
			workerLoopers.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ebuy_comment_sendbtn:
			// Whitespace-only text shows a prompt and starts no thread; no network check runs
			// before sending.
			this.content = this.ebuy_sendmessage_content.getText().toString();
			if (this.content == null || this.content.trim().equals("")) {
				Toast.makeText(EbuyMainSendMessageActivity.this,
						String.valueOf("请输入内容"), Toast.LENGTH_LONG).show();

			} else {

				// The send runs on a separate thread. Its "sending" toast is raised from that
				// worker.
				// The worker sends message 0 here after submitting. handleMessage ignores it.
				handler = new Handler() {
					public void handleMessage(Message msg) {
					}

				};
				Thread thread = new Thread(new uploadDateThread());
				thread.start();
			}
			break;
		case R.id.ebuy_comment_pointstar1:

			this.forStarHover(1);
			break;
		case R.id.ebuy_comment_pointstar2:
			this.forStarHover(2);
			break;
		case R.id.ebuy_comment_pointstar3:
			this.forStarHover(3);
			break;
		case R.id.ebuy_comment_pointstar4:
			this.forStarHover(4);
			break;
		case R.id.ebuy_comment_pointstar5:
			this.forStarHover(5);
			break;
		case R.id.ebuy_comment_photobtn:
			this.AlertSelectAreaList();// 弹出框选择
			break;
		}
	}

	/**
	 * 发送站内消息
	 */
	public void submitCommentForm() {
		try {
			// userId from the fenvabex preferences, or 0 if absent, is copied into Globals.USERID
			// only while that is still 0, so an id already set globally wins; e.g. Globals.USERID
			// 0 and a stored 42 send "42".
			SharedPreferences sp1 = this.getSharedPreferences("fenvabex",
					Context.MODE_APPEND);
			int userId = sp1.getInt("userId", 0);// 获取
			if (Globals.USERID == 0) {
				Globals.USERID = userId;
			}
			// Runs on the worker thread; content is URL-encoded with the default charset, and
			// basemessageid and appsessionkey are passed as held.
			boolean bol = ebuyAction.sendStationMessage(this.recvid,
					Globals.USERID + "", URLEncoder.encode(this.content),
					this.basemessageid, this.appsessionkey);
			if (bol) {
				Toast.makeText(EbuyMainSendMessageActivity.this,
						String.valueOf("发送成功！"), Toast.LENGTH_LONG).show();
				// On success the screen finishes; a false result and any exception, including one
				// from the call itself, show the same retry toast.
				finish();
			} else {
				Toast.makeText(EbuyMainSendMessageActivity.this,
						String.valueOf("发送失败，请重试！"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(EbuyMainSendMessageActivity.this,
					String.valueOf("发送失败，请重试！"), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 关闭进度框
	 */
	public void closeDialog() {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * 处理星级评分
	 * 
	 * @param num
	 */
	public void forStarHover(int num) {
		// Same star logic as the comment screen: num 1–5 highlights the first num stars, e.g. 2
		// lights stars 1 and 2, while other values change only pointScore.
		this.pointScore = num;
		if (num == 1) {
			this.ebuy_comment_pointstar1
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);

			this.ebuy_comment_pointstar2
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar3
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar4
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar5
					.setImageResource(R.drawable.ebuy_comment_pointstar);
		} else if (num == 2) {
			this.ebuy_comment_pointstar1
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar2
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar3
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar4
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar5
					.setImageResource(R.drawable.ebuy_comment_pointstar);
		} else if (num == 3) {
			this.ebuy_comment_pointstar1
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar2
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar3
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar4
					.setImageResource(R.drawable.ebuy_comment_pointstar);
			this.ebuy_comment_pointstar5
					.setImageResource(R.drawable.ebuy_comment_pointstar);
		} else if (num == 4) {
			this.ebuy_comment_pointstar1
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar2
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar3
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar4
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar5
					.setImageResource(R.drawable.ebuy_comment_pointstar);
		} else if (num == 5) {
			this.ebuy_comment_pointstar1
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar2
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar3
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar4
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			this.ebuy_comment_pointstar5
					.setImageResource(R.drawable.ebuy_comment_pointstar_h);
		}
	}

	/**
	 * 弹出框选择 照片列表
	 */
	public void AlertSelectAreaList() {
		// Item 0 starts CamerActivity with request code 23, item 1 an image picker with request
		// code 24.
		place = new String[] { "拍照", "手机" };
		AlertDialog.Builder selectarea_alert = new AlertDialog.Builder(this)
				.setTitle("请选择图片").setItems(place,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichPlace) {
								if (whichPlace == 0) {
									Intent it = new Intent(
											EbuyMainSendMessageActivity.this,
											CamerActivity.class);
									EbuyMainSendMessageActivity.this
											.startActivityForResult(it, 23);

								} else {
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intent, 24);
								}
							}
						});
		selectarea_alert.show();
	}

	/**
	 * 读取二进制流
	 * 
	 * @param inStream
	 * @return 二进制流
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Buffers the whole stream in 1024-byte chunks until read returns -1, then closes both
		// streams.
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

	/**
	 * 调用相关控件 返回 结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下面是拍照获得的文件
		if (data != null) {
			if (resultCode == 23) {
				this.picName = data.getStringExtra("picName");
				ebuy_comment_photoimage.setVisibility(View.VISIBLE);
			} else {
				// 下面是手机系统中的相片选取
				try {
					// The picked Uri is queried for its MediaStore DATA column to get a file path,
					// which picName keeps; any exception is only logged.
					Uri uri = data.getData();
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, projection, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					this.picName = cursor.getString(column_index);
					Bitmap bm = ImageHandle.imageDo(this.picName, 4);
					ebuy_comment_photoimage.setImageBitmap(bm);
					this.ebuy_comment_photoimage.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

	}

	// 下面是 用线程 发送消息
	class uploadDateThread implements Runnable {

		public uploadDateThread() {

		}

		public void run() {
			// A Looper is prepared first so this thread can show the toast below and the ones in
			// submitCommentForm.
			Looper.prepare();
			Toast.makeText(EbuyMainSendMessageActivity.this,
					String.valueOf("正在发送，请稍后"), Toast.LENGTH_LONG).show();
			EbuyMainSendMessageActivity.this.submitCommentForm();
			// Message 0 goes to the main-thread handler created in onClick.
			handler.sendEmptyMessage(0);
			// The destroyed check and the registration share onDestroy's lock, so a worker
			// finishing after destruction returns and ends instead of looping with nobody left to
			// quit it.
			synchronized (workerLoopers) {
				if (destroyed) {
					return;
				}
				workerLoopers.add(Looper.myLooper());
			}
			// Blocks until onDestroy quits this Looper, letting the thread process the messages
			// its toasts queued.
			Looper.loop();
		}
	}
}
