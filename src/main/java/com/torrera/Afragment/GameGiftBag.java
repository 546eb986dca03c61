/*
 * Loads one game's gift-bag list over HTTP and shows it in a list, and opens a detail screen for
 * the tapped entry. getView inflates the layout and wires the row clicks, lazyLoad sends a request
 * keyed by game_id, and loaded parses the JSON into giftBags and binds an adapter. onItemClick
 * reads the same giftBags list, so taps do nothing until a successful response has filled it.
 * setGame_id has to be called before lazyLoad runs, because the request reads the field at that
 * moment.
 */
package com.torrera.Afragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.GiftBagContextActivity;
import com.torrera.adapter.GiftBagAdapter;
import com.torrera.entity.GiftBagEntity;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGiftBag extends FragmentParent implements LoadListen, AdapterView.OnItemClickListener {

	private static final String TAG = "com.velsaria.Afragment.GameGiftBag";
	
	private ListView list_view;
	private String game_id;
	private List<GiftBagEntity> giftBags;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	@Override
	protected void lazyLoad() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is read when the request is built, so a later setGame_id does not change a
		// request already sent.
		params.put("gameid", game_id);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://games.example/mgame/gift", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.game_gift_bag, null);
		list_view = (ListView) view.findViewById(R.id.list);
		list_view.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void startLoad() {

	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getInt("code") == 200) {
				JSONArray ja = jo.getJSONArray("data");
				// A new list is made on every successful response, so entries from an earlier load
				// are dropped rather than added to.
				giftBags = new ArrayList<GiftBagEntity>();
				for (int i = 0; i < ja.length(); i++) {
					GiftBagEntity giftBag = GiftBagEntity.getBagList(ja.getJSONObject(i));
					giftBags.add(giftBag);
					// The adapter is rebound on each pass, so the last pass leaves it holding
					// every parsed entry. If "data" is empty, no adapter is set and the list keeps
					// what it showed before.
					GiftBagAdapter adapter = new GiftBagAdapter(getActivity(),giftBags);
					list_view.setAdapter(adapter);
				}
			} else {
				// Any code other than 200 shows the server's "msg" text and leaves giftBags as it
				// was.
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void loadDeafalt(String response) {
		Util.Toast("访问服务器失败");
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This guards taps made before any data has arrived and positions past the end of the
		// list.
		if(giftBags != null && giftBags.size() > position){
			Intent intent = new Intent(getActivity(), GiftBagContextActivity.class);
			Bundle bundle = new Bundle();
			// The entity travels as a Serializable, so the receiving activity has to read it under
			// this exact key.
			bundle.putSerializable("com.velsaria.entity.GiftBag", giftBags.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
