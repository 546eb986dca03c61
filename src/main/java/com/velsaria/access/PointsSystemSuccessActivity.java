/*
 * Shows the result of a completed exchange from the DuiHuanClass passed in the intent: exchange
 * number, name, quantity, total points needed and points consumed. A copy view puts the displayed
 * exchange number on the clipboard through AndPaste.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.DuiHuanClass;
import com.velsaria.util.AndPaste;
import com.velsaria.util.ServiceGiftBagModule;

public class PointsSystemSuccessActivity extends Activity {

	private TextView pointssystemsuccesstv1, pointssystemsuccesstv2, pointssystemsuccesstv3;
	private TextView pointssystemsuccess_needFlat,
			pointssystemsuccess_consumptionFlat,fuzhicode;
	private Context context;
	private Intent intent;
	private DuiHuanClass dhc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointssystemsuccess);
		intent = getIntent();
		dhc = (DuiHuanClass) intent
				.getSerializableExtra("com.tutor.objecttran.ser");
		setView();
		setViewContent();
	}

	private void setViewContent() {
		// Shows only the first exchange number, so the list must not be empty.
		pointssystemsuccesstv1.setText(dhc.getPointsSystemExchangeNo().get(0));
		pointssystemsuccesstv2.setText(dhc.getName());
		pointssystemsuccesstv3.setText(dhc.getPointsSystemExchangeNum());
		// Total equals quantity parsed as Integer times needFlat parsed as Float. For example, "2"
		// and "15" display "30.0".
		pointssystemsuccess_needFlat
				.setText((new Integer(dhc.getPointsSystemExchangeNum()) * new Float(
						dhc.getNeedFlat()))+"");
		pointssystemsuccess_consumptionFlat.setText(dhc.getConsumptionFlat());
	}

	private void setView() {
		context = this;
		ServiceGiftBagModule.getView("兑换成功", context);
		pointssystemsuccesstv1 = (TextView) findViewById(R.id.pointssystemsuccesstv1);
		pointssystemsuccesstv2 = (TextView) findViewById(R.id.pointssystemsuccesstv2);
		pointssystemsuccesstv3 = (TextView) findViewById(R.id.pointssystemsuccesstv3);
		pointssystemsuccess_needFlat = (TextView) findViewById(R.id.pointssystemsuccess_needFlat);
		pointssystemsuccess_consumptionFlat = (TextView) findViewById(R.id.pointssystemsuccess_consumptionFlat);
		fuzhicode=(TextView)findViewById(R.id.fuzhicode);
		fuzhicode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the text currently shown, which is the first exchange number.
				AndPaste.copy(pointssystemsuccesstv1.getText().toString(), context);
				
			}
		});
	}
}
