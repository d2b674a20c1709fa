/*
 * Feeds a Gallery with 100-by-100 ImageViews, one per Recommend in the list, each showing the
 * picture at that item's picurl. getView builds a new view on every call and passes it to
 * getHttpBitmap. getHttpBitmap asks the AsyncUrlImageLoader for the drawable; when the loader
 * returns null, the view shows a rotating loading circle instead.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.List;

public class EbuyMainPushProductAdapter extends BaseAdapter {
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private Context context;
	public List<Recommend> recommendList;
	Handler handler1;
	private Cursor cursor;
	private Drawable[] drawables;

	public EbuyMainPushProductAdapter(Context cont, List<Recommend> list) {
		context = cont;
		recommendList = list;
		// The list's size is read here, so the constructor needs a non-null list even though
		// getCount tolerates null.
		drawables = new Drawable[list.size()];
	}

	public int getCount() {
		return recommendList != null ? recommendList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// 创建一个View
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		// 生成ImageView对象
		iv = new ImageView(context);
		// Each cell is fixed at 100 by 100 pixels; adjustViewBounds lets the image keep its aspect
		// ratio inside that box.
		Gallery.LayoutParams params = new Gallery.LayoutParams(100, 100);
		iv.setLayoutParams(params);
		iv.setAdjustViewBounds(true);
		// 设置图片源
		if(null != recommendList.get(position).getPicurl() && !"".equals(recommendList.get(position).getPicurl())){
			getHttpBitmap(iv,recommendList.get(position).getPicurl());
		}
		return iv;
	}
	
	public void getHttpBitmap(ImageView imageview,String picurl){
			// The loader receives the target view along with the URL; a null return means no
			// drawable is available yet.
			Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
			// Removes any animation left on the view, so a loaded picture is not shown spinning.
			imageview.clearAnimation();
			if (icon == null) {
				imageview.setImageResource(R.drawable.loading_circle);
				Animation loadingAnimation = AnimationUtils.loadAnimation(
						context, R.anim.loading);
				imageview.startAnimation(loadingAnimation);
			} else
				imageview.setImageDrawable(icon);
	}

}
