/*
 * Collects a date, a title and a description for a schedule QR code. onCreate binds the views,
 * attaches one shared click listener and shows today's date as yyyy-MM-dd on the date button.
 * Tapping that button posts a message to a Handler, which opens the managed DatePickerDialog; the
 * picked date goes back into mYear, mMonth and mDay and is redrawn. The QR button puts a Schedule
 * into Globals.qrObj with TYPE 13 and opens a logo or no-logo QR screen through
 * TabActivityManager. The save button, shown instead when Globals.ISKMA is 1, stores the same
 * values and calls FengHttpSendServiceUtil, showing the returned "msg" as a toast.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Schedule;
import com.melrifen.activity.LoginActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ScheduleQrActivity extends Activity implements InitViews {
	
	/**
	 * Id passed to showDialog and matched in both onCreateDialog and onPrepareDialog, so the three
	 * must agree.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private Button showDate = null;
	private EditText scheduleTitle = null;
	private EditText scheduleDescContent = null;
	private Button btnScheduleRr = null;
	private Button btnScheduleSave = null;
	/**
	 * The selected date. mMonth is zero-based, as in Calendar.MONTH and DatePicker, so
	 * updateDisplay adds 1 before showing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_qr);
        getViews();
        setViews();
        setListeners();
        
//      设置当前时间
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        
        // setDateTime reads the calendar again and overwrites the values just set. It then calls
        // updateDisplay, which needs showDate, so getViews must already have run.
        setDateTime();
		// When ISKMA is 1 the save button replaces the QR button; otherwise the layout's own
		// visibility stays.
		if (Globals.ISKMA == 1){
			btnScheduleRr.setVisibility(Button.GONE);
			btnScheduleSave.setVisibility(Button.VISIBLE);
		}
    }
    
    private void setDateTime(){
    	final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        updateDisplay();
    }
    
//  更新日期显示
    private void updateDisplay() {
    	// Month and day are padded to two digits. For example, mMonth 2 and mDay 5 give "-03-05",
    	// and mMonth 10 and mDay 21 give "-11-21".
    	showDate.setText((new StringBuilder()
                .append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay)));
    }
    
//  日期控件的事件  
    private DatePickerDialog.OnDateSetListener mDateSetListener =     
        new DatePickerDialog.OnDateSetListener() {

            // The month arrives zero-based, so it is stored unchanged, matching the values from
            // Calendar.
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
    };
        
    /**
     * A new Message has what 0 by default, so a message sent without setting what is still handled
     * as SHOW_DATAPICK.
     */
    private static final int SHOW_DATAPICK = 0; 
    /**
     * The handler is created while the activity is constructed on the main thread, so showDialog
     * runs on the UI thread.
     */
    Handler saleHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
            	break;
            }
        }
    };
    
