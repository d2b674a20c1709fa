/*
 * Shows one commodity's title, order id and price from Intent extras, plus a panel that switches
 * among four texts (intro, spec, packing list, after-sale) chosen by four radio buttons. onCreate
 * copies the extras into fields, then calls getViews, setViews and setListeners in that order,
 * because setViews and the tab methods use the views, inflater and container that getViews finds.
 * Each tab method inflates a fresh layout, puts its stored text into it and replaces whatever the
 * container held, so only one panel is attached at a time. The intro panel is loaded first by
 * default.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvabex.feng.activity.base.InitViews;

public class EbuyCommodityParamActivity extends Activity implements InitViews{
	//定义各组件
	private TextView commodityParamName = null;
	private TextView commodityParamOrderId = null;
	private TextView commodityParamPrice = null;
	private RadioButton paramIntro = null;
	private RadioButton paramSpec = null;
	private RadioButton paramPack = null;
	private RadioButton paramAfter = null;
	/**
	 * Created once in getViews and reused by every tab method to inflate its panel.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Container for the active tab panel; each tab method clears it before adding a new panel.
	 */
	private LinearLayout lin = null;
	//定义商品相关变量
	private String orderId = null;
	/**
	 * Texts for the four tabs, read once in onCreate; a missing extra leaves the field null.
	 */
	private String paramIntroText = null;
	private String paramSpecText = null;
	private String paramPackText = null;
	private String paramAfterText = null;
	private String price = null;
	private String title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_commodity_parameter);
		//接收参数
		Intent intent = getIntent();
		// Each value is read only here, so later tab clicks show these same strings.
		title = intent.getStringExtra("title");
		orderId = intent.getStringExtra("orderId");
		price = intent.getStringExtra("price");
		paramIntroText = intent.getStringExtra("paramIntro");
		paramSpecText = intent.getStringExtra("paramSpec");
		paramPackText = intent.getStringExtra("paramPack");
		paramAfterText = intent.getStringExtra("paramAfter");
		//加载组件
		getViews();
		//设置数据
		setViews();
		//设置监听事件
		setListeners();
	}

	@Override
	public void getViews() {
		commodityParamName = (TextView)findViewById(R.id.commodity_param_name);
		commodityParamOrderId = (TextView)findViewById(R.id.commodity_number_content);
		commodityParamPrice = (TextView)findViewById(R.id.commodity_param_price_content);
		inflater = LayoutInflater.from(this);
		lin = (LinearLayout)findViewById(R.id.commodity_param_tab);
		paramIntro = (RadioButton)findViewById(R.id.commodity_param_intro);
		paramSpec = (RadioButton)findViewById(R.id.commodity_param_spec);
		paramPack = (RadioButton)findViewById(R.id.commodity_param_pack);
		paramAfter = (RadioButton)findViewById(R.id.commodity_param_after);
	}

	/**
	 * Must run after getViews, because it uses the TextViews, the inflater and the container found
	 * there.
	 */
	@Override
	public void setViews() {
		commodityParamName.setText(title);
		commodityParamOrderId.setText(orderId);
		commodityParamPrice.setText(price);
		//商品详情默认加载
		doIntro();
	}

	@Override
	public void setListeners() {
		paramIntro.setOnClickListener(clickListener);
		paramSpec.setOnClickListener(clickListener);
		paramPack.setOnClickListener(clickListener);
		paramAfter.setOnClickListener(clickListener);
	}

	//定义按钮响应事件
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// Dispatches by view id; a click from any other view matches no case and does nothing,
			// and clicking the current tab again rebuilds its panel.
			switch(view.getId()){
			case R.id.commodity_param_intro:
				//商品详情
				doIntro();
				break;
			case R.id.commodity_param_spec:
				//规格参数
				doSpec();
				break;
			case R.id.commodity_param_pack:
				//包装清单
				doPack();
				break;
			case R.id.commodity_param_after:
				//售后保障
				doAfter();
				break;
			}
		}
		
	};
	
	/**
	 * Name:doIntro
	 * Function:实现商品介绍的加载显示，并支持滚动显示
	 */
	private void doIntro(){
		// Inflated with no parent; the inner LinearLayout found by id is what gets attached to the
		// container.
		View introView = inflater.inflate(R.layout.ebuy_commodity_param_intro, null);
		LinearLayout linearLayout = (LinearLayout)introView.findViewById(R.id.param_intro);
		TextView introText = (TextView)linearLayout.findViewById(R.id.intro_content);
		introText.setText(paramIntroText);
		// Only the intro panel scrolls its text inside the TextView; the other tabs set no
		// movement method.
		introText.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Clearing first keeps a single panel in the container; without it, switching tabs would
		// pile up panels.
		lin.removeAllViews();
		lin.addView(linearLayout);
	}
	
	/**
	 * Name:doSpec
	 * Function:实现规格参数的显示
	 */
	private void doSpec(){
		// Same steps as doIntro with the spec layout and text, but without scrolling.
		View introView = inflater.inflate(R.layout.ebuy_commodity_param_spec, null);
		LinearLayout linearLayout = (LinearLayout)introView.findViewById(R.id.param_spec);
		TextView introText = (TextView)linearLayout.findViewById(R.id.param_spec_content);
		introText.setText(paramSpecText);
		lin.removeAllViews();
		lin.addView(linearLayout);
	}
	
	/**
	 * Name:doPack
	 * Function:实现包装清单的显示
	 */
	private void doPack(){
		// Same pattern for the packing-list layout and text.
		View introView = inflater.inflate(R.layout.ebuy_commodity_param_pack, null);
		LinearLayout linearLayout = (LinearLayout)introView.findViewById(R.id.param_pack);
		TextView introText = (TextView)linearLayout.findViewById(R.id.param_pack_content);
		introText.setText(paramPackText);
		lin.removeAllViews();
		lin.addView(linearLayout);
	}
	
	/**
	 * Name:doAfter
	 * Function:实现售后保障的显示
	 */
	private void doAfter(){
		// Same pattern for the after-sale layout and text.
		View introView = inflater.inflate(R.layout.ebuy_commodity_param_after, null);
		LinearLayout linearLayout = (LinearLayout)introView.findViewById(R.id.param_after);
		TextView introText = (TextView)linearLayout.findViewById(R.id.param_after_content);
		introText.setText(paramAfterText);
		lin.removeAllViews();
		lin.addView(linearLayout);
	}
}
