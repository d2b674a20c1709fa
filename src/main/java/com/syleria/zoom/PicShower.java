/*
 * Shows a large image, named by the "bigurl" intent extra, in a view that can be panned and
 * zoomed. onCreate looks for the bitmap in three places in turn: the in-memory SoftReference cache
 * of AsyncUrlImageLoader, then local storage under FILE_PATH, then the network on a worker thread
 * while a frame animation plays. Once `bit` holds the bitmap, setZoom connects one ZoomState to
 * both the ImageZoomView and the SimpleZoomListener. Touch gestures, the zoom buttons and the
 * options menu then all change that same state. onDestroy detaches the listener and observers and
 * shuts the pool down.
 */
package com.syleria.zoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.melrifen.utils.LocalMemory;
import com.melrifen.utils.TextUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 图像放大查看
 *
 */
public class PicShower extends Activity { 
    private static final int MENU_ID_ZOOM = 0;
    private static final int MENU_ID_PAN = 1;
    private static final int MENU_ID_RESET = 2;
    
    private ImageZoomView mZoomView;
    private ZoomState mZoomState;
    private SimpleZoomListener mZoomListener;
    
    /**
     * Directory name passed to LocalMemory for both the local lookup and the save after a
     * download.
     */
    public String FILE_PATH = "melrifen"; 
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    
    private ImageView readImageView = null;
    
    private Handler handler = new Handler();
    
