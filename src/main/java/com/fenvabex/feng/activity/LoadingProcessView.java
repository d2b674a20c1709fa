/*
 * Draws a flat progress bar: a grey background rectangle across processWidth and a red rectangle
 * over the completed share, both processHeight tall from the view's top-left corner. The
 * one-argument constructor sizes the bar to the screen width; the XML constructors keep 480 by 20
 * unless setProgressSize is called. Neither setter triggers a redraw, so new values appear only on
 * the next draw.
 */
package com.fenvabex.feng.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class LoadingProcessView extends View {

    /**
     * 起始点x坐标
     */
    private final float STATRTX = 0;
    /**
     * 起始点y坐标
     */
    private final float STATRTY = 0;
    /**
     * 进度百分比
     */
    private int precent;

    /**
     * 一刷新就显示progress
     */
    private boolean isShow;

    /**
     * 进度百分比基数（100）
     */
    private final int PERCENT = 100;

    private Paint paint;

    private final int PROGRESS_COLOR = 0xffB70C0C;

    private final int PROCESS_BACKGROUD = 0xffBDBDBD;


    /**
     * Pixel width of the full bar; the red part scales against it.
     */
    private int processWidth = 480 ;

    private int processHeight = 20 ;
    public LoadingProcessView(Context context) {
        super(context);
        DisplayMetrics metrics = new DisplayMetrics() ;
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        processWidth = metrics.widthPixels ;
    }

    public LoadingProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(PROCESS_BACKGROUD);
        canvas.drawRect(STATRTX, STATRTY, processWidth, processHeight, paint);
        paint.setColor(PROGRESS_COLOR);
        // Multiplies before dividing so integer math keeps precision: precent 40 with width 480
        // gives 40*480/100 = 192 pixels. Values above 100 draw past the grey background.
        canvas.drawRect(STATRTX, STATRTY, precent * processWidth
                / PERCENT, processHeight, paint);
    }

    /**
     * 设置进度条的长，高
     * @param processWidth
     * @param processHeight
     */
    public void setProgressSize(int processWidth,int processHeight){
    	this.processWidth = processWidth ;
    	this.processHeight = processHeight ;
    }
    
    
    /**
     * 设置百分比
     *
     * @param precent
     */
    public void setProgress(int precent, boolean isShow) {
        this.precent = precent;
        // Only stored for getIsShow; onDraw does not read it.
        this.isShow = isShow;
    }

    /**
     * 是否重绘
     *
     * @return
     */
    public boolean getIsShow() {
        return this.isShow;
    }

}
