/*
 * Spins a wheel by stepping the layout's background through the eleven pic frames from a
 * background thread, slowing down pass by pass, then opens LuckDrawResActivity. The argument sets
 * how many frames the last and slowest pass advances, which fixes the frame the wheel stops on.
 */
package com.fenvabex.feng.activity.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvabex.feng.activity.LuckDrawResActivity;
import com.fenvabex.feng.activity.R;

public class LuckDrawLunPanAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Context context;
	public final String module = "SeachingAsyncTask";

	private LinearLayout linearLayout;
	private ImageView imageView;

	public int[] pic = { R.drawable.luckdraw_lunpan1,
			R.drawable.luckdraw_lunpan2, R.drawable.luckdraw_lunpan3,
			R.drawable.luckdraw_lunpan4, R.drawable.luckdraw_lunpan5,
			R.drawable.luckdraw_lunpan6, R.drawable.luckdraw_lunpan7,
			R.drawable.luckdraw_lunpan8, R.drawable.luckdraw_lunpan9,
			R.drawable.luckdraw_lunpan10, R.drawable.luckdraw_lunpan11

	};

	public LuckDrawLunPanAsyncTask(Context c, LinearLayout ll, ImageView img) {
		super();
		this.context = c;
		this.linearLayout = ll;
		this.imageView = img;
	}

	protected void onPreExecute() {

	}

	@Override
	// 后台运行
	protected String doInBackground(Integer... params) {
		int maxrecord = params[0];// 最后一圈转动的格数
		int time = 0;
		// Runs four full passes with delays of 0, 50, 100 and 150 ms, so time leaves this loop at
		// 200.
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < pic.length; i++) {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(i);
			}
			time += 50;
		}

		// The final pass runs at 250 ms per frame.
		time += 50;
		// Shows frames 0 to maxrecord-1, so maxrecord must not exceed 11; for example, 3 stops on
		// pic[2], and 0 leaves pic[10] from the last full pass.
		for (int i = 0; i < maxrecord; i++) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			publishProgress(i);
		}

		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		int aDanceImageNum = params[0];
		linearLayout.setBackgroundResource(pic[aDanceImageNum]);

	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(context, LuckDrawResActivity.class);
		context.startActivity(intent);

	}

}
