/*
 * Shows a five-button carousel over twelve QR code types and starts the generator for the centre
 * type when the go button is pressed. rePrint draws a window of five consecutive indexes starting
 * at imgindex, wrapping modulo 12, and records the centre index in bntnum. Button clicks and
 * horizontal flings change imgindex and then call rePrint. The logo buttons set Globals.isLogo,
 * and both onCreate and the go button set Globals.ISKMA to 0 before a generator opens.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.activity.DynamicQrUpdateActivity;

public class CreatQRActivity extends Activity implements OnClickListener, OnTouchListener, OnGestureListener {

    /**
     * b1 to b5 are the five carousel slots from left to right, and b3 is the centre slot.
     */
    private Button b1, b2, b3, b4, b5, but_logo, but_nologo;

    private Button but_go;
    GestureDetector mGestureDetector;

    /**
     * Left-most index of the visible window; rePrint reduces it modulo 12, so a value of 12 still
     * draws correctly.
     */
    public int imgindex = 0;
    public boolean isLogoFlag = false;
    /**
     * Index of the centre slot, read by the go button; its initial value of 2 opens
     * DynamicQrUpdateActivity.
     */
    public int bntnum = 2;
    
    // 计算的图片
    private int[] imgbut = { R.drawable.b11, R.drawable.b21, R.drawable.b141, R.drawable.b41, R.drawable.b61,
            R.drawable.b71, R.drawable.b81, R.drawable.b91, R.drawable.b101, R.drawable.b111, R.drawable.b131,
            R.drawable.b31 };

    // 最中间的一个
    private int[] imgbut2 = { R.drawable.b12, R.drawable.b22, R.drawable.b142, R.drawable.b42, R.drawable.b62,
            R.drawable.b72, R.drawable.b82, R.drawable.b92, R.drawable.b102, R.drawable.b112, R.drawable.b132,
            R.drawable.b32 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.creatqr);
        // 说明不是快码
        Globals.ISKMA = 0;
        Log.e("", "CreatQRActivity");
        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        // One detector is shared by the layout and all five buttons, so a fling anywhere on them
        // turns the carousel.
        mGestureDetector = new GestureDetector(this);

        RelativeLayout viewSnsLayout = (RelativeLayout) findViewById(R.id.view_bnt);
        viewSnsLayout.setOnTouchListener(this);
        viewSnsLayout.setLongClickable(true);
        b1.setOnTouchListener(this);
        b1.setLongClickable(true);
        b2.setOnTouchListener(this);
        b2.setLongClickable(true);
        b3.setOnTouchListener(this);
        b3.setLongClickable(true);
        b4.setOnTouchListener(this);
        b4.setLongClickable(true);
        b5.setOnTouchListener(this);
        b5.setLongClickable(true);
        but_logo = (Button) findViewById(R.id.but_logo);
        but_nologo = (Button) findViewById(R.id.but_nologo);
        // The two buttons act as a toggle: each swaps both backgrounds and sets Globals.isLogo.
        but_logo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                but_logo.setBackgroundResource(R.drawable.blog2);
                but_nologo.setBackgroundResource(R.drawable.bnolog1);
                Globals.ISKMA = 0;
                Globals.isLogo = true;
            }
        });
        but_nologo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                but_nologo.setBackgroundResource(R.drawable.bnolgo2);
                but_logo.setBackgroundResource(R.drawable.blog1);
                Globals.isLogo = false;

            }
        });
        but_go = (Button) findViewById(R.id.but_go);
        but_go.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                but_go.setBackgroundResource(R.drawable.go);
                // 说明不是快码
                Globals.ISKMA = 0;
                // This flag is read by other screens on Back; the quick-code screen treats only
                // the value 2 as a return to tab 2.
                Globals.ISKMFZFORWARD = 3;
                // bntnum is always 0 to 11 because rePrint sets it, so exactly one branch starts
                // an activity.
                if (bntnum == 0) {
                    intent.setClass(CreatQRActivity.this, WifiQrActivity.class);
                    startActivity(intent);
                }
                if (bntnum == 1) {
                    intent.setClass(CreatQRActivity.this, MyLocationActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 2) {
                    intent.setClass(CreatQRActivity.this, DynamicQrUpdateActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 3) {
                    intent.setClass(CreatQRActivity.this, SmsQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 4) {
                    intent.setClass(CreatQRActivity.this, BusinessCardQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 5) {
                    intent.setClass(CreatQRActivity.this, ScheduleQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 6) {
                    intent.setClass(CreatQRActivity.this, WebSiteBookmarkQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 7) {
                    intent.setClass(CreatQRActivity.this, WebSiteQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 8) {
                    intent.setClass(CreatQRActivity.this, WeiboQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 9) {
                    intent.setClass(CreatQRActivity.this, TextQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 10) {
                    intent.setClass(CreatQRActivity.this, EmailQrActivity.class);
                    startActivity(intent);
                }

                if (bntnum == 11) {
                    intent.setClass(CreatQRActivity.this, PhoneQrActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Draws indexes i to i+4 modulo 12, with the centre using the highlighted image set; for
     * example, i=10 gives 10, 11, 0, 1, 2, so bntnum becomes 0.
     */
    public void rePrint(int i) {

        // Callers can pass 12, for example after b4 at index 11, so the value is reduced first.
        if (i >= 12)
            i = i % 12;
        int j;
        int k;
        int m;
        int n;
        // i is at most 11 at this point, so subtracting 12 once is enough for each offset up to
        // +4.
        if ((i + 1) >= 12)
            j = i + 1 - 12;
        else
            j = i + 1;

        if ((i + 2) >= 12)
            k = i + 2 - 12;
        else
            k = i + 2;

        if ((i + 3) >= 12)
            m = i + 3 - 12;
        else
            m = i + 3;
        if ((i + 4) >= 12)
            n = i + 4 - 12;
        else
            n = i + 4;

        // The centre index is taken from the third slot, which is what the go button launches.
        bntnum = k;

        b1.setBackgroundResource(imgbut[i]);
        b2.setBackgroundResource(imgbut[j]);
        b3.setBackgroundResource(imgbut2[k]);
        b4.setBackgroundResource(imgbut[m]);
        b5.setBackgroundResource(imgbut[n]);

    }

    /**
     * A click brings the clicked slot to the centre: b1 moves the window by -2, b2 by -1, b4 by +1
     * and b5 by +2.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.b1:
            // Example: from 0 the first decrement gives -1, which maps to 10 (that is, -2 mod 12);
            // from 1 the second decrement gives -1, which maps to 11.
            imgindex--;

            if (imgindex < 0) {
                imgindex = 10;
                rePrint(imgindex);
            } else {
                imgindex--;

                if (imgindex < 0) {
                    imgindex = 11;
                }
                rePrint(imgindex);
            }
            break;
        case R.id.b2:
            // Moves one step left, wrapping from -1 to 11.
            imgindex--;

            if (imgindex < 0) {
                imgindex = 11;
            }

            rePrint(imgindex);
            break;

        case R.id.b4:
            // Resets a stored value of 12 before the increment; for example, 12 becomes 0 and then
            // 1, which equals 13 mod 12.
            if (imgindex > 11) {
                imgindex = 0;

            }
            imgindex++;

            if (imgindex >= 11) {
                rePrint(imgindex);
            } else {
                rePrint(imgindex);
            }
            break;
        case R.id.b5:
            imgindex++;

            // The two wrap cases of a +2 step: 10 becomes 11 and then 0, and 11 becomes 12 and
            // then 1.
            if (imgindex == 11) {
                imgindex = 0;
                rePrint(imgindex);
            } else if (imgindex == 12) {
                imgindex = 1;
                rePrint(imgindex);
            } else {

                // Second step of the +2 move for indexes below 10; both branches below call the
                // same rePrint.
                imgindex++;

                if (imgindex >= 11) {
                    rePrint(imgindex);
                } else {
                    rePrint(imgindex);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Key handling is delegated to a shared helper.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ActivityUtil.onKeyDown(keyCode, event, this);
    }

    // 触屏监听
    public boolean onTouch(View v, MotionEvent event) {

        // The detector's result is returned, so a recognised fling consumes the touch.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Minimum horizontal travel, in pixels, for a fling to count.
     */
    private int verticalMinDistance = 20;

    /**
     * With a value of 0, any fling with non-zero horizontal speed passes the speed check.
     */
    private int minVelocity = 0;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling that moves the finger left by more than 20 px moves the window +1; for example,
        // imgindex 11 becomes 12 and then 0.
        if (e1.getX() - e2.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
            imgindex++;

            if (imgindex >= 12) {
                imgindex -= 12;
            }

            rePrint(imgindex);
            return true;

        } else if (e2.getX() - e1.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
            // A fling that moves the finger right moves the window -1, wrapping from 0 to 11.
            imgindex--;
            if (imgindex < 0) {
                imgindex = 11;
            }
            rePrint(imgindex);
            return true;
        }
        // A recognised swipe returns true so the touched button does not also take it as a click;
        // otherwise false leaves the event to the view's own touch handling.
        return false;
    }

    /**
     * The remaining gesture callbacks do nothing, and those that return a value return false, so
     * only flings change the carousel.
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