    /**
     * Set on the main thread in the cache paths, or on the worker thread in the download path; in
     * the download path it is read on the main thread only inside the runnable posted after the
     * assignment.
     */
    private Bitmap bit = null;
    
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_shower);
        
        readImageView = (ImageView) findViewById(R.id.reading);
        readImageView.setVisibility(View.INVISIBLE);
        
        String url = this.getIntent().getStringExtra("bigurl");
        
        Log.d("Melrifen", "获取大图...,url="+url);
        
        try {
	        
	        // containsKey is checked separately because get(url).get() throws when the key is
	        // absent (swallowed below) and returns null when the soft reference was cleared.
	        boolean bool = AsyncUrlImageLoader.imageCache.containsKey(url);
	        BitmapDrawable localDrawable = null;
	        try {
	        	localDrawable = (BitmapDrawable) AsyncUrlImageLoader.imageCache.get(url).get();
	        } catch (Exception e) {
	        	
	        }
	        
	        if (bool && localDrawable != null) {
	        	bit = localDrawable.getBitmap();
	        	Log.d("Melrifen", "检查本地缓存，发现已有图片缓存，直接加载...localDrawable="+localDrawable);
	        } else {
	        	LocalMemory Loc = new LocalMemory();
	    		// The file name comes from TextUtil.formatName(url), the same name the download
	    		// path saves under, so a downloaded image is found here on the next visit.
	    		BitmapDrawable bitmapDrawable = Loc.getDrawable(TextUtil.formatName(url), FILE_PATH);
	    		if (bitmapDrawable != null) {
	    			Log.d("Melrifen", "检查本地sdcard，发现已存在该图片，直接加载...");
	    			bit = bitmapDrawable.getBitmap();
	    			// Put back into the memory cache so the next visit is served by the first
	    			// branch.
	    			AsyncUrlImageLoader.imageCache.put(url, new SoftReference<>(bitmapDrawable));
	    		} else {
	        		// The loading animation is shown only in the network path; the cache paths
	        		// display the image at once.
	        		readImageView.setVisibility(View.VISIBLE);
	        		readImageView.setBackgroundResource(R.anim.readanimation);
	    	        final AnimationDrawable ad = (AnimationDrawable) readImageView.getBackground();
	    	        ad.start();
	    	        
	    			//提交线程处理,从网络中读取
		    		executorService.submit(new Runnable() {
		    			BitmapDrawable bitmapDrawable = null;
		    			@Override
		    			public void run() {
		    				try {
		    					Log.d("Melrifen", "获取大图...从网络中读取...");
		    					// Any exception in the download, including a null url, is caught
		    					// by the empty catch below; the posted runnable still runs, so the
		    					// animation always stops.
		    					InputStream in = new URL(url).openStream();
		    					try {
		    						bitmapDrawable = new BitmapDrawable(in);
		    					} finally {
		    						in.close();
		    					}
				    			if(bitmapDrawable != null) {
				    				bit = bitmapDrawable.getBitmap();
				    				AsyncUrlImageLoader.imageCache.put(url, new SoftReference<>(bitmapDrawable));
				    				Log.d("Melrifen", "获取大图...从网络中读取...成功");
				    				new LocalMemory().saveDrawable(bitmapDrawable, 
				    						TextUtil.formatName(url), FILE_PATH);
				    				Log.d("Melrifen", "获取大图...从网络中读取...成功,保存本地文件为:"
				    						+TextUtil.formatName(url));
				    			} else {
				    				Log.d("Melrifen", "获取大图...从网络中读取...失败");
				    			}
		    				} catch (Exception e) {}
		    			
				    		// The handler was created with the activity on the main thread, so
				    		// view changes are posted to it rather than done on the worker.
				    		handler.post(new Runnable() {
								@Override
								public void run() {
									ad.stop();// 停止显示
									readImageView.clearAnimation(); // 清除帧动画
									readImageView.setVisibility(View.INVISIBLE);
									
									//显示图片
									Log.d("Melrifen", "读取图片成功...");
									// bit stays null when the download failed, in which case only
									// the animation is hidden.
									if (bit != null)
										setZoom(); // 显示放大
								}
							}); 
				    		
		    			} // end of run();
		    		}); 
	    		} // end bitmapDrawable==null
	        } // end bool == false；
        } catch (Exception e) {	
        	// Only failures in the synchronous steps reach here; errors inside the worker task
        	// never do.
        	Log.d("Melrifen", "获取大图失败...,url="+url);
        	ShowMessage.ShowToast(this, "网络读取失败,请稍后重试...");
         	this.finish();
        }
        
        // In the network path bit is still null at this point, so setZoom runs later from the
        // posted runnable instead.
        if (bit != null)
        	setZoom();
    }
    
    
    public void setZoom() {
    	// A fresh state is created on each call, and the listener and view below both share it.
    	mZoomState = new ZoomState();
        mZoomListener = new SimpleZoomListener();
        mZoomListener.setZoomState(mZoomState);           
        
        mZoomView = (ImageZoomView) findViewById(R.id.zoomview);            
        mZoomView.setZoomState(mZoomState);
        mZoomView.setImage(bit);
        mZoomView.setOnTouchListener(mZoomListener);
        
        // Pan is the starting mode; the Zoom menu item switches to pinch-style zooming.
        mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);
        resetZoomState();
        
        /* 增加放大和缩小按钮 */
        ZoomControls zoomCtrl = (ZoomControls)findViewById(R.id.picshower_zoom);

        zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap adds 0.25, so one tap from the reset zoom of 1.0 gives 1.25.
				float z = mZoomState.getZoom() + 0.25f;
				mZoomState.setZoom(z);
				mZoomState.notifyObservers();
			}
		});

        zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v){  
            	// Each tap takes 0.25 off, so two taps from 1.0 give 0.5.
            	float z = mZoomState.getZoom() - 0.25f;
				mZoomState.setZoom(z);
				mZoomState.notifyObservers();
            }  
        });  
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Both may be null when setZoom never ran, for example when the download failed.
    	if (mZoomView != null)
    		mZoomView.setOnTouchListener(null);
    	
    	if (mZoomState != null)
    		mZoomState.deleteObservers();
    	
    	executorService.shutdown();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ID_ZOOM, 0, "Zoom");
        menu.add(0, MENU_ID_PAN, 1, "Pan");
        menu.add(0, MENU_ID_RESET, 2, "Reset");
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the zoom view is only set up once the image has been loaded
        if (mZoomListener == null)
            return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case MENU_ID_ZOOM:
            mZoomListener.setControlType(SimpleZoomListener.ControlType.ZOOM);
            break;
        case MENU_ID_PAN:
            mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);
            break;
        case MENU_ID_RESET:
            resetZoomState();
            break;
        default:
            // do nothing
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Sets pan to 0.5 on both axes and zoom to 1. Needs mZoomState set, which holds here because
     * setZoom creates it together with mZoomListener.
     */
    private void resetZoomState() {
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }
    

}
