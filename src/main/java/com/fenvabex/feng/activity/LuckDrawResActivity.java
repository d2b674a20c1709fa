/*
 * Shows the result of a box draw. setViews builds a DuckyDrawRequest from
 * Globals.LUCKYDRAWRE_LUCKYID, a user id and fixed coordinates, then posts it through addDuckyDraw
 * and picks the title from the returned string. On a win, addDuckyDraw also fills the name,
 * luckyimg and shopname fields, so they only hold data after it has run. getHttpBitmap then shows
 * the prize image through AsyncUrlImageLoader, or a spinning placeholder when no drawable comes
 * back. onCreate also closes the progress dialog that the box screen opened.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.model.DuckyDrawRequest;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.ShowProgress;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 幸运抽箱子结果显示页面
 *
 */
public class LuckDrawResActivity extends Activity
	implements InitViews{

	private TextView tv_title,tv_name,tv_rs,tv_desc;
	private ImageView img_content;
	/**
	 * Stays null unless addDuckyDraw parsed a win, and that decides whether tv_desc is shown.
	 */
	private String shopname=null;
	private static final String KEYUSERID = "userId";
	private static final String FENNETIA = "fenvabex";
	private String name,luckyimg;
	private AsyncUrlImageLoader asyncUrl=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckdraw_zhongjiang);
		ShowProgress.ShowProgressOff();
		
		// Must exist before setViews runs, because a win leads to getHttpBitmap, which uses it.
		asyncUrl=new AsyncUrlImageLoader();
		
		getViews();  
		setViews();  
		setListeners();  
	}
	
	public void getViews() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_name = (TextView) findViewById(R.id.name);
		tv_rs = (TextView) findViewById(R.id.tv_rs);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		img_content = (ImageView) findViewById(R.id.img_content);
	}

	@Override
	public void setViews() {
		DuckyDrawRequest ddr = new DuckyDrawRequest();
		ddr.setLuckyid(Globals.LUCKYDRAWRE_LUCKYID);
		SharedPreferences mySharedPreference=this.getSharedPreferences(FENNETIA, MODE_APPEND);
		// Falls back to 0 when no id has been stored.
		int userid=mySharedPreference.getInt(KEYUSERID, 0);
		// The in-memory Globals.USERID takes priority over the stored one; for example,
		// Globals.USERID 0 with a stored 57 sends "57".
		if(Globals.USERID != 0){
			ddr.setUserid(Globals.USERID + "");
		}else{
			ddr.setUserid(userid + "");
		}
		ddr.setLng("116.38587");
		ddr.setLat("39.942515");
		// The result is read as follows: null means no usable response or an exception, "1" means
		// a win, "" means no win, and any other text is the server's info message, which is shown
		// as the title.
		String returnInfo = addDuckyDraw(ddr);
		if (returnInfo == null) {
			tv_title.setText("抽奖失败，请重试");
			tv_name.setText("");
		} else if (returnInfo != null && "1".equals(returnInfo)) {
			tv_title.setText("恭喜您中奖了");
			tv_rs.setText("中奖信息已经存入蜂夹");
			tv_name.setText(name);
			getHttpBitmap(img_content, luckyimg);
		} else if (returnInfo != null && "".equals(returnInfo)) {
			tv_title.setText("谢谢参与");
			tv_name.setText("");
		} else {
			// 服务器返回错误信息
			tv_title.setText(returnInfo);
			tv_name.setText("");
		}
		// shopname is only set on a win, so this line about who has the final say appears only on
		// that path.
		if(shopname != null){
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText("活动最终解释权归"+shopname+"所有");
		}
	}

	@Override
	public void setListeners() {

	}

	private View.OnClickListener clickListener=new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
				default:
					break;  
			}	
		}
		
	};
	
	// 抽奖
	public String addDuckyDraw(DuckyDrawRequest ddr) {
		// s stays null when there is no entity or when any step throws, because the catch only
		// prints the stack trace.
		String s = null;
		JSONObject jm = new JSONObject();
		try {
			Gson gson = new Gson();
			String rs = gson.toJson(ddr, DuckyDrawRequest.class);
			JSONObject json = new JSONObject(rs);
			// The body wraps the Gson form of ddr under one key, like {"luckydrawrequest":{...}}.
			jm.accumulate("luckydrawrequest", json);
			final HttpResponse repsone = HttpOperator.doPostBodyJson(
					Globals.LUCKYDRAWRE_URL, jm);
			final HttpEntity entity = repsone.getEntity();
			String arrayMsg = "";
			if (entity != null) {
				arrayMsg = EncodingUtils.getString(EntityUtils.toByteArray(entity), "UTF-8");
				if(arrayMsg == null || arrayMsg.equals("")){
					return null;
				}
				JSONObject jsons = new JSONObject(arrayMsg);
				// The "response" member is itself a JSON string, so it is parsed a second time
				// below. Status "0" means the draw was handled, and "islucky" "1" means a win.
				String msg = jsons.getString("response");
				if (msg.equals("")) {
					return null;
				} else {
					JSONObject jsons1 = new JSONObject(msg);
					String status = jsons1.getString("status");
					if ("0".equals(status)) {
						String islucky = jsons1.getString("islucky");
						if ("1".equals(islucky)) {
							name = jsons1.getString("name");
							luckyimg = jsons1.getString("luckyimg");
							shopname = jsons1.getString("shopname");
							// "1" and "" are the markers setViews compares against; name, luckyimg
							// and shopname are only assigned on this branch.
							s = "1";
						} else {
							s = "";
						}
					} else {
						// Any status other than "0" returns the server's info text, which setViews
						// shows as the title.
						s = jsons1.getString("info");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public void getHttpBitmap(ImageView imageview,String picurl) {
		// If loadDrawable returns null, the placeholder and the loading animation are shown
		// instead of the image.
		Drawable icon= asyncUrl.loadDrawable(picurl, imageview);
		Log.d("Melrifen", "回调了....icon="+icon);
		// Clears any earlier animation before either branch, so an old animation is not left on
		// the view.
		imageview.clearAnimation();	
		if(icon==null){
			Log.d("Melrifen", "回调了....icon=null,转动....");
			imageview.setImageResource(R.drawable.luckdrawres_xiao);
			Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
			imageview.startAnimation(loadingAnimation);
		}else{
			Log.d("Melrifen", "回调了....开始更新imageView....");
			imageview.clearAnimation();	
			imageview.setImageDrawable(icon);
		}
	}
}
