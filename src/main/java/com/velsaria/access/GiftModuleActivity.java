/*
 * Shows two paged lists of gift bags fetched over HTTP, the available gifts and the gifts already
 * received, switched by two tab labels. The received list is loaded only when a token is found.
 * The tab marker biaoji picks which list each response fills and which parser runs. Each request
 * copies that marker when it is sent and drops its reply if the tab has changed since. Three
 * request paths share this shape: a first load that builds a new adapter, a pull-to-refresh that
 * replaces the adapter's data, and a load-more that appends the next page. With no network, a
 * retry panel repeats the load when tapped.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.GiftBagReceivedContentAdapter;
import com.velsaria.adapter.GiftModuleadapter;
import com.torrera.entity.GiftBagModuleDate;
import com.velsaria.entity.GiftBagReceivedContentClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torrera.view.XListView;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftModuleActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Intent intent=new Intent();
	private Context context;
	private GiftModuleadapter myadapter;//listView1的适配器
	private GiftBagReceivedContentAdapter adapter;//listview2的适配器
	private XListView lv1;//显示领取礼包的listview 
	private XListView lv2;//显示已领取礼包的listview
	private TextView giftmoduletv1;//切换到领取列表的按钮
	private TextView giftmoduletv2;//切换到已领取列表的按钮
	private TextView giftmoduleline1;//领取按钮下的线
	private TextView giftmoduleline2;//已领取按钮下的线
	/**
	 * Current rows of the gift list. Load-more builds the next array from it, so it must already
	 * be filled by an earlier load before paging on tab 0.
	 */
	private GiftBagModuleDate[] giftBag;//礼包信息
	private GiftBagReceivedContentClass[] GBRCC;//已领取
	/**
	 * Page number of the latest page request. Refresh and tab switches reset it to 1, load-more
	 * raises it before requesting, and a failed load-more lowers it again but never below 1.
	 */
	private int take=1;
	/**
	 * Tab that replies are applied to: 0 for the gift list, 1 for the received list. Request
	 * handlers compare it with their own copy to ignore stale replies.
	 */
	private int biaoji=0;
	private String token;
	private View view;//没有网络时显示的图片
	private LinearLayout flash_ly_refresh;
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Intent extra key. If the launching intent carries any non-null string under it, the received
	 * tab opens first instead of the gift list.
	 */
	public static String typeStr="MYGIFTBAG";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftmodule);
		context=this;
		ServiceGiftBagModule.getSearchView("礼包",context);
		view=findViewById(R.id.flash_ly_include);
		flash_ly_refresh=(LinearLayout) findViewById(R.id.flash_ly_refresh);
		// The panel starts hidden and is shown only when the network check fails, which is also
		// when the retry listener is installed. A tap while still offline does nothing.
		view.setVisibility(View.GONE);
		if (NetworkManagement.isNetworkAvailable(context)) {//网络的判断
			view.setVisibility(View.GONE);
			getTypeStr();
		} else {
			view.setVisibility(View.VISIBLE);
			
			flash_ly_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkManagement.isNetworkAvailable(context)) {//网络的判断
						view.setVisibility(View.GONE);
						getTypeStr();
					} 
				}
			});
		}
	}
	private void getTypeStr(){
		if(getIntent().getStringExtra(typeStr)!=null){
			setAll(2);
		}else{
			setAll(1);
		}
	}
	/**
	 * Rebinds every view through setView, which hides and disables both lists, then shows only the
	 * chosen list and starts its first load. Tab and item listeners are attached after the switch,
	 * so they are in place even when the received tab finds no token and loads nothing.
	 */
	private void setAll(int page){
		setView();//初始化控件和监听
		switch(page){
		case 1:
			lv1.setVisibility(View.VISIBLE);
			setLine(1);
			biaoji=0;
			// take is still 1 on first start, so this asks for page 1 with 15 gifts per page.
			String url="http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum="+take;
			setLv(url);
			break;
		case 2:
			lv2.setVisibility(View.VISIBLE);
			setLine(2);
			token=ServiceGiftBagModule.getToken(context);
			// Without a token, biaoji keeps its value of 0 and the received list stays empty.
			if(!token.isEmpty()){
				biaoji=1;
				String url1="https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&token="+token+"&pageNum=1";
				setLv(url1);
			}
			break;
		}
		giftmoduletv1.setOnClickListener(this);
		giftmoduletv2.setOnClickListener(this);
		lv1.setOnItemClickListener(this);
	}
	/**
	 * Marks one tab as active. Its label turns orange and is disabled, so tapping it again does
	 * nothing, and its underline turns orange. The other tab gets gray text, a white line and is
	 * enabled.
	 */
	private void setLine(int page){
		switch(page){
		case 1:
			giftmoduletv1.setEnabled(false);
			giftmoduletv2.setEnabled(true);
			giftmoduletv1.setTextColor(Color.rgb(253, 118, 36));
			giftmoduletv2.setTextColor(Color.rgb(59, 59, 59));
			giftmoduleline1.setBackgroundColor(Color.rgb(253, 118, 36));
			giftmoduleline2.setBackgroundColor(Color.WHITE);
			break;
		case 2:
			giftmoduletv1.setEnabled(true);
			giftmoduletv2.setEnabled(false);
			giftmoduletv1.setTextColor(Color.rgb(59, 59, 59));
			giftmoduletv2.setTextColor(Color.rgb(253, 118, 36));
			giftmoduleline1.setBackgroundColor(Color.WHITE);
			giftmoduleline2.setBackgroundColor(Color.rgb(253, 118, 36));
			break;
		}
		
	}
	/**
	 * First load for the current tab. It parses the body into a new list and builds a new adapter,
	 * so it must run before setLv1 or setLv2, which only update an adapter that already exists.
	 */
	private void setLv(String url){
		AsyncHttpClient client1=new AsyncHttpClient();
		// Copy of the tab at request time. If the user switches tabs before the reply arrives,
		// flag no longer matches biaoji and the reply is ignored, so gift data never lands in the
		// received list.
		final int flag=biaoji;
		client1.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (flag != biaoji) return;
				if (statusCode == 200) {
				List<Object> list = new ArrayList<Object>();	
				String st = new String(responseBody);
				// A result of 1 marks a usable body. Any other result falls through to the
				// error-code check below.
				if (ServiceGiftBagModule.isSuccess(st,context)==1) {
					switch (biaoji) {
					case 0:
						ServiceGiftBagModule.getGiftBagModuleDates(st, list,context);
						// Receives the number of rows parsed from this first page.
						lv1.setPullLoadEnable(list.size());
						giftBag =list.toArray(new GiftBagModuleDate[list.size()]);
						if (giftBag != null) {
							XListView.setSize(giftBag.length);
							myadapter=new GiftModuleadapter(context,giftBag,lv1);
							lv1.setAdapter(myadapter);
							lv1.setEnabled(true);
							lv1.setVisibility(View.VISIBLE);
						} else{
							ServiceGiftBagModule.getToast("解析失败",context);
						}
						break;
					case 1:
						ServiceGiftBagModule.getGiftBagReceivedContentClasses(st, list,context);
						lv2.setPullLoadEnable(list.size());
						GBRCC=list.toArray(new GiftBagReceivedContentClass[list.size()]);
						if(GBRCC!=null){
							XListView.setSize(GBRCC.length);
							adapter=new GiftBagReceivedContentAdapter(lv2,GBRCC, context);
							lv2.setAdapter(adapter);
							lv2.setEnabled(true);
							lv2.setVisibility(View.VISIBLE);
						}else{
							ServiceGiftBagModule.getToast("解析失败",context);
						}
						break;
					}
					} else{
						try {
							JSONObject json = new JSONObject(st);
							String code=json.getString("code");
							if("2".equals(code)){//code为2时重新获取token再请求
								token=ServiceGiftBagModule.getToken(context);
								if(token!=null&&!"".equals(token)){
									String url2="https://passport.gamebox.example/mgame/getusecard?tag=12&pageNum=1&token="+token;
									setLv(url2);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Reached when the request completes with a status other than 200.
					ServiceGiftBagModule.getToast("链接服务器失败",context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络",context);
			}
		});
	}
	/**
	 * Pull-to-refresh path. It parses the body the same way as setLv but passes the rows to the
	 * existing adapter through updateAdapter. The stale, error and failure exits stop the refresh
	 * indicator on both lists.
	 */
	private void setLv1(String url){
		AsyncHttpClient client1=new AsyncHttpClient();
		final int flag=biaoji;
		client1.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The data is dropped, but both refresh indicators are still stopped, so the pull
				// started on the old tab is ended.
				if (flag != biaoji) {
					lv1.stopRefresh();
					lv2.stopRefresh();
					return;
				}
				String st=new String(responseBody);
			if(statusCode==200){
				List<Object> list = new ArrayList<Object>();
			if(ServiceGiftBagModule.isSuccess(st,context)==1){
			   switch(biaoji){
			      case 0:
					ServiceGiftBagModule.getGiftBagModuleDates(st, list,context);
					lv1.setPullLoadEnable(list.size());
					giftBag =list.toArray(new GiftBagModuleDate[list.size()]);
					if (giftBag != null) {
						XListView.setSize(giftBag.length);
						myadapter.updateAdapter(giftBag);
						lv1.stopRefresh();
					} else{
						ServiceGiftBagModule.getToast("解析失败",context);
					}
					break;
			      case 1:
				  	ServiceGiftBagModule.getGiftBagReceivedContentClasses(st, list,context);
					lv2.setPullLoadEnable(list.size());
					GBRCC=list.toArray(new GiftBagReceivedContentClass[list.size()]);
					if(GBRCC!=null){
						XListView.setSize(GBRCC.length);
						adapter.updateAdapter(GBRCC);
						lv2.stopRefresh();
					}else{
						ServiceGiftBagModule.getToast("解析失败",context);
					}
				    break;
			      }
			} else{
				// On an error body the indicators stop first; a code-2 retry then runs through
				// setLv1 again, so it still updates the adapter instead of rebuilding it.
				lv1.stopRefresh();
				lv2.stopRefresh();
				try {
					JSONObject json = new JSONObject(st);
					String code=json.getString("code");
					if("2".equals(code)){//code为2时重新获取token再请求
					   token=ServiceGiftBagModule.getToken(context);
					   if(token!=null&&!"".equals(token)){
						   String url2="https://passport.gamebox.example/mgame/getusecard?tag=12&pageNum=1&token="+token;
						   setLv1(url2);
					   }
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		  }else{
			  ServiceGiftBagModule.getToast("链接服务器失败",context);
			  lv1.stopRefresh();
			  lv2.stopRefresh();
		  }
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
					ServiceGiftBagModule.getToast("无网络",context);
					lv1.stopRefresh();
					lv2.stopRefresh();
			}
		});
	}
	/**
	 * Load-more path that appends page take to the current array. Success is judged by the first
	 * element returned by getListS being "1", not by isSuccess.
	 */
	private void setLv2(String url){
		final AsyncHttpClient client1=new AsyncHttpClient();
		final int flag=biaoji;
		client1.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Stale reply: both load-more indicators stop, but take is not rolled back.
				if (flag != biaoji) {
					lv1.stopLoadMore();
					lv2.stopLoadMore();
					return;
				}
				String st = new String(responseBody);
				if (statusCode == 200) {
					List<Object> list = new ArrayList<Object>();	
					System.out.println(st);
					if("1".equals(ServiceGiftBagModule.getListS(new String(responseBody)).get(0))){
						switch(biaoji){
						case 0:
							// Seeds the list with the rows already shown, so the parser appends
							// after them. i keeps the old count, so XListView.setSize gets only
							// the new rows. Example: 15 rows shown plus a full page of 15 gives a
							// list of 30 and setSize(15).
							list.addAll(Arrays.asList(giftBag));
							int i=list.size();
							ServiceGiftBagModule.getGiftBagModuleDates(st, list,context);
							XListView.setSize(list.size()-i);
							giftBag =list.toArray(new GiftBagModuleDate[list.size()]);
							if (giftBag != null) {
								myadapter.updateAdapter(giftBag);
								lv1.stopLoadMore();
							} else{
								ServiceGiftBagModule.getToast("解析失败",context);
							}
							break;
						case 1:
							list.addAll(Arrays.asList(GBRCC));
							int a=list.size();
							ServiceGiftBagModule.getGiftBagReceivedContentClasses(st, list,context);
							XListView.setSize(list.size()-a);
							GBRCC=list.toArray(new GiftBagReceivedContentClass[list.size()]);
							if(GBRCC!=null){
								adapter.updateAdapter(GBRCC);
								lv2.stopLoadMore();
							}else{
								 ServiceGiftBagModule.getToast("解析失败",context);
								 lv2.stopLoadMore();
							}
							break;
						}
					} else {
						// A body that is not a success counts as a failed load-more and rolls back
						// the page counter.
						stopLoadMoreFailed();
					}
				} else {
					ServiceGiftBagModule.getToast("链接服务器失败",context);
					stopLoadMoreFailed();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络",context);
				stopLoadMoreFailed();
			}
		});
	}
	/**
	 * Undoes the increase made by onLoadMore, so the next attempt asks for the same page again.
	 * Example: take goes to 3, the request fails, take returns to 2, and the next load-more asks
	 * for 3 again. The floor of 1 keeps the counter from reaching 0.
	 */
	private void stopLoadMoreFailed(){
		if(take>1){
			take--;
		}
		lv1.stopLoadMore();
		lv2.stopLoadMore();
	}
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	//初始化
	public void setView() {
		// Both lists start hidden and disabled until a load succeeds. Both get the same refresh
		// and load-more behaviour, which picks its request by biaoji, not by which list fired it.
		lv1 = (XListView) findViewById(R.id.giftmodulell);
		lv2 = (XListView) findViewById(R.id.giftmoduleylq);
		lv1.setVisibility(View.GONE);
		lv2.setVisibility(View.GONE);
		lv1.setEnabled(false);
		lv2.setEnabled(false);
		giftmoduletv1 = (TextView) findViewById(R.id.giftmoduletv1);
		giftmoduletv2 = (TextView) findViewById(R.id.giftmoduletv2);
		giftmoduleline1 = (TextView) findViewById(R.id.giftmoduleline1);
		giftmoduleline2 = (TextView) findViewById(R.id.giftmoduleline2);
		giftmoduletv1.setEnabled(false);
		giftmoduletv2.setEnabled(true);
		lv1.setPullRefreshEnable(true);
		lv2.setPullRefreshEnable(true);
		lv2.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {//刷新
				// Refresh restarts paging from page 1 for whichever tab is active.
				take = 1;
				switch(biaoji){
				case 0:
					setLv1("http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum=1");
					break;
				case 1:
				    token=ServiceGiftBagModule.getToken(context);
				    if(!token.isEmpty()){
				    	setLv1("https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&pageNum=1&token="+token);
				    }
				    break;
				}
			}

			@Override
			public void onLoadMore() {//加载
				// The page is raised before the request is sent, and stopLoadMoreFailed lowers it
				// again if the request fails.
				take++;
				switch (biaoji) {
				case 0:
					setLv2("http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum="+ take);
					break;
				case 1:
					token=ServiceGiftBagModule.getToken(context);
					if(!token.isEmpty()){
						setLv2("https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&pageNum="+ take+"&token="+token);
					}
					break;
				}
			}
		});
		// Same handling as the listener on lv2 above.
		lv1.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				take = 1;
				switch(biaoji){
				case 0:
					setLv1("http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum=1");
					break;
				case 1:
				    token=ServiceGiftBagModule.getToken(context);
				    if(!token.isEmpty()){
				    	setLv1("https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&pageNum=1&token="+token);
				    }
				    break;
				}
			}

			@Override
			public void onLoadMore() {
				take++;
				switch (biaoji) {
				case 0:
					setLv2("http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum="+ take);
					break;
				case 1:
					token=ServiceGiftBagModule.getToken(context);
					if(!token.isEmpty()){
						setLv2("https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&pageNum="+ take+"&token="+token);
					}
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.giftmoduletv1:
	       setLine(1);
		   lv2.setVisibility(View.GONE);
		   take=1;
		   // Changing biaoji here makes any reply still pending for the received tab stale, so its
		   // handler drops it.
		   biaoji=0;
		   giftmoduletv1.setEnabled(false);
		   giftmoduletv2.setEnabled(true);
		   if (NetworkManagement.isNetworkAvailable(context)) {
				view.setVisibility(View.GONE);
				String url="http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum=1";
				setLv(url);
			} else {
				view.setVisibility(View.VISIBLE);
				
				// Replaces any earlier retry listener, so a tap retries the tab that was chosen
				// last.
				flash_ly_refresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkManagement.isNetworkAvailable(context)) {
							view.setVisibility(View.GONE);
							String url="http://passport.gamebox.example/mgame/giftlist?tag=11&pageSize=15&pageNum=1";
							setLv(url);
						} 
					}
				}); 
			}
			break;
		case R.id.giftmoduletv2:
		   lv1.setVisibility(View.GONE);
		   setLine(2);
		   take=1;
		   giftmoduletv2.setEnabled(false);
		   giftmoduletv1.setEnabled(true);
		   if (NetworkManagement.isNetworkAvailable(context)) {
				view.setVisibility(View.GONE);
				token=ServiceGiftBagModule.getToken(context);
				// biaoji becomes 1 only when a token is found. Otherwise it keeps its previous
				// value and no request is sent.
				if(!token.isEmpty()){
					biaoji=1;
					String url1="https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&token="+token+"&pageNum=1";
					setLv(url1);
				}
			} else {
				view.setVisibility(View.VISIBLE);
				
				flash_ly_refresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkManagement.isNetworkAvailable(context)) {
							view.setVisibility(View.GONE);
							token=ServiceGiftBagModule.getToken(context);
							if(!token.isEmpty()){
								biaoji=1;
								String url1="https://passport.gamebox.example/mgame/getusecard?tag=12&pageSize=15&token="+token+"&pageNum=1";
								setLv(url1);
							}
						} 
					}
				});
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Registered only on lv1, so it reads giftBag. Position 0 is not a gift row, so row n
		// reads giftBag[n-1]. The game name and id are passed together as one string array extra.
		if(position!=0){
			// The same Intent field is reused on every click. The flag brings an existing instance
			// of the detail screen to the front instead of starting a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(GiftModuleActivity.this, QiPaAppInfoActivity.class);
			String[] gameNameAndGameNameIdName = {giftBag[position-1].getGameName(),giftBag[position-1].getGameId()};
			intent.putExtra("gameNameAndGameNameIdName", gameNameAndGameNameIdName);
			startActivity(intent);
		}
	}
}
