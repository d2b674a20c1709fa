/*
 * Settings screen for calendar notifications that keeps a set of checkboxes, a day-count spinner
 * and two time rows in sync with values stored through SharedPreferencesUtil. onCreate looks up
 * the views, creates the preference helper and seeds the picker time with the current clock. Each
 * onResume first fills every view from the stored values and then attaches listeners, and those
 * listeners write each later change straight back. The start and end time rows share one
 * TimePickerDialog listener. A timeType flag, set when a row is tapped, decides whether the picked
 * time becomes the start or the end label, and that label is what gets saved.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvabex.feng.activity.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSettingActivity extends Activity {
	
	private Button backBtn;
	/**
	 * Each checkbox mirrors one boolean preference, and its listener saves every change
	 * immediately.
	 */
	private CheckBox openNtfCbox,dianziquanCbox,huiyuankaCbox,shuziscCbox,
			       dianziscCbox,youhuicjCbox,fengeventCbox,alldayNtfCbox,ntfsoundCbox;
	private LinearLayout ntfstarttime,ntfendtime,allnotify;
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	private TextView startTime,endTime;
	/**
	 * Spinner labels in position order; the stored value is the position, not the day count, so
	 * index 0 is the 3-day entry and index 2 the 1-day entry.
	 */
	private List<String> list=new ArrayList<String>();
	
	private SharedPreferencesUtil mysp;
	/**
	 * Hour and minute shared by the picker callback and updateDisplay; they start as the current
	 * time and are overwritten by each confirmed picker.
	 */
	private int h,m;
	/**
	 * Target of the next picker result: 0 means the start time, any other value means the end
	 * time.
	 */
	private int timeType;
	private TimePickerDialog.OnTimeSetListener mtimesetListener =
		new TimePickerDialog.OnTimeSetListener() {
          // Both the start and end dialogs use this listener, so only timeType tells them apart
          // when the result arrives.
          public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	 h=hourOfDay ;
        	 m=minute ;
             updateDisplay();
          }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarsetting);
		init();
		// Must exist before onResume runs, because setViews reads every stored value through it.
		mysp=new SharedPreferencesUtil(this);
		list.add("3天");
		list.add("2天");
		list.add("1天");
		
		Calendar c = Calendar.getInstance(); 
	    h=c.get(Calendar.HOUR_OF_DAY);
	    m=c.get(Calendar.MINUTE);
	}
	
	private void init(){
		backBtn=(Button) findViewById(R.id.calendarset_back);
		openNtfCbox=(CheckBox) findViewById(R.id.calendarset_opennotify_cb);
		dianziquanCbox=(CheckBox) findViewById(R.id.calendarset_dianziquan_cb);
		huiyuankaCbox=(CheckBox) findViewById(R.id.calendarset_huiyuanka_cb);
		shuziscCbox=(CheckBox) findViewById(R.id.calendarset_shuzisc_cb);
		dianziscCbox=(CheckBox) findViewById(R.id.calendarset_dianzisc_cb);
		youhuicjCbox=(CheckBox) findViewById(R.id.calendarset_youhuicj_cb);
		fengeventCbox=(CheckBox) findViewById(R.id.calendarset_fengevent_cb);
		alldayNtfCbox=(CheckBox) findViewById(R.id.calendarset_alldaynotify_cb);
		ntfsoundCbox=(CheckBox) findViewById(R.id.calendarset_notifysound_cb);
		ntfstarttime=(LinearLayout) findViewById(R.id.calendarset_notifystarttime);
		ntfendtime=(LinearLayout) findViewById(R.id.calendarset_notifyendtime);
		allnotify=(LinearLayout) findViewById(R.id.calendarset_allnotify);
		mySpinner=(Spinner) findViewById(R.id.spinner1);
		startTime=(TextView) findViewById(R.id.calendarset_notifystarttime_tv);
		endTime=(TextView) findViewById(R.id.calendarset_notifyendtime_tv);
	}
	
	/**
	 * Loads the stored state into the views without attaching listeners; onResume relies on that
	 * so the initial fill does not trigger saves on the first pass.
	 */
	private void setViews(){
		adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		// The saved spinner position is used directly as the index, so it must stay within the
		// three list entries.
		mySpinner.setSelection(mysp.getNotifydays());
		
		openNtfCbox.setChecked(mysp.getOpennotify());
		dianziquanCbox.setChecked(mysp.getDianziquan());
		huiyuankaCbox.setChecked(mysp.getHuiyuanka());
		shuziscCbox.setChecked(mysp.getShuzisc());
		dianziscCbox.setChecked(mysp.getDianzisc());
		youhuicjCbox.setChecked(mysp.getYouhuicj());
		fengeventCbox.setChecked(mysp.getFengevent());
		ntfsoundCbox.setChecked(mysp.getNotifysound());
		alldayNtfCbox.setChecked(mysp.getAlldaynotify());
		
		// With notifications off, the category area is grayed and its boxes are made
		// non-clickable, while the sound and all-day boxes stay usable.
		if(mysp.getOpennotify()){
			allnotify.setBackgroundColor(Color.parseColor("#00000000"));
		} else{
			allnotify.setBackgroundColor(Color.GRAY);
			setCheckBoxClickable(false);
		}
		
		// In all-day mode the time rows are locked and the stored start and end labels are not
		// loaded into the text views.
		if(mysp.getAlldaynotify()){
			ntfstarttime.setClickable(false);
			ntfendtime.setClickable(false);
		}else{
			ntfstarttime.setClickable(true);
			ntfendtime.setClickable(true);
			startTime.setText(mysp.getNotifystarttime());
			endTime.setText(mysp.getNotifyendtime());
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Views are filled before listeners are attached in this pass, so the stored values shown
		// on first resume are not written back.
		setViews();
		mySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
		  @Override
		  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the list position; for example, picking the last entry, the 1-day one, saves
			// 2.
			mysp.saveNotifydays(arg2);
		  }

		  @Override
		  public void onNothingSelected(AdapterView<?> arg0) {
			
		 }
		   
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		openNtfCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveOpennotify(isChecked);
				// Turning notifications back on reloads each category box from its stored value;
				// each setChecked fires that box's own listener, which saves the same value again.
				if(isChecked){
					setCheckBoxClickable(isChecked);
					dianziquanCbox.setChecked(mysp.getDianziquan());
					huiyuankaCbox.setChecked(mysp.getHuiyuanka());
					shuziscCbox.setChecked(mysp.getShuzisc());
					dianziscCbox.setChecked(mysp.getDianzisc());
					youhuicjCbox.setChecked(mysp.getYouhuicj());
					fengeventCbox.setChecked(mysp.getFengevent());
					allnotify.setBackgroundColor(Color.parseColor("#00000000"));
				}else{
					allnotify.setBackgroundColor(Color.GRAY);
					setCheckBoxClickable(isChecked);
				}
			}
		});
		
		dianziquanCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveDianziquan(isChecked);
			}
		});
		
		huiyuankaCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveHuiyuanka(isChecked);
			}
		});
		
		shuziscCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveShuzisc(isChecked);
			}
		});
		
		dianziscCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveDianzisc(isChecked);
			}
		});
		
		youhuicjCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveYouhuicj(isChecked);
			}
		});
		
		fengeventCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveFengevent(isChecked);
			}
		});
		
		ntfsoundCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mysp.saveNotifysound(isChecked);
			}
		});
		
		alldayNtfCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only clickability changes here; the time labels keep whatever text they already
				// show.
				mysp.saveAlldaynotify(isChecked);
				if( isChecked){
					ntfstarttime.setClickable(false);
					ntfendtime.setClickable(false);
				}else{
					ntfstarttime.setClickable(true);
					ntfendtime.setClickable(true);
				}
			}
		});
		
		ntfstarttime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog only appears at this point, and onTimeSet runs after the user
				// confirms, by which time timeType has been set below.
				showDialog(0);
				timeType=0;
			}
		});
		
		ntfendtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(1);
				timeType=1;
			}
		});
		// setOnClickListener makes a view clickable, so the all-day lock has to be reapplied after
		// both listeners are attached.
		ntfstarttime.setClickable(!mysp.getAlldaynotify());
		ntfendtime.setClickable(!mysp.getAlldaynotify());
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
      Dialog dialog=null;
      switch(id){
         case 0:
            dialog=new TimePickerDialog(this,mtimesetListener,h,m,true);
            break;
         case 1:
        	dialog=new TimePickerDialog(this,mtimesetListener,h,m,true);
            break;
      }
      return dialog;
	}
	
	/**
	 * Builds a 24-hour label with a prefix chosen by h<12. For example, h=14, m=5 gives the
	 * afternoon prefix plus "14:05", and h=9, m=30 gives the morning prefix plus "09:30". The same
	 * string is shown and saved.
	 */
	private void updateDisplay() {
        StringBuilder sb=new StringBuilder();
        if(h<12){
        	sb.append("上午 ");
        }else{
        	sb.append("下午 ");
        }
        
        sb.append(formateTime(h)).append(":")
                .append(formateTime(m));
        if(timeType==0){
            startTime.setText(sb);
            mysp.saveNotifystarttime(sb.toString());
        }else{
        	endTime.setText(sb);
        	mysp.saveNotifyendtime(sb.toString());
        }
    }
	
	/**
	 * Pads values below 10 to two digits: 7 becomes "07", while 42 stays "42".
	 */
	private String formateTime(int time){
		String s;
		if(time<10){
			s="0"+String.valueOf(time);
		}else{
			s=String.valueOf(time);
		}
		return s;
	}
	
	/**
	 * Covers the allnotify row and the six category boxes only; the sound and all-day boxes are
	 * left as they are.
	 */
	private void setCheckBoxClickable(boolean is){
		allnotify.setClickable(is);
		dianziquanCbox.setClickable(is);
		huiyuankaCbox.setClickable(is);
		shuziscCbox.setClickable(is);
		dianziscCbox.setClickable(is);
		youhuicjCbox.setClickable(is);
		fengeventCbox.setClickable(is);
	}
	
	private void setCheckBoxChecked(boolean is){
		dianziquanCbox.setChecked(is);
		huiyuankaCbox.setChecked(is);
		shuziscCbox.setChecked(is);
		dianziscCbox.setChecked(is);
		youhuicjCbox.setChecked(is);
		fengeventCbox.setChecked(is);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press opens CalendarActivity, so holding the key
		// does not launch it repeatedly.
		if((keyCode==KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0){
			startActivity(new Intent().setClass(CalendarSettingActivity.this, CalendarActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
