/*
 * Lets a user write a comment on a product in an order, choose a 1–5 star score, a
 * praise/normal/suggestion option and optionally a photo, then posts it in the background.
 * onCreate reads the pid and oid extras, routes button, star and photo clicks to onClick, and
 * keeps a live count of remaining characters. With a connection and non-blank text, the send
 * button starts an uploadDateThread, which prepares its own Looper, calls submitCommentForm and
 * then loops. AlertSelectAreaList and onActivityResult store the chosen photo's file path in
 * picName, and submitCommentForm sends that path. The worker's Looper is kept in workerLooper so a
 * newer worker or onDestroy can quit it.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.ImageHandle;
import com.fenvabex.feng.activity.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 这个类 是发送评论界面 类
 */
public class EbuyMainSendCommentActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Drawable ids for an unselected and a selected star; forStarHover sets the same drawables
	 * through their R names directly.
	 */
	private static final int POINT_STAR = R.drawable.ebuy_comment_pointstar;// 星星的图片
																			// 没有选中
	private static final int POINT_STAR_H = R.drawable.ebuy_comment_pointstar_h;// 星星的图片
																				// 选中了
	private Button ebuy_comment_photobtn = null;// 上传照片按钮
	private Button ebuy_comment_sendbtn = null;// 发表评论
	private EditText eshop_comment_content = null;// 评论内容
	private byte[] picdat;// 图片的二进制流
	private ImageView ebuy_comment_photoimage = null;// 你要显示上传照片的图片控件
	private ImageView ebuy_comment_pointstar1 = null;// 选择评论分数 1
	private ImageView ebuy_comment_pointstar2 = null;// 选择评论分数 2
	private ImageView ebuy_comment_pointstar3 = null;// 选择评论分数 3
	private ImageView ebuy_comment_pointstar4 = null;// 选择评论分数 4
	private ImageView ebuy_comment_pointstar5 = null;// 选择评论分数 5
	private RadioButton love_btn_1 = null;// 表扬
	private RadioButton love_btn_2 = null;// 一般
	private RadioButton love_btn_3 = null;// 建议
	// 图片来源选项
	String place[];
	/**
	 * Bitmap decoded from the most recently chosen photo; onActivityResult replaces it on each
	 * pick.
	 */
	Bitmap bm = null;
	private ProgressDialog dialog;
	private Handler handler;// 线程更新
	/**
	 * Looper of the latest upload worker; volatile because the worker thread writes it while
	 * onDestroy reads it on the main thread.
	 */
	private volatile Looper workerLooper;
	String picName = null;// 上传的图片的名称
	/**
	 * Starts at 5, so a comment sent without touching any star is graded 5; forStarHover
	 * overwrites it.
	 */
	private int pointScore = 5;// 默认用户选择的分值
	/**
	 * Filled from the pid and oid extras in onCreate, where null is replaced by an empty string so
	 * addComment always gets a string.
	 */
	String id = "";// 这个是商品的id
	String orderid = "";// 这个是订单ID
	String content = "";// 评论内容
	String grade = "";// 用户选择的分数
	/**
	 * Stays empty unless picName is set, in which case submitCommentForm stores the trimmed path
	 * here.
	 */
	String pic = "";// 照片名称
	public EbuyAction ebuyAction = new EbuyAction(EbuyMainSendCommentActivity.this);// 网络连接类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebuy_sun_main_sendcomment);
		ebuy_comment_photoimage = (ImageView) findViewById(R.id.ebuy_comment_photoimage);
		ebuy_comment_photobtn = (Button) findViewById(R.id.ebuy_comment_photobtn);
		ebuy_comment_photobtn.setOnClickListener(this);
		ebuy_comment_sendbtn = (Button) findViewById(R.id.ebuy_comment_sendbtn);
		ebuy_comment_sendbtn.setOnClickListener(this);
		Intent intent = this.getIntent();
		this.id = intent.getStringExtra("pid");
		this.orderid = intent.getStringExtra("oid");
		if (this.id == null) {
			this.id = "";
		}
		if (this.orderid == null) {
			this.orderid = "";
		}
		this.love_btn_1 = (RadioButton) findViewById(R.id.love_btn_1);
		this.love_btn_2 = (RadioButton) findViewById(R.id.love_btn_2);
		this.love_btn_3 = (RadioButton) findViewById(R.id.love_btn_3);

		this.ebuy_comment_pointstar1 = (ImageView) findViewById(R.id.ebuy_comment_pointstar1);
		this.ebuy_comment_pointstar2 = (ImageView) findViewById(R.id.ebuy_comment_pointstar2);
		this.ebuy_comment_pointstar3 = (ImageView) findViewById(R.id.ebuy_comment_pointstar3);
		this.ebuy_comment_pointstar4 = (ImageView) findViewById(R.id.ebuy_comment_pointstar4);
		this.ebuy_comment_pointstar5 = (ImageView) findViewById(R.id.ebuy_comment_pointstar5);
		ebuy_comment_photoimage.setOnClickListener(this);
		this.ebuy_comment_pointstar1.setOnClickListener(this);
		this.ebuy_comment_pointstar2.setOnClickListener(this);
		this.ebuy_comment_pointstar3.setOnClickListener(this);
		this.ebuy_comment_pointstar4.setOnClickListener(this);
		this.ebuy_comment_pointstar5.setOnClickListener(this);
		eshop_comment_content = (EditText) findViewById(R.id.eshop_comment_content);
		final TextView tvlabel = (TextView) findViewById(R.id.ebuy_main_comment_txt);
		// The counter subtracts the current length from 140 on every change, e.g. 20 typed
		// characters show 120.
		tvlabel.setText("剩余文字" + 140);
		eshop_comment_content.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				tvlabel.setText("剩余字数"
						+ (140 - eshop_comment_content.length()));
			}
		});

		dialog = new ProgressDialog(EbuyMainSendCommentActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ebuy_comment_sendbtn:
			// An empty string from NetUtil.getNetWork is treated as no connection and only shows a
			// toast.
			if (!NetUtil.getNetWork(EbuyMainSendCommentActivity.this).equals("")) {
				this.content = eshop_comment_content.getText().toString();
				// Whitespace-only text counts as empty, so nothing is sent.
				if (this.content == null || this.content.trim().equals("")) {
					Toast.makeText(EbuyMainSendCommentActivity.this,
							String.valueOf("请输入评价内容"), Toast.LENGTH_LONG).show();

				} else {
					String noticeString = String.valueOf("正在发送...");
					Toast.makeText(EbuyMainSendCommentActivity.this,
							noticeString, Toast.LENGTH_LONG).show();
					// A new Handler bound to the main thread is made for each send; the worker
					// posts message 0 to it after submitting, and handleMessage ignores it.
					handler = new Handler() {
						public void handleMessage(Message msg) {
						}

					};
					Thread thread = new Thread(new uploadDateThread());
					thread.start();
				}
			} else {
				String noticeString = String.valueOf("网络连接失败，请检查网络");
				Toast.makeText(EbuyMainSendCommentActivity.this, noticeString,
						Toast.LENGTH_LONG).show();
			}

			break;
		// Each star passes its position 1–5 to forStarHover, which sets both the score and the
		// star images.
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
	 * 提交评论
	 */
	public void submitCommentForm() {
		// lovenum comes from the first checked radio button in order: 1 for praise, 2 for normal,
		// 3 for suggestion, and 4 when none is checked.
		String lovenum;
		if (this.love_btn_1.isChecked()) {
			lovenum = "1";
		} else if (this.love_btn_2.isChecked()) {
			lovenum = "2";
		} else if (this.love_btn_3.isChecked()) {
			lovenum = "3";
		} else {
			lovenum = "4";
		}
		// e.g. after a tap on the third star pointScore is 3, so grade becomes "3".
		this.grade = pointScore + "";
		if (this.picName != null) {
			this.pic = picName.trim();
		}
		// Runs on the upload worker, whose prepared Looper lets the toasts below be shown from
		// that thread. Content is URL-encoded with the one-argument encoder, which uses the
		// platform default charset; pic is empty when no photo was chosen.
		boolean bol = ebuyAction.addComment(this.id, this.orderid,
				URLEncoder.encode(this.content), this.grade, lovenum, this.pic);
		if (bol) {
			Toast.makeText(EbuyMainSendCommentActivity.this,
					String.valueOf("发表成功！"), Toast.LENGTH_LONG).show();
			// Success closes the screen; on failure it stays open with the same input so the user
			// can retry.
			finish();
		} else {
			Toast.makeText(EbuyMainSendCommentActivity.this,
					String.valueOf("发表失败！"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void closeDialog() {
		// Cancels only when showing, so calling it while the dialog is hidden does nothing.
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
		// pointScore is set before the range checks, so a value outside 1–5 changes the score but
		// leaves every star image as it was.
		this.pointScore = num;
		// Stars 1 through num get the selected drawable and the rest the unselected one; e.g. num
		// 3 lights stars 1–3 and clears stars 4 and 5.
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
		// Item 0 opens the camera with request code 23, item 1 an image picker with request code
		// 24; onActivityResult tells them apart by that code.
		place = new String[] { "拍照", "手机" };
		AlertDialog.Builder selectarea_alert = new AlertDialog.Builder(this)
				.setTitle("请选择图片").setItems(place,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichPlace) {
								if (whichPlace == 0) {
									try {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera writes its image to camera.jpg under
										// ActivityUtil.getPicPath(), the same path
										// onActivityResult reads back for request 23, so each
										// capture replaces the previous file.
										File out = new File(
												ActivityUtil.getPicPath(),
												"/camera.jpg");
										Uri uri = Uri.fromFile(out);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT, uri);
										startActivityForResult(intent, 23);

									} catch (Exception ex) {
										ex.printStackTrace();
									}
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
		// Copies the whole stream into memory 1024 bytes at a time until read returns -1, then
		// closes both streams; if read throws, the exception propagates before either stream is
		// closed.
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
		if (requestCode == 23) {
			// A cancelled or failed capture keeps any earlier photo and picName.
			if (resultCode != RESULT_OK) {
				return;
			}
			// ImageHandle.imageDo is tried first with argument 4; if it returns null the file is
			// decoded with BitmapFactory, and if both fail the preview stays hidden while picName
			// is still set.
			this.picName = ActivityUtil.getPicPath() + "/camera.jpg";
			this.bm = ImageHandle.imageDo(this.picName, 4);
			if(this.bm==null){
				this.bm=BitmapFactory.decodeFile(this.picName);
			}
			if (this.bm != null) {
				ebuy_comment_photoimage.setImageBitmap(this.bm);
				this.ebuy_comment_photoimage.setVisibility(View.VISIBLE);
			}
		} else if (data != null) {
			// 下面是手机系统中的相片选取
			try {
				// Any other request code that returns data, such as 24 from the picker, is
				// resolved by querying the returned Uri for its MediaStore DATA column to get a
				// file path; any exception is only logged.
				Uri uri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				this.picName = cursor.getString(column_index);
				this.bm = ImageHandle.imageDo(this.picName, 4);
				ebuy_comment_photoimage.setImageBitmap(this.bm);
				this.ebuy_comment_photoimage.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Quits the latest worker's Looper so its loop() returns and that thread can end.
		Looper looper = workerLooper;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}

	// 下面是 用线程 上传评论
	class uploadDateThread implements Runnable {

		public uploadDateThread() {

		}

		public void run() {
			// A Looper is prepared so the toasts in submitCommentForm can be shown from this
			// thread.
			Looper.prepare();
			// The new Looper replaces the recorded one and the previous worker's Looper is quit,
			// so only the newest worker stays recorded for onDestroy to quit.
			Looper previous = workerLooper;
			workerLooper = Looper.myLooper();
			if (previous != null) {
				previous.quit();
			}
			EbuyMainSendCommentActivity.this.submitCommentForm();
			handler.sendEmptyMessage(0);
			// Blocks until onDestroy or a later worker quits this Looper, letting the thread
			// process the messages its toasts queued.
			Looper.loop();
		}
	}

}
