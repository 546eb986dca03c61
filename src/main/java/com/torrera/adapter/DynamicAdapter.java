/*
 * Shows a list of Dynamic posts, each row with distance and time, first picture, text, and
 * comment, like and reward counts. setDynamics replaces the list and refreshes. Each row holds an
 * AdapterView that binds a post and handles taps on its like and reward areas. A like tap posts
 * the token and post id, and on a 200 code raises that post's like count by one and refreshes.
 */
package com.torrera.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.Activity;
import com.torrera.entity.Dynamic;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.QPImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {
	private static final String TAG = "com.velsaria.adapter.DynamicAdapter";
	private Context context;
	private List<Dynamic> dynamics;

	public DynamicAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setDynamics(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setDynamics is called the list is null and the adapter reports no rows.
		return dynamics != null ? dynamics.size() : 0;
	}

	@Override
	public Dynamic getItem(int position) {
		// A null list or a position at or past the end gives null rather than throwing.
		return dynamics != null && dynamics.size() > position ? dynamics
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.dynamic_adapter, null);
			AdapterView adapterView = new AdapterView(convertView);
			convertView.setTag(adapterView);
		}
		AdapterView adapterView = (AdapterView) convertView.getTag();
		// Reads dynamics directly, relying on the list only asking for positions below getCount.
		adapterView.setContent(dynamics.get(position));
		return convertView;
	}

	/**
	 * One instance per row view, kept as its tag. It listens for clicks on both the like and
	 * reward areas and remembers the post last bound, so a tap acts on the row's current post.
	 */
	private class AdapterView implements View.OnClickListener {
		private TextView dynamic_adapter_distance, dynamic_adapter_content,
				dynamic_adapter_comment, dynamic_adapter_like,
				dynamic_adapter_reward;
		private QPImageView dynamic_adapter_siv;
		private ImageView dynamic_adapter_like_iv;
		private Dynamic dynamic;

		public AdapterView(View view) {
			dynamic_adapter_distance = (TextView) view
					.findViewById(R.id.dynamic_adapter_distance);
			dynamic_adapter_siv = (QPImageView) view
					.findViewById(R.id.dynamic_adapter_siv);
			dynamic_adapter_content = (TextView) view
					.findViewById(R.id.dynamic_adapter_content);
			dynamic_adapter_comment = (TextView) view
					.findViewById(R.id.dynamic_adapter_comment);
			dynamic_adapter_like = (TextView) view
					.findViewById(R.id.dynamic_adapter_like);
			dynamic_adapter_reward = (TextView) view
					.findViewById(R.id.dynamic_adapter_reward);
			dynamic_adapter_like_iv = (ImageView) view
					.findViewById(R.id.dynamic_adapter_like_iv);

			view.findViewById(R.id.dynamic_adapter_like_ll).setOnClickListener(
					this);
			view.findViewById(R.id.dynamic_adapter_reward_ll)
					.setOnClickListener(this);

		}

		public void setContent(Dynamic dynamic) {
			dynamic_adapter_distance.setText(dynamic.getDistance() + "  "
					+ dynamic.getLasttime());
			// An empty picture list passes an empty url instead of reading index 0.
			if (dynamic.getPictures().size() > 0) {
				dynamic_adapter_siv.setImageUrl(dynamic.getPictures().get(0));
			} else {
				dynamic_adapter_siv.setImageUrl("");
			}
			dynamic_adapter_content.setText(dynamic.getContents());
			dynamic_adapter_comment.setText(dynamic.getComment_nums() + "");
			dynamic_adapter_like.setText(dynamic.getLike_nums() + "");
			dynamic_adapter_reward.setText(dynamic.getReward_nums() + "");
			// The heart follows the like count, not whether this user liked the post: red for any
			// count above zero, grey at zero.
			dynamic_adapter_like_iv
					.setImageResource(dynamic.getLike_nums() > 0 ? R.drawable.hongxin_03
							: R.drawable.huixin_03);
			this.dynamic = dynamic;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dynamic_adapter_reward_ll:
				reward();
				break;
			case R.id.dynamic_adapter_like_ll:
				like();
				break;
			}
		}

		private void reward() {
			Log.e(TAG,"reward");
		}

		private void like() {
			// The context must be a com.torrera.Activity; getToken() gates the request.
			Activity activity=(Activity) context;
			if(activity.getToken()){
				Map<String,Object> params=new HashMap<String, Object>();
				params.put("token", activity.token);
				params.put("circle_id", dynamic==null?"":dynamic.getDynamic_id());
				HttpPostAsyn httpPostAsyn=new HttpPostAsyn("https://passport.gamebox.example/play/like", params);
				// The post is captured at tap time, so a reply arriving after the row was rebound
				// to another post still updates the one that was tapped.
				final Dynamic liked=dynamic;
				httpPostAsyn.setLoadListen(new LoadListen() {
					
					@Override
					public void startLoad() {
						
					}
					
					@Override
					public void loadDeafalt(String string) {
						
					}
					
					@Override
					public void loaded(String string) {
						try{
							JSONObject jo=new JSONObject(string);
							if(jo.getInt("code")==200){
								// indexOf finds the post only if it is still in the current list;
								// after setDynamics swaps lists, nothing changes. A body that is
								// not JSON or lacks code is caught and leaves the list as it was.
								int position=dynamics.indexOf(liked);
								if(position>=0){
									liked.setLike_nums(liked.getLike_nums()+1);
									dynamics.set(position, liked);
									notifyDataSetChanged();
								}
							}
						}catch(Exception e){
							
						}
					}
				});
				httpPostAsyn.request();
				Log.e(TAG,"like");
			}
		}
	}
}
