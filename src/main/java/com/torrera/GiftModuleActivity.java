/*
 * Shows a two-tab list of gift packs: tab 0 lists all packs and tab 1 lists the signed-in user's
 * own. Each tab has its own list view, adapter, backing list and page counter. Each request
 * carries a TabLoadListen tagged with the tab that asked, so the shared loaded and loadDeafalt
 * handlers update that tab even if the user has switched tabs since. Pull-to-refresh resets that
 * tab's counter to 1 and load-more increments it. A rejected or failed load steps the counter
 * back, so the next attempt asks for the same page.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.adapter.GiftModuleadapter;
import com.torrera.adapter.MyGiftBagAdapter;
import com.torrera.entity.GiftBagModuleDate;
import com.torrera.entity.MyGiftBag;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Contant;
import com.torrera.util.TopViewUtile;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftModuleActivity extends NeedNetWorkActivity implements XListView.IXListViewListener,LoadListen,AdapterView.OnItemClickListener,View.OnClickListener {
	private TextView giftmoduletv1,giftmoduletv2;
	private View giftmoduleline1,giftmoduleline2;
	public static final String PAGE="page";
	/**
	 * Set from the PAGE intent extra at start and changed by the two tab headers; it decides which
	 * list is visible and which request onRefresh and onLoadMore send.
	 */
	private int page=0;//0   全部礼包   1 我的礼包
	private XListView all_list;
	private GiftModuleadapter all_adapter;// 全部
	private List<GiftBagModuleDate> giftBagModuleDates;// 全部
	private XListView my_list;
	private MyGiftBagAdapter my_adapter;// 我的
	private List<MyGiftBag> giftBags;// 我的
	/**
	 * One-based page numbers sent as pageNum; when a counter is 1, the next success replaces that
	 * list instead of appending to it.
	 */
	private int all_page=1;
	private int my_page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftmodule);
		init();
	}
	
	private void init() {
		TopViewUtile.setTopSearchView("礼包", this);
		page= getIntent().getIntExtra(PAGE, 0);
		
		giftmoduletv1=(TextView) findViewById(R.id.giftmoduletv1);
		giftmoduletv1.setOnClickListener(this);
		giftmoduletv2=(TextView) findViewById(R.id.giftmoduletv2);
		giftmoduletv2.setOnClickListener(this);
		
		giftmoduleline1=findViewById(R.id.giftmoduleline1);
		giftmoduleline2=findViewById(R.id.giftmoduleline2);
		
//		全部
		all_list=(XListView)findViewById(R.id.list);
		all_list.setXListViewListener(this);
		all_list.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page of 15 items.
		all_list.setPullLoadEnable(false);
//		我的
		my_list=(XListView)findViewById(R.id.my_list);
		my_list.setXListViewListener(this);
		my_list.setPullRefreshEnable(true);
		my_list.setPullLoadEnable(false);
		
		giftBagModuleDates=new ArrayList<GiftBagModuleDate>();
		giftBags=new ArrayList<MyGiftBag>();
		
		all_adapter=new GiftModuleadapter(giftBagModuleDates,this);
		all_list.setAdapter(all_adapter);
		my_adapter=new MyGiftBagAdapter(giftBags, this);
		my_list.setAdapter(my_adapter);
		all_list.setOnItemClickListener(this);
		
		setText();
		if(page==0){
//			全部
			getAll();
		}else {
//			我的
			getMy();
		}
	}
	/**
	 * 我的礼包
	 */
	private void getMy(){
		// Without a token, no request is sent.
		if(!getToken()){
			return ;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", my_page);
		// Must match the 15 that loaded compares against to decide whether more pages may exist.
		params.put("pageSize", 15);
		params.put("token", token);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"https://passport.example/mgame/getusecard", params);
		httpGetAsyn.setLoadListen(new TabLoadListen(1));
		httpGetAsyn.request();
	}
	
	/**
	 * 全部礼包
	 */
	private void getAll(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", all_page);
		params.put("pageSize", 15);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://passport.example/mgame/giftlist", params);
		httpGetAsyn.setLoadListen(new TabLoadListen(0));
		httpGetAsyn.request();
	}
	
	/**
	 * Highlights the active tab's label and underline and shows only that tab's list.
	 */
	private void setText(){
		all_list.setVisibility(page==0?View.VISIBLE:View.GONE);
		my_list.setVisibility(page==1?View.VISIBLE:View.GONE);
		
		giftmoduletv1.setTextColor(page==0?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		giftmoduletv2.setTextColor(page==1?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		
		giftmoduleline1.setBackgroundColor(page==0?Contant.TEXT_COLOR4:Contant.TEXT_COLOR1);
		giftmoduleline2.setBackgroundColor(page==1?Contant.TEXT_COLOR4:Contant.TEXT_COLOR1);
	}
	
	@Override
	public void onRefresh() {
		if(page==0){
//		全部
			all_page=1;
			getAll();
		}else{
//			我的
			my_page=1;
			getMy();
		}
	}
	
	@Override
	public void onLoadMore() {
		if(page==0){
//			全部
				all_page++;
				getAll();
			}else{
//				我的
				my_page++;
				getMy();
			}
	}
	
	@Override
	public void startLoad() {
	}
	
	@Override
	public void loaded(String string) {
		// Routes the reply to the tab currently shown, whereas TabLoadListen keeps the tab the
		// request was made for.
		loaded(string, page);
	}
	
	/** Calls back for the tab the request was made for, not the one shown when it answers. */
	private class TabLoadListen implements LoadListen {
		private final int tab;
		
		TabLoadListen(int tab) {
			this.tab = tab;
		}
		
		@Override
		public void startLoad() {
		}
		
		@Override
		public void loaded(String string) {
			GiftModuleActivity.this.loaded(string, tab);
		}
		
		@Override
		public void loadDeafalt(String string) {
			GiftModuleActivity.this.loadDeafalt(string, tab);
		}
	}
	
	/**
	 * Stops the refresh and load-more indicators of both lists whichever tab answered, so a
	 * pending spinner on the other tab also stops.
	 */
	private void loaded(String string, int tab) {
		XHLog.e("com.velsaria.MyActivity", string);
		my_list.stopRefresh();
		my_list.stopLoadMore();
		all_list.stopLoadMore();
		all_list.stopRefresh();
		try {
			JSONObject jo = new JSONObject(string);
			int code = jo.getInt("code");
			if (code == 200) {
				JSONArray ja=jo.getJSONArray("data");
				
				if(tab==0){
//				   全部
					findViewById(R.id.my_bift_no).setVisibility(View.GONE);
					if(all_page==1){
						giftBagModuleDates.clear();
					}
					List<GiftBagModuleDate> gif=new ArrayList<GiftBagModuleDate>();
					
					for (int i = 0; i < ja.length(); i++) {
						gif.add(GiftBagModuleDate.getGiftBagModuleDate(ja.getJSONObject(i)));
					}
					giftBagModuleDates.addAll(gif);
					// Example: 15 items keep load-more on; 10 items mean the last page was
					// reached, so load-more is turned off.
					all_list.setPullLoadEnable(gif.size()<15?false:true);
					all_adapter.setGiftBagModuleDates(giftBagModuleDates);
				}else {
//			   我的
					if(my_page==1){
						giftBags.clear();
					}
					List<MyGiftBag> gif=new ArrayList<MyGiftBag>();
					for (int i = 0; i < ja.length(); i++) {
						gif.add(MyGiftBag.getMyGiftBag(ja.getJSONObject(i)));
					}
					giftBags.addAll(gif);
					my_list.setPullLoadEnable(gif.size()<15?false:true);
					my_adapter.setMyGiftBags(giftBags);
				}
			}else if(code==201&&tab==1){
				/**
				 * 未登录
				 */
				goLogin();
			}else {
				Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				backPage(tab);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, on either tab, hides the own-packs list and shows the empty view.
			my_list.setVisibility(View.GONE);
			findViewById(R.id.my_bift_no).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only decrements a counter that is above 1, so a failed first page stays at page 1.
	 */
	private void backPage(int tab) {
		if(tab==0&&all_page>1){
			all_page--;
		}else if(tab==1&&my_page>1){
			my_page--;
		}
	}
	
	@Override
	public void loadDeafalt(String string) {
		loadDeafalt(string, page);
	}
	
	private void loadDeafalt(String string, int tab) {
		backPage(tab);
		my_list.stopRefresh();
		my_list.stopLoadMore();
		all_list.stopLoadMore();
		all_list.stopRefresh();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if(position>0&&position<=(giftBagModuleDates.size())){
			intent.setClass(GiftModuleActivity.this, Game.class);
			intent.putExtra("page", 1);
			GiftBagModuleDate giftBagModuleDate=giftBagModuleDates.get(position-1);
			intent.putExtra("game_name", giftBagModuleDate.getGameName());
			intent.putExtra("game_id", giftBagModuleDate.getGameId());
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicking a tab header restarts that tab from page 1 and reloads it.
		switch(v.getId()){
		   case R.id.giftmoduletv1:
			   all_page=1;
			   page=0;
			   setText();
			   getAll();
			   break;
		   case R.id.giftmoduletv2:
			   my_page=1;
			   page=1;
			   setText();
			   getMy();
			break;   
		}
	}
}
