/*
 * Lists games from a paged server endpoint in a pull-to-refresh list and opens the game screen for
 * a tapped row. getView creates appBeans and the adapter that reads it. lazyLoad requests page 1
 * only while the list is empty; onRefresh restarts at page 1 and onLoadMore asks for the next
 * page. Replies return through loaded or loadDeafalt, which merge results and step page back on
 * failure, so a retry asks for the same page.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velsaria.R;
import com.torrera.Game;
import com.torrera.adapter.GameAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Util;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RangGame extends Fragmentparent implements LoadListen,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private static final String TAG = "com.torrera.V4Fragment.Fragmentparent";
	private XListView xListView;
	private GameAdapter adapter;
	private List<AppBean>appBeans;
	/**
	 * One-based number of the page last requested.
	 */
	private int page=1;
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Later showings keep the list already loaded and do not refetch.
		if(appBeans.size()==0){
			page=1;
			getAppBeans();//加载游戏列表
		}
		
		
	
		// Paired with stopRefresh in onInvisible, so the adapter only refreshes while shown.
		adapter.startRefresh();		
		
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		if(adapter!=null)adapter.stopRefresh();
	}
	private void getAppBeans() {
		Map<String, Object> params=new HashMap<String,Object>();
		// Must match the 20 that loaded uses to decide whether more pages may exist.
		params.put("pageSize",20);
		params.put("pageNum",page);
		HttpGetAsyn httpGetAsyn=new HttpGetAsyn("http://passport.gamebox.example/mgame/list",params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.list_view, null);
		xListView=(XListView) findViewById(R.id.list);
		// Load-more stays off until a full first page has arrived.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		appBeans=new ArrayList<AppBean>();
		adapter=new GameAdapter(appBeans, getActivity());
		xListView.setAdapter(adapter);
		return view;
	}
	@Override
	public void onRefresh() {
		page=1;
		getAppBeans();
	}

	@Override
	public void onLoadMore() {
		page++;
		getAppBeans();
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String result) {
		XHLog.e(TAG, result);
		try {
			JSONObject jo=new JSONObject(result);
			if(jo.getInt("code")==200){
				JSONArray ja=jo.getJSONArray("data");
				List<AppBean> beans=new ArrayList<AppBean>();
				for (int i = 0; i < ja.length(); i++) {
					beans.add(AppBean.getAppBean(ja.getJSONObject(i)));
				}
				// Page 1 replaces the list; later pages add to it.
				if(page==1)appBeans.clear();
				int size=appBeans.size();
				appBeans.addAll(beans);
				// Load-more stays on only if this page added a full 20 rows: 13 new rows turns it
				// off, 20 keeps it on.
				xListView.setPullLoadEnable(((appBeans.size()-size)<20)?false:true);
				adapter.notifyDataSetChanged();
			}else Util.Toast(jo.getString("msg"));
		} catch (Exception e) {
			XHLog.e(TAG, e.toString());
			// Steps back after a bad reply so the next load-more asks for the same page again.
			if(page>1)page--;
		}
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loadDeafalt(String result) {
		// A failed request ends the spinners and steps the page back; the list is left as it is.
		if(page>1)page--;
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// position 0 is the list header
		if(position>0&&position<=appBeans.size()){
			AppBean appBean = appBeans.get(position-1);
			Intent intent=new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("game_name", appBean.getName());
			intent.putExtra("game_id", appBean.getGameId());
			intent.putExtra("page", 0);
			intent.setClass(getActivity(),Game.class);
			startActivity(intent);
		}

	}
}
