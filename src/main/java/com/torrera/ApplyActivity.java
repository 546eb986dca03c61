/*
 * Fetches the user's application projects each time the screen resumes, turns the JSON reply into
 * Project objects, orders them by numeric type key and shows them in a list with a header at the
 * start of each type group. The request runs only when getToken() succeeds, and its reply arrives
 * in loaded(). The list field projects is replaced on each successful load and is shared with the
 * click handler. Tapping a row opens one of four screens, chosen by the project's agreement flag
 * and review state.
 */
package com.torrera;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.Project;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游神申请入口页面
 */
public class ApplyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadListen {

	private static final String TAG = "com.velsaria.access.ApplyActivity";
	private ListView apply_lv;
	ApplyAdapter adapter;
	private List<Project> projects;
	/**
	 * The highest type number seen in any reply; sort() walks keys 1..size.
	 */
	private int size = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply);
		init();
	}

	private void init() {
		TopViewUtile.setTopView("申请游神", this);
		apply_lv = (ListView) findViewById(R.id.apply_lv);
		apply_lv.setOnItemClickListener(this);

	}

	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		// The reply is handled asynchronously in loaded(), which the request calls back because
		// this activity is its LoadListen.
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
					"http://passport.app.example/mmember/getWanlist", params);
			httpGetAsyn.setLoadListen(this);
			httpGetAsyn.request();
		}
		super.onResume();
	}


	/**
	 * Groups projects by key from 1 to size and keeps reply order within each key. Keys outside
	 * 1..size, or keys that are not plain numbers, are dropped. For example, keys "2","1","2" with
	 * size 2 give the order 1, 2, 2.
	 */
	private List<Project> sort() {
		Log.e(TAG, "==================" + "size=" + size + "     projects.size()=" + projects.size());
		List<Project> pro = new ArrayList<Project>();
		for (int i = 1; i < size+1; i++) {
			for (int j = 0; j < projects.size(); j++) {
				Project project = projects.get(j);
				if (project.getKey().equals(i+"")) {
					pro.add(project);
				}
			}
		}
		return pro;
	}

	/**
	 * arg2 indexes projects, which is the same sorted list the adapter shows. Agreement 0 opens
	 * the agreement page; state 0 opens the qualification form; states 2 and 4 open the success
	 * page; any other state opens the review page.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		Project project = projects.get(arg2);
		bundle.putSerializable("Project", project);
		intent.putExtras(bundle);
		// The same intent field is reused for every tap, so extras from an earlier tap are
		// overwritten only where the keys match.
		if (project.getAgreement() == 0) {
			// 未签协议
			intent.setClass(this, ApplyAgreementActivity.class);
		} else if (project.getState() == 0) {
			// 填写大神资质
			intent.setClass(this, ApplySwimGodActivity.class);
		} else if (project.getState() == 2 || project.getState() == 4) {
			// 恭喜你审核成功
			intent.setClass(this, ApplySuccessfulActivity.class);
		} else {
			// 审核页面
			intent.setClass(this, ApplyAuditActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String string) {
		// On code 200, the isagree and agree_url values from "data" are copied into every project.
		// Each child value of "data" that is a JSON object becomes one Project, and scalar
		// children are skipped. Any other code shows the server's msg, and any exception is
		// printed while the existing list stays in place.
		try {
			JSONObject jo = new JSONObject(string);
			int code = jo.getInt("code");
			if (code == 200) {
				projects = new ArrayList<Project>();
				jo = jo.getJSONObject("data");
				int isarge = jo.getInt("isagree");
				String argee_url = jo.getString("agree_url");
				Log.e(TAG, jo.toString());
				Iterator<String> keys = jo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object o = jo.get(key);
					if (o instanceof JSONObject) {
						JSONObject jsono = (JSONObject) jo.get(key);
						Log.e(TAG,jsono.toString());
						String typeId = jsono.getString("type");
						size = size > Integer.parseInt(typeId) ? size : Integer
								.parseInt(typeId);
						int type = Integer.parseInt(typeId);
						String typeName = jsono.getString("name");
						String ico = jsono.getString("ico");
						JSONArray ja = jsono.getJSONArray("level");
						int state = jsono.getInt("status");
						List<String> leves = new ArrayList<String>();
						for (int i = 0; i < ja.length(); i++) {
							String level = ja.getString(i);
							leves.add(level);
						}
						Project project = new Project();
						// Only types 1 and 2 get a group label; other types keep whatever Project
						// holds by default.
						switch (type) {
						case 1:
							project.setTypeName("游戏");
							break;
						case 2:
							project.setTypeName("休闲娱乐");
							break;

						default:
							break;
						}

						project.setLeves(leves);
						project.setAgreement(isarge);
						project.setAgreementUrl(argee_url);
						project.setKey(typeId);
						project.setId(key);
						project.setName(typeName);
						project.setState(state);
						// States 3 and 4 read "failmsg" from the item, so a missing key throws and
						// stops the whole load.
						switch (state) {
						case 0:// 加入游神
							project.setText("");
							break;
						case 1:// 审核中
							project.setText("审核中");
							project.setInstructions("请耐心等待结果，在此期间认真阅读大神帮助 我们将在1-3天内审核您的申请");
							break;
						case 2:// 审核成功
							project.setText("");
							break;
						case 3:// 审核失败
							project.setText("审核失败");
							project.setInstructions(jsono.getString("failmsg"));
							break;
						case 4:// 修改资质
							project.setText("修改审核中");
							project.setInstructions(jsono.getString("failmsg"));
							break;

						default:
							break;
						}
						project.setUrl(ico);
						projects.add(project);
					}
				}

				// Sorting must happen before the adapter is built, because getView's group headers
				// depend on equal type names sitting next to each other.
				projects = sort();
				adapter = new ApplyAdapter(ApplyActivity.this, projects);
				apply_lv.setAdapter(adapter);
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

	public static class ApplyAdapter extends BaseAdapter {

		private Context context;
		private List<Project> projects;

		public ApplyAdapter(Context context, List<Project> projects) {
			Log.e(TAG, "======" + projects.size());
			this.context = context;
			this.projects = projects;
		}

		public int getCount() {
			return projects.size();
		}

		/**
		 * Returns the position rather than the Project.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Log.e(TAG, "===========" + arg0);
			Project project = projects.get(arg0);
			// New rows get an ApplyAdapterView holder stored as the tag; recycled rows reuse it.
			if (arg1 == null) {
				ApplyAdapterView apply_adp_view;
				arg1 = View.inflate(context, R.layout.apply_adapter_view, null);
				apply_adp_view = new ApplyAdapterView(arg1);
				arg1.setTag(apply_adp_view);
			}
			// A header is shown for the first row and for any row whose type label differs from
			// the row above it.
			if (arg0 == 0 || !project.getTypeName().equals(projects.get(arg0 - 1).getTypeName())) {
				arg1.findViewById(R.id.apply_adapter_type_ll).setVisibility(View.VISIBLE);
				TextView qpply_adapter_type = (TextView) arg1.findViewById(R.id.qpply_adapter_type);
				qpply_adapter_type.setText(project.getTypeName());
			} else {
				arg1.findViewById(R.id.apply_adapter_type_ll).setVisibility(View.GONE);
			}
			ApplyAdapterView holder = (ApplyAdapterView) arg1.getTag();
			holder.setContant(project);
			return arg1;
		}
	}

	/**
	 * Holds one row's icon, name and status views so they are looked up only once per inflated
	 * row.
	 */
	private static class ApplyAdapterView {
		private QPImageView iv;
		private TextView name;
		private TextView state;

		public ApplyAdapterView(View v) {
			iv = (QPImageView) v.findViewById(R.id.apply_adapter_view_iv);
			name = (TextView) v.findViewById(R.id.apply_adapter_view_name);
			state = (TextView) v.findViewById(R.id.apply_adapter_view_state);
		}

		public void setContant(Project project) {
			iv.setImageUrl(project.getUrl());
			name.setText(project.getName());
			state.setText(project.getText());
		}
	}
}
