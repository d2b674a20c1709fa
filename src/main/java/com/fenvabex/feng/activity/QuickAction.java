/*
 * Builds a popup bar of action buttons that opens above a tapped row, or below it when there is
 * too little room above. addActionItem inflates one view per action into the track and numbers the
 * actions in the order they are added; a click reports the action to the listener and closes the
 * window. show measures the bar, picks a side and an arrow, chooses the animation style from where
 * the arrow falls, and then displays the window. The onclickItem fields and mycode_url are plain
 * getter and setter pairs with no effect on the popup.
 */
package com.fenvabex.feng.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出动作栏：在结果页被点击的行上方(放不下时在下方)弹出一排动作，点击动作后交给
 * OnActionItemClickListener 处理并关闭。onclickItem* 保存被点击行的数据，供监听器取用。
 */
public class QuickAction {

	/** 动作点击监听 */
	public interface OnActionItemClickListener {
		/**
		 * pos is the order in which the item was added, starting at 0; actionId comes from the
		 * ActionItem.
		 */
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private PopupWindow mWindow;
	private View mRootView;
	private ViewGroup mTrack;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private Animation mTrackAnim;
	/**
	 * Next position handed out by addActionItem; it only grows.
	 */
	private int mItemCount = 0;
	private OnActionItemClickListener mListener;

	// 被点击行的数据
	private String onclickItemContent;		// 行内容，如 "电话:123"
	private String onclickItemType;			// 短信类型(smsContent/smsTo)或地址类型(address/coordinate)
	private String onclickItemSmsTo;
	private String onclickItemSmsContent;
	private String onclickItemEmailType;	// emailContent/emailTo/emailBus
	private String onclickItemEmailTo;
	private String onclickItemEmailSubject;
	private String onclickItemEmailText;
	private String onclickItemCollectType;	// 收藏类型
	private String onclickItemCollectUrl;	// 收藏地址
	private String mycode_url;				// 我的二维码地址

	public QuickAction(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mRootView = mInflater.inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRootView);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点击窗口外部才会关闭
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// Touches outside the popup are consumed and close it; all other touches go to the window
		// as usual.
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 添加一个动作
	 */
	public void addActionItem(final ActionItem action) {
		// Each item keeps its own pos, so every click reports the right position.
		final int pos = mItemCount++;
		View container = mInflater.inflate(R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		// A missing icon or title hides that view, so an item can be icon-only or text-only.
		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		if (action.getTitle() != null) {
			text.setText(action.getTitle());
		} else {
			text.setVisibility(View.GONE);
		}
		container.setFocusable(true);
		container.setClickable(true);
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a click only closes the window.
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 在anchor(被点击的行)上方弹出，上方放不下时在下方弹出，箭头指向行的中间
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with no limits, so the wrap-content size is known before the window is placed.
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		// The bar is centred across the screen, or set at 0 when it is wider than the screen.
		int xPos = (screenWidth - rootWidth) / 2;
		if (xPos < 0) xPos = 0;
		int yPos = anchorRect.top - rootHeight;
		boolean onTop = true;
		// Too little room above the row: e.g. a 150 px bar over a row whose top is at 100 goes
		// under the row's bottom edge instead.
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		int arrowX = anchorRect.centerX();
		// Arrow x is given relative to the bar's left edge; above the row the down arrow shows,
		// below it the up arrow.
		showArrow(onTop ? mArrowDown : mArrowUp, onTop ? mArrowUp : mArrowDown, arrowX - xPos);

		// 动画随箭头所在位置(左、中、右)选择
		int style;
		// e.g. on a 480 px screen, an arrow at x 120 or less gets the left style, at 360 or more
		// the right style, and anything else the centre style.
		if (arrowX <= screenWidth / 4) {
			style = onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left;
		} else if (arrowX >= screenWidth * 3 / 4) {
			style = onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right;
		} else {
			style = onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center;
		}
		mWindow.setAnimationStyle(style);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		// The track animation runs each time the popup opens.
		mTrack.startAnimation(mTrackAnim);
	}

	private void showArrow(ImageView show, ImageView hide, int x) {
		show.setVisibility(View.VISIBLE);
		hide.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams lp = show.getLayoutParams();
		// The arrow's centre is set on x, using the width from the measure pass in show; the
		// margin is set only when the parent uses margin params.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).leftMargin = x - show.getMeasuredWidth() / 2;
			show.setLayoutParams(lp);
		}
	}

	/**
	 * These getters and setters only hold values for callers; nothing in this class reads them.
	 */
	public String getOnclickItemContent() {
		return onclickItemContent;
	}

	public void setOnclickItemContent(String onclickItemContent) {
		this.onclickItemContent = onclickItemContent;
	}

	public String getOnclickItemType() {
		return onclickItemType;
	}

	public void setOnclickItemType(String onclickItemType) {
		this.onclickItemType = onclickItemType;
	}

	public String getOnclickItemSmsTo() {
		return onclickItemSmsTo;
	}

	public void setOnclickItemSmsTo(String onclickItemSmsTo) {
		this.onclickItemSmsTo = onclickItemSmsTo;
	}

	public String getOnclickItemSmsContent() {
		return onclickItemSmsContent;
	}

	public void setOnclickItemSmsContent(String onclickItemSmsContent) {
		this.onclickItemSmsContent = onclickItemSmsContent;
	}

	public String getOnclickItemEmailType() {
		return onclickItemEmailType;
	}

	public void setOnclickItemEmailType(String onclickItemEmailType) {
		this.onclickItemEmailType = onclickItemEmailType;
	}

	public String getOnclickItemEmailTo() {
		return onclickItemEmailTo;
	}

	public void setOnclickItemEmailTo(String onclickItemEmailTo) {
		this.onclickItemEmailTo = onclickItemEmailTo;
	}

	public String getOnclickItemEmailSubject() {
		return onclickItemEmailSubject;
	}

	public void setOnclickItemEmailSubject(String onclickItemEmailSubject) {
		this.onclickItemEmailSubject = onclickItemEmailSubject;
	}

	public String getOnclickItemEmailText() {
		return onclickItemEmailText;
	}

	public void setOnclickItemEmailText(String onclickItemEmailText) {
		this.onclickItemEmailText = onclickItemEmailText;
	}

	public String getOnclickItemCollectType() {
		return onclickItemCollectType;
	}

	public void setOnclickItemCollectType(String onclickItemCollectType) {
		this.onclickItemCollectType = onclickItemCollectType;
	}

	public String getOnclickItemCollectUrl() {
		return onclickItemCollectUrl;
	}

	public void setOnclickItemCollectUrl(String onclickItemCollectUrl) {
		this.onclickItemCollectUrl = onclickItemCollectUrl;
	}

	public String getMycode_url() {
		return mycode_url;
	}

	public void setMycode_url(String mycode_url) {
		this.mycode_url = mycode_url;
	}
}
