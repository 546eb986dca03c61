/*
 * Shows one gift pack's details. The GiftInfo passed as the serializable "giftInfo" extra fills
 * four text views: its name, its validity as "begin - cutoff", its content and its description.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.GiftInfo;
import com.velsaria.util.ServiceGiftBagModule;

/**
 * 礼包详情：礼包列表(GiftListAdapter)点开的一个{@link GiftInfo}("giftInfo")：名称、有效期、内容和说明
 */
public class QipaGiftDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_bag_context);
		// The extra must be present; without it giftInfo is null and the first setText call
		// throws.
		GiftInfo giftInfo = (GiftInfo) getIntent().getSerializableExtra("giftInfo");
		ServiceGiftBagModule.getView("礼包详情", this);
		((TextView) findViewById(R.id.giftbagcontentlibaoming)).setText(giftInfo.getGiftname());
		((TextView) findViewById(R.id.giftbagcontentyouxiaoqi)).setText(giftInfo.getBegintime()
				+ " - " + giftInfo.getCutofftime());
		((TextView) findViewById(R.id.giftbagcontentpei_tv)).setText(giftInfo.getGiftcontent());
		((TextView) findViewById(R.id.giftbagcontent_way)).setText(giftInfo.getGiftdesc());
	}
}
