/*
 * Edits one user profile field. The extras supply the field name for the title, the current value
 * for the input box, and an info code that picks the action. For info 1, confirm sends the typed
 * nickname and a re-encrypted token through LoginApi. A successful reply with data returns the new
 * value to the caller as RESULT_OK and closes the screen. Codes -2, -4 and -5, or a reply without
 * data, log the user out instead.
 */
package com.velsaria.access;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Current;
import com.velsaria.Api.LoginApi;
import com.velsaria.R;
import com.velsaria.entity.Base;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;
import com.velsaria.util.DESUtils;
import com.velsaria.util.QPError;
import com.velsaria.util.QiPaLoginUtil;

import org.apache.http.Header;

public class QiPaUpdateUser extends BaseActivity implements View.OnClickListener {
	private EditText etInput;
	private TextView title_tv;
	private Button btSure;
	private ImageView goback_img;
	private Bundle bundle;

	private LoginApi loginApi;
	private Context context;
	private AlertDialog waitProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_updateuser);
		
		context =this;
		// The extras must contain "title", "data" and "info"; initDate dereferences "data" without
		// a null check.
		bundle = getIntent().getExtras();
		getFindViewId();
		initTitleLay(bundle);
		initDate(bundle);
	}

	private void getFindViewId() {
		etInput = (EditText) findViewById(R.id.etupdateuser);
		btSure = (Button) findViewById(R.id.btupdatesure);
		btSure.setOnClickListener(this);
	}

	private void initDate(Bundle bundle) {
		String data = bundle.getString("data");
		if (!data.isEmpty()) {
			etInput.setText(data);
		} else {
			etInput.setText("");
		}
	}

	private void initTitleLay(Bundle bundle) {
		goback_img = (ImageView) findViewById(R.id.top_view_img);
		goback_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String title = bundle.getString("title");
		title_tv = (TextView) findViewById(R.id.top_view_tv);
		title_tv.setText("编辑" + title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btupdatesure:
            // Only info 1 is handled; with any other value the confirm button does nothing.
            if(bundle.getInt("info") == 1){
            	//修改昵称
            	RequestParams params =new RequestParams();
    			params.put("niceName", etInput.getText().toString());
    			// The stored token is run through DESUtils.reencrypt before sending, not sent as
    			// stored.
    			params.put("token", DESUtils.reencrypt(Current.getToken(context)));
    			QpLoginDo(context,params,bundle.getInt("info"),etInput.getText().toString());
            }
			
			
			break;

		default:
			break;
		}
	}

	/**
	 * info and updateConten are captured so the success callback knows which field changed and
	 * what value to return.
	 */
	public void QpLoginDo(final Context context,RequestParams params ,final int info ,final String updateConten) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is kept in the waitProgress field so onFinish can dismiss it; it
				// cannot be closed by touching outside.
				waitProgress = new ProgressDialog(context);
				waitProgress.setMessage("修改中...");
				waitProgress.setCanceledOnTouchOutside(false);
				waitProgress.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				waitProgress.dismiss();
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				// Only a toast is shown; the screen stays open so the user can try again.
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			}

			
			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// When checkForError gives null, nothing further happens here.
				Base base = QPError.checkForError(context, responseBody);
					if (base != null) {
						if (base.getCode().equals("-2")) {
							QiPaLoginUtil.getInstance().getLogout(context);

						} else if (base.getCode().equals("-4")) {
							QiPaLoginUtil.getInstance().getLogout(context);

						} else if (base.getCode().equals("-5")) {
							QiPaLoginUtil.getInstance().getLogout(context);

						} else {
							// A reply code other than -2, -4 or -5 counts as success only if it
							// carries data; otherwise it is treated like an expired session.
							if (base.getData() != null) {
								Toast.makeText(context, "修改成功", 2).show();
									if(info == 1){
										//修改昵称
										getIntent().putExtra("update", updateConten);
										setResult(RESULT_OK, getIntent());
									}
									// The screen closes after any successful change, whether or
									// not a result was set.
									finish();
							} else {
								QiPaLoginUtil.getInstance().getLogout(context);
							}
						}
					}
				}


		};
		// The request is sent through LoginApi.qpUpdateInfoGet with the params built in onClick.
		loginApi.qpUpdateInfoGet(context, handler, params, "http://app.gamebox.example/member-getUserinfo");

	}
}
