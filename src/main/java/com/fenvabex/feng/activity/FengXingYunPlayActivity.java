/*
 * Fetches the list of lucky-draw events from the server in the background and shows their names on
 * eight fixed buttons, one page of eight at a time. The AsyncTask fills luckyList, then setSize
 * computes the page count and changeView shows the first page; only after that are the click
 * listeners attached. Pressing "more" moves to the next page and wraps round at the end. A book
 * button maps back to a list entry through CurrentIndex and opens one of four draw screens, chosen
 * by the entry's activeid.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.FengLucky;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.ShowProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//抽奖抽活动
public class FengXingYunPlayActivity extends Activity {

    /**
     * createView picks from these with (int)(Math.random()*5), which yields 0 to 4 and so stays
     * within the five entries.
     */
    private int[] colors = { R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5 };

    private RelativeLayout relativeLayout1;
    private Button book1;
    private Button book2;
    private Button book3;
    private Button book4;
    private Button book5;
    private Button book6;
    private Button book7;
    private Button book8;
    private Button more;
    /**
     * Array position i holds button book(i+1); sendIntent and changeView both depend on this
     * order.
     */
    private Button[] books;
    private List<FengLucky> luckyList;
    int booksize;
    int ViewNum;
    /**
     * Number of pages: list size divided by eight, rounded up; set by setSize.
     */
    int ViewNumTrue;
    /**
     * Page currently on screen, used by sendIntent to turn a button number into a list index.
     */
    private int CurrentIndex;
    /**
     * Page that the next changeView call will show.
     */
    private int CurrentViewNum = 0;
    protected Animation animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fengxingyun);
        ShowProgress.ShowProgressOff();
        ShowProgress.ShowProgressOn(this, null, "数据读取中，请稍候！");
        initView();
        books = new Button[] { book1, book2, book3, book4, book5, book6, book7, book8 };
        booksize = books.length;
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha_scale_translate_rotate);
        InitViewAsyncTask asyncTask = new InitViewAsyncTask();
        asyncTask.execute();
    }

    private void initView() {
        this.relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        this.book1 = (Button) findViewById(R.id.book1);
        this.book2 = (Button) findViewById(R.id.book2);
        this.book3 = (Button) findViewById(R.id.book3);
        this.book4 = (Button) findViewById(R.id.book4);
        this.book5 = (Button) findViewById(R.id.book5);
        this.book6 = (Button) findViewById(R.id.book6);
        this.book7 = (Button) findViewById(R.id.book7);
        this.book8 = (Button) findViewById(R.id.book8);
        more = (Button) findViewById(R.id.more);

    }

    protected View createView(int i, String text) {
        Button btn = new Button(this);
        btn.setId(i);
        btn.setBackgroundResource(R.drawable.bookdf);
        btn.setText(text);
        int n = (int) (Math.random() * 5);
        btn.setTextColor(getResources().getColor(colors[n]));
        btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return btn;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {

            case R.id.book1:
                sendIntent(1);
                break;
            case R.id.book2:
                sendIntent(2);
                break;
            case R.id.book3:
                sendIntent(3);
                break;
            case R.id.book4:
                sendIntent(4);
                break;
            case R.id.book5:
                sendIntent(5);
                break;
            case R.id.book6:
                sendIntent(6);
                break;
            case R.id.book7:
                sendIntent(7);
                break;
            case R.id.book8:
                sendIntent(8);
                break;
            case R.id.more:
                changeView();
                break;
            }
        }
    };

    private void sendIntent(int i) {
        // Button numbers start at 1, so subtract one and add the page offset; e.g. book3 on page 1
        // gives 2 + 8 * 1 = 10.
        int index = i - 1 + booksize * CurrentIndex;
        int listsize = luckyList.size();
        // On the last page the trailing buttons are blank, and tapping them does nothing.
        if (listsize <= index) {
            return;
        }
        FengLucky flbean = luckyList.get(index);
        String activeid = flbean.getActiveid();
        String luckyid = flbean.getLuckyid();
        // The luckyid is stored globally before the activeid checks, so it is set even when
        // activeid matches none of the four screens and nothing opens.
        Globals.LUCKYDRAWRE_LUCKYID = luckyid;
        if ("1".equals(activeid)) {
            Intent in = new Intent(this, LuckDrawLunPanActivity.class);
            in.putExtra("luckyid", luckyid);
            this.startActivity(in);
        }
        if ("2".equals(activeid)) {
            Intent in = new Intent(this, LuckDrawDaDiShuActivity.class);
            in.putExtra("luckyid", luckyid);
            this.startActivity(in);
        }
        if ("3".equals(activeid)) {
            Intent in = new Intent(this, LuckDrawKaiXiangZiActivity.class);
            in.putExtra("luckyid", luckyid);
            this.startActivity(in);
        }
        if ("4".equals(activeid)) {
            Intent in = new Intent(this, LuckDrawDaDanActivity.class);
            in.putExtra("luckyid", luckyid);
            this.startActivity(in);
        }

    }

    private void changeView() {
        for (int i = 0; i < booksize; i++) {
            // Wraps to the first page once every page has been shown; with 19 entries and three
            // pages, presses go page 0, 1, 2, then 0 again.
            if (CurrentViewNum >= ViewNumTrue)
                CurrentViewNum = 0;
            int index = i + booksize * CurrentViewNum;
            // Slots past the end of the list are cleared so names from the previous page do not
            // linger; page 2 of 19 entries shows indices 16 to 18 and leaves five buttons blank.
            if (index >= luckyList.size()) {
                books[i].setText("");
            } else {
                FengLucky flbean = luckyList.get(index);
                books[i].setText(flbean.getLuckyname());
            }
        }
        // Records the page just drawn before moving the counter on, so clicks refer to what is
        // visible.
        CurrentIndex = CurrentViewNum;
        CurrentViewNum++;

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void setSize(int size) {
        // Ceiling division by the eight buttons: 19 entries give ViewNum 2 with remainder 3, so
        // ViewNumTrue is 3; 16 entries give exactly 2.
        ViewNum = size / booksize;
        if (size % booksize == 0)
            ViewNumTrue = ViewNum;
        else if (size % booksize != 0)
            ViewNumTrue = ViewNum + 1;
    }

    public class InitViewAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The request body is an empty JSON object.
            JSONObject jm = new JSONObject();
            try {
                HttpResponse repsone = HttpOperator.doPostBodyJson(Globals.LUCKYDRAWRE_LIST, jm);
                HttpEntity entity = repsone.getEntity();
                if (entity == null) {
                    return false;
                }
                byte[] bytes = EntityUtils.toByteArray(entity);
                String arrayMsg = EncodingUtils.getString(bytes, "UTF-8");
                if (arrayMsg == null || arrayMsg.equals("")) {
                    return false;
                }
                // The body is a JSON object whose "response" field is itself a JSON string, parsed
                // again below; getString throws if a key is missing, and the catch turns that into
                // false.
                JSONObject jsons = new JSONObject(arrayMsg);
                String msg = jsons.getString("response");

                if (msg.equals("")) {
                    return false;
                }
                JSONObject jsons1 = new JSONObject(msg);
                String status = jsons1.getString("status");
                // Only status "0" counts as success; any other value ends the same way as a
                // network failure.
                if (!"0".equals(status)) {
                    return false;
                }
                String luckys = jsons1.getString("datalist");

                List<FengLucky> FengLuckyList = new ArrayList<FengLucky>();
                FengLuckyList = new LinkedList<FengLucky>();
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // A TypeToken carries the generic element type to Gson, which a plain LinkedList
                // class literal could not.
                Type tp = new TypeToken<LinkedList<FengLucky>>() {
                }.getType();
                FengLuckyList = gson.fromJson(luckys, tp);
                // luckyList is replaced only when every step above succeeded.
                luckyList = FengLuckyList;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        };

        @Override
        protected void onPostExecute(Boolean result) {

            if (result == true) {
                // A successful response with no entries just closes the progress display, with no
                // message and no listeners on the buttons.
                if (luckyList == null || luckyList.size() == 0) {
                    ShowProgress.ShowProgressOff();
                    return;
                }

                // setSize must run before changeView, which relies on ViewNumTrue for wrapping.
                setSize(luckyList.size());
                changeView();

                book1.setOnClickListener(clickListener);
                book2.setOnClickListener(clickListener);
                book3.setOnClickListener(clickListener);
                book4.setOnClickListener(clickListener);
                book5.setOnClickListener(clickListener);
                book6.setOnClickListener(clickListener);
                book7.setOnClickListener(clickListener);
                book8.setOnClickListener(clickListener);
                more.setOnClickListener(clickListener);

                ShowProgress.ShowProgressOff();
                relativeLayout1.startAnimation(animation);
            } else {
                ShowProgress.ShowProgressOff();
                // Every failure in doInBackground, including bad JSON or a non-zero status, ends
                // here with the same message.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
            }
        }

    }

}
