/*
 * Lets the user browse hot search words, a search history list and keyword search results in one
 * ListView that shares a single SearchAdapter, switching the adapter's backing list and type.
 * Requests go out through HttpThreadFactory with this activity as the HttpObserve callback.
 * handleEvent parses each response and posts a Message to the handler, which updates the views and
 * the adapter. The type field must stay in step with the adapter's type, because item clicks and
 * hot-word updates branch on it. Hot words are fetched only on the first onResume, since onPause
 * and goAppInfo clear flag.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.SearchAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.ListDataBean;
import com.velsaria.http.HttpObserve;
import com.velsaria.http.HttpThreadFactory;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiPaSearchActivity extends BaseActivity implements HttpObserve {

	/**
	 * Request ids passed to doPostHttpWeb and echoed back as requestid in handleEvent, so the two
	 * kinds of response can be told apart.
	 */
	public final static int TO_POST_SEARCH_APP_LIST = 100;
	public final static int TO_POST_SEARCH_HOST_LIST = 111;

	@SuppressWarnings("rawtypes")
	List list;
	TextView textSearch;
	TextView text_host;
	TextView text_hist;
	TextView clear_all;
	ImageView delete_image;
	AutoCompleteTextView searchText;
	RelativeLayout layout;
	LinearLayout linearLayout;
	ImageView select_hot;
	ImageView select_history;
	ImageView search_image;
	ListView listView;
	Context context;
	Button soft_btn_search;
	String contenHost;
	AppBean bean;
	AppBean hostBean;
	SearchAdapter searchAdapter;
	String result;
	List<AppBean> list_app;
	List<AppBean> list_hist = new ArrayList<AppBean>();
	List<AppBean> list_host = new ArrayList<AppBean>();
	List<String> urlList;
	/**
	 * Stays true until the first pause or detail launch, and gates the hot-word request in
	 * onResume so that returning to this screen does not refetch it.
	 */
	boolean flag = true;
	public static String TAG = "velsariaSearchActivity";

	/**
	 * Which list is shown: 0 hot words, 1 history, 2 search results. It is still 0 when the
	 * adapter is built, so the hot list starts selected.
	 */
	int type;

	VelsariaContext mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		mContext = QiPaApplication.getInstance().getVelsariaContext();
		text_host = (TextView) findViewById(R.id.text1);
		text_host.setOnClickListener(new MyOnClickListener());
		text_hist = (TextView) findViewById(R.id.text2);
		text_hist.setOnClickListener(new MyOnClickListener());
		clear_all = (TextView) findViewById(R.id.clear_all);
		clear_all.setOnClickListener(new MyOnClickListener());
		searchText = (AutoCompleteTextView) findViewById(R.id.search_edit);
		listView = (ListView) findViewById(R.id.list_view);
		context = this;
		soft_btn_search = (Button) findViewById(R.id.search_btn);
		soft_btn_search.setOnClickListener(new MyOnClickListener());
		textSearch = (TextView) findViewById(R.id.search_str);
		layout = (RelativeLayout) findViewById(R.id.linearLayout15);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout13);
		linearLayout.setVisibility(View.VISIBLE);
		textSearch.setText(R.string.search_hotlist);
		delete_image = (ImageView) findViewById(R.id.delete_image);
		delete_image.setOnClickListener(new MyOnClickListener());
		select_hot = (ImageView) findViewById(R.id.select_hot);
		select_hot.setBackgroundResource(R.drawable.search_select);
		select_history = (ImageView) findViewById(R.id.select_history);
		list = new ArrayList();
		searchAdapter = new SearchAdapter(list_host, context, handler, type);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a hot or history word only copies it into the search box and posts
				// message 4, which refreshes the list; the search itself still needs the search
				// button.
				if (type == 0) {
					AppBean bean = list_host.get(position);
					searchText.setText(bean.getName());
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} else if (type == 1) {
					AppBean bean = list_hist.get(position);
					searchText.setText(bean.getName());
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} else if (type == 2) {
					// In results mode the row is read from the adapter, whose list is list_app
					// after a search.
					goAppInfo(searchAdapter.getItem(position));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag) {
			requestToSearchHostPost();
		}

	}

	@Override
	protected void onPause() {
		flag = false;
		super.onPause();
	}

	/**
	 * Clears flag so that coming back from the detail screen keeps the current list instead of
	 * refetching hot words; the AppBean travels as a Serializable extra under the key appbean.
	 */
	private void goAppInfo(AppBean ab) {
		flag = false;
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		Intent it = new Intent(QiPaSearchActivity.this,
				QiPaAppInfoActivity.class);
		it.putExtras(bd);
		startActivity(it);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what codes: 1 is a search response, 2 and 4 are plain refreshes, 3 is a confirmed
			// clear from the dialog, and 5 is a hot-word response. For 1 and 5, arg1 carries the
			// event from handleEvent and only 3 counts as success, so failed or unparsable replies
			// leave the screen as it was.
			switch (msg.what) {
			case 1:// 搜索的结果
				if (msg.arg1 == 3) {
					list.clear();
					// An empty result still switches to results mode, so an empty list is shown
					// after the toast.
					if (list_app.size() <= 0) {
						list_app.clear();
						Toast.makeText(QiPaSearchActivity.this,
								("没有搜索到匹配数据！"), Toast.LENGTH_LONG).show();
					}
					type = 2;
					layout.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					textSearch.setText(R.string.search_result);
					select_hot.setBackgroundResource(0);
					select_history.setBackgroundResource(0);
					searchAdapter.setList(list_app);
					searchAdapter.setType(2);
					searchAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				searchAdapter.notifyDataSetChanged();
				break;
			case 3:
				list.clear();
				searchAdapter.setList(list_hist);
				searchAdapter.setType(1);
				searchAdapter.notifyDataSetChanged();
				break;
			case 4:
				searchAdapter.notifyDataSetChanged();
				break;
			case 5:

				if (msg.arg1 == 3) {
					// Empty hot words give a toast; a non-empty list is shown only if the hot tab
					// is still selected, so a late reply does not replace history or results the
					// user has switched to.
					if (list_host.size() == 0) {
						Toast.makeText(QiPaSearchActivity.this,
								R.string.msg_not_cant, Toast.LENGTH_SHORT)
								.show();
					} else if (type == 0) {
						list.clear();
						searchAdapter.setList(list_host);
						searchAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:

				// History is emptied on every press of the search button, even when the box is
				// empty.
				if (null != list_hist) {
					list_hist.clear();
				}
				if (("").equals(searchText.getText().toString())) {
					Toast.makeText(QiPaSearchActivity.this,
							("请输入查询的内容！"), Toast.LENGTH_SHORT).show();
				} else {
					// A fresh list for each search; handleEvent replaces it with the parsed data
					// on success.
					list_app = new ArrayList<AppBean>();
					requestAppHttp(searchText.getText().toString());
				}

				break;
			// Hot tab: hides layout and shows linearLayout, the reverse of the history tab, then
			// posts message 2 to redraw with list_host.
			case R.id.text1:
				list.clear();
				type = 0;
				layout.setVisibility(View.GONE);
				select_hot.setBackgroundResource(R.drawable.search_select);
				select_history.setBackgroundResource(0);
				linearLayout.setVisibility(View.VISIBLE);
				textSearch.setText(R.string.search_hotlist);
				searchAdapter.setList(list_host);
				searchAdapter.setType(0);
				Message message1 = new Message();
				message1.what = 2;
				handler.sendMessage(message1);
				break;
			case R.id.text2:
				list.clear();
				type = 1;
				layout.setVisibility(View.VISIBLE);
				select_hot.setBackgroundResource(0);
				select_history.setBackgroundResource(R.drawable.search_select);
				linearLayout.setVisibility(View.GONE);
				searchAdapter.setList(list_hist);
				searchAdapter.setType(1);
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				break;
			case R.id.clear_all:
				alertDilog();
				break;
			case R.id.delete_image:
				alertDilog();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The keyword is URL-encoded as UTF-8 before the shared query parameters from VelsariaContext
	 * are appended. UTF-8 is always supported, so the catch is not expected to run.
	 */
	private void requestAppHttp(String keyWord) {
		String url;
		try {
			url = "http://m.gamebox.example/searchapp?appname="
					+ URLEncoder.encode(keyWord, "utf-8")
					+ mContext.getUrlParms();
			HttpThreadFactory.getInstance().doPostHttpWeb(context, url, "",
					QiPaSearchActivity.this, TO_POST_SEARCH_APP_LIST);
			Log.info(TAG, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hot words use getUrlParmsSearch rather than getUrlParms; the request body is empty.
	 */
	private void requestToSearchHostPost() {
		String url = "http://m.gamebox.example/hotwords";
		HttpThreadFactory.getInstance().doPostHttpWeb(context,
				url + mContext.getUrlParmsSearch(), "",
				QiPaSearchActivity.this, TO_POST_SEARCH_HOST_LIST);
		Log.info(TAG, url + mContext.getUrlParmsSearch());
	}

	/**
	 * Only the positive button acts, posting message 3; the negative button just lets the dialog
	 * close.
	 */
	private void alertDilog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认全部删除吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	String contentApp = null;

	/**
	 * Reads a JSON text asset into contentApp and returns it; on an IOException it returns
	 * whatever contentApp already held, which is null at first.
	 */
	public String test(Context context) {

		try {
			InputStream is = context.getAssets().open("bb.json");
			contentApp = readTextFile(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contentApp;
	}

	/**
	 * Line breaks are dropped, so the lines a and b come back as ab. A read error is logged and
	 * the text read so far is returned.
	 */
	public String readTextFile(InputStream inputStream) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader ir = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(ir);
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			br.close();
			ir.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return sb.toString();
	}

	/**
	 * Expects an object whose data array holds strings, each becoming an AppBean with only a name
	 * set. Returns 0 on success, or -1 for null, blank or malformed JSON. list_host is cleared
	 * only once the data array is found, so a bad reply keeps the old words.
	 */
	private int xmlHost(String contenHost) {

		int iRet = -1;
		if (null != contenHost && !contenHost.trim().equals("")) {
			try {
				JSONObject hostObject = new JSONObject(contenHost);
				JSONArray numberList = hostObject.getJSONArray("data");
				list_host.clear();
				for (int i = 0; i < numberList.length(); i++) {
					hostBean = new AppBean();
					String prefix = (String) numberList.get(i);
					hostBean.setName(prefix);
					list_host.add(hostBean);
				}
				iRet = 0;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}


	@Override
	public void handleEvent(String content, int event, int requestid) {
		switch (requestid) {
		case TO_POST_SEARCH_APP_LIST:
			Message message = new Message();
			if (event == 3) {
				ListDataBean listData = JsonUtil.parseJsonToListData(content,
						false);
				if (null == listData) {
					event = 1;
				} else {
					list_app = listData.getAppData();
					event = 3;
				}
			}
			message.what = 1;
			message.arg1 = event;
			handler.sendMessage(message);
			break;
		case TO_POST_SEARCH_HOST_LIST:
			Message msg = new Message();
			if (event == 3) {
				int iRet = xmlHost(content);
				if (0 != iRet) {
					event = 1;
				}
			}
			msg.what = 5;
			msg.arg1 = event;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
}
