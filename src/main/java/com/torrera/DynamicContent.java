/*
 * Shows one post read from the intent and lets the user like it: onClick posts the like request
 * with this activity as listener, and loaded raises the count kept in the Dynamic and the label
 * together when the server answers 200.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrera.entity.Dynamic;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;
import com.velsaria.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 动态详情: one post, given as the {@link Dynamic} extra "dynamic", with its author and a like button. */
public class DynamicContent extends Activity implements View.OnClickListener, LoadListen {

	private Dynamic dynamic;
	private TextView dynamic_content_dianzan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_content);
		TopViewUtile.setTopView("动态详情", this);
		// Callers must pass a Dynamic under "dynamic"; every line below reads from it with no null
		// check.
		dynamic = (Dynamic) getIntent().getSerializableExtra("dynamic");

		((QPImageView) findViewById(R.id.dynamic_content_head)).setImageUrl(dynamic.getHead());
		((TextView) findViewById(R.id.dynamic_content_name)).setText(dynamic.getNicename());
		((TextView) findViewById(R.id.dynamic_content_distance)).setText(dynamic.getDistance()
				+ "  " + dynamic.getLasttime());
		TextView age = (TextView) findViewById(R.id.dynamic_content_age);
		age.setText(dynamic.getAge());
		// Gender "1" is a man, as in the post lists.
		age.setBackgroundResource("1".equals(dynamic.getGender()) ? R.drawable.xingbienan_03
				: R.drawable.xingbienv_03);
		QPImageView picture = (QPImageView) findViewById(R.id.dynamic_content_siv);
		// Only the first picture is shown; with no list or an empty one the image view is set to
		// GONE, so it takes no space in the layout.
		if (dynamic.getPictures() != null && dynamic.getPictures().size() > 0) {
			picture.setImageUrl(dynamic.getPictures().get(0));
		} else {
			picture.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.dynamic_content_content)).setText(dynamic.getContents());
		dynamic_content_dianzan = (TextView) findViewById(R.id.dynamic_content_dianzan);
		dynamic_content_dianzan.setText(dynamic.getLike_nums() + "");
		findViewById(R.id.dynamic_content_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点赞, with the same call as the rows of the list this screen is opened from.
		if (v.getId() == R.id.dynamic_content_ll && getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("circle_id", dynamic.getDynamic_id());
			HttpPostAsyn httpPostAsyn = new HttpPostAsyn(
					"https://passport.gamebox.example/play/like", params);
			httpPostAsyn.setLoadListen(this);
			httpPostAsyn.request();
		}
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			// The count is raised by one here rather than read back from the server, e.g. 12 likes
			// becomes 13; any other code leaves it as it is and shows msg.
			if (jo.getInt("code") == 200) {
				dynamic.setLike_nums(dynamic.getLike_nums() + 1);
				dynamic_content_dianzan.setText(dynamic.getLike_nums() + "");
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
}
