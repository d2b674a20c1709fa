/*
 * Shows the empty-cart page and wires its one button, which opens EbuyMainActivity and closes this
 * screen.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvabex.feng.activity.base.InitViews;

/**
 * 购物车为空时的页面（EbuyAddShopingCarActivity在购物车没有商品时打开），"去逛逛"回到易购首页
 */
public class EbuyShopingCarActivity extends Activity implements InitViews {
	private Button ebuy_shoping_go = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_shopping_main);
		getViews();
		setViews();
		// Listeners are set after getViews, because setListeners uses the button that getViews
		// looks up.
		setListeners();
	}

	@Override
	public void getViews() {
		ebuy_shoping_go = (Button) findViewById(R.id.ebuy_shoping_go);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		ebuy_shoping_go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(EbuyShopingCarActivity.this, EbuyMainActivity.class));
				// finish takes this page off the back stack, so Back from the main page does not
				// come here again.
				finish();
			}
		});
	}
}
