package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.GiftBag;
import com.velsaria.util.ServiceGiftBagModule;

/**
 * 礼包内容: one gift bag of a game, given as a {@link GiftBag} under "com.tutor.objecttran.ser":
 * its picture, name, validity and what it holds.
 */
public class GiftBagContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_bag_context);
		GiftBag giftBag = (GiftBag) getIntent().getSerializableExtra("com.tutor.objecttran.ser");
		ServiceGiftBagModule.getView("礼包内容", this);
		((TextView) findViewById(R.id.giftbagcontentlibaoming)).setText(giftBag.getBagName());
		((TextView) findViewById(R.id.giftbagcontentyouxiaoqi)).setText(giftBag.getPeriodValidity());
		((com.torrera.view.QPImageView) findViewById(R.id.giftbagcontentsiv)).setImageUrl(giftBag.getBagUrl());
		((TextView) findViewById(R.id.giftbagcontentpei_tv)).setText(giftBag.getBagContent());
	}
}
