/*
 * Supplies a gallery strip of 100x100 thumbnails from a list of image URLs. Each getView builds a
 * new ImageView, and getHttpBitmap fetches the picture through AsyncUrlImageLoader, showing a
 * spinning placeholder while the loader has nothing to return. getBigUrl derives a larger-image
 * URL by dropping the suffix between the last underscore and the extension.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.syleria.zoom.PicShower;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends  BaseAdapter  {
	private Context mContext=null;
	List<String> mImgList=new ArrayList<String>();
	private Drawable[] drawables;
	private AsyncUrlImageLoader asyncUrl=null;
	
	public ImageListAdapter(Context context,List<String> imgList){
		mContext=context;
		mImgList=imgList;
		drawables=new Drawable[mImgList.size()];
		asyncUrl=new AsyncUrlImageLoader();
	}
	
	public int getCount() {
		return mImgList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new Gallery.LayoutParams(100, 100));
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		String imgUrl=getBigUrl(mImgList.get(position));
		// The derived URL only decides whether to load here; the thumbnail itself is loaded from
		// the original list entry.
		if(imgUrl!=null&&!"".equals(imgUrl)){
			getHttpBitmap(iv,mImgList.get(position));
		}
		return iv;
	}
	
	/**
	 * Example: ".../pic_s.jpg" becomes ".../pic.jpg". Null or empty input gives null, and a URL
	 * lacking either "_" or "." comes back unchanged.
	 */
	public  String getBigUrl(String url){
		if(url!=null&&!"".equals(url)){
			
			int fistlen=url.lastIndexOf("_");
			int lastlen=url.lastIndexOf(".");
			if(fistlen>=0&&lastlen>=0){
				String first=url.substring(0,fistlen);
				String last=url.substring(lastlen+1);
				url=first+"."+last;
			}
		}else{
			url=null;
		}
		return url;
	}
	public void getHttpBitmap(ImageView imageview,final String picurl) {
		Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		// Clearing first stops any spinner left on the view, so a cached drawable is shown without
		// animation.
		imageview.clearAnimation();
		if(icon==null){
			imageview.setImageResource(R.drawable.loading_circle);
			Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
			imageview.startAnimation(loadingAnimation);
		}else{
			imageview.setImageDrawable(icon);
		}
	}
	
	class OnClickListenerListener implements View.OnClickListener {
		private String imgUrl="";
		
		public OnClickListenerListener(String url){
		}
		
		public void onClick(View v) {
			// Opens PicShower and passes the imgUrl field under the "bigurl" extra.
			Intent it=new Intent();
			it.putExtra("bigurl", imgUrl);
			it.setClass(mContext, PicShower.class);
			mContext.startActivity(it);
		}
	}

	
	
}
