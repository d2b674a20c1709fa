/*
 * Animates one randomly chosen image view at a time through the eight pic frames from a background
 * loop until a click stops it. The UI thread records the animated index in dishu. The click
 * listener paints that view as hit and clears dishuflag, and once the loop returns
 * LuckDrawResActivity is started.
 */
package com.fenvabex.feng.activity.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.fenvabex.feng.activity.LuckDrawResActivity;
import com.fenvabex.feng.activity.R;

public class LuckDrawDaDiShuAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Context context;
	public final String module = "SeachingAsyncTask";

	/**
	 * Delay in milliseconds between frames, so one eight-frame cycle takes 800 ms.
	 */
	private int time = 100;
	private int dishu = 0;
	private boolean dishuflag = true;// 是否打地鼠

	private ImageView[] imageView;
	public int[] pic = {R.drawable.luckdraw_dadishu1,
			R.drawable.luckdraw_dadishu2, R.drawable.luckdraw_dadishu3,
			R.drawable.luckdraw_dadishu4, R.drawable.luckdraw_dadishu4,
			R.drawable.luckdraw_dadishu3, R.drawable.luckdraw_dadishu2,
			R.drawable.luckdraw_dadishu1,

	};

	public LuckDrawDaDiShuAsyncTask(Context c, ImageView[] img) {
		super();
		imageView = img;
		context = c;

		// 设置监听事件
		for (int i = 0; i < imageView.length; i++) {
			imageView[i].setOnClickListener(clickListener);
		}
	}

	protected void onPreExecute() {

	}

	@Override
	// 后台运行
	protected String doInBackground(Integer... params) {
		int maxrecord = params[0];// 默认
		// The flag is checked only between cycles, so after a click the loop still runs out the
		// current eight frames before returning.
		while (dishuflag) {
			// Math.random() is below 1, so j is 0 to 7 and img must hold at least eight views; for
			// example, 0.93 gives 7.
			int j = (int) (Math.random() * 8);
			for (int i = 0; i < pic.length; i++) {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(j, i);
			}
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		int aDanceImageNum = params[1];
		int imageNUM = params[0];
		// Skipping late frames keeps the hit drawable from being overwritten by the cycle that is
		// still running.
		if (!dishuflag) {
			return;
		}
		dishu = imageNUM;
		imageView[imageNUM].setBackgroundResource(pic[aDanceImageNum]);

	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(context, LuckDrawResActivity.class);
		context.startActivity(intent);

	}

	// 点击后显示被打中的地鼠并停止
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			imageView[dishu]
					.setBackgroundResource(R.drawable.luckdraw_dadishu5);
			dishuflag = false;
		}
	};

}
