/*
 * Shows a paged, pull-to-refresh list of player entries fetched from a server and opens a detail
 * screen for a tapped entry. lazyLoad starts the first loadData while no beans are held. onRefresh
 * and onLoadMore set tag and page before calling loadData, and the load callbacks read tag to
 * choose list visibility and whether to roll page back. Fetched beans collect in data, which the
 * inner adapter lays out as one full first entry, a two-entry second row, then one entry per row.
 * The item-click listener relies on the same mapping between rows and beans.
 */
package com.torrera.V4Fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.entity.YouShenDataBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.view.QPImageView;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门界面
 */
public class YouShenReMenFragment extends Fragmentparent implements XListView.IXListViewListener
{
	private XListView xListView;
	/**
	 * Records what started the current load: 0 the first load, 1 a pull refresh, 2 a load-more.
	 */
	private int tag = 0;
	/**
	 * One-based page number sent as pageNum; initView and onRefresh reset it to 1.
	 */
	private int page = 1;
	private List<YouShenDataBean> data;
	private ShenYouReMenAdapter mAdapter;
	DisplayImageOptions options;

	@Override
	protected void lazyLoad() 
	{
		super.lazyLoad();
		// data is created in initView, so getView must have run before lazyLoad; a non-empty list
		// skips reloading when the fragment is shown again.
		if (data.size()==0) 
		{
			loadData();
		}

	}

