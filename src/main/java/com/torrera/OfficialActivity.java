/*
 * Lists official activities from the getactives service as image banners and opens each one's link
 * in WebViewActivity. init sets up the list and starts the first request, and pull-to-refresh
 * repeats it. The activity is its own LoadListen, so loaded replaces olist on a 200 reply and the
 * adapter reads olist directly. Banner heights come from the screen width measured in onCreate,
 * and the stored token is appended to a link when its row is tapped.
 */
package com.torrera;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velsaria.R;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Save;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener, LoadListen,
		XListView.IXListViewListener {

	private XListView mListView;
	private OfficialAdapter adapter;
	private List<Offical> olist;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_activity);
		init();

		// The screen width read here sets each banner's height in MyTag when a row is first
		// inflated.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Read after the request starts; the request sends no token, which is needed only when a
		// row is tapped.
		token = Save.getSave().select_token();
	}

	private void init() {
		TopViewUtile.setTopView("官方活动", this);
		mListView = (XListView) findViewById(R.id.list);
		adapter = new OfficialAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		// olist is created after setAdapter, which is why getCount checks for null.
		olist = new ArrayList<OfficialActivity.Offical>();
		loadActivity();
		mListView.setXListViewListener(this);
	}

	private void loadActivity() {
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.service.example/active/getactives", null);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and olist.size()+1 fall outside the data and are ignored; position n maps to
		// entry n-1.
		if (position != 0 && position != olist.size() + 1) {
			// Entries of type 3 do nothing on tap; every other type opens its link.
			if (olist.get(position - 1).getType() == 3) {
			} else {
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra(
						"com.torrera.WebViewActivity.Url",
						olist.get(position - 1).getLink() + "?token=" + token);
				XHLog.e(
						"~~~~~~~",
						olist.get(position - 1).getLink());
				intent.putExtra("com.torrera.WebViewActivity.Name", olist.get(
						position - 1).getTitle());
				startActivity(intent);
			}

		}
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			if (jo.getInt("code") == 200) {
				// A 200 reply replaces the whole list; any other code shows the server's msg as a
				// toast and keeps the old rows.
				olist.clear();

				JSONArray ja = jo.getJSONArray("data");
				XHLog.e("!!!", string);
				for (int i = 0; i < ja.length(); i++) {
					olist.add(Offical.getOffical(ja.getJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
			}else{
				Util.Toast(jo.getString("msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success, an error code or an exception alike, so the pull header always
		// stops.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void loadDeafalt(String string) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		loadActivity();
	}

	/**
	 * Empty because pull-load is disabled and each reply already holds all entries.
	 */
	@Override
	public void onLoadMore() {
	}

	class OfficialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return olist == null ? 0 : olist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; callers read olist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(OfficialActivity.this,
						R.layout.official_activity_item, null);
				convertView.setTag(new MyTag(convertView));
			}
			MyTag myTag = (MyTag) convertView.getTag();
			myTag.setContent(position);
			return convertView;
		}

		/**
		 * Per-row holder cached in the view tag, so findViewById runs once per inflated row.
		 */
		private class MyTag {
			private QPImageView off_pic;

			public MyTag(View view) {
				off_pic = (QPImageView) view.findViewById(R.id.off_pic);
				// Banner height is two fifths of the screen width: a 1080 px wide screen gives 432
				// px.
				off_pic.getLayoutParams().height = width * 2 / 5;
			}

			public void setContent(int position) {
				off_pic.setImageUrl(olist.get(position).getImage());
			}

		}

	}

	/**
	 * One banner entry; its fields stay empty strings and type -1 until getOffical fills them.
	 */
	static class Offical {

		private String image = "";
		private String link = "";
		private int type = -1;
		private String title = "";

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * type arrives as a string and is parsed, so a non-numeric value throws
		 * NumberFormatException and a missing key throws JSONException; loaded catches both as
		 * Exception.
		 */
		public static Offical getOffical(JSONObject jo) throws Exception {
			Offical offical = new Offical();
			String typeText = jo.getString("type");
			int type = Integer.parseInt(typeText);
			offical.setType(type);
			offical.setTitle(jo.getString("title"));
			offical.setImage(jo.getString("image"));
			offical.setLink(jo.getString("link"));
			return offical;
		}

	}

}
