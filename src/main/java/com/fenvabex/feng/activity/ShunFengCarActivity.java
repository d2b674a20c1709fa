/*
 * Shows a ride-share profile for the user in Globals.KMAID: onCreate fetches it through
 * getShunFengCar, which turns the server's JSON into a map of beans, and then picks a layout. A
 * positive driving age selects the car-owner layout, filled by setViews_che; anything else selects
 * the passenger layout, filled by setViews_ren. Each of these first calls its getViews_* method,
 * which must run setContentView before looking up views. Logos come from AsyncUrlImageLoader with
 * bundled placeholders, the scan and share buttons open other activities, and Back returns to the
 * tab host.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.sfc.bean.DrvBean;
import com.fenvabex.feng.activity.sfc.bean.PsgBean;
import com.fenvabex.feng.activity.sfc.bean.RealBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShunFengCarActivity extends Activity implements InitViews{
	
	/*标记有是否是有车*/
	private boolean cartypeflag = false;
	/**
	 * Shared by both logo methods; created at the start of onCreate, before any view is filled.
	 */
	private AsyncUrlImageLoader asyncUrl = null;
	private TextView tv_xingming,tv_xingbie,tv_jialing,tv_xinghao,tv_carcolor,tv_kuanshi,tv_chepan,tv_xuanyan;
	private TextView product_jialing;
	private Intent intent;
	private ImageButton scanBtn,shareBtn;
	private String filePath;
	/**
	 * Result of getShunFengCar; only its "realbean" entry is read here.
	 */
	private Map<String,Object> sfcmap = null;
	private RealBean realbean = null;
	private ImageView user_logo,car_logo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncUrl = new AsyncUrlImageLoader();
		// The layout is chosen only after this call returns, since the choice depends on the
		// fetched bean.
		sfcmap = getShunFengCar("http://m.app-host.example/sfc/fx/facade/info", Globals.KMAID);
		realbean = new RealBean();
		// Replaces the freshly built bean. The map has no "realbean" key when the server status is
		// not 0 or the request failed early, so this can be null. The status entry is not checked
		// here, so a bean stored before a later failure is still used.
		realbean = (RealBean)sfcmap.get("realbean");
		if(realbean!=null){
			String sgage = realbean.getDrvage();
			if(sgage==null && "".equals(sgage)){
				cartypeflag = false;
			}else{
				int gage = 0;
				// Any parse failure, a null or non-numeric age included, leaves gage at 0: "5"
				// gives 5 and the car layout showing "5年", while "abc" or "0" falls to the
				// passenger layout.
				try{gage = Integer.parseInt(realbean.getDrvage());}catch(Exception e){}
				if(gage>0){				
					setViews_che();
					cartypeflag = true;
					// The driving-age label and value are set only on the car path; the passenger
					// layout's tv_jialing keeps its inflated text.
					product_jialing.setText("驾龄：");
					tv_jialing.setText(gage+"年");
				}else{
					setViews_ren();
					cartypeflag = false;
				}
			}
			// Listeners are attached only when a bean exists; scanBtn and shareBtn come from
			// whichever getViews_* ran.
			setListeners();
		}else{
			// Without data the car layout is inflated with its fields empty, and its buttons get
			// no listeners.
			getViews_che();
		}
		
	}
	
	@Override
	public void getViews() {
		
	}
	public void getViews_che() {
		// setContentView has to come first; findViewById before it would return null for every id.
		setContentView(R.layout.shunfengche_che);
		tv_xingming = (TextView)findViewById(R.id.tv_xingming);
		tv_xingbie = (TextView)findViewById(R.id.tv_xingbie);
		tv_jialing = (TextView)findViewById(R.id.tv_jialing);
		tv_xinghao = (TextView)findViewById(R.id.tv_xinghao);
		tv_carcolor = (TextView)findViewById(R.id.tv_carcolor);
		tv_kuanshi = (TextView)findViewById(R.id.tv_kuanshi);
		/* 车牌 */
		tv_chepan = (TextView)findViewById(R.id.tv_chepan);
		/* 车logo */
		car_logo = (ImageView)findViewById(R.id.car_logo);
		/* 用户logo */
		user_logo = (ImageView)findViewById(R.id.user_logo);
		/* 用户宣言 */
		tv_xuanyan = (TextView)findViewById(R.id.tv_xuanyan);
		product_jialing = (TextView)findViewById(R.id.product_jialing);
		scanBtn = (ImageButton)findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton)findViewById(R.id.bussiness_top_share);
		intent = getIntent();
		// filePath is the path the share button hands to DecodeShareActivity.
		filePath = Globals.SHUNFENGCHE_FILEPATH;
	}
	public void getViews_ren() {
		// The passenger layout has no car fields, so tv_xinghao, tv_carcolor, tv_kuanshi,
		// tv_chepan and car_logo stay null on this path; setViews_ren never touches them.
		setContentView(R.layout.shunfengche_ren);
		tv_xingming = (TextView)findViewById(R.id.tv_xingming);
		tv_xingbie = (TextView)findViewById(R.id.tv_xingbie);
		tv_jialing = (TextView)findViewById(R.id.tv_jialing);
		/* 用户logo */
		user_logo = (ImageView)findViewById(R.id.user_logo);
		/* 用户宣言 */
		tv_xuanyan = (TextView)findViewById(R.id.tv_xuanyan);
		product_jialing = (TextView)findViewById(R.id.product_jialing);
		scanBtn = (ImageButton)findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton)findViewById(R.id.bussiness_top_share);
		intent = getIntent();
		filePath = Globals.SHUNFENGCHE_FILEPATH;
	}
	public void setViews_che() {
		// Inflates and binds the car layout before any text is set, so the views below are found.
		getViews_che();
		tv_xingming.setText(realbean.getRealname()); 
		// Gender code "1" shows 男, "2" shows 女, and anything else, null included, shows 其他.
		if("1".equals(realbean.getGender())){
			tv_xingbie.setText("男");
		}else if("2".equals(realbean.getGender())){
			tv_xingbie.setText("女");
		}else{
			tv_xingbie.setText("其他");
		}
		tv_xinghao.setText(realbean.getCarseries());
		tv_carcolor.setText(realbean.getCarcolor());
		tv_chepan.setText(realbean.getCarplate());
		tv_kuanshi.setText(realbean.getCartype());  
		tv_xuanyan.setText(realbean.getDecl());
		// Car image and avatar fall back to bundled drawables when the loader returns nothing.
		getHttpCarLogo(car_logo,realbean.getCarimg());
		getHttpUserLogo(user_logo,realbean.getHeadimg());
	}
	public void setViews_ren() {
		// Passenger layout: only name, gender, declaration and avatar are filled.
		getViews_ren();
		tv_xingming.setText(realbean.getRealname()); 
		if("1".equals(realbean.getGender())){
			tv_xingbie.setText("男");
		}else if("2".equals(realbean.getGender())){
			tv_xingbie.setText("女");
		}else{
			tv_xingbie.setText("其他");
		}
		tv_xuanyan.setText(realbean.getDecl());
		getHttpUserLogo(user_logo,realbean.getHeadimg());
	}
	@Override
	public void setListeners() {
		// Opens the scanner screen without finishing, so this activity stays on the back stack.
		scanBtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();					
				inte.setClass(ShunFengCarActivity.this, CaptureActivity.class);
				startActivity(inte);
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the path set by getViews_* under the key "filePath".
				intent.putExtra("filePath", filePath);
				intent.setClass(ShunFengCarActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}
	private View.OnClickListener clickListener =new View.OnClickListener() { 
        public void onClick(View v) { 
            switch(v.getId()) {
                default:                	
              
                    break; 
            } 
        } 
	};
	
	public void getHttpCarLogo(ImageView imageview,String picurl){
		// A null result from loadDrawable selects the bundled car logo; otherwise the returned
		// drawable is shown at once.
		Drawable icon = asyncUrl.loadDrawable(picurl,imageview);
		if(icon==null){
			imageview.setImageResource(R.drawable.shunfeng_car_carlogo);
		}else{
			imageview.setImageDrawable(icon);
		}	
	}
	
	public void getHttpUserLogo(ImageView imageview,String picurl){
		Drawable icon = asyncUrl.loadDrawable(picurl,imageview);
		if(icon==null){
			// The placeholder follows cartypeflag as it stands at call time: the car-owner avatar
			// when true, the passenger one otherwise.
			if(cartypeflag){
				imageview.setImageResource(R.drawable.shunfeng_car_userlogoche);
			}else{
				imageview.setImageResource(R.drawable.shunfeng_car_userlogoren);
			}
		}else{
			imageview.setImageDrawable(icon);
		}	
	}
	/**
	 * 
	 * @param url String
	 * @param id String
	 * @return Map<String,Object>
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> getShunFengCar(String url,String id){
		// The map holds "status" and either "msg" on failure or the three parsed entries on
		// success. No Exception escapes, because every one lands in the catch.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		String params = "id=";
		// The id is appended without URL encoding, so id "42" gives the query "id=42".
		params = params + id;
		try {		
			String result = HttpClientUtil.doGet(url,params);
			// The whole body is URL-decoded as UTF-8 before JSON parsing, so "%7B" in the response
			// becomes "{" and "+" becomes a space.
			result = URLDecoder.decode(result, "utf-8");
			if(result!=null && result.length()!=0 && !result.equals("")){
				JSONObject json = new JSONObject(result);
				// info.status 0 means success; a missing info or status throws and ends in the
				// catch.
				int status = json.getJSONObject("info").getInt("status");
				if(status == 0){					
					GsonBuilder builder = new GsonBuilder();
	                Gson gson = builder.create();	        
	                /* 个人信息 */
	                String real = json.getJSONObject("info").getJSONObject("data").getString("real");
	                RealBean realbean = new RealBean();
	                Type realtp = new TypeToken<RealBean>() {}.getType();
	                realbean = (RealBean)gson.fromJson(real, realtp);
	                // Stored before the lists are parsed, so if drvlist or psglist is missing, the
	                // map keeps this bean next to status "1".
	                resultMap.put("realbean", realbean);
	                
	                String DrvBeanlist = json.getJSONObject("info").getJSONObject("data").getString("drvlist");
	                List<DrvBean> drvbeanList = new ArrayList<DrvBean>();
	                // The anonymous TypeToken subclass keeps the element type, so Gson fills a
	                // LinkedList of DrvBean rather than generic maps. The raw List cast is why
	                // unchecked warnings are suppressed.
	                Type dbtp = new TypeToken<LinkedList<DrvBean>>() {}.getType();
	                drvbeanList = (List)gson.fromJson(DrvBeanlist, dbtp);
	                resultMap.put("drvbeanList", drvbeanList);
	                
	                String PsgBeanlist = json.getJSONObject("info").getJSONObject("data").getString("psglist");
	                List<PsgBean> psgceanList = new ArrayList<PsgBean>();
	                Type pbtp = new TypeToken<LinkedList<PsgBean>>() {}.getType();
	                psgceanList = (List)gson.fromJson(PsgBeanlist, pbtp);	      
	                // The key is spelled "psgceanList"; readers must use that exact string.
	                resultMap.put("psgceanList", psgceanList);
	                resultMap.put("status", "0");	 
				}else{
					resultMap.put("status", "1");
					resultMap.put("msg", "信息为空");
				}
			}else{
				resultMap.put("status", "1");
				resultMap.put("msg", "获得内容失败");
			}
		} catch (Exception e) {
			// Network, decoding, JSON and Gson failures all end here with status "1" and msg 信息为空.
			e.printStackTrace();
            resultMap.put("status", "1");
            resultMap.put("msg", "信息为空");
        }
        return resultMap;
	}
	@Override
	public void setViews() {
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// The tab host is told which tab and child activity to restore before it is started.
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);// 记录从哪个子页面回去
			intent.setClass(ShunFengCarActivity.this, TabActivityManager.class);
			startActivity(intent);
			// finish() removes this screen, so Back from the tab host does not return to it.
			finish();
		}
		// Back is reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
