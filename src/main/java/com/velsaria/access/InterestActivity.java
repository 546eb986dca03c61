/*
 * Lets the user pick interests from a server catalog and save them. init requests the catalog and
 * splits the user's stored interest string at commas. successful turns the JSON object of ids to
 * names into Interest items, preselecting those whose name is among the stored parts, and binds
 * the adapter. The list shows three items per row; tapping one flips its choice, refreshes the
 * summary text and redraws. Save puts the chosen names on the user and passes the chosen ids,
 * comma joined, to save before calling forResult.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.http.QPHttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class InterestActivity extends Personal implements View.OnClickListener, QPHttp.LodeListen{
	/**
	 * Text colors for selected items (white) and unselected items (dark gray), paired with the
	 * interest_t and interest_f backgrounds.
	 */
	private static final int colort = Color.rgb(255, 255, 255);
	private static final int colorf = Color.rgb(59, 59, 59);
	private static final String TAG = "com.velsaria.access.InterestActivity";
	private String[] interest;
	private ListView interest_lv;
	/**
	 * Catalog items in the order of the parsed keys; rows read this list by index, and each item
	 * holds its own selection flag.
	 */
	private List<Interest> is = new ArrayList<Interest>();
	private Adapter adapter;
	private TextView interest_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest);
		init();
	}

	@SuppressLint("CutPasteId")
	private void init() {
		QPHttp qp = new QPHttp();
		qp.setPath("http://passport.service.example/index/getInterest");
		qp.setRequestMethod(QPHttp.Mode.GET);
		qp.setLoginListen(this);
		qp.openConnection();
		// Stored interests are matched by name in successful, so this string is expected to hold
		// names, as deal writes them; an empty string yields a single empty part.
		interest = user.getInterest().split(",");
		findViewById(R.id.interest_save).setOnClickListener(this);
		findViewById(R.id.interest_iv).setOnClickListener(this);
		interest_tv = (TextView) findViewById(R.id.interest_tv);
		interest_tv.setTextColor(Color.BLACK);
		interest_lv = (ListView) findViewById(R.id.interest_lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interest_iv:
			finish();
			break;
		case R.id.interest_save:
			deal();
			break;
		}
	}

	private void deal() {
		// The user keeps the comma-joined names shown in interest_tv, while the value saved below
		// holds ids. With chosen ids 3 and 7 it saves "3,7"; with no choice it saves an empty
		// string.
		user.setInterest(interest_tv.getText().toString());
		// This local buffer hides the interest field array inside deal.
		StringBuffer interest = new StringBuffer("");
		for (int i = 0; i < is.size(); i++) {
			if(is.get(i).isChoose()){
				if(!interest.toString().isEmpty()){
					interest.append(",");
				}
				interest.append(is.get(i).getId());
			}
		}
		save("interest", interest.toString());
		Log.e(TAG, user.getInterest());
		forResult();
	}
	
	/**
	 * The empty override makes the back key do nothing, so the back icon is the only way out.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void login() {
		
	}

	@Override
	public void error() {
		
	}

	@Override
	public void successful(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// getString also accepts a numeric 200, because org.json converts the value to text.
			if(jo.getString("code").equals("200")){
				jo = jo.getJSONObject("data");
				Log.e(TAG, jo.toString());
				// Clearing first means a repeated response replaces the list instead of adding to
				// it.
				is.clear();
				
				Iterator<String> iter = jo.keys();
				while(iter.hasNext()){
					String key = iter.next();
					Interest i = new Interest();
					i.setId(key);
					String name = jo.getString(key);
					i.setName(name);
					// An item is preselected when its name equals any stored part; ids play no
					// role in this match.
					for (int j = 0; j < interest.length; j++) {
						if(name.equals(interest[j])){
							i.setChoose(true);
							break;
						}
					}
					is.add(i);
				}
				adapter = new Adapter();
				interest_lv.setAdapter(adapter);
			}
		} catch (Exception e) {
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the chosen interests, comma separated.
	 */
	private void showChosen() {
		// Joins the names, not the ids, of selected items in list order; with no selection the
		// text is cleared.
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < is.size(); i++) {
			Interest j = is.get(i);
			if(j.isChoose()){
				if(!sb.toString().isEmpty()){
					sb.append(",");
				}
				sb.append(j.getName());
			}
		}
		interest_tv.setText(sb.toString());
	}

	/**
	 * Holder for one row's three text views, kept in the row view's tag and rebound when the view
	 * is reused.
	 */
	private class AdapterView implements View.OnClickListener{
		private TextView tv1, tv2, tv3;
		public AdapterView(View view) {
			tv1 = (TextView) view.findViewById(R.id.interest_adapter_tv1);
			tv2 = (TextView) view.findViewById(R.id.interest_adapter_tv2);
			tv3 = (TextView) view.findViewById(R.id.interest_adapter_tv3);
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			tv3.setOnClickListener(this);
		}
		
		/**
		 * position is the list index of the row's first item (row * 3). Each slot shows item
		 * position, +1 or +2 if that item exists and is hidden otherwise. Example with 7 items:
		 * row 2 starts at 6, shows item 6 and hides the other two slots.
		 */
		public void setContant(int position) {
			Log.e(TAG, "position=" + position);
			if(is.size() > position){
				Interest i = is.get(position);
				tv1.setVisibility(View.VISIBLE);
				tv1.setText(i.getName());
				if(i.isChoose()){
					tv1.setTextColor(colort);
					tv1.setBackgroundResource(R.drawable.interest_t);
				}else{
					tv1.setTextColor(colorf);
					tv1.setBackgroundResource(R.drawable.interest_f);
				}
			}else{
				tv1.setVisibility(View.GONE);
			}
			if(is.size() > position + 1){
				Log.e(TAG, (position + 1) + "");
				Interest i = is.get(position + 1);
				tv2.setVisibility(View.VISIBLE);
				tv2.setText(i.getName());
				if(i.isChoose()){
					tv2.setTextColor(colort);
					tv2.setBackgroundResource(R.drawable.interest_t);
				}else{
					tv2.setTextColor(colorf);
					tv2.setBackgroundResource(R.drawable.interest_f);
				}
			}else{
				tv2.setVisibility(View.GONE);
			}
			if(is.size() > position + 2){
				Log.e(TAG, (position + 2) + "");
				Interest i = is.get(position + 2);
				tv3.setVisibility(View.VISIBLE);
				tv3.setText(i.getName());
				if(i.isChoose()){
					tv3.setTextColor(colort);
					tv3.setBackgroundResource(R.drawable.interest_t);
				}else{
					tv3.setTextColor(colorf);
					tv3.setBackgroundResource(R.drawable.interest_f);
				}
			}else{
				tv3.setVisibility(View.GONE);
				showChosen();
			}
			// The summary text is refreshed whenever the row that reaches the end of the list is
			// bound.
			if(is.size() <= position + 3){
				Log.e("interest_tv", "is.size()=" + is.size() + " position + 1=" + (position + 1));
				showChosen();
			}
		}

		@Override
		public void onClick(View v) {
			// Items are found by their displayed name, so items that share a name toggle together.
			if(v instanceof TextView){
				for (int i = 0; i < is.size(); i++) {
					Interest item = is.get(i);
					if(item.getName().equals(((TextView)v).getText().toString())){
						if(item.isChoose()){
							item.setChoose(false);
						}else{
							item.setChoose(true);
						}
					}
				}
				if(adapter != null){
					showChosen();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private class Adapter extends BaseAdapter{
		public Adapter() {
			Log.e(TAG, "is.size()" + is.size() + " is.size() / 3=" + is.size() / 3);
		}

		@Override
		public int getCount() {
			// The row count is the item count divided by three, rounded up: 7 items give 3 rows, 6
			// give 2.
			return is.size() % 3 == 0?is.size() / 3:is.size() / 3 + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views reuse the holder from the tag, so setContant must reset the
			// visibility, text and colors of all three slots.
			if(convertView == null){
				convertView = View.inflate(InterestActivity.this, R.layout.interest_adapter, null);
				AdapterView view = new AdapterView(convertView);
				convertView.setTag(view);
			}
			AdapterView view = (AdapterView) convertView.getTag();
			// Each row shows three interests
			view.setContant(position * 3);
			return convertView;
		}
	}
	
	/**
	 * One catalog entry: id is the JSON key, name is its value, and choose is the current
	 * selection.
	 */
	private class Interest{
		private String id = "";
		private String name = "";
		private boolean choose = false;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isChoose() {
			return choose;
		}
		public void setChoose(boolean choose) {
			this.choose = choose;
		}
	}
}
