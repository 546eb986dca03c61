/*
 * Shows a searchable list of gift bag entries and opens a detail screen for the one tapped. On
 * creation the list and the search field start disabled. Two requests then run at once: one fills
 * the parallel name and id lists behind the search suggestions, and the other loads the first page
 * of entries into the list. Picking a suggestion reloads the list with only that game's entries.
 * Both the list positions and the click handler index into the shared gb array.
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
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.GiftModuleadapter;
import com.torrera.entity.GiftBagModuleDate;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameBagSearchActivity extends Activity
{
	private ListView listview1;
	private GiftModuleadapter adapter;
	private Context context;
	/**
	 * Holds the entries now shown. A list position indexes straight into it, so it is replaced
	 * only together with the adapter.
	 */
	private GiftBagModuleDate[] gb;
	private AutoCompleteTextView autoCompleteTextView;
	/**
	 * listName and listId are parallel: a game's id sits at the same index as its name.
	 */
	private List<String> listName = new ArrayList<String>();
	private List<String> listId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		context = this;

		// setView must run first because the callbacks of both requests use the views it looks up.
		// Those callbacks may arrive in either order.
		setView();
		setList();
		setGB("http://app.giftbox.example/box-/giftBagModuleDate.html?tag=13&pageNum=1");

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id)
			{
				Intent intent = new Intent();
				// The extra is a two-element array with the name first and the id second.
				String gameNameAndGameNameId[] = { gb[position].getGameName(),
						gb[position].getGameId() };
				intent.setClass(GameBagSearchActivity.this,
						QiPaAppInfoActivity.class);
				// Brings an existing instance of the target activity to the front instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("gameNameAndGameNameIdName",
						gameNameAndGameNameId);
				startActivity(intent);
			}
		});

	}

	/**
	 * Called only after setList has added at least one name, so the suggestions are never built
	 * from an empty list.
	 */
	private void setAutoCompleteTextView()
	{
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.gamestrategysearchpeijian1,
				listName.toArray(new String[listName.size()]));

		autoCompleteTextView.setAdapter(adapter1);
		autoCompleteTextView.setEnabled(true);
		autoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The id is the one at the chosen name's index. For example, with names
						// [A, B] and ids [7, 9], choosing B requests gameId 9. Going through setGB
						// replaces the list and gb together.
						setGB("http://app.giftbox.example/box-/giftBagModuleDate.html?tag=13&gameId="
								+ listId.get(listName
										.indexOf(autoCompleteTextView.getText()
												.toString())));
					}
				});
	}

	private void setView()
	{

		listview1 = (ListView) findViewById(R.id.searchlistview);
		// Both views stay disabled until their data arrives; each callback enables its own view.
		listview1.setEnabled(false);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.searchatwautocompletetextview);
		autoCompleteTextView.setEnabled(false);
	}

	private void setList()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://app.giftbox.example/box-/fuwu.html",
				new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody)
					{
						if (200 == statusCode)
						{
							List<Object> list = new ArrayList<Object>();
							ServiceGiftBagModule.JSONToObjct(
									9,
									new String(responseBody), list);
							// the parsed list alternates game name and game id
							for (int i = 0; i < list.size(); i = i + 2)
							{
								listName.add((String) list.get(i));
								listId.add((String) list.get(i + 1));
							}
							// An empty parse result shows a toast and leaves the search field
							// disabled.
							if (listName.size() > 0)
							{
								setAutoCompleteTextView();
							}
							else
							{
								ServiceGiftBagModule.getToast("解析失败",
										context);
							}
						}
						else
						{
							ServiceGiftBagModule.getToast("链接服务器失败",
									context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error)
					{
						ServiceGiftBagModule.getToast("无网络", context);
					}
				});
	}

	/**
	 * Fetches entries from path and rebuilds the adapter over a new gb array.
	 */
	private void setGB(String path)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (statusCode == 200)
				{
					List<Object> list = new ArrayList<Object>();
					ServiceGiftBagModule.JSONToObjct(
							ServiceGiftBagModule.GIFT_MODULE_ACTIVITY,
							new String(responseBody), list);
					System.out.println(list.size() + "list size");
					// gb is reassigned before the adapter is swapped, so tap positions match what
					// is on screen.
					gb = list.toArray(new GiftBagModuleDate[list.size()]);

					if (gb != null)
					{
						adapter = new GiftModuleadapter(
								GameBagSearchActivity.this, gb, listview1);
						listview1.setAdapter(adapter);
						listview1.setEnabled(true);
					}
					else
					{
						Toast.makeText(GameBagSearchActivity.this, "解析失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
				else
				{
					Toast.makeText(GameBagSearchActivity.this, "shibai", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(GameBagSearchActivity.this, "shibai", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Takes a View so it can act as a click handler, and closes this screen.
	 */
	public void gamebagsearchfanhui(View view)
	{
		finish();
	}

}
