package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;

import com.velsaria.R;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

/**
 * 电话充值卡: shows the phone card just exchanged, the image at the "url" extra.
 */
public class PhoneCard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecard);
		ServiceGiftBagModule.getView("电话充值卡", this);
		SmartImageView phonecardsiv = (SmartImageView) findViewById(R.id.phonecardsiv);
		phonecardsiv.setImageUrl(getIntent().getStringExtra("url"));
	}
}
