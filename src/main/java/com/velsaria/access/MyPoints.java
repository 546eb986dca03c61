/*
 * Shows the details of one redeemed points gift, passed in as a serializable object under the key
 * "jfdh". init binds every view and the copy handler, and setContent, which depends on those
 * views, then fills the common fields and switches on the gift type. Type 1 reveals a copy-code
 * button, type 2 the delivery address block, and type 3 a card image; any other type leaves those
 * parts as the layout defines them.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.velsaria.util.AndPaste;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

public class MyPoints extends Activity {
	private JiFenDuiHuanClass jfdh;
	private SmartImageView my_pointshead;
	private TextView my_pointsname;
	private TextView my_pointscode, my_pointstype, my_pointsnum,
			my_pointscontent1, my_pointscontent2, my_pointsshuoming,
			my_pointsps, my_pointsyouxiaoqi, my_pointsbeizhu, my_pointskefu,
			my_pointsshr, my_pointsnum1, my_pointsregion1, my_pointsregion2,
			my_pointscode1;
	private LinearLayout my_pointsll;
	private SmartImageView my_pointsdianhuaka;
	private TextView my_pointsfzcode;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_points);
		// The extra is read before setContent, which dereferences jfdh with no null check, so
		// callers must always supply it.
		jfdh = (JiFenDuiHuanClass) getIntent().getSerializableExtra("jfdh");
		init();
		setContent();
	}

	private void setContent() {

		// Only the first image in the picture list is shown; an empty list would throw here.
		my_pointshead.setImageUrl(jfdh.getPic1().get(0));
		my_pointsname.setText(jfdh.getGoods_name());
		my_pointscode.setText(jfdh.getCode());
		my_pointsnum.setText(jfdh.getNum());
		my_pointscontent2.setText(jfdh.getContent());

		my_pointsshuoming.setText(jfdh.getDirection());
		my_pointsps.setText(jfdh.getPs());
		my_pointsyouxiaoqi.setText(jfdh.getEndtime());
		my_pointsbeizhu.setText(jfdh.getPs());
		my_pointskefu.setText(jfdh.getKefu());

		// The type value picks one of three visibility sets for the address block, the card image
		// and the copy button, and sets the matching type label.
		switch (jfdh.getType()) {
		case 1:
			my_pointstype.setText("游戏卡");

			my_pointsll.setVisibility(View.GONE);
			my_pointsdianhuaka.setVisibility(View.GONE);
			my_pointsfzcode.setVisibility(View.VISIBLE);
			break;
		case 2:
			my_pointsll.setVisibility(View.VISIBLE);
			my_pointsdianhuaka.setVisibility(View.GONE);
			my_pointstype.setText("实物");
			// The address block is filled only for physical gifts and relies on getAddress() being
			// present for this type.
			PointsSystemShiWuActivity.address add = jfdh.getAddress();
			my_pointsshr.setText(add.getReal_name());
			my_pointsnum1.setText(add.getTel());
			my_pointsregion1.setText(add.getRegion());
			my_pointsregion2.setText(add.getAddress());
			my_pointscode1.setText(add.getCode());
			my_pointsfzcode.setVisibility(View.GONE);
			break;
		case 3:
			my_pointsll.setVisibility(View.GONE);
			my_pointsdianhuaka.setVisibility(View.VISIBLE);
			// For phone cards the card image is loaded from getNoPic() and the copy button stays
			// hidden.
			my_pointsdianhuaka.setImageUrl(jfdh.getNoPic());
			my_pointsfzcode.setVisibility(View.GONE);
			my_pointstype.setText("电话卡");

			break;

		default:
			break;
		}

	}

	/**
	 * 初始化View
	 */
	private void init() {
		context = this;
		ServiceGiftBagModule.getView("我的礼品详情", context);
		my_pointshead = (SmartImageView) findViewById(R.id.my_pointshead);
		my_pointsname = (TextView) findViewById(R.id.my_pointsname);
		my_pointscode = (TextView) findViewById(R.id.my_pointscode);
		my_pointstype = (TextView) findViewById(R.id.my_pointstype);
		my_pointsnum = (TextView) findViewById(R.id.my_pointsnum);
		my_pointscontent1 = (TextView) findViewById(R.id.my_pointscontent1);
		my_pointscontent2 = (TextView) findViewById(R.id.my_pointscontent2);

		my_pointsshuoming = (TextView) findViewById(R.id.my_pointsshuoming);
		my_pointsps = (TextView) findViewById(R.id.my_pointsps);
		my_pointsyouxiaoqi = (TextView) findViewById(R.id.my_pointsyouxiaoqi);
		my_pointsbeizhu = (TextView) findViewById(R.id.my_pointsbeizhu);
		my_pointskefu = (TextView) findViewById(R.id.my_pointskefu);

		// 实物部分
		my_pointsshr = (TextView) findViewById(R.id.my_pointsshr);
		my_pointsnum1 = (TextView) findViewById(R.id.my_pointsnum1);
		my_pointsregion1 = (TextView) findViewById(R.id.my_pointsregion1);
		my_pointsregion2 = (TextView) findViewById(R.id.my_pointsregion2);
		my_pointscode1 = (TextView) findViewById(R.id.my_pointscode1);
		my_pointsll = (LinearLayout) findViewById(R.id.my_pointsll);

		my_pointsdianhuaka = (SmartImageView) findViewById(R.id.my_pointsdianhuaka);

		my_pointsfzcode = (TextView) findViewById(R.id.my_pointsfzcode);

		// The button copies whatever text my_pointscode shows at click time, which is the gift
		// code set in setContent; only type 1 makes this button visible.
		my_pointsfzcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndPaste.copy(my_pointscode.getText().toString(), context);

			}
		});

	}
}
