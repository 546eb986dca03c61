/*
 * Shows the "title" extra sent by QiPaIntroduction, the tapped row's number, in the title view.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velsaria.R;

public class QiPaIntroductionContent extends Activity {
	private TextView ttitle;
	private TextView time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_introduction_content);
		ttitle = (TextView) this.findViewById(R.id.title);
		time = (TextView) this.findViewById(R.id.time);
		Intent content = this.getIntent();
		// getStringExtra gives null when the extra is missing, and setText then shows an empty
		// view.
		String title = content.getStringExtra("title");
		String Scontent = content.getStringExtra("Scontent");
		ttitle.setText(title);

	}
}
