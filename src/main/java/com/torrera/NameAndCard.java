/*
 * One-field editor for the real-name form: the mode extra only switches the title and the hint,
 * and the typed text comes back under the same "name_card" key the mode came in on.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.R;

/**
 * Takes one entry of the real-name form: the name ("name_card" 0) or the identity card number
 * ("name_card" 1). Save returns the text under "name_card" with RESULT_OK.
 */
public class NameAndCard extends Activity implements View.OnClickListener {
	private static final int NAME = 0;
	private EditText name_card_contant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_card);
		init();
	}

	private void init() {
		// A missing extra defaults to NAME, and any value other than 0 counts as the identity card
		// number.
		boolean name = getIntent().getIntExtra("name_card", NAME) == NAME;
		((TextView) findViewById(R.id.name_card_top_name)).setText(name ? "姓名"
				: "身份证号码");
		name_card_contant = (EditText) findViewById(R.id.name_card_contant);
		name_card_contant.setHint(name ? "请输入姓名" : "请输入身份证号码");
		findViewById(R.id.name_card_back).setOnClickListener(this);
		findViewById(R.id.name_card_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_card_back:
			// Back sets no result, so the caller gets RESULT_CANCELED with no data.
			finish();
			break;
		case R.id.name_card_save:
			Intent data = new Intent();
			// The text is returned as typed, even when empty, with no check of its form.
			data.putExtra("name_card", name_card_contant.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