//  日期控件  
    @Override
    protected Dialog onCreateDialog(int id) {
        // For a managed dialog the framework calls this once per id and caches the result; unknown
        // ids return null.
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, 
                        mDateSetListener,
                        mYear, mMonth, mDay);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
    
    /**
     * Back routes through TabActivityManager. For ISKMFZFORWARD 1 or 2 it opens the KMA QR screen
     * or login and does not finish this activity. Any other value opens CreatQRActivity2, finishes
     * and returns false. All other keys go to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				// The user id comes from Globals.USERID, or from the stored "userId" preference
				// when that is 0. A result of 0 sends the user to login.
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex", MODE_APPEND);
				int userId = 0;
				if (Globals.USERID != 0) {
					userId = Globals.USERID;
				} else {
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent = new Intent();
				// This branch does not finish the activity and returns true from the last
				// statement.
				TabActivityManager.setCurrentView(2);
				if (userId != 0) {
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
	    		TabActivityManager.setCurrentView(1);
	    		TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
	    		intent.setClass(this, TabActivityManager.class);
	    		startActivity(intent);
	    		finish();
	    		return false;
			}
    	}
    	// Back is reported as handled; other keys fall through to the default handling.
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	public void getViews() {
		showDate = (Button) this.findViewById(R.id.show_date);
        scheduleTitle = (EditText) this.findViewById(R.id.schedule_title);
        scheduleDescContent = (EditText) this.findViewById(R.id.schedule_desc_content);
        btnScheduleRr = (Button) this.findViewById(R.id.btn_schedule_qr);
        btnScheduleSave = (Button) this.findViewById(R.id.btn_schedule_save);
	}

	public void setViews() {
	}

	public void setListeners() {
		btnScheduleRr.setOnClickListener(clickListener);
		showDate.setOnClickListener(clickListener);
		btnScheduleSave.setOnClickListener(clickListener);
	}
	
	/**
	 * These strings and the single Schedule live in the listener and are shared by every click.
	 * Each submit changes the same Schedule object that Globals.qrObj points to.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		String showDateStr = "";
		String scheduleTitleStr = "";
		String scheduleDescContentStr = "";
		Schedule schedule = new Schedule();
		
		public void onClick(View v) {
			switch (v.getId()) {
			    case R.id.btn_schedule_qr :
			    	// On a blank date or title a toast is shown and break leaves the switch, so
			    	// nothing is stored or opened.
			    	if (showDate.getText() == null || "".equals(showDate.getText().toString())){
			    		Toast.makeText(ScheduleQrActivity.this, "时间不能为空", Toast.LENGTH_LONG).show();
			    		break;
			    	} else {
			    		showDateStr = showDate.getText().toString();
			    	}
			    	if (scheduleTitle.getText() == null || "".equals(scheduleTitle.getText().toString())){
			    		Toast.makeText(ScheduleQrActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
			    		break;
			    	} else {
			    		scheduleTitleStr = scheduleTitle.getText().toString();
			    	}
			    	// The description is not checked and may be empty.
			    	scheduleDescContentStr = scheduleDescContent.getText().toString();
			    	
			    	schedule.setDate(showDateStr);
			    	schedule.setTitle(scheduleTitleStr);
			    	schedule.setContent(scheduleDescContentStr);
			    	Globals.qrObj = schedule;
			    	// The QR branch and the save branch both set this same qrObj and TYPE pair.
			    	Globals.TYPE = 13;
			    	Intent intent = new Intent();
			    	TabActivityManager.setCurrentView(1);
			    	Globals.sendBackClass = ScheduleQrActivity.class;
					// Globals.isLogo decides which QR screen TabActivityManager shows in tab 1.
					if (Globals.isLogo){
						TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
					} else {
						TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
			    	intent.setClass(ScheduleQrActivity.this, TabActivityManager.class);
			    	startActivity(intent);
			    	// Finishing removes this form from the stack once the QR screen is started.
			    	finish();
				break;
			    case R.id.show_date :
			    	Message msg = new Message();
					// The listener is attached to three buttons, so this checks the sender before
					// setting what.
					if(showDate.equals((Button) v)) {
						msg.what = SHOW_DATAPICK;
					}
					saleHandler.sendMessage(msg);
			    break;
			    case R.id.btn_schedule_save :
			    	if (showDate.getText() == null || "".equals(showDate.getText().toString())){
			    		Toast.makeText(ScheduleQrActivity.this, "时间不能为空", Toast.LENGTH_LONG).show();
			    		break;
			    	} else {
			    		showDateStr = showDate.getText().toString();
			    	}
			    	if (scheduleTitle.getText() == null || "".equals(scheduleTitle.getText().toString())){
			    		Toast.makeText(ScheduleQrActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
			    		break;
			    	} else {
			    		scheduleTitleStr = scheduleTitle.getText().toString();
			    	}
			    	scheduleDescContentStr = scheduleDescContent.getText().toString();
			    	
				    schedule.setDate(showDateStr);
				    schedule.setTitle(scheduleTitleStr);
				    schedule.setContent(scheduleDescContentStr);
				    Globals.qrObj = schedule;
				    Globals.TYPE = 13;
				    
				    Map<String, String> ques = new HashMap<String, String>();
					// The call runs inside the click handler, and its result map's "msg" value is
					// shown as a toast. Unlike the QR branch, the activity stays open.
					Map<String, String> codeSaveMap = FengHttpSendServiceUtil.SendSaveQrText(ScheduleQrActivity.this);
					Toast.makeText(ScheduleQrActivity.this, codeSaveMap.get("msg"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
