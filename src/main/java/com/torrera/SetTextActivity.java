/*
 * Single-field text editor that is started for a result. The caller passes the title, the submit
 * label and the starting text as extras under the three keys below. The top bar's submit action
 * sends the edited text back under CONTANT with RESULT_OK.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

public class SetTextActivity extends Activity implements TopViewUtile.More {

    /**
     * Key for the title shown in the top bar.
     */
    public static final String NAME = "com.torrera.SetTextActivity.NAME";

    /**
     * Key for the label of the top bar's submit action.
     */
    public static final String SUBMIT_NAME = "com.torrera.SetTextActivity.SUBMIT_NAME";

    /**
     * Key for both the initial text passed in and the edited text sent back.
     */
    public static final String CONTANT = "com.torrera.SetTextActivity.CONTANT";

    private static final String TAG = "com.torrera.SetTextActivity";

    private EditText set_text_activity_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_text_activity);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        TopViewUtile.setTopTextView(intent.getStringExtra(NAME), this,
                intent.getStringExtra(SUBMIT_NAME), this);
        set_text_activity_content = (EditText) findViewById(R.id.set_text_activity_content);
        set_text_activity_content.setText(intent.getStringExtra(CONTANT));
    }

    @Override
    public void more() {
        intent.putExtra(CONTANT, set_text_activity_content.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

}
