/*
 * Edits the user's signature with a live character counter and saves it through the Personal base
 * class. The text is loaded from user and counted as "(n/22)" while typing. On save it is written
 * to user, passed to save under "signature", and then forResult is called. The back key is
 * ignored, leaving the close icon and the save button as the exits this class sets up.
 */
package com.velsaria.access;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.R;

public class SignatureActivity extends Personal implements View.OnClickListener
{
	private EditText signature_et;

	private TextView signature_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		init();
	}

	private void init()
	{
		findViewById(R.id.signature_iv).setOnClickListener(this);
		findViewById(R.id.signature_save).setOnClickListener(this);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		signature_et = (EditText) findViewById(R.id.signature_et);
		// setText runs before the watcher is attached, so it triggers no count update. The next
		// line therefore sets the initial count itself; a 5-character signature shows "(5/22)".
		signature_et.setText(user.getSignature());
		signature_tv.setText("(" + user.getSignature().length() + "/22)");
		signature_et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				signature_tv.setText("(" + s.length() + "/22)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	public void onBackPressed()
	{
	}

	private void deal()
	{
		user.setSignature(signature_et.getText().toString());
		save("signature", signature_et.getText().toString());
		forResult();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.signature_iv:
				finish();
				break;
			case R.id.signature_save:
				deal();
				break;
		}
	}
}
