/*
 * Shows the profile details of the player chosen in the host YouShenDetailActivity. onCreateView
 * reads that activity's youShenData, requests member info for its uid, and either inflates a new
 * view bound by init or reattaches the cached one. When the response arrives, parsJson fills
 * profession, school, interest and signature and picks a profession icon; a failed request is only
 * logged.
 */
package com.torrera.V4Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.YouShenDetailActivity;
import com.torrera.entity.PersonalYouShen;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 陪玩详情---资料
 * */
public class ZiLiaoFragment extends Fragment {
	private TextView city, professional, school, interest, signature;
	private ImageView professionalIcon;
	/**
	 * Kept across onCreateView calls so the same inflated layout and bound fields are reused.
	 */
	private View view;
	private PersonalYouShen youShenInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		YouShenDetailActivity youShen=(YouShenDetailActivity)getActivity();
		// The host must be a YouShenDetailActivity whose youShenData is already set, because
		// getUid is read from it at once.
		youShenInfo=youShen.youShenData;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", youShenInfo.getUid());
		// Sent on every onCreateView, including when the cached view is reused, so the profile is
		// fetched again each time the view is recreated.
		getDataFromServers("http://passport.playhub.example/play/getbymemberinfo", params);
		if (view == null) {
			view = inflater.inflate(R.layout.ziliao_fragment, null);
			init(view);
		} else {
			// A View can have only one parent, so the cached view is removed from its old
			// container first; adding it while still attached throws IllegalStateException.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	private void init(View view) {
		city = (TextView) view.findViewById(R.id.tv_city);
		professional = (TextView) view.findViewById(R.id.tv_professional);
		school = (TextView) view.findViewById(R.id.tv_school);
		interest = (TextView) view.findViewById(R.id.tv_interest);
		signature = (TextView) view.findViewById(R.id.tv_signature);
		professionalIcon = (ImageView) view.findViewById(R.id.iv_professional);
	}

	/**
	 * 获取数据
	 * */
	private void getDataFromServers(String url, Map<String, Object> params) {
		HttpGetAsyn get = new HttpGetAsyn(url, params);
		get.request();
		get.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {

			}

			@Override
			public void loaded(String string) {
				Log.i("Fragment", "uid:------" + string);
				// Receives the raw body; all parsing and UI updates happen in parsJson.
				parsJson(string);
			}

			@Override
			public void loadDeafalt(String string) {
				// A failed request is only logged, and the fields keep their layout defaults.
				Log.i("Fragment", "shibai:" + string);
			}
		});
	}

	private void parsJson(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			if (jo.getInt("code") == 200) {
				PersonalYouShen personal = PersonalYouShen
						.getPersonalYouShen(jo.getJSONObject("data"));
				professional.setText(personal.getProfessional());
				// The icon is shown first and hidden again only when the profession matches none
				// of the listed categories.
				professionalIcon.setVisibility(View.VISIBLE);
				// Matching uses exact string equality, so any profession worded differently falls
				// to the else branch and hides the icon.
				if ("娱乐/艺术/表演".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.yi_03);
				} else if ("计算机/互联网/通信".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.it_03);

				} else if ("金融/银行/投资/保险".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.jin_03);

				} else if ("商业/服务业/个体经营".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.shang_03);

				} else if ("生产/工艺/制造".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.gong_03);

				} else if ("文化/广告/传媒".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.wen_03);

				} else if ("交通/运输/物流".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.jiao_03);

				} else if ("教育/培训".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.jiaoxue_03);

				} else if ("法律/法务".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.fa_03);

				} else if ("公务员/事业单位".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.zheng_03);

				} else if ("医疗/护理/制药".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.yixue_03);

				} else if ("学生".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.xue_03);

				} else if ("其他".equals(personal.getProfessional())) {
					professionalIcon.setImageResource(R.drawable.qi_03);

				} else {
					professionalIcon.setVisibility(View.GONE);
				}
				school.setText(personal.getSchool());
				interest.setText(personal.getInterest());
				signature.setText(personal.getSignature());
			} else {
				// A non-200 code shows the server's msg, and the fields stay as they were.
				Util.Toast(jo.getString("msg"));
			}

		} catch (Exception e) {
		}
	}
}
