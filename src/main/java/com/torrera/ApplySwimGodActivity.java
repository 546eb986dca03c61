/*
 * Collects a first application for the current project: a picture from the camera or album, a
 * level chosen in a dialog, and a description edited in InstructionActivity. A picked picture is
 * uploaded at once. The submit button is disabled when the picture reaches screen_request and
 * enabled again only after the server returns its address into url. submit posts the form with
 * that address. On success it marks the project as under review and opens ApplyAuditActivity with
 * the updated project.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.http.BitmapUploadAsyn;
import com.torrera.http.FileLoadListen;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.DealBitmap;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.ApplySwimGodView;
import com.torrera.view.QPImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.velsaria.access.InstructionActivity;

public class ApplySwimGodActivity extends ProjectActivity implements View.OnClickListener, FileLoadListen {
	private static final String TAG = "com.velsaria.access.ApplySwimGodActivity";
	@SuppressLint("SdCardPath")
	private static final int STAT_INST = 1;
	/**
	 * Holds the dialog opened last; the dialog buttons and the level list dismiss it through this
	 * field.
	 */
	private Dialog alertDialog;
	/**
	 * Placeholder shown before any picture is picked; screen_request hides it and shows
	 * apply_swim_god_img in its place.
	 */
	private ApplySwimGodView apply_swim_god_view;
	private QPImageView apply_swim_god_img;
	private TextView apply_swim_god_level_tv;
	private TextView apply_swim_god_instructions_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_swim_god);
		init();
	}

	private void init() {
		TopViewUtile.setTopView(project.getName() + "资质", this);
		apply_swim_god_view = (ApplySwimGodView) findViewById(R.id.apply_swim_god_view);
		apply_swim_god_view.setOnClickListener(this);
		apply_swim_god_img = (QPImageView) findViewById(R.id.apply_swim_god_img);
		apply_swim_god_img.setOnClickListener(this);
		findViewById(R.id.apply_swim_god_level_ll).setOnClickListener(this);
		apply_swim_god_level_tv = (TextView) findViewById(R.id.apply_swim_god_level_tv);
		findViewById(R.id.apply_swim_god_instructions_ll).setOnClickListener(this);
		apply_swim_god_instructions_tv = (TextView) findViewById(R.id.apply_swim_god_instructions_tv);
		findViewById(R.id.apply_swim_god_instructions_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_swim_god_level_ll:
			showDialogLevel();
			break;
		case R.id.apply_swim_god_instructions_ll:
			statInst();
			break;
		case R.id.apply_swim_god_instructions_bt:
			submit();
			break;
		case R.id.apply_swim_god_view:
			showDialog();
			break;
		case R.id.apply_swim_god_img:
			showDialog();
			break;
		// These buttons belong to the dialog from showDialog, which registers this activity as
		// their listener, so the dialog is closed before the picker opens.
		case R.id.apply_swim_god_dialog_photo_album:
			alertDialog.dismiss();
			photo2PhotoAlbum();
			break;
		case R.id.apply_swim_god_dialog_camera:
			alertDialog.dismiss();
			photo2Camera();
			break;

		default:
			break;
		}

	}

	/**
	 * Runs no checks on the fields. pic is sent exactly as url holds it, which is the empty string
	 * until an upload succeeds.
	 */
	private void submit() {
		Log.e(TAG, "submit");
		if (getToken()) {
			String level = apply_swim_god_level_tv.getText().toString();
			String instructions = apply_swim_god_instructions_tv.getText().toString();
			Map<String, Object> params = new HashMap<String, Object>();
			XHLog.e("####", url);
			params.put("pic", url);
			params.put("gameid", project.getId());
			params.put("level", level);
			// replaced by the 1-based position of the level when it is in the list
			for (int i = 0; i < project.getLeves().size(); i++) {
				if (project.getLeves().get(i).equals(level)) {
					// For levels [A, B, C] with C selected this puts 3; with a repeated name the
					// last match wins.
					params.put("level", i + 1);
				}
			}
			params.put("content", instructions);
			params.put("token", token);
			HttpPostAsyn httpPostAsyn = new HttpPostAsyn("http://passport.gamebox.example/mmember/postgod", params);
			httpPostAsyn.setLoadListen(new LoadListen() {

				@Override
				public void startLoad() {
				}

				@Override
				public void loaded(String string) {
					XHLog.e(TAG, string);
					try {
						JSONObject jo = new JSONObject(string);
						int code = jo.getInt("code");
						if (code == 200) {
							// The project is updated to state 1 with review text before it goes
							// into the bundle, so ApplyAuditActivity receives the new values;
							// finish() then closes this form.
							project.setState(1);
							Bundle bundle = new Bundle();
							project.setText("审核中");
							project.setInstructions("请耐心等待结果，在此期间认真阅读大神帮助。我们将在1-3天审核您的申请");
							bundle.putSerializable("Project", project);
							// intent is not declared here; it is the same object statInst reuses,
							// so its class and extras are overwritten on each use.
							intent.putExtras(bundle);
							intent.setClass(ApplySwimGodActivity.this, ApplyAuditActivity.class);
							startActivity(intent);
							finish();
						} else if (code == 201) {
							goLogin();
						} else {
							Util.Toast(jo.getString("msg"));
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void loadDeafalt(String string) {

				}

			});
			httpPostAsyn.request();
		}
	}

	/**
	 * Switches the shared intent to InstructionActivity; any extras already on it travel along.
	 */
	private void statInst() {
		intent.setClass(this, InstructionActivity.class);
		startActivityForResult(intent, STAT_INST);
	}

	private void showDialogLevel() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.apply_swim_god_dialog_level, null);
		ListView apply_swim_god_dialog_level = (ListView) view.findViewById(R.id.apply_swim_god_dialog_level);

		// The adapter is kept in a field so the item click listener can read the tapped name; this
		// activity is passed as the inflation context.
		adapter = new ShowDialogLevelAdapter(project.getLeves(), this);
		apply_swim_god_dialog_level.setAdapter(adapter);
		window.setContentView(view);
		apply_swim_god_dialog_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				apply_swim_god_level_tv.setText(adapter.getItem(position));
				alertDialog.dismiss();
			}
		});

	}

	private void showDialog() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.apply_swim_god_dialog, null);
		view.findViewById(R.id.apply_swim_god_dialog_camera).setOnClickListener(this);
		view.findViewById(R.id.apply_swim_god_dialog_photo_album).setOnClickListener(this);
		window.setContentView(view);
	}

	ShowDialogLevelAdapter adapter;

	/**
	 * Static and given a Context, so it does not depend on this activity and can build rows for
	 * other callers.
	 */
	public static class ShowDialogLevelAdapter extends BaseAdapter {
		private List<String> names;
		private Context context;

		public ShowDialogLevelAdapter(List<String> names, Context context) {
			this.names = names;
			this.context = context;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public String getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; the holder in its tag
			// spares reused rows the lookup.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.apply_swim_god_dialog_level_adapter, null);
				ShowDialogLevelAdapterView view = new ShowDialogLevelAdapterView(convertView);
				convertView.setTag(view);
			}
			ShowDialogLevelAdapterView view = (ShowDialogLevelAdapterView) convertView.getTag();
			view.setContant(names.get(position));
			return convertView;
		}
	}

	/**
	 * Holder for the single text view of a level row.
	 */
	private static class ShowDialogLevelAdapterView {
		private TextView tv;

		public ShowDialogLevelAdapterView(View view) {
			tv = (TextView) view.findViewById(R.id.apply_swim_god_dialog_level_adapter_tv);
		}

		public void setContant(String st) {
			tv.setText(st);
		}
	}

	/**
	 * Picture address from the latest successful upload; it starts empty and keeps its value when
	 * an upload fails.
	 */
	private String url = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == STAT_INST && data != null) {
			apply_swim_god_instructions_tv.setText(data.getStringExtra("instructions"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void screen_request(String file_name) {
		super.screen_request(file_name);
		// the submit button stays disabled until the upload succeeds
		findViewById(R.id.apply_swim_god_instructions_bt).setEnabled(false);
		apply_swim_god_view.setVisibility(View.GONE);
		apply_swim_god_img.setVisibility(View.VISIBLE);
		// The sizes are read in the same call that hides the placeholder; getHeight and getWidth
		// report the last layout, so they still give its measured size.
		Bitmap bitmap = url2bitmap(file_name, apply_swim_god_view.getHeight(), apply_swim_god_view.getWidth());
		if (bitmap != null && getToken()) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("token", token);
			// The bitmap is compressed against the limit 2 * 1024 * 1024 = 2,097,152 and sent as
			// the file part, with the token as a parameter.
			BitmapUploadAsyn bha = new BitmapUploadAsyn("http://passport.gamebox.example/mmember/uploadpic", DealBitmap.compression(2 * 1024 * 1024l,
					bitmap), "file",
					param);
			bha.setLoadListen(this);
			bha.request();
		}
	}

	/**
	 * Camera and album results both go to screenshots with the placeholder's width and height,
	 * each passed twice.
	 */
	@Override
	protected void photo_camera_request(Uri uri) {
		super.photo_camera_request(uri);
		screenshots(uri, apply_swim_god_view.getWidth(), apply_swim_god_view.getHeight(), apply_swim_god_view.getWidth(),
				apply_swim_god_view.getHeight());
	}

	@Override
	protected void photo_album_request(Uri uri) {
		super.photo_album_request(uri);
		screenshots(uri, apply_swim_god_view.getWidth(), apply_swim_god_view.getHeight(), apply_swim_god_view.getWidth(),
				apply_swim_god_view.getHeight());
	}

	@Override
	public void startLoad() {
	}

	/**
	 * 200 stores and shows the picture address and enables submit again; 201 sends the user to
	 * login; other codes show msg. Only the 200 path enables the button.
	 */
	@Override
	public void loaded(String string) {
		try {
			XHLog.e(TAG, string.toString());
			JSONObject jo = new JSONObject(string.toString());
			int code = jo.getInt("code");
			if (code == 200) {
				url = jo.getJSONObject("data").getString("pic");
				apply_swim_god_img.setImageUrl(url);
				findViewById(R.id.apply_swim_god_instructions_bt).setEnabled(true);
				Util.Toast("上传成功");
				XHLog.e(TAG, "===========================");
			} else if (code == 201) {
				goLogin();
			} else {
				XHLog.e(TAG, "失败了");
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request changes nothing: url keeps its previous value and the button keeps its
	 * state.
	 */
	@Override
	public void loadDeafalt(String string) {

	}

	@Override
	public void loading(long progress) {
	}
}
