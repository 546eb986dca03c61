/*
 * Lists the subtasks of one ShiWan, marks each as done or not done, and lets done ones claim a
 * reward. getView passes each ShiWanContentView its row, whether it is the last one, and the
 * adapter. Tapping a done row's receive view calls lingqujifen, which sends an HTTP GET with the
 * task id, subtask id and user token. The server's answer is reported in a Toast.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.entity.ShiWan;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiWanContentAdapter extends BaseAdapter {
	private TextView receive;
	private Context context;
	private List<ShiWan.ChildShiWan> gc;
	private ShiWan shiwan;
	private ListView gv;

	public ShiWanContentAdapter(ListView gv, Context context,
			List<ShiWan.ChildShiWan> gc, ShiWan shiwan) {
		super();
		this.shiwan = shiwan;
		this.gv = gv;
		this.context = context;
		this.gc = gc;
	}

	@Override
	public int getCount() {
		return gc.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShiWan.ChildShiWan csw = gc.get(position);
		ShiWanContentView view = null;
		if (convertView == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.shi_wan_content_pei_jian,
					null);
			view = new ShiWanContentView(convertView);
			convertView.setTag(view);
		}
		// Only the final row hides ll and every other row shows it, which also resets recycled
		// views.
		boolean tag = false;
		if(position == gc.size()-1){
			tag = true;
		}
		view = (ShiWanContentView) convertView.getTag();
		view.init(tag, csw, ShiWanContentAdapter.this);
		return convertView;
	}

	public static class ShiWanContentView {
		private TextView content, state, receive;
		private ImageView iv;
		private LinearLayout ll;

		public ShiWanContentView(View convertView) {
			content = (TextView) convertView
					.findViewById(R.id.shi_wan_contant_pei_jian_contant);
			state = (TextView) convertView
					.findViewById(R.id.shi_wan_contant_peijian_state);
			iv = (ImageView) convertView
					.findViewById(R.id.shi_wan_contant_pei_jian_iv);
			receive = (TextView) convertView
					.findViewById(R.id.shi_wan_content_pei_jian_receive);
			ll = (LinearLayout) convertView.findViewById(R.id.shi_wan_content_pei_jian_ll);
		}

		public void init(boolean lltag, ShiWan.ChildShiWan csw ,final ShiWanContentAdapter adapter) {
			if (lltag) {
				ll.setVisibility(View.GONE);
			}else{
				ll.setVisibility(View.VISIBLE);
			}
			content.setText(csw.getContant());
			// State 1 gets the claimable look and a listener; any other state is greyed out and
			// its listener cleared, so a recycled row cannot keep another row's claim action.
			if (csw.getState() == 1) {
				iv.setBackgroundResource(R.drawable.shiwanlq);
				state.setText("完成");
				receive.setBackgroundColor(Color.rgb(254, 158, 54));
				receive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// indexOf returns the first entry equal to csw, which is this row's
						// position when the entries are distinct.
						adapter.lingqujifen(adapter.gc.indexOf(csw));
					}
				});
			}else {
				iv.setBackgroundResource(R.drawable.shiwan);
				state.setText("未完成");
				receive.setBackgroundColor(Color.rgb(154,154,154));
				receive.setOnClickListener(null);
			}
		}

	}

	/** 领取奖励 */
	private void lingqujifen(final int i) {
		// The index i is looked up in shiwan.getChilds(), so the adapter's list must line up with
		// it position for position. AsyncHttpClient delivers its callbacks on the calling thread's
		// Looper, which is what lets them show Toasts.
		String token = ServiceGiftBagModule.getToken(context);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://app.host.example/mission-getmissionreward?mid=" + shiwan.getId()
				+ "&m_mid=" + shiwan.getChilds().get(i).getId() + "&token="
				+ token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A claim succeeds only when code is "1" and data[0].app[0] holds true under the
				// key "true"; integral and flat_t are then shown. Any other code, a false flag or
				// a JSONException shows the failure Toast. A non-200 success and onFailure each
				// show their own message.
				if (200 == statusCode) {
					JSONObject jb;
					try {
						jb = new JSONObject(new String(responseBody));
						String code = jb.getString("code");
						if ("1".equals(code)) {
							jb = jb.getJSONArray("data").getJSONObject(0)
									.getJSONArray("app").getJSONObject(0);
							if (jb.getBoolean("true")) {
								Toast.makeText(
										context,
										"获得经验：" + jb.getString("integral")
												+ "获得平台币："
												+ jb.getString("flat_t"),
										Toast.LENGTH_SHORT).show();
								// Redraws the rows, but nothing here changes subtask state, so the
								// rows show whatever gc already holds.
								notifyDataSetChanged();
							} else {
								Toast.makeText(context, "领取失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// 领取失败
							Toast.makeText(context, "领取失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "领取失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "连接服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