	@Override
	public View getView(LayoutInflater inflater)
	{
		view=inflater.inflate(R.layout.shenyou_remen_layout, null);
		initView();
		return view;
	}
    /**
     * 初始化控件
     */
	private void initView() 
	{
		xListView=(XListView) view.findViewById(R.id.list);
		data = new ArrayList<YouShenDataBean>();
		mAdapter = new ShenYouReMenAdapter();
		// Load-more stays off until a response brings a full page of 20 beans.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		page = 1;
		xListView.setXListViewListener(this);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Log.i("haha", position+"item");
				// Positions are treated as one ahead of adapter rows. Position 0 does nothing and
				// position 1 opens data[0] from row 0. Position 2 returns because the two cells of
				// row 1 handle their own clicks. Position p of 3 or more opens data[p], the bean
				// shown by row p-1.
				if (position!=0) 
				{
					if (position==1) 
					{
						if (data.size()>0) 
						{
							goInfo(data.get(position-1));
						}
					}else if (position==2) 
					{
						return;
					}else 
					{
						// The size check keeps the lookup in range; with 5 beans, for example,
						// position 4 opens data[4].
						if (data.size()>position) 
						{
							goInfo(data.get(position));
						}
					}
					Log.i("haha", position+"被点击了"+data.get(position-1).getNicename());
				}
			}
		});
		
	}
	private void goInfo(YouShenDataBean daShenInfo) 
	{
		// Reuses the host activity's shared intent field, so the host must be a
		// com.torrera.Activity; only the bean's uid is passed on.
		com.torrera.Activity context = (com.torrera.Activity) getActivity();
		context.intent.setClass(context, com.torrera.YouShenDetailActivity.class);
		context.intent.putExtra("uid", daShenInfo.getUid());
		context.startActivity(context.intent);
	}
	
	
	private class ShenYouReMenAdapter extends BaseAdapter 
	{
		

		@Override
		public int getCount()
		{
			// Row 1 holds two beans, so with three or more beans there is one row fewer than beans. For example, 5 beans
			// give 4 rows: data[0], data[1]+data[2], data[3] and data[4].
			return data!=null?(data.size()>2?data.size()-1:data.size()):0;
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
		/**
		 * Three layouts are recycled separately: row 0 is type 0, row 1 is type 1 and every later
		 * row is type 2.
		 */
		@Override
		public int getViewTypeCount() 
		{
			return 3;
		}

		@Override
		public int getItemViewType(int position) 
		{
			int what = 1;
			if (position==0) 
			{
				what = 0;
			}else if (position==1)
			{
				what = 1;
			}else 
			{
				what = 2;
			}
			return what;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder1 holderV1 = null;
			ViewHolder2 holderV2 = null;
			ViewHolder3 holderV3 = null;
			// The list recycles views per type, so a convertView passed here was inflated for the
			// same type and its tag holds the matching holder class.
			int type = getItemViewType(position);
			 if (convertView == null)
			 {
				switch (type) 
				{
				case 0:
					convertView = View.inflate(getActivity(), R.layout.shenyou_item, null);
					holderV1 = new ViewHolder1();
					holderV1.iv_head = (QPImageView) convertView.findViewById(R.id.iv_head);
					holderV1.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					holderV1.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
					holderV1.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
					holderV1.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holderV1.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
					holderV1.tv_jiedan = (TextView) convertView.findViewById(R.id.tv_jiedan);
					holderV1.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					holderV1.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
					convertView.setTag(holderV1);
					break;
				case 1:
					convertView = View.inflate(getActivity(), R.layout.shenyou_item2, null);
					holderV2 = new ViewHolder2();
					holderV2.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
					holderV2.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					holderV2.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
					holderV2.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
					holderV2.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holderV2.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
					holderV2.tv_jiedan = (TextView) convertView.findViewById(R.id.tv_jiedan);
					holderV2.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					holderV2.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
					holderV2.fl_remen2= (FrameLayout) convertView.findViewById(R.id.fl_remen2);
					
					
					holderV2.iv_head3 = (ImageView) convertView.findViewById(R.id.iv_head3);
					holderV2.tv_nickname3 = (TextView) convertView.findViewById(R.id.tv_nickname3);
					holderV2.tv_age3 = (TextView) convertView.findViewById(R.id.tv_age3);
					holderV2.tv_lasttime3 = (TextView) convertView.findViewById(R.id.tv_lasttime3);
					holderV2.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
					holderV2.tv_unit3 = (TextView) convertView.findViewById(R.id.tv_unit3);
					holderV2.tv_jiedan3  = (TextView) convertView.findViewById(R.id.tv_jiedan3);
					holderV2.tv_distance3  = (TextView) convertView.findViewById(R.id.tv_distance3);
					holderV2.tv_level3  = (TextView) convertView.findViewById(R.id.tv_level3);
					holderV2.fl_remen3 = (FrameLayout) convertView.findViewById(R.id.fl_remen3);
					convertView.setTag(holderV2);
					break;
				case 2:
					convertView = View.inflate(getActivity(), R.layout.shenyou_item1, null);
					holderV3 = new ViewHolder3();
					holderV3.iv_head = (QPImageView) convertView.findViewById(R.id.iv_head);
					holderV3.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					holderV3.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
					holderV3.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
					holderV3.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holderV3.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
					holderV3.tv_jiedan = (TextView) convertView.findViewById(R.id.tv_jiedan);
					holderV3.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					holderV3.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
					holderV3.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
					convertView.setTag(holderV3);
					break;

				default:
					break;
				
				
				}
			}
			 else 
			 {
				 switch(type)
				 {
				 case 0:
					 holderV1 = (ViewHolder1) convertView.getTag();
					 break;
				 case 1:
					 holderV2 = (ViewHolder2) convertView.getTag();
					 break;
				 case 2:
					 holderV3 = (ViewHolder3) convertView.getTag();
					 break;
				 }
			}
			 switch (type) 
			 {
			case 0:
				YouShenDataBean dataBean = data.get(position);
				// Gender "1" picks one background; any other value, null included, picks the
				// other.
				if ("1".equals(dataBean.getGender())) 
				{
					holderV1.tv_age.setBackgroundResource(R.drawable.xingbienan_03);
				}else
				{
					holderV1.tv_age.setBackgroundResource(R.drawable.xingbienv_03);
				}
				// Row 0 loads its head image through QPImageView.setImageUrl, while the later rows
				// go through ImageLoader.
				holderV1.iv_head.setImageUrl(dataBean.getHead());
				holderV1.tv_nickname.setText(dataBean.getNicename());
				holderV1.tv_price.setText(dataBean.getGame_prices()+"元/");
				holderV1.tv_unit.setText(dataBean.getUnit());
				holderV1.tv_age.setText(dataBean.getAge()+"");
				holderV1.tv_lasttime.setText(dataBean.getLasttime());
				holderV1.tv_jiedan.setText("接单"+dataBean.getOrder_nums()+dataBean.getUnit());
				holderV1.tv_distance.setText(dataBean.getDistance());
				holderV1.tv_level.setText(dataBean.getGame_level());
				break;

			case 1:

				final YouShenDataBean dataBean2= data.get(position);
				if ("1".equals(dataBean2.getGender())) 
				{
					holderV2.tv_age.setBackgroundResource(R.drawable.xingbienan_03);
				}else
				{
					holderV2.tv_age.setBackgroundResource(R.drawable.xingbienv_03);
				}
				ImageLoader.getInstance().displayImage(dataBean2.getHead(),holderV2.iv_head);
				holderV2.tv_nickname.setText(dataBean2.getNicename());
				holderV2.tv_price.setText(dataBean2.getGame_prices()+"元/");
				holderV2.tv_unit.setText(dataBean2.getUnit());
				holderV2.tv_age.setText(dataBean2.getAge()+"");
				holderV2.tv_lasttime.setText(dataBean2.getLasttime());
				holderV2.tv_jiedan.setText("接单"+dataBean2.getOrder_nums()+dataBean2.getUnit());
				holderV2.tv_distance.setText(dataBean2.getDistance());
				holderV2.tv_level.setText(dataBean2.getGame_level());
				// The listener is replaced on every bind and captures that bind's bean, so a
				// recycled row opens the bean it now shows.
				holderV2.fl_remen2.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v)
					{
						Log.i("haha", position+"被点击了"+data.get(position).getNicename());
						goInfo(dataBean2);
					}
				});
				
				
				// The second cell shows data[2] only when there are more than two beans; with
				// exactly two it is made invisible rather than gone, so it still takes its space.
				if (data.size()>2) 
				{
					final YouShenDataBean dataBean3 = data.get(position+1);
					holderV2.fl_remen3.setVisibility(View.VISIBLE);
					if ("1".equals(dataBean3.getGender())) 
					{
						holderV2.tv_age3.setBackgroundResource(R.drawable.xingbienan_03);
					}else
					{
						holderV2.tv_age3.setBackgroundResource(R.drawable.xingbienv_03);
					}
					ImageLoader.getInstance().displayImage(dataBean3.getHead(),holderV2.iv_head3);
					holderV2.tv_nickname3.setText(dataBean3.getNicename());
					holderV2.tv_price3.setText(dataBean3.getGame_prices()+"元/");
					holderV2.tv_unit3.setText(dataBean3.getUnit());
					holderV2.tv_age3.setText(dataBean3.getAge()+"");
					holderV2.tv_lasttime3.setText(dataBean3.getLasttime());
					holderV2.tv_jiedan3.setText("接单"+dataBean3.getOrder_nums()+dataBean3.getUnit());
					holderV2.tv_distance3.setText(dataBean3.getDistance());
					holderV2.tv_level3.setText(dataBean3.getGame_level());
					holderV2.fl_remen3.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View v) 
						{
							Log.i("haha", position+"被点击了"+data.get(position+1).getNicename());
							goInfo(dataBean3);
						}
					});
				}else 
				{
					holderV2.fl_remen3.setVisibility(View.INVISIBLE);
				}
				break;

			case 2:
				// Rows from 2 on show the bean one past the row index, skipping the pair in row 1;
				// the last row, size-2, reads data[size-1], the last bean.
				YouShenDataBean dataBean4 = data.get(position+1);
				if ("1".equals(dataBean4.getGender())) 
				{
					holderV3.tv_age.setBackgroundResource(R.drawable.xingbienan_03);
				}else
				{
					holderV3.tv_age.setBackgroundResource(R.drawable.xingbienv_03);
				}
				String imageUri = dataBean4.getHead();
				ImageLoader.getInstance().displayImage(imageUri, holderV3.iv_head, QPImageView.MyDisplayImageOptions());
				holderV3.tv_nickname.setText(dataBean4.getNicename());
				holderV3.tv_price.setText(dataBean4.getGame_prices()+"元/");
				holderV3.tv_unit.setText(dataBean4.getUnit());
				holderV3.tv_age.setText(dataBean4.getAge()+"");
				holderV3.tv_lasttime.setText(dataBean4.getLasttime());
				holderV3.tv_jiedan.setText("接单"+dataBean4.getOrder_nums()+dataBean4.getUnit());
				holderV3.tv_distance.setText(dataBean4.getDistance());
				holderV3.tv_level.setText(dataBean4.getGame_level());
				holderV3.tv_game.setText(dataBean4.getGame_name());
				
				break;
				
			}
			return convertView;
		}
		

	}
	private void loadData() 
	{
		XHLog.e("XXXXXX", "page=="+page);
		//走网络获取数据
		 Map<String, Object>params = new HashMap<String, Object>();
		 // Asks for page number page in pages of 20; this 20 must match the full-page check in
		 // loaded.
		 params.put("pageSize", 20);
		 params.put("pageNum", page);
		 params.put("type", 1);
		 getDataFromServers("http://passport.example/play", params);
	
		
	}
	private void getDataFromServers(String url, Map<String, Object>params) 
	{
		HttpGetAsyn httpGet = new HttpGetAsyn(url, params);
		httpGet.request();
		httpGet.setLoadListen(new LoadListen() 
		{
			@Override
			public void startLoad() 
			{
				// Only the first load hides the list while it loads; refresh and load-more keep it
				// visible so their indicators stay on screen.
				if (tag==0) 
				{
					xListView.setVisibility(View.GONE);
				}else 
				{
					xListView.setVisibility(View.VISIBLE);
					
				}
				
			}
			@Override
			public void loaded(String resultString) 
			{
				
					xListView.setVisibility(View.VISIBLE);
					try 
				{
						JSONObject jsonObject = new JSONObject(resultString);
					// Any code other than 200 shows the server's msg and leaves data untouched.
					if (jsonObject.getInt("code")==200) 
					{
						Log.v("parsJson", resultString);
						JSONArray dataArray = jsonObject.getJSONArray("data");
						int length = 0;
						List<YouShenDataBean> pageData = new ArrayList<YouShenDataBean>();
						for (int i = 0; i < dataArray.length(); i++) 
						{
							YouShenDataBean youShenDataBean = YouShenDataBean.getYouShenDataBean(dataArray.getJSONObject(i));
							pageData.add(youShenDataBean);
							length = i + 1;
						}
						// Page 1 replaces the whole list, so a refresh drops earlier pages, while
						// later pages append.
						if (page==1) 
						{
							data.clear();
						}
						data.addAll(pageData);
						//设置是否能加载
						xListView.setPullLoadEnable(length<20?false:true);
						mAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) 
				{
					Log.e("parsJson", "parse failed", e);
					// A failed load-more rolls page back, e.g. from 3 to 2, so the next load-more
					// asks for page 3 again.
					if (tag==2) 
					{
						page--;
					}
					Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
				}
				// Runs after success, a server error code and a parse failure alike, ending
				// whichever indicator is showing.
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
			@Override
			public void loadDeafalt(String resultString)
			{
				// Connection failure: the same rollback as a parse failure, and the list is shown
				// again because the first load may have hidden it.
				if (tag==2) 
				{
					page--;
				}
				Toast.makeText(getActivity(), "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
				xListView.setVisibility(View.VISIBLE);
				xListView.stopRefresh();
				xListView.stopLoadMore();
				
			}
		});
		
	}

	@Override
	public void onRefresh() 
	{
		tag = 1;
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() 
	{
		tag = 2;
		// page is advanced before the request, and the failure paths restore it when tag is 2.
		page ++;
		loadData();
	}




	/**
	 * Each holder caches the views of one layout: ViewHolder1 for row 0, ViewHolder2 for row 1 and
	 * ViewHolder3 for later rows.
	 */
	public class ViewHolder1 
	{
		QPImageView iv_head;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_lasttime;
		
		TextView tv_price;
		TextView tv_unit;
		TextView tv_jiedan;
		TextView tv_distance;
		TextView tv_level;

	}
	public class ViewHolder2
	{
		/**
		 * Unsuffixed fields fill the first cell with data[1]; fields ending in 3 fill the second
		 * cell with data[2].
		 */
		ImageView iv_head;
		ImageView iv_head3;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_lasttime;
		TextView tv_price;
		TextView tv_unit;
		TextView tv_jiedan;
		TextView tv_distance;
		TextView tv_level;
		
		TextView tv_nickname3;
		TextView tv_age3;
		TextView tv_lasttime3;
		TextView tv_price3;
		TextView tv_unit3;
		TextView tv_jiedan3;
		TextView tv_distance3;
		TextView tv_level3;
		
		FrameLayout fl_remen2;
		FrameLayout fl_remen3;
	}
	public class ViewHolder3 
	{
		QPImageView iv_head;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_lasttime;
		TextView tv_price;
		TextView tv_unit;
		TextView tv_jiedan;
		TextView tv_distance;
		TextView tv_level;
		TextView tv_game;
		
	}
	
	
}
