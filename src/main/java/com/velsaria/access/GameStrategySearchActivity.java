/*
 * Searches game strategies. onCreate starts two requests, one for the search vocabulary and one
 * for the default first page of strategies, and keeps the search field and result list disabled
 * until each answer arrives. The vocabulary fills parallel lists of game names, strategy names and
 * their ids, and it also fills the suggestions for the autocomplete field. Picking a suggestion
 * maps its text back to an id and reloads the result list; tapping a result opens
 * GameStrategyContentActivity with that strategy.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.velsaria.R;
import com.velsaria.adapter.GameStrategyAdapter;
import com.velsaria.entity.GameStrategyClass;
import com.velsaria.entity.GameStrategySearchFWClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameStrategySearchActivity extends Activity {
	private AutoCompleteTextView autoCompleteTextView;
	private ListView listview1;
	private GameStrategyAdapter adapter;
	private List<GameStrategyClass> gsc;
	private Context context;
	/**
	 * list feeds the suggestions and gets two entries per parsed item. The other four lists stay
	 * index-aligned, so listName.get(i) pairs with listNameId.get(i), and listGameName.get(i)
	 * pairs with listGameNameId.get(i).
	 */
	private List<String> list = new ArrayList<String>(),
			listName = new ArrayList<String>(),
			listGameName = new ArrayList<String>(),
			listGameNameId = new ArrayList<String>(),
			listNameId = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		context = this;
		setList();
		setView();
		// This runs before the vocabulary arrives, while listGameName and listName are empty, so
		// the empty string matches neither and the default first page is requested.
		setGsc("");
		setAutoCompleteTextView();

		autoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						setGsc(autoCompleteTextView.getText().toString());
					}
				});
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				Bundle mbundle = new Bundle();
				// arg2 indexes gsc, the same list the current adapter was built from, so the
				// position maps to the tapped strategy.
				mbundle.putSerializable("com.tutor.objecttran.ser",
						(Serializable) gsc.get(arg2));
				intent.putExtras(mbundle);

				intent.setClass(GameStrategySearchActivity.this,
						GameStrategyContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				GameStrategySearchActivity.this.startActivity(intent);
			}
		});
	}

	private void setAutoCompleteTextView() {
		

	}

	private void setView() {
		autoCompleteTextView = (AutoCompleteTextView) GameStrategySearchActivity.this
				.findViewById(R.id.searchatwautocompletetextview);
		listview1 = (ListView) this.findViewById(R.id.searchlistview);
		// Both views stay disabled until their data arrives: setSuoSou enables the field, and
		// setGscToWeb enables the list.
		autoCompleteTextView.setEnabled(false);
		listview1.setEnabled(false);
	}

	private void setList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://app.gamebox.example/box-/gameStrategyfuwu.html",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (200 == statusCode) {

							List<Object> listO = new ArrayList<Object>();
							ServiceGiftBagModule.JSONToObjct(
									11,
									new String(responseBody), listO);
							// Each parsed object is cast to GameStrategySearchFWClass, so the
							// parse call must yield only that type.
							for (Object object : listO) {
								GameStrategySearchFWClass gss = (GameStrategySearchFWClass) object;
								// Both the game name and the strategy name become suggestions, so
								// two parsed items give four suggestions; duplicates are kept.
								list.add(gss.getGameName());
								list.add(gss.getName());
								listName.add(gss.getName());
								listNameId.add(gss.getNameId());
								listGameName.add(gss.getGameName());
								listGameNameId.add(gss.getGameId());
							}
							// An empty parse shows a toast and leaves the field disabled.
							if (list.size() > 0) {
								setSuoSou();
							} else {
								ServiceGiftBagModule
										.getToast("解析失败", context);
							}

						} else {
							ServiceGiftBagModule.getToast("链接服务器失败",
									context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ServiceGiftBagModule
								.getToast("无网络", context);
					}
				});
		
	}

	private void setGsc(String name) {
		// indexOf returns the first match, so duplicate names resolve to the first id. Game names
		// are checked before strategy names, so text that matches both is searched as a game.
		int biaojiSC = listGameName.indexOf(name);
		int biaojiGSC = listName.indexOf(name);
		if (biaojiSC != -1) {
			// A game match sends the game id, a strategy-name match sends the name id, and no
			// match asks for page 1.
			String path = "http://app.gamebox.example/box-/gameStrategyJSON.html?tag=22"
					+ "&gameId=" + listGameNameId.get(biaojiSC);
			setGscToWeb(path);
		} else if (biaojiGSC != -1) {
			String path = "http://app.gamebox.example/box-/gameStrategyJSON.html?tag=23" + "&nameID="
					+ listNameId.get(biaojiGSC);
			setGscToWeb(path);
		} else {
			setGscToWeb("http://app.gamebox.example/box-/gameStrategyJSON.html?tag=22"
					+ "&pageNum=1");
		}
	}

	private void setGscToWeb(String string) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(string, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (200 == statusCode) {
					List<Object> list = new ArrayList<Object>();
					ServiceGiftBagModule
							.JSONToObjct(ServiceGiftBagModule.GAME_STRATEGY_ACTIVITY,
									new String(responseBody), list);
					if (list.size() > 0) {

						// A fresh list and adapter replace the old ones together, which keeps the
						// click handler's index into gsc in step with what is shown; an empty
						// result leaves the previous list in place.
						gsc = new ArrayList<GameStrategyClass>();
						for (Object object : list) {
							GameStrategyClass gsc1 = (GameStrategyClass) object;
							gsc.add(gsc1);
						}
						adapter = new GameStrategyAdapter(
								GameStrategySearchActivity.this, gsc, listview1);
						listview1.setAdapter(adapter);
						listview1.setEnabled(true);
					} else {
						ServiceGiftBagModule.getToast("解析失败", context);
					}
				} else {
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	private void setSuoSou() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.gamestrategysearchpeijian1, list);
		autoCompleteTextView.setAdapter(adapter1);
		autoCompleteTextView.setEnabled(true);
	}
}
