/*
 * Shows saved scan records in an expandable list, loading them from ScanHistoryService in pages of
 * 10 rows, or from a single search cursor when Globals.isSearch is 1. onCreate builds a footer
 * that loads more rows when clicked. showScanList decides whether that footer is attached and
 * whether the list or the empty-state text is visible, and onResume rebuilds the adapter through
 * init. intcount is the number of rows loaded so far, and onPause copies it into currentcount so
 * init reloads the same window. Tapping a child decodes its stored image again and hands the text
 * to BusinessService, while the context and options menus delete one row, a whole group or every
 * record and then run the query again.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.ScanHistory;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.service.ScanHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.HistoryExpandableListAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syleria.util.ImgUtil;
import com.syleria.util.RGBLuminanceSource;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.List;

import org.prilelor.api.assembly.Api;

/**
 * 历史记录列表页
 */
public class ScanHistoryActivity extends Activity {
    public ExpandableListView mListView;
    public ScanHistoryService scanHistoryService;
    public LinearLayout mLoadLayout;
    /**
     * Index of the last visible list position, recomputed on every onScroll callback.
     */
    public int mLastItem = 0;
    /**
     * Number of rows requested from the paged query, counted from offset 0; it starts at 10 and
     * grows through the footer click and the scroll listener.
     */
    public int intcount = 10;
    /**
     * Row count init uses for its first paged query; onPause sets it from intcount, so returning
     * to the screen reloads as many rows as were shown before.
     */
    public int currentcount = 10;
    public ProgressBar mProgressBar;
    public TextView mTipContent;
    public ImageView listMore;
    public TextView noScan_now;
    public HistoryExpandableListAdapter adapter;

