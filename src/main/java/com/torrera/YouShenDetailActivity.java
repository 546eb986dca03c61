package com.torrera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.V4Fragment.DongTaiFragment;
import com.torrera.V4Fragment.JiNengFragment;
import com.torrera.V4Fragment.ZiLiaoFragment;
import com.torrera.entity.PersonalYouShen;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A god's (game companion's) page: profile header, then skills, posts and profile tabs. */
public class YouShenDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * The god's profile. The tab fragments read it when they build their views, so no tab is shown
	 * before it has loaded.
	 */
	public PersonalYouShen youShenData;
	/**
	 * The booking button; JiNengFragment hides it when the god has no skills. Null if the layout
	 * has none.
	 */
	public TextView tv_yueta;

	private String uid;
	private ImageView iv_background;
	private QPImageView iv_head;
	private TextView tv_age;
	private TextView tv_qianming;
	/** The three tab buttons, in tab order: skills, posts, profile. */
	private View[] tabs;
	/** The tab fragments, made the first time their tab is shown. */
	private Fragment[] fragments = new Fragment[3];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are rebuilt once the profile has loaded again, so none are restored here.
		super.onCreate(null);
		setContentView(R.layout.youshen_detail_activity);
		// Every caller passes the god's member id as the String extra "uid".
		uid = getIntent().getStringExtra("uid");
		init();
		loadInfo();
	}

	private void init() {
		TopViewUtile.setTopView("", this);
		iv_background = (ImageView) findViewById(R.id.iv_background);
		iv_head = (QPImageView) findViewById(R.id.iv_head);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_qianming = (TextView) findViewById(R.id.tv_qianming);
		tv_yueta = (TextView) findViewById(R.id.tv_yueta);
		tabs = new View[] { findViewById(R.id.youshen_detail_activity_jineng),
				findViewById(R.id.youshen_detail_activity_dongtai),
				findViewById(R.id.youshen_detail_activity_ziliao) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	/** Loads the god's profile, the same member info ZiLiaoFragment shows. */
	private void loadInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		HttpGetAsyn get = new HttpGetAsyn("http://passport.playhub.example/play/getbymemberinfo", params);
		get.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {
			}

			@Override
			public void loaded(String string) {
				try {
					JSONObject jo = new JSONObject(string);
					if (jo.getInt("code") == 200) {
						youShenData = PersonalYouShen.getPersonalYouShen(jo.getJSONObject("data"));
						showInfo();
						showTab(0);
					} else {
						Util.Toast(jo.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(YouShenDetailActivity.this, "加载失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void loadDeafalt(String string) {
				Toast.makeText(YouShenDetailActivity.this, "连接服务器失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
		get.request();
	}

	private void showInfo() {
		TopViewUtile.setTopView(youShenData.getNicename(), this);
		ImageLoader.getInstance().displayImage(youShenData.getBackground(), iv_background);
		iv_head.setImageUrl(youShenData.getHead());
		tv_age.setText(youShenData.getAge() + "");
		// Gender "1" gets the male badge, anything else the female one, as in the lists.
		if ("1".equals(youShenData.getGender())) {
			tv_age.setBackgroundResource(R.drawable.xingbienan_03);
		} else {
			tv_age.setBackgroundResource(R.drawable.xingbienv_03);
		}
		tv_qianming.setText(youShenData.getSignature());
	}

	/** Shows tab index (0 skills, 1 posts, 2 profile) in youshen_detail_activity_ll and marks its button selected. */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new JiNengFragment()
					: index == 1 ? new DongTaiFragment() : new ZiLiaoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			fragments[index].setArguments(bundle);
			ft.add(R.id.youshen_detail_activity_ll, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			// The tab's icon and text follow it through their selectors.
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		// The tabs need the profile, so they wait until it has loaded.
		if (youShenData == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.youshen_detail_activity_jineng:
			showTab(0);
			break;
		case R.id.youshen_detail_activity_dongtai:
			showTab(1);
			break;
		case R.id.youshen_detail_activity_ziliao:
			showTab(2);
			break;
		}
	}
}
