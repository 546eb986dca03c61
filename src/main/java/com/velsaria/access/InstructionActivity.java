/*
 * Screen for entering text. The back icon closes it without setting a result, so the caller gets
 * the default RESULT_CANCELED. The confirm view returns RESULT_OK (-1) with the typed text added
 * to the launching intent under the instructions extra.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;

public class InstructionActivity extends Activity implements View.OnClickListener{
	private EditText instruction_iv_ev;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		init();
	}
	
	private void init() {
		findViewById(R.id.instruction_iv).setOnClickListener(this);
		findViewById(R.id.instruction_iv_tv).setOnClickListener(this);
		instruction_iv_ev = (EditText) findViewById(R.id.instruction_iv_ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.instruction_iv:
			finish();
			break;
		case R.id.instruction_iv_tv:
			setResult(-1, getIntent().putExtra("instructions", instruction_iv_ev.getText().toString()));
			finish();
			break;
		}
	}

}
