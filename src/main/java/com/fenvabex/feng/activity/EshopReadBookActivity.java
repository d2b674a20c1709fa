/*
 * Shows a text book full screen as a page-turning reader. onCreate builds an EshopPageWidget as
 * the whole content view, two 480x800 bitmaps with their canvases, and an EshopBookPageFactory of
 * the same size. The factory opens the file named by the "filename" extra under
 * ActivityUtil.getHomePath(). On each touch-down the factory redraws the page being left into the
 * current canvas, steps back or forward according to the widget's drag direction, and draws the
 * new page into the next canvas. The widget then receives both bitmaps and carries out the rest of
 * the gesture through doTouchEvent.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.ActivityUtil;

import java.io.IOException;

public class EshopReadBookActivity extends Activity
{
	private EshopPageWidget mPageWidget;
	
	/**
	 * The page being shown and the page being turned to, which the widget draws during a turn.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas  mCurPageCanvas, mNextPageCanvas;
	EshopBookPageFactory pagefactory;
	
	String filename = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		filename = getIntent().getStringExtra("filename");

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The no-title feature and fullscreen flag are set before setContentView here, as Android
		// requires for requestWindowFeature.
		mPageWidget = new EshopPageWidget(this);
		setContentView(mPageWidget);
		
		// A fixed size that matches the factory size below, so pages are laid out for 480x800
		// whatever the screen size.
		mCurPageBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		pagefactory = new EshopBookPageFactory(480, 800);
		
		pagefactory.setBgBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.shelf_bkg));
		
		// If the file cannot be opened, only a toast is shown and the current bitmap is left
		// unpainted.
		try {
			pagefactory.openbook(ActivityUtil.getHomePath()+"/"+filename);
			pagefactory.onDraw(mCurPageCanvas);
		} catch (IOException e1) {
			Toast.makeText(this, "电子书不存在,请将《z8806c.txt》放在SD卡根目录下,可以超过100M容量", Toast.LENGTH_LONG).show();
		}
		
		// Until the first touch, both slots hold the current page.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		
		mPageWidget.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret=false;
				if (v == mPageWidget) 
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(event.getX(), event.getY());
						
						// The current page is redrawn before the factory moves, so this canvas
						// holds the page being left.
						pagefactory.onDraw(mCurPageCanvas);
						if (mPageWidget.DragToRight()) 
						{
							try {
								pagefactory.prePage();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Returning false here skips doTouchEvent, so no turn is shown when
							// there is no earlier page.
							if (pagefactory.isfirstPage()) 
								return false;
							pagefactory.onDraw(mNextPageCanvas);
						} 
						else 
						{
							try {
								pagefactory.nextPage();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Likewise, no turn is shown when there is no later page.
							if (pagefactory.islastPage()) 
								return false;
							pagefactory.onDraw(mNextPageCanvas);
						}
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);

					}
										
					// Move and up events, as well as a down that passed the checks, reach the
					// widget only through this call.
					ret = mPageWidget.doTouchEvent(event);
					return ret;
				}
				return false;
			}
		}
				);
		
	}
}
