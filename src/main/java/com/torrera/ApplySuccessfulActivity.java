/*
 * Shows an application that was already submitted for the current project and lets the user edit
 * it. On creation it fetches the saved picture, level and description from the server and keeps
 * them as a baseline. The user can pick a new level from a dialog, edit the description in
 * InstructionActivity, or replace the picture from the camera or album. A replacement picture is
 * uploaded on its own first, and the url field records whether that upload is pending, failed or
 * done. submit compares the form against the baseline and posts it, sending the old picture
 * address when no new one was uploaded.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.DealBitmap;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.velsaria.access.InstructionActivity;

/**
 * This activity is the click listener for the form rows and the picture dialog buttons, and the
 * FileLoadListen for picture uploads.
 */
public class ApplySuccessfulActivity extends ProjectActivity implements View.OnClickListener, FileLoadListen {
	private static final String TAG = "com.velsaria.access.ApplySwimGodActivity";
	/**
	 * Request code for InstructionActivity; onActivityResult only takes a result that carries this
	 * code.
	 */
	private static int STAT_INST = 0;
	/**
	 * Set once a picture upload has started; while url is still null it makes submit report that
	 * the upload is running.
	 */
	private boolean submitBitmap = false;
	/**
	 * Holds whichever dialog was opened last; the dialog buttons and the level list dismiss it
	 * through this field.
	 */
	private Dialog alertDialog;
	private QPImageView apply_successful_qpi;
	private TextView apply_swim_god_level_tv;
	private TextView apply_swim_god_instructions_tv;
	private TextView top_view_tv;
	/**
	 * Baseline filled by setContent: submit compares the form with level and instructions to
	 * detect edits, and sends imgurl as the picture when no new one was uploaded.
	 */
	private String level;
	private String instructions;
	private String imgurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_successful);
		init();
		// init must run first, because the response handled in setContent writes into the views
		// that init looks up.
		setContent();
	}

	private void init() {
		TopViewUtile.setTopView(project.getName() + "资质", this);
		apply_successful_qpi = (QPImageView) findViewById(R.id.apply_successful_qpi);
		apply_swim_god_level_tv = (TextView) findViewById(R.id.apply_swim_god_level_tv);
		apply_swim_god_instructions_tv = (TextView) findViewById(R.id.apply_swim_god_instructions_tv);
		// state 4: application under review, editing is disabled
		if (project.getState() != 4) {
			apply_successful_qpi.setOnClickListener(this);
			findViewById(R.id.apply_swim_god_level_ll).setOnClickListener(this);
			findViewById(R.id.apply_swim_god_instructions_ll).setOnClickListener(this);
			findViewById(R.id.apply_swim_god_instructions_bt).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_successful_qpi:
			showDialog();
			break;
		case R.id.apply_swim_god_level_ll:
			showDialogLevel();
			break;
		case R.id.apply_swim_god_instructions_ll:
			statInst();
			break;
		case R.id.apply_swim_god_instructions_bt:
			submit();
			break;
		case R.id.apply_swim_god_img:
			showDialog();
			break;
		// These two buttons sit in the dialog built by showDialog, which registers this activity
		// as their listener, so the dialog is closed before the picker opens.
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
	 * The first check that matches stops the submit: an upload in progress (url null, submitBitmap
	 * set), a failed upload (url empty), or no change at all (same level and description, no new
	 * picture). Only after these, and only if getToken() returns true, is the form posted.
	 */
	private void submit() {
		XHLog.e(TAG, "submit");
		if (project.getState() == 4) {
			Util.Toast("审核中请耐心等待");
		} else {
			String level = apply_swim_god_level_tv.getText().toString();
			String instructions = apply_swim_god_instructions_tv.getText().toString();
			if (url == null && submitBitmap) {
				Util.Toast("上传图片中");
			} else if (url != null && "".equals(url)) {
				Util.Toast("图片上传失败，请重新上传");
			} else if (level.equals(this.level) && url == null && instructions.equals(this.instructions)) {
				Util.Toast("没有任何修改");
			} else if (getToken()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pic", url == null ? imgurl : url);
				params.put("gameid", project.getId());
				// level is sent as its 1-based position in the project's level list
				for (int i = 0; i < project.getLeves().size(); i++) {
					if (project.getLeves().get(i).equals(level)) {
						// For levels [A, B, C] with B selected this puts 2. A name that is not in
						// the list leaves level out of the request, and a repeated name keeps its
						// last match.
						params.put("level", i + 1);
					}
				}
				params.put("content", instructions);
				params.put("token", token);
				HttpPostAsyn httpPostAsyn = new HttpPostAsyn("http://passport.gamebox.example/mmember/postagaingod", params);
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
							// 200 closes the screen, 201 sends the user to login, and any other
							// code shows the server's msg; a reply that fails to parse is ignored.
							switch (code) {
							case 200:
								finish();
								break;
							case 201:
								goLogin();
								break;

							default:
								Util.Toast(jo.getString("msg"));
								break;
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
	}

	/**
	 * The edited text comes back as the instructions extra and is applied in onActivityResult.
	 */
	private void statInst() {
		Intent intent = new Intent(this, InstructionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		this.startActivityForResult(intent, STAT_INST);
	}

	/**
	 * The tapped name is written into the level text view, which submit later reads and maps back
	 * to a number.
	 */
	private void showDialogLevel() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.apply_swim_god_dialog_level, null);
		ListView apply_swim_god_dialog_level = (ListView) view.findViewById(R.id.apply_swim_god_dialog_level);
		// Kept in a field so the item click listener below can look up the tapped name.
		adapter = new ShowDialogLevelAdapter(project.getLeves());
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

	@SuppressLint("InflateParams")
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
	 * Shows the level names in the order of the list it is given, so a position here matches the
	 * 1-based numbers used in submit and setContent.
	 */
	private class ShowDialogLevelAdapter extends BaseAdapter {
		private List<String> names;

		public ShowDialogLevelAdapter(List<String> names) {
			this.names = names;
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
			// A row is inflated only when no recycled view is offered, and its holder is stored in
			// the tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View
						.inflate(ApplySuccessfulActivity.this, R.layout.apply_swim_god_dialog_level_adapter, null);
				ShowDialogLevelAdapterView view = new ShowDialogLevelAdapterView(convertView);
				convertView.setTag(view);
			}
			ShowDialogLevelAdapterView view = (ShowDialogLevelAdapterView) convertView.getTag();
			view.setContant(names.get(position));
			return convertView;
		}
	}

	private class ShowDialogLevelAdapterView {
		private TextView tv;

		public ShowDialogLevelAdapterView(View view) {
			tv = (TextView) view.findViewById(R.id.apply_swim_god_dialog_level_adapter_tv);
		}

		public void setContant(String st) {
			tv.setText(st);
		}
	}

	/**
	 * Result of the latest picture upload: null means none has finished since the last one
	 * started, or none started; the empty string means it failed; any other value is the server's
	 * picture address.
	 */
	private String url;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == STAT_INST && data != null) {
			apply_swim_god_instructions_tv.setText(data.getStringExtra("instructions"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives the file name of the picked image. It builds a bitmap from the picture view's size,
	 * compresses it against the limit 2 * 1024 * 1024 = 2,097,152, and uploads it with the token;
	 * the result arrives in loaded or loadDeafalt.
	 */
	@Override
	protected void screen_request(String file_name) {
		super.screen_request(file_name);
		Bitmap bitmap = url2bitmap(file_name, apply_successful_qpi.getHeight(), apply_successful_qpi.getWidth());
		if (bitmap != null && getToken()) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("token", token);
			BitmapUploadAsyn bha = new BitmapUploadAsyn("http://passport.gamebox.example/mmember/uploadpic", DealBitmap.compression(2 * 1024 * 1024l,
					bitmap), "file",
					param);
			bha.setLoadListen(this);
			// Clearing url and setting submitBitmap before the request keeps submit in the
			// uploading state until loaded or loadDeafalt writes url.
			url = null;
			submitBitmap = true;
			bha.request();
		}
	}

	/**
	 * Camera and album results both go to screenshots with the picture view's width and height,
	 * each passed twice.
	 */
	@Override
	protected void photo_camera_request(Uri uri) {
		super.photo_camera_request(uri);
		screenshots(uri, apply_successful_qpi.getWidth(), apply_successful_qpi.getHeight(),
				apply_successful_qpi.getWidth(), apply_successful_qpi.getHeight());
	}

	@Override
	protected void photo_album_request(Uri uri) {
		super.photo_album_request(uri);
		screenshots(uri, apply_successful_qpi.getWidth(), apply_successful_qpi.getHeight(),
				apply_successful_qpi.getWidth(), apply_successful_qpi.getHeight());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs only when getToken() returns true. On code 200 it fills the picture, level and
	 * description and records them as the baseline for submit.
	 */
	private void setContent() {
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("gameid", project.getId());
			params.put("token", token);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/mmember/getWanGame", params);
			httpGetAsyn.setLoadListen(new LoadListen() {

				@Override
				public void startLoad() {
				}

				@Override
				public void loaded(String string) {
					try {
						JSONObject jo = new JSONObject(string);
						int code = jo.getInt("code");
						if (code == 200) {
							jo = jo.getJSONObject("data");
							imgurl = jo.getString("game_pic");
							apply_successful_qpi.setImageUrl(imgurl);

							// game_level is a 1-based index into the project's level list, so "2"
							// selects get(1). A value outside the list throws, the catch prints
							// it, and instructions is then left unset.
							level = project.getLeves().get(Integer.parseInt(jo.getString("game_level")) - 1);
							apply_swim_god_level_tv.setText(level);

							instructions = jo.getString("game_content");
							apply_swim_god_instructions_tv.setText(instructions);
						} else if (code == 201) {
							goLogin();
						} else {
							Util.Toast(jo.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadDeafalt(String string) {
				}
			});
			httpGetAsyn.request();
		}
	}

	@Override
	public void startLoad() {

	}

	/**
	 * On code 200 the returned picture address is stored and shown. Any other code, or a reply
	 * that fails to parse, sets url to the empty string, which submit treats as a failed upload.
	 */
	@Override
	public void loaded(String string) {
		try {
			XHLog.e(TAG, string.toString());
			JSONObject jo = new JSONObject(string.toString());
			if (jo.getInt("code") == 200) {
				url = jo.getJSONObject("data").getString("pic");
				apply_successful_qpi.setImageUrl(url);
				Util.Toast("上传成功");
			} else {
				url = "";
			}
		} catch (Exception e) {
			url = "";
		}
	}

	/**
	 * A failed request is marked the same way as a rejected upload.
	 */
	@Override
	public void loadDeafalt(String string) {
		url = "";
	}

	@Override
	public void loading(long progress) {
	}
}
