/*
 * Shows a provider's skill list inside YouShenDetailActivity. onCreateView reads the provider
 * profile from the host activity and a "uid" argument, then sends a skill request every time it
 * runs. It inflates the layout only once and reattaches it afterwards. parsJson rebuilds the skill
 * list, gives the ListView a new MyAdapter, and hides the list and the activity's tv_yueta when
 * nothing was loaded. Tapping a row merges profile and skill fields into a YouShenDataBean, and
 * tapping a row's image opens it full-size.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.ShowBigImage;
import com.torrera.YouShenDetailActivity;
import com.torrera.entity.DataBean;
import com.torrera.entity.PersonalYouShen;
import com.torrera.entity.YouShenDataBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiNengFragment extends Fragment {

	/**
	 * The root view is cached across onCreateView calls so the layout and init run only once.
	 */
	private View view;
	private ListView lv;
	/**
	 * parsJson replaces this list, and MyAdapter reads the field on every call, so it always sees
	 * the latest list.
	 */
	private List<DataBean> jineng;
	private PersonalYouShen youShenInfo;
	private MyAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be YouShenDetailActivity, otherwise this cast throws ClassCastException.
		YouShenDetailActivity youShen = (YouShenDetailActivity) getActivity();
		youShenInfo = youShen.youShenData;
		// This needs an arguments bundle; if there is none, getArguments returns null and this
		// line throws.
		String uid = getArguments().getString("uid");
		Log.i("Fragment","uid="+uid);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The request is sent on every onCreateView, even when the cached view is reused.
		getDataFromServers("http://passport.gamebox.example/play/getgodskill", params);
		
		if (view == null) {
			view = inflater.inflate(R.layout.jineng_fragment, null);
			init();
		} else {
			// A View can have only one parent, so the cached view is removed from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void init() {
		// Starting from an empty list gives the click listener a list to index before any response
		// arrives.
		jineng = new ArrayList<DataBean>();
		lv = (ListView) view.findViewById(R.id.lv_jineng);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DataBean jinengData = jineng.get(position);
				// Profile fields come from youShenInfo, while the game name, level, picture,
				// price, unit and order count come from the clicked skill.
				YouShenDataBean youShenData = new YouShenDataBean();
				youShenData.setAge(youShenInfo.getAge());
				youShenData.setConstellation(youShenInfo.getConstellation());
				youShenData.setHead(youShenInfo.getHead());
				youShenData.setIsauth(youShenInfo.getIsfcmauth());
				youShenData.setDistance(youShenInfo.getDistance());
				youShenData.setLasttime(youShenInfo.getLasttime());
				youShenData.setGame_level(jinengData.getLevel());
				youShenData.setGame_name(jinengData.getName());
				youShenData.setGame_pic(jinengData.getPic());
				youShenData.setGame_prices(jinengData.getGame_prices());
				youShenData.setUnit(jinengData.getUnit());
				youShenData.setOrder_nums(jinengData.getOrder_nums());
				youShenData.setUid(youShenInfo.getUid());
				youShenData.setBackground(youShenInfo.getBackground());
				youShenData.setNicename(youShenInfo.getNicename());
				youShenData.setUsername(youShenInfo.getUsername());
				youShenData.setGender(youShenInfo.getGender());
			}
		});
	}

	private void getDataFromServers(String url, Map<String, Object> params) {
		HttpGetAsyn get = new HttpGetAsyn(url, params);
		get.request();
		get.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
			}

			@Override
			public void loaded(String string) {
				Log.i("Fragment","uid:技能------------"+string);
				parsJson(string);
			}

			@Override
			public void loadDeafalt(String string) {
				Log.i("Fragment","shibai:技能"+string);
				// A failed request hides the list.
				lv.setVisibility(View.GONE);
			}
		});
	}

	private void parsJson(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			// Code 200 fills the list, 203 hides it without a message, and any other code hides it
			// and toasts "msg".
			if (jo.getInt("code") == 200) {
				JSONArray ja = jo.getJSONArray("data");
				jineng = new ArrayList<DataBean>();
				for (int i = 0; i < ja.length(); i++) {
					jineng.add(DataBean.getDataBean(ja.getJSONObject(i)));
				}
				lv.setVisibility(View.VISIBLE);
				// A new adapter is set each time so the ListView redraws from the newly built
				// list.
				mAdapter = new MyAdapter();
				lv.setAdapter(mAdapter);
			} else if(jo.getInt("code")==203) {
				lv.setVisibility(View.GONE);
			}else {
				lv.setVisibility(View.GONE);
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			YouShenDetailActivity activity = (YouShenDetailActivity) getActivity();
			// On codes other than 200, jineng keeps its earlier content, so tv_yueta is hidden
			// only when no skills have ever loaded.
			if ((jineng != null && jineng.size() > 0)) {

			} else {
				if(activity.tv_yueta!=null){
				activity.tv_yueta.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lv.setVisibility(View.GONE);
			YouShenDetailActivity activity = (YouShenDetailActivity) getActivity();
			if (activity != null && activity.tv_yueta != null) {
				activity.tv_yueta.setVisibility(View.GONE);
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jineng.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view.
			View view = View.inflate(getActivity(), R.layout.jineng_item, null);
			ImageView head = (ImageView) view.findViewById(R.id.iv_head);
			TextView name = (TextView) view.findViewById(R.id.tv_jineng);
			TextView jibie = (TextView) view.findViewById(R.id.tv_jibie);
			TextView price = (TextView) view.findViewById(R.id.tv_price);
			TextView num = (TextView) view.findViewById(R.id.tv_num);
			// final lets the image click listener below capture this row's skill.
			final DataBean jinengInfo = jineng.get(position);
			head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ShowBigImage receives a one-image list together with position 0.
					Intent intent = new Intent(getActivity(), ShowBigImage.class);
					ArrayList<String> imgs = new ArrayList<String>();
					imgs.add(jinengInfo.getPic());
					intent.putStringArrayListExtra("imgs", imgs);
					intent.putExtra("position", 0);
					startActivity(intent);
				}
			});
			
			ImageLoader.getInstance().displayImage(jinengInfo.getPic(),head);
			name.setText(jinengInfo.getName());
			jibie.setText(jinengInfo.getLevel());
			// With price 30 and unit "h", this reads "单价：30元/h".
			price.setText("单价："+jinengInfo.getGame_prices()+"元/"+jinengInfo.getUnit());
			num.setText("接单"+jinengInfo.getOrder_nums()+jinengInfo.getUnit());
			
			return view;
		}
	}
}
