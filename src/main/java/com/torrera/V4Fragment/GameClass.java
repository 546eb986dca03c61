/*
 * Fragment that shows game categories in a list. getView inflates the layout and binds one
 * GameClassEntity list to a GameClassAdapter. lazyLoad sends a GET request with this fragment as
 * its LoadListen. loaded then refills that same list, first with the "cate_one" entries and then
 * with the "cate_two" entries, and notifies the adapter. getView has to run before lazyLoad,
 * because lazyLoad reads the list that getView creates.
 */
package com.torrera.V4Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velsaria.R;
import com.torrera.adapter.GameClassAdapter;
import com.torrera.entity.GameClassEntity;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameClass extends Fragmentparent implements LoadListen {

	private BaseAdapter adapter;// 适配器
	
	/**
	 * The adapter holds this same instance, so loaded edits it in place with clear and add instead
	 * of replacing it.
	 */
	private List<GameClassEntity> gameClassEntities;
	private ListView listView;
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// This needs getView to have run first, since gameClassEntities is null until then;
		// getGame is called on every lazyLoad no matter what this check finds.
		if(gameClassEntities.size()==0&&is_load==false){
			is_load=true;
		}
		getGame();
	}
	
	@Override
	public View getView(LayoutInflater inflater){
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView)findViewById(R.id.list);
		gameClassEntities = new ArrayList<GameClassEntity>();
		adapter =new GameClassAdapter(gameClassEntities, getActivity());
		listView.setAdapter(adapter);
		return view;
	}

	private void getGame(){
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/index/getcategame");
		// The listener is registered before request so that the response reaches loaded on this
		// fragment.
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}
	
	private static final String TAG=GameClass.class.getName();
	private boolean is_load=false;
	@Override
	public void startLoad() {
		
	}

	@Override
	public void loaded(String string) {
		XHLog.e(TAG, string);
		try {
			JSONObject jo=new JSONObject(string);
			// Only code 200 changes the list; any other code toasts the server's "msg" and leaves
			// the current rows alone.
			if (jo.getInt("code")==200) {
				jo=jo.getJSONObject("data");
				// Clearing first makes each response replace the list; for example, 3 cate_one
				// plus 2 cate_two entries give 5 rows, with the cate_one entries first.
				gameClassEntities.clear();
				JSONArray ja=jo.getJSONArray("cate_one");
				for (int i = 0; i < ja.length(); i++) {
					gameClassEntities.add(GameClassEntity.getEntity(ja.getJSONObject(i)));
				}
				ja=jo.getJSONArray("cate_two");
				for (int i = 0; i < ja.length(); i++) {
					gameClassEntities.add(GameClassEntity.getEntity(ja.getJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
			}else{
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
