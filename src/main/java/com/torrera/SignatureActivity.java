/*
 * Edits the user's signature: the current value comes from the inherited user1, a counter shows
 * its length out of 22, and the save button sets type to 3 and then calls the inherited save with
 * the key "signature". Only the signature_iv button closes the screen, because the back key is
 * overridden to do nothing.
 */
package com.torrera;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.R;

/**
 * 个性签名
 */
public class SignatureActivity extends ModifyInfor implements View.OnClickListener{
	private EditText signature_et;
	private TextView signature_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		init();
	}
	
	private void init() {
		findViewById(R.id.signature_iv).setOnClickListener(this);
		findViewById(R.id.signature_save).setOnClickListener(this);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		signature_et = (EditText) findViewById(R.id.signature_et);
		signature_et.setText(user1.getSignature());
		// The counter is formatted as "(length/22)". For example, a stored signature "hello" shows
		// "(5/22)".
		signature_tv.setText("("+user1.getSignature().length()+"/22)");
		signature_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter is rebuilt after every edit from the full current text, so pasting
				// or deleting several characters still gives the right count.
				signature_tv.setText("("+s.length() +"/22)");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onBackPressed() {}
	
	private void deal(){
		// type has to be set before save is called, so the inherited save runs with the value 3
		// already in place.
		type = 3;
		save("signature",signature_et.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signature_iv:
			finish();
			break;
		case R.id.signature_save:
			deal();
			break;
		}
	}
}