    /**
     * Read from the FILTER_TYPE extra and passed to every adapter init creates; any nonzero value
     * also switches the empty-state text.
     */
    public int filterType;
    public BusinessService businessService;
    public ScanHistory scanHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanhistory2);

        // getExtras() must return a bundle, so the activity has to be started with extras; a
        // missing key yields 0.
        filterType = getIntent().getExtras().getInt("FILTER_TYPE");

        businessService = new BusinessService(this);

        scanHistoryService = new ScanHistoryService(this);

        noScan_now = (TextView) findViewById(R.id.noScan_now);

        mListView = (ExpandableListView) findViewById(R.id.list);
        // A fully transparent cache colour hint stops the list from painting a solid colour behind
        // rows while it scrolls.
        mListView.setCacheColorHint(Color.parseColor("#00000000"));
        // The footer is built in code and starts empty; showScanList adds the progress bar and
        // text and attaches it only when more rows remain.
        mLoadLayout = new LinearLayout(this);
        mLoadLayout.setMinimumHeight(60);
        mLoadLayout.setGravity(Gravity.CENTER);
        mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLoadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer click adds 10 with no cap at the total; the cursor query then returns
                // whatever rows exist. In search mode it does nothing.
                if (Globals.isSearch == 1)
                    return;
                intcount += 10;
                // Removing the footer before the new query and re-adding it only while rows remain
                // keeps it from ever showing twice. For example, with 25 rows a click from 20
                // gives 20 < 25 and the footer returns; the next click makes 30 and it stays off.
                mListView.removeFooterView(mLoadLayout);
                Cursor cursor = scanHistoryService.getScrollDataToCursor(0,
                        intcount);
                if (intcount < scanHistoryService.getCount())
                    mListView.addFooterView(mLoadLayout);
                adapter.changeCursor(cursor, true);
                adapter.notifyDataSetChanged();

            }
        });
        mProgressBar = new ProgressBar(this);
        mProgressBar.setPadding(0, 0, 15, 0);
        mTipContent = new TextView(this);
        mTipContent.setText("加载中...");
        // Runs before onResume calls init, so at this point it only sets visibility and the
        // footer; the adapter is attached later.
        showScanList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a fresh cursor and adapter each time the screen returns, so records added or a
        // search started elsewhere appear here.
        init();
    }

    private void init() {
        Cursor cursor;
        if (Globals.isSearch != 1) {
            // Paged mode reloads currentcount rows from offset 0, while search mode takes the
            // whole search cursor with no paging.
            cursor = scanHistoryService.getScrollDataToCursor(0, currentcount);
        } else {
            cursor = scanHistoryService.getSearchCursor(Globals.serachContent);
        }

        adapter = new HistoryExpandableListAdapter(this);
        adapter.setFilterType(filterType);
        // The list is shown only when the table has rows and changeCursor returned true; otherwise
        // the empty-state text takes its place.
        boolean b = adapter.changeCursor(cursor, true);

        if (scanHistoryService.getCount() > 0 && b) {
            noScan_now.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            noScan_now.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // A type filter that matches nothing gets its own empty-state message.
        if (filterType != 0) {
            noScan_now.setText(R.string.have_not_this_type);
        }

        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 是否滚动到末尾
            boolean isLastRow = false;

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // For example, with firstVisibleItem 5 and 6 visible items this gives 10, and if
                // totalItemCount is 11 the last row is on screen.
                mLastItem = firstVisibleItem + visibleItemCount - 1;
                if (mLastItem == totalItemCount - 1 && totalItemCount > 0) {
                    // Once set, the flag stays true until a successful load clears it.
                    isLastRow = true;
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows load only once scrolling has stopped at the last row, not on every
                // onScroll callback, and never in search mode.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && Globals.isSearch != 1) {
                    // The step is 10 rows or the remainder, whichever is smaller. With 25 rows and
                    // intcount 20, diff is 5, so intcount becomes 25 and the footer is not
                    // re-added; with 40 rows it becomes 30 and the footer returns.
                    int diff = scanHistoryService.getCount() - intcount;
                    if (diff > 0) {
                        if (scanHistoryService.getCount() - intcount >= 10)
                            intcount += 10;
                        else
                            intcount = scanHistoryService.getCount();
                        mListView.removeFooterView(mLoadLayout);
                        Cursor c = scanHistoryService.getScrollDataToCursor(0,
                                intcount);
                        if (intcount < scanHistoryService.getCount())
                            mListView.addFooterView(mLoadLayout);
                        adapter.changeCursor(c, true);
                        adapter.notifyDataSetChanged();
                        isLastRow = false;
                    }
                }
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The fileName column is read from the cursor the adapter returns for this group
                // and child position.
                Cursor cursor = adapter.getCursor(groupPosition, childPosition);

                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));

                String fineName = fileName; // the scanner stores the image's full path
                try {
                    String resultStr = ImgUtil.read2D(fineName);//通过图片获取扫描内容
                    // The file path and forward page are set on BusinessService before doBusiness
                    // runs, which depends on them.
                    businessService.setFilePath(fineName);
                    //扫描后的处理
                    businessService.setForwardPage(1);
                    // The current-view flag and the switch to the scan tab happen before the
                    // decode result is checked, so they take effect even when the toast is shown.
                    Globals.CURRENTVIEW = 1;
                    HistoryActivity.setCurrentViewByTag("tab_tag_scan");
                    if (resultStr != null && resultStr.length() > 0) {
                        businessService.doBusiness(resultStr);

                    } else {
                        Toast.makeText(ScanHistoryActivity.this,
                                "图片已损坏或无法找到相应的二维码图片", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ScanHistoryActivity.this,
                            "图片已损坏或无法找到相应的二维码图片", Toast.LENGTH_SHORT).show();
                }

                // Returning false reports the click as not handled.
                return false;
            }
        });

        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("");
                // onContextItemSelected never checks the item id, so this single entry is what
                // triggers deletion.
                menu.add(0, 0, 0, "删除");

            }
        });

        //默认展开第一行
        if (mListView.getCount() > 0)
            mListView.expandGroup(0);
        // A null indicator hides the expand and collapse arrow on group rows.
        mListView.setGroupIndicator(null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu is created for this ExpandableListView.
        ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(menuInfo.packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
        // For a group row the unpacked child position is -1, which is why the branches below test
        // the position type first.
        int childPosition = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);

        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            Cursor cursor = adapter.getCursor(groupPosition, childPosition);
            deleteItem(cursor);

            // Once the last record is gone, showScanList swaps the list for the empty-state text.
            if (scanHistoryService.getCount() == 0) {
                showScanList();
            }
            // Outside search, after a single delete the list reloads the first intcount - 1 rows, one fewer than
            // were shown before, so the visible window keeps its length minus the removed row.
            cursor = Globals.isSearch == 1 ? scanHistoryService.getSearchCursor(Globals.serachContent) : scanHistoryService.getScrollDataToCursor(0, intcount - 1);
            adapter.changeCursor(cursor, true);
            adapter.notifyDataSetChanged();
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // Every entry in the group is deleted by moving the adapter's cursor onto it and
            // passing that cursor to deleteItem.
            List<HistoryExpandableListAdapter.Data> list = (List<HistoryExpandableListAdapter.Data>) adapter.getGroup(groupPosition);
            for (HistoryExpandableListAdapter.Data data : list) {
                adapter.moveCursorPositionTo(data);
                deleteItem(adapter.getCursor());
            }

            if (scanHistoryService.getCount() == 0) {
                showScanList();
            }

            // The reload after deleting a group is the same as after deleting a single child.
            Cursor cursor = Globals.isSearch == 1 ? scanHistoryService.getSearchCursor(Globals.serachContent) : scanHistoryService.getScrollDataToCursor(0, intcount - 1);
            adapter.changeCursor(cursor, true);
            adapter.notifyDataSetChanged();
        }
        return super.onContextItemSelected(item);
    }

    private void deleteItem(Cursor cursor) {
        // An empty cursor deletes nothing; otherwise the row at the cursor's current position is
        // deleted by its _id.
        if (cursor.getCount() > 0) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            scanHistoryService.deleteById(_id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This is the only options item, and onOptionsItemSelected acts on any selection without
        // checking the id.
        menu.add(0, 0, 0, "全部删除");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Removes every record; showScanList then sees a count of 0 and hides the list, leaving
        // the old adapter unrefreshed.
        scanHistoryService.deleteAll();
        showScanList();
        return false;
    }


    protected void onDestroy() {
        super.onDestroy();
        if (scanHistoryService != null) {
            // Closes the service opened in onCreate when the activity is destroyed.
            scanHistoryService.close();
        }
    }

    protected void onPause() {
        super.onPause();
        // Saving intcount lets the next init call reload the same number of rows.
        currentcount = intcount;
        if (Globals.cursor != null) {
            Globals.cursor = null;
        }
    }


    public void showScanList() {
        // Clearing first matters because adding the progress bar again while it still has a parent
        // would throw IllegalStateException.
        if (mLoadLayout.getChildCount() != 0) {
            mLoadLayout.removeAllViews();
        }
        // More than 10 rows is more than one page, so the footer gets its contents. With 1 to 10
        // rows the list shows without a footer, and with 0 rows the empty-state text shows
        // instead.
        if (scanHistoryService.getCount() > 10) {
            noScan_now.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mLoadLayout.addView(mProgressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLoadLayout.addView(mTipContent, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            if (scanHistoryService.getCount() == 0) {
                noScan_now.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                noScan_now.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        // The footer is attached only when it has contents and rows remain beyond intcount. For
        // example, 25 rows with intcount 10 attach it.
        if (mLoadLayout.getChildCount() != 0) {
            if (scanHistoryService.getCount() > intcount) {
                mListView.addFooterView(mLoadLayout);
            }
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling goes to ActivityUtil together with the parent activity that hosts this
        // screen.
        return ActivityUtil.onKeyDown(keyCode, event, getParent());
    }

    public static void main(String[] args) {
        // A plain Java entry point that prints the byte that Api.valueOf returns for "11"; the
        // Android activity lifecycle never calls it.
        byte byteBusType = Api.valueOf(byte.class, "11").byteValue();
        System.out.println(byteBusType);
    }


    /**
     * 解码二维码
     */
    public static String read2D(String path, String coding) {
        // Returns null when the file is missing or decoding throws. The reader is reset in finally
        // whether or not decoding succeeds.
        MultiFormatReader formatReader = new MultiFormatReader();
        RGBLuminanceSource source;
        try {
            source = new RGBLuminanceSource(path);
        } catch (FileNotFoundException e) {
            return null;
        }
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                source));
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // Hashtable rejects null values, so a null coding throws NullPointerException here, before
        // decoding starts.
        hints.put(DecodeHintType.CHARACTER_SET, coding);

        String content = null;
        Result result;
        try {
            result = formatReader.decode(binaryBitmap, hints);
            content = result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            formatReader.reset();
        }

        return content;
    }

    /**
     * A cursor adapter that maps the type and content columns into scanhistory_item rows. bindView
     * replaces the default binding to pick an icon and label from the numeric type code.
     */
    public class Adapter1 extends SimpleCursorAdapter {

        private LayoutInflater mInflater;

        /**
         * Binds to the scanhistory_item layout with the enclosing activity as context, so a caller
         * only supplies the cursor.
         */
        public Adapter1(Cursor c) {
            super(ScanHistoryActivity.this, R.layout.scanhistory_item, c,
                    new String[]{"type", "content"}, new int[]{
                    R.id.scanhistory_type, R.id.scanhistory_content});

        }

        public Adapter1(Context context, int layout, Cursor c, String[] from,
                        int[] to) {
            super(context, layout, c, from, to);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            LinearLayout ll;
            // With no view passed in, a row is inflated; otherwise the given view is reused as the
            // row layout.
            if (view == null) {
                ll = (LinearLayout) mInflater.inflate(R.layout.scanhistory_item,
                        null);
            } else {
                ll = (LinearLayout) view;
            }
            ImageView scanhistory_image = (ImageView) ll
                    .findViewById(R.id.scanhistory_image);
            TextView scanhistory_type = (TextView) ll
                    .findViewById(R.id.scanhistory_type);
            TextView scanhistory_content = (TextView) ll
                    .findViewById(R.id.scanhistory_content);

            // The type is stored as a string and parsed here. Text that is not a number leaves 0,
            // and 0 or any code not listed below, such as 3, leaves the image and label as they
            // were. For example, "5" selects drawable b61 with its label, and codes 8 and 9 share
            // drawable b111.
            int byteBusType = 0;
            String busType = cursor.getString(cursor
                    .getColumnIndex("type"));

            if (busType != null && busType.trim().length() > 0) {
                try {
                    byteBusType = Integer.valueOf(busType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (1 == byteBusType) {//网址
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b91));
                    scanhistory_type.setText("网址");
                } else if (2 == byteBusType) {//网页书签
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b81));
                    scanhistory_type.setText("网页书签");
                } else if (14 == byteBusType) {//个性生码
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b141));
                    scanhistory_type.setText("个性生码");
                } else if (4 == byteBusType) {//微博
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b101));
                    scanhistory_type.setText("微博");
                } else if (5 == byteBusType) {//名片
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b61));
                    scanhistory_type.setText("名片");
                } else if (6 == byteBusType) {//电话号码
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b31));
                    scanhistory_type.setText("电话号码");
                } else if (7 == byteBusType) {//邮件
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b131));
                    scanhistory_type.setText("邮件");
                } else if (8 == byteBusType) {//文本
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b111));
                    scanhistory_type.setText("文本");
                } else if (9 == byteBusType) {//加密文本
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b111));
                    scanhistory_type.setText("加密文本");
                } else if (10 == byteBusType) {//短信
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b41));
                    scanhistory_type.setText("短信");
                } else if (11 == byteBusType) {//wifi
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b11));
                    scanhistory_type.setText("wifi");
                } else if (12 == byteBusType) {//地图
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b21));
                    scanhistory_type.setText("地图");
                } else if (13 == byteBusType) {//日程
                    scanhistory_image.setImageDrawable(getResources()
                            .getDrawable(R.drawable.b71));
                    scanhistory_type.setText("日程");
                }
            }
            // The content text is set on every row, even when the type is blank.
            scanhistory_content.setText(cursor.getString(cursor
                    .getColumnIndex("content")));
        }
    }


}
