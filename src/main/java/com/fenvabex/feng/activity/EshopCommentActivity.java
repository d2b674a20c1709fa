/*
 * Shows the comments for one product, whose id comes from the "productId" intent extra, in a paged
 * list, and lets the user post a new comment. getCommentList fetches a page through eShopAction,
 * appends it to commentAllList and binds a fresh EshopCommentAdapter over the whole list. A footer
 * button waits two seconds, advances curPage, fetches that page and scrolls back to where the user
 * was. addComment checks the text, sends it through eShopAction and, on success, puts the new
 * comment at the front of the list. The menu leads to the main screen, the order screen or back to
 * the product screen.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.CommentBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.dadapter.eshop.EshopCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class EshopCommentActivity extends ListActivity implements AbsListView.OnScrollListener ,View.OnClickListener{
	private ListView commentList;
	
	private eShopAction eshopAction = null;
	private Button eshop_submit = null;
	private EditText eshop_comment_content = null;
	private EditText eshop_comment_name = null;
	/**
	 * User id sent with a new comment. It is Globals.USERID when that is positive, and "1"
	 * otherwise.
	 */
	private String id = "1";
	private String productId = "1";
	
	/**
	 * Together with visibleItemCount, this restores the scroll position after a reload:
	 * setSelection(mLastItem - visibleItemCount + 1) is the first visible row. For example, if the
	 * last visible row is 12 and 8 rows are visible, the list returns to row 5.
	 */
	private int mLastItem = 0; 
    private int mCount = 41;   
    
    private final Handler mHandler = new Handler();  
    private EshopCommentAdapter commentAdapter = null;
    
    private final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    private LinearLayout mLoadLayout; //点击加载布局
    private LinearLayout mProgressLoadLayout;//加载布局
    
    
     /**
      * One-based page most recently requested. It is stepped back on an empty page but never below
      * 1.
      */
     public int curPage = 1;
 	 /**
 	  * Every comment loaded so far, in display order, and the data each new adapter is built from.
 	  */
 	 public List commentAllList =  new ArrayList();
  
 	 int scrollState;  
 	 int visibleItemCount;
 	 
 	 //菜单
 	public static final int ITEM00 = Menu.FIRST;
	public static final int ITEM10 = Menu.FIRST+1;
	public static final int ITEM20 = Menu.FIRST+2;
	public static final int ITEM30 = Menu.FIRST+3; 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_comment);
		
		eshop_submit = (Button)findViewById(R.id.eshop_submit);
		eshop_submit.setOnClickListener(this);
		eshop_comment_content = (EditText)findViewById(R.id.eshop_comment_content);
		eshop_comment_name = (EditText)findViewById(R.id.eshop_comment_name);
		
		eshopAction = new eShopAction(this);
		
		if(Globals.USERID > 0){
			id = Globals.USERID+"";
		}else{
			id="1";
		}
		
		productId = this.getIntent().getStringExtra("productId");
		
		 // The footer is a vertical container holding a hidden progress row and the load-more
		 // button. A click swaps which of the two is visible until the delayed load finishes.
		 mLoadLayout = new LinearLayout(this);
	        mLoadLayout.setMinimumHeight(30);
	        mLoadLayout.setGravity(Gravity.CENTER);
	        mLoadLayout.setOrientation(LinearLayout.VERTICAL);
	        
	        mProgressLoadLayout = new LinearLayout(this);
	        mProgressLoadLayout.setMinimumHeight(30);
	        mProgressLoadLayout.setGravity(Gravity.CENTER);
	        mProgressLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
	        
	        ProgressBar mProgressBar = new ProgressBar(this);
	        mProgressBar.setPadding(0, 0, 15, 0);
	        mProgressLoadLayout.addView(mProgressBar, mLayoutParams);
	        
	        TextView mTipContent = new TextView(this);
	        mTipContent.setText("加载中...");
	        mProgressLoadLayout.addView(mTipContent, mLayoutParams);
	        
	        mProgressLoadLayout.setVisibility(View.GONE);
	        mLoadLayout.addView(mProgressLoadLayout);
	        
	        final Button button = new Button(this);
	        button.setText("加载更多");
	        button.setBackgroundColor(getResources().getColor(R.color.white));
	        
	        mLoadLayout.addView(button, new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        
	        button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	               
	            	// scrollState starts at 0, which equals SCROLL_STATE_IDLE, so the button works
	            	// before any scroll callback has arrived.
	            	if(scrollState == SCROLL_STATE_IDLE){
	            		mProgressLoadLayout.setVisibility(View.VISIBLE);
	            		button.setVisibility(View.GONE);
	            		mHandler.postDelayed(new Runnable() {
	                 	   public void run() {
		                       // The visible position is captured before the reload, because
		                       // getCommentList installs a new adapter.
		                       mLastItem = commentList.getLastVisiblePosition();
		                       visibleItemCount = commentList.getChildCount();
		                       commentAdapter.notifyDataSetChanged();
		                       
		                       curPage ++;
		                      
		                       getCommentList(curPage,productId);
		                       
		                       commentList.setSelection(mLastItem - visibleItemCount + 1);
		                       
		                       mProgressLoadLayout.setVisibility(View.GONE);
		                       button.setVisibility(View.VISIBLE);
		                   }
	            	  },2000);
	            	}
	            }
	        });
		
		// commentList must be set before getCommentList runs, since that method calls setAdapter
		// on it. The footer is added before any adapter is set.
		commentList = this.getListView();
		
		commentList.addFooterView(mLoadLayout);
		
		this.getCommentList(curPage, productId);
	}
	
	/**
	 * Records the visible row count and the last visible position, then requests the current page
	 * again.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount)  
	{     
			 this.visibleItemCount    = visibleItemCount;
	         mLastItem = firstVisibleItem + visibleItemCount - 1;
	         this.getCommentList(curPage, productId);
	}
	 public void onScrollStateChanged(AbsListView view, int scrollState) {
		 this.scrollState  = scrollState;
	  }
	 
	 
	/**
	 * 获取评论列表
	 */
	public void getCommentList(int page,String productId){
		List<CommentBean> commentbeanList = new ArrayList<CommentBean>();
		commentbeanList = eshopAction.getCommentList(page,productId);
		// Only a non-empty page is appended. The list grows across pages and is never trimmed.
		if(commentbeanList !=null && commentbeanList.size() !=0){
			commentAllList.addAll(commentbeanList);
		}else{
			// A page that comes back empty rolls curPage back, so the next load-more tries the
			// same page again. For example, if page 3 is empty, curPage returns to 2 and the next
			// click asks for 3 again.
			if(curPage >1) curPage --;
		}
		
		commentAdapter = new EshopCommentAdapter(this,commentAllList);
		commentList.setAdapter(commentAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.eshop_submit:
			Toast.makeText(EshopCommentActivity.this, String.valueOf("提交评论中"),Toast.LENGTH_LONG).show();
			this.addComment();
			break;
		}
	}
	
	//评论
	public void addComment(){
		String username = eshop_comment_name.getText().toString();
		String content = eshop_comment_content.getText().toString();
		// An empty comment is refused before anything is sent.
		if(content ==null || content.equals("")){
			Toast.makeText(EshopCommentActivity.this, String.valueOf("请输入评论内容!"),Toast.LENGTH_LONG).show();
			return ;
		}
		
		// The limit counts String.length(), so 140 characters pass and 141 are refused with a
		// toast.
		if(content.length() >140){
			Toast.makeText(EshopCommentActivity.this, String.valueOf("字数超出限制，请控制在140字以内!"),Toast.LENGTH_LONG).show();
			return ;
		}
		
		// An empty name field is sent as the anonymous label. The fields are cleared only after
		// the server call reports success.
		if(eshopAction.addCommentList(productId, id,content,(username !=null && !username.equals("")) ? username : "匿名")){
			Log.d("TAG", "发布评论成功!");
			Toast.makeText(EshopCommentActivity.this, String.valueOf("发布评论成功!"),Toast.LENGTH_LONG).show();
			
			eshop_comment_name.setText("");
			eshop_comment_content.setText("");
			
			CommentBean tempBean = new CommentBean();
			 
			// A new list is built with the just-posted comment first and the earlier entries after
			// it, so the comment appears at the top without fetching again.
			List<CommentBean> commentAllListBakList = commentAllList;
			commentAllList = new ArrayList();
			
			tempBean.setId(id);
			tempBean.setContent(content);
			tempBean.setUsername(username);
			commentAllList.add(tempBean);
			commentAllList.addAll(commentAllListBakList);
			
			commentAdapter = new EshopCommentAdapter(EshopCommentActivity.this,commentAllList);
			commentList.setAdapter(commentAdapter);
			
		}else{
			Log.d("TAG", "发布评论失败!");
			Toast.makeText(EshopCommentActivity.this, String.valueOf("发布评论失败!"),Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	//add(组ID,条目ID,排序,名字)
    	menu.add(0,ITEM10,0,"首页");
    	menu.add(0,ITEM20,0,"我的订购");
    	menu.add(0,ITEM30,0,"返回");
    	menu.findItem(ITEM10);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * 点击菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()){
    	case ITEM10:
    		this.actionClickMenuItemBrandIndex(1);
    		break;
    	case ITEM20:
    		this.actionClickMenuItemBrandIndex(2);
    		break;
    	case ITEM30:
    		this.actionClickMenuItemBrandIndex(3);
    		break;
    	}
		return super.onOptionsItemSelected(item);
    }
	/**
	 * Type 3 returns to EshopinfoActivity and passes productId back so that screen can reopen the
	 * same product. Types 1 and 2 open the main and order screens, and every type finishes this
	 * activity.
	 */
	private void actionClickMenuItemBrandIndex(int type){
    	if(type == 1){
    		//再次从新加载
    		Intent intentOrder = new Intent(EshopCommentActivity.this,EshopMainActivity.class);
			startActivity(intentOrder);
			this.finish();
    		EshopCommentActivity.this.finish();
    	}
    	if(type == 2){
    		Intent intentOrder = new Intent(EshopCommentActivity.this,EshopMyOrderActivity.class);
			startActivity(intentOrder);
			this.finish();
    	}
    	if(type == 3){
    		Intent intent = new Intent();
    		intent.putExtra("productId", productId);
    		intent.setClass(EshopCommentActivity.this, EshopinfoActivity.class);
			startActivity(intent);
			finish();
    	}
    }
}
