/*
 * Resolves a drawable for a URL in three tiers: a static soft-reference cache shared by every
 * instance, then a file named by TextUtil.formatName of the URL under FILE_PATH, then a download
 * on a ten-thread pool. Memory and file hits return at once. A download returns null, then caches
 * the image, queues a disk save and posts to the Handler a task that sizes and fills the
 * ImageView. The Handler binds to the looper of the thread that creates the loader.
 */
package com.fenvabex.feng.activity.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvabex.feng.activity.R;
import com.melrifen.utils.LocalMemory;
import com.melrifen.utils.TextUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUrlImageLoader {

	/**
	 * 软引用
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(10);// 固定十个线程来执行任务
	private Handler handler = new Handler();
	public String FILE_PATH = "imgcache";

	public Drawable loadDrawable(final String imageURL, final ImageView imageView) {
		Drawable result = null;
		// A null URL gets the default_fmt resource and returns the drawable the view now holds,
		// without touching any cache.
		if (null == imageURL) {
			imageView.setImageResource(R.drawable.default_fmt);
			result = imageView.getDrawable();
			return result;
		}
		Log.d("ImgLoader", "开始获取网络图片:url=" + imageURL);
		boolean cached;
		synchronized (imageCache) {
			cached = this.imageCache.containsKey(imageURL);
		}
		if (cached) {
			Log.d("ImgLoader", "检查本地缓存，本张图片曾加入过缓存......");
			SoftReference<Drawable> softReference;
			synchronized (imageCache) {
				softReference = this.imageCache.get(imageURL);// 根据url地址获取软引用的对象
			}
			// A cleared reference gives null here, and the code falls through to the file lookup,
			// which puts a fresh entry back on success.
			result = (BitmapDrawable) softReference.get();// 就是一个bitmapDrawable
			if (null != result) {
				Log.d("ImgLoader", "检查本地缓存，发现已经有图片缓存，localDrawable=" + result);
				return result;
			} else {
				// 说明软引用所引用的对象已经被回收了
				Log.d("ImgLoader", "检查本地缓存，发现已经虽然有图片缓存，但失效了，需要重新从本地加载...localDrawable=" + result);
				
			}
		}

		// 从本地找文件
		Log.d("ImgLoader", "检查本地sdcard，地址为:url=" + imageURL);
		LocalMemory lFMemory = new LocalMemory();
		// The download task saves under this same formatted name, so a later call finds the
		// downloaded file here.
		result = lFMemory.getDrawable(TextUtil.formatName(imageURL), FILE_PATH);
		if (null != result) {
			Log.d("ImgLoader", "本地sdcard已存在图片.直接加载，地址为:url=" + imageURL);
			Log.d("ImgLoader", "网络加载成功....存入缓存池中...:url=" + imageURL);
			synchronized (imageCache) {
				this.imageCache.put(imageURL, new SoftReference<Drawable>(result));
			}
			return result;
		}
		
		
		Log.d("ImgLoader", "本地无缓存图片和本地图片，开启线程，网路获取:url=" + imageURL);

		// From here result is still null, which is what the caller gets; the image reaches the
		// view only through the posted task.
		this.executorService.submit(new Runnable() {
			private boolean isok = false;
			BitmapDrawable bitmapDrawable = null;

			public void run() {

				final String filename = TextUtil.formatName(imageURL);

				try {// 网络创建
					InputStream in = new URL(imageURL).openStream();
					try {
						bitmapDrawable = new BitmapDrawable(in);
					} finally {
						in.close();
					}
					if (null != bitmapDrawable) {
						Log.d("ImgLoader", "网络加载成功....地址为:url=" + imageURL);

						Log.d("ImgLoader", "网络加载成功....存入缓存池中...:url=" + imageURL);
						synchronized (imageCache) {
							imageCache.put(imageURL, new SoftReference<Drawable>(bitmapDrawable));
						}

						Log.d("ImgLoader", "网络加载成功....存入本地sdcard中...:url=" + imageURL);
						saveImage(bitmapDrawable, filename, FILE_PATH);
						isok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					bitmapDrawable = null;
					isok = false;
				}

				handler.post(new Runnable() {
					public void run() {
						try {
							if (isok) {
								Log.d("ImgLoader", "读取图片成功...地址为:url=" + imageURL);

								imageView.clearAnimation();// 停止动画
								if (null != bitmapDrawable) { // 自适应图片大小
									int localH = bitmapDrawable.getBitmap().getHeight();// 得到设置的高度
									int localW = bitmapDrawable.getBitmap().getWidth();// 得到设置的宽度
									ViewGroup.LayoutParams pramas = imageView.getLayoutParams();
									// The view is sized to the bitmap's pixel size, so a 200x150
									// bitmap makes the view 200 wide and 150 high.
									pramas.height = localH;
									pramas.width = localW;
									imageView.setLayoutParams(pramas);
									imageView.setImageDrawable(bitmapDrawable);// 设置图片给载体
								}

							} else {
								Log.d("ImgLoader", "读取图片失败....");
							}
						} catch (Exception e) {
							Log.e("ImgLoader", "设置图片失败:url=" + imageURL, e);
						}
					}
				});
			}
		});

		return result;
	}

	/**
	 * 保存图片
	 */
	@SuppressWarnings("deprecation")
	public void saveImage(final BitmapDrawable drawable, final String name, final String cate) {
		// Runs as its own task on the same pool, so the download task ends without waiting for the
		// file write.
		executorService.submit(new Runnable() {
			public void run() {
				LocalMemory localMemory = new LocalMemory();
				localMemory.saveDrawable(drawable, name, cate);
			}

		});

	}

}
