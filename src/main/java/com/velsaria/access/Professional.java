/*
 * A screen that fetches a list of professions from a server, shows them as a single-choice list
 * and saves the chosen one. onCreate sets the layout and calls init, which opens the request with
 * this activity as listener. successful parses the reply into ps, marks the entry matching the
 * user's current profession, then calls setContant to install the adapter and click handlers. ps
 * is the one list shared by the adapter, row taps and the save button.
 */
package com.velsaria.access;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.http.QPHttp;
import com.velsaria.view.UrlImg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Professional extends Personal implements QPHttp.LodeListen, View.OnClickListener {

	/**
	 * Cleared and refilled on each successful response with code 200.
	 */
	private List<Profession> ps = new ArrayList<Professional.Profession>();
	private Adapter adapter;
	private ListView professional_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.professional);
		init();
	}

	private void init() {
		QPHttp qp = new QPHttp();
		qp.setPath("http://api.example/index/getprofessional");
		qp.setLoginListen(this);
		qp.openConnection();
		
		// professional_lv is only read in setContant, which runs from successful.
		professional_lv = (ListView) findViewById(R.id.professional_lv);
	}

	@Override
	public void login() {

	}

	@Override
	public void error() {

	}

	@Override
	public void successful(String msg) {
		try {
			JSONObject jo = new JSONObject(msg);
			int code = jo.getInt("code");
			// Any other code leaves ps and the list as they were.
			if (code == 200) {
				jo = jo.getJSONObject("data");
				ps.clear();
				// Each key under data becomes a profession's id, and entries appear in key
				// iteration order. For example, data {"3":{"type":"Teacher","ico":"..."}} yields
				// id "3" with type "Teacher".
				Iterator<String> keys = jo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (jo.get(key) instanceof JSONObject) {
						JSONObject jsono = (JSONObject) jo.get(key);
						Log.e(TAG, jsono.toString());
						
						Profession p = new Profession();
						p.setId(key);
						// A missing type or ico throws, which ends parsing and skips setContant.
						String type = jsono.getString("type");
						p.setIco(jsono.getString("ico"));
						p.setType(type);
						
						// Preselect the user's current profession
						if(type.equals(user.getProfessional())){
							p.setChoose(true);
						}
						
						ps.add(p);

					} else if (jo.get(key) instanceof JSONArray) {
						JSONArray array = (JSONArray) jo.get(key);
					}

				}
				setContant();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs after each successful parse, installing the listeners and a fresh adapter over the
	 * current ps.
	 */
	private void setContant() {
		findViewById(R.id.professional_iv).setOnClickListener(this);
		findViewById(R.id.professional_save).setOnClickListener(this);
		
		adapter = new Adapter();
		professional_lv.setAdapter(adapter);
		professional_lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Keeps at most one entry chosen: clear every flag, then set the tapped row's.
				// arg2 indexes ps directly because the adapter maps positions one-to-one.
				for(int i = 0; i < ps.size(); i++){
					ps.get(i).setChoose(false);
				}
				ps.get(arg2).setChoose(true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ps.size();
		}

		@Override
		public Object getItem(int position) {
			return ps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its AdapterView holder in its tag, so only new rows
			// are inflated.
			if (convertView == null) {
				convertView = View.inflate(Professional.this,
						R.layout.professional_adapter, null);
				AdapterView view = new AdapterView(convertView);
				convertView.setTag(view);
			}
			AdapterView view = (AdapterView) convertView.getTag();
			view.setContant(ps.get(position));
			return convertView;
		}

	}

	private class AdapterView {
		private UrlImg ui;
		private TextView name;
		private View dot;

		public AdapterView(View view) {
			super();
			ui = (UrlImg) view
			.findViewById(R.id.professional_adapter_ui);
			name = (TextView) view.findViewById(R.id.professional_adapter_type);
			dot = view.findViewById(R.id.professional_adapter_dot);
		}

		public void setContant(Profession profession) {
			ui.setUrl(profession.getIco());
			name.setText(profession.getType());
			if(profession.isChoose()){
				Log.e(TAG, "true");
			}else{
				Log.e(TAG, "false");
			}
			// The dot marks the chosen row; GONE also removes its space.
			dot.setVisibility((profession.isChoose())?View.VISIBLE:View.GONE);
		}

	}

	private class Profession {
		/**
		 * Keeps "0" unless setId is called.
		 */
		private String id = "0";
		private String type = "";
		private String ico = "";
		private boolean choose = false;

		public boolean isChoose() {
			return choose;
		}

		public void setChoose(boolean choose) {
			this.choose = choose;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getIco() {
			return ico;
		}

		public void setIco(String ico) {
			this.ico = ico;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.professional_iv:
			finish();
			break;
		case R.id.professional_save:
			// Saves the first chosen entry and breaks out of the loop. If nothing is chosen,
			// nothing is saved and the screen stays open.
			for(int i = 0; i < ps.size(); i++){
				Profession p = ps.get(i);
				if(p.isChoose()){
					user.setProfessional(p.getType());
					save("professional", p.getId());
					forResult();
					break;
				}
			}
			break;
		}
	}

	private static final String TAG = Professional.class.getName();
}
