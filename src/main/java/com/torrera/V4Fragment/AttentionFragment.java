/*
 * Shows a pull-to-refresh, paged list of feed posts fetched with the user's token, lets the user
 * like a post and opens a detail screen for a tapped post. loadData() sends the request for the
 * current page, and its listener fills the shared dynamicInfos list that AttentionAdapter renders.
 * The tag field records whether a request is the first load (0), a refresh (1) or a load-more (2),
 * and the listener uses it to decide whether to clear the list or append to it. Like and comment
 * counts also change in place through like() and pijia(), which BaseFragment's broadcast receiver
 * calls, each followed by an adapter refresh.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.Activity;
import com.torrera.FriendDynamic;
import com.torrera.adapter.HLVAdapter;
import com.torrera.DynamicContent;
import com.torrera.entity.Dynamic;
import com.torrera.entity.EssenceDynamicInfo;
import com.torrera.entity.Image;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.Util;
import com.torrera.view.HorizontalListView;
import com.torrera.view.NineGridlayout;
import com.torrera.view.QPImageView;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFragment extends BaseFragment {

	private XListView mListView;
	private AttentionAdapter mAdapter;
	private List<EssenceDynamicInfo> dynamicInfos;
	/**
	 * 1-based page number sent as pageNum. onLoadMore raises it before requesting, and loadDeafalt
	 * lowers it again when that request fails.
	 */
	private int page = 1;
	/**
	 * Holds 0 before any refresh or load-more, 1 after a pull refresh and 2 after a load-more.
	 * Nothing here sets it back to 0, so only the very first load hides the list in startLoad().
	 */
	private int tag = 0;

	DisplayImageOptions options;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept while the fragment lives, so init() and loadData() run only on
		// the first call. Later calls detach it from its old parent so the new container can add
		// it again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_attention, null);
			init();
			loadData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void init() {
		mListView = (XListView) rootView.findViewById(R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		dynamicInfos = new ArrayList<EssenceDynamicInfo>();
		mAdapter = new AttentionAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh keeps the list until the response arrives, and loaded() clears it when
				// tag is 1.
				page = 1;
				tag = 1;
				loadData();

			}

			@Override
			public void onLoadMore() {
				tag = 2;
				page++;
				loadData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against dynamicInfos: the row at position 1
				// opens item 0, and position 0 maps to no item.
				EssenceDynamicInfo dynamicInfo = dynamicInfos.get(position - 1);
				// Copies the feed item into a Dynamic for the detail screen. circle_id becomes
				// dynamic_id, memberid becomes uid and the numeric age becomes a string.
				Dynamic dynamic = new Dynamic();
				dynamic.setAge(dynamicInfo.getAge() + "");
				dynamic.setComment_nums(dynamicInfo.getComment_nums());
				dynamic.setConstellation(dynamicInfo.getConstellation());
				dynamic.setContents(dynamicInfo.getContents());
				dynamic.setDistance(dynamicInfo.getDistance());
				dynamic.setDynamic_id(dynamicInfo.getCircle_id());
				dynamic.setGender(dynamicInfo.getGender());
				dynamic.setHead(dynamicInfo.getHead());
				dynamic.setLasttime(dynamicInfo.getLasttime());
				dynamic.setLike_nums(dynamicInfo.getLike_nums());
				dynamic.setNicename(dynamicInfo.getNicename());
				dynamic.setPictures(dynamicInfo.getPics());
				dynamic.setReward_nums(dynamicInfo.getReward_nums());
				dynamic.setUid(dynamicInfo.getMemberid());
				dynamic.setUsername(dynamicInfo.getUsername());
				startActivity(new Intent(getActivity(), DynamicContent.class).putExtra("dynamic", dynamic));
			}
		});
	}

	private void loadData() {
		final FriendDynamic activity = (FriendDynamic) getActivity();
		// Without a token no request is made; instead the activity is asked to select fragment
		// index 0.
		if (!activity.getToken()) {
			activity.selectFragment(0);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Requests 20 items per page for the page counter kept by refresh and load-more.
			params.put("pageSize", 20);
			params.put("pageNum", page);
			params.put("type", 3);
			params.put("token", activity.token);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
					"https://passport.app.example/circle", params);
			httpGetAsyn.setLoadListen(new LoadListen() {
				@Override
				public void startLoad() {
					// Only the first load (tag 0) hides the list while it waits for the response.
					if (tag == 0) {
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void loaded(String string) {
					mListView.setVisibility(View.VISIBLE);

					try {
						JSONObject jo = new JSONObject(string);
						// Any other response code leaves the list unchanged, but the indicators
						// below are still stopped.
						if (jo.getInt("code") == 200) {
							JSONArray ja = jo.getJSONArray("data");
							// The first load and refresh clear here. Load more appends to the
							// existing items.
							if (tag == 0 || tag == 1) {
								dynamicInfos.clear();
							}
							for (int i = 0; i < ja.length(); i++) {
								dynamicInfos.add(EssenceDynamicInfo
										.getDynamicInfo(ja.getJSONObject(i)));
							}
							// Load-more stays enabled while the last page returned items. For
							// example, a page of 20 rows enables it and an empty page disables it.
							mListView.setPullLoadEnable(ja.length() > 0);
							mAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// Parse errors are only printed, so control still reaches stopRefresh and
						// stopLoadMore.
						e.printStackTrace();
					}

					mListView.stopRefresh();
					mListView.stopLoadMore();
				}

				@Override
				public void loadDeafalt(String string) {
					// Undoes the increment made in onLoadMore so the next load-more retries the
					// same page. A failed request for page 3 leaves page at 2, and the next
					// onLoadMore asks for 3 again.
					if (tag == 2) {
						page--;
					}
					mListView.setVisibility(View.VISIBLE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
			});
			httpGetAsyn.request();
		}
	}

	private void submitDianZan(final EssenceDynamicInfo dynamicInfo) {
		Activity activity = (Activity) getActivity();
		// Without a token the like is dropped with no feedback.
		if (activity.getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", activity.token);
			params.put("circle_id", dynamicInfo.getCircle_id());
			HttpPostAsyn httpPostAsyn = new HttpPostAsyn(
					"https://passport.app.example/circle/like", params);
			httpPostAsyn.setLoadListen(new LoadListen() {
				@Override
				public void startLoad() {
				}

				@Override
				public void loaded(String string) {
					Log.i("myHandler", "接口内容=" + string);
					try {
						JSONObject jo = new JSONObject(string);
						if (jo.getInt("code") == 200) {
							// On success only the local object changes, the same way like()
							// changes it for broadcasts. set() writes that same object back at its
							// own index.
							dynamicInfo.setLike_nums(dynamicInfo
									.getLike_nums() + 1);
							dynamicInfo.setLike_status(1);
							int index = dynamicInfos.indexOf(dynamicInfo);
							if (index >= 0) {
								dynamicInfos.set(index, dynamicInfo);
							}
							mAdapter.notifyDataSetChanged();

						} else {
							// Otherwise the server's msg text is shown as a toast.
							Toast.makeText(getActivity(),
									jo.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadDeafalt(String string) {
				}
			});
			httpPostAsyn.request();
		}
	}

	private class AttentionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dynamicInfos == null ? 0 : dynamicInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and cached in a ViewHolder stored as
			// the row's tag, and recycled rows reuse it.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_attention, null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.age = (TextView) convertView.findViewById(R.id.tv_age);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.photo = (NineGridlayout) convertView.findViewById(R.id.ninePhoto);
				holder.pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_essence);
				holder.zan = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.dashang = (TextView) convertView
						.findViewById(R.id.tv_dashang);
				holder.distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.item_attention = (HorizontalListView) convertView
						.findViewById(R.id.item_attention);
				holder.ll_zan = (LinearLayout) convertView
						.findViewById(R.id.lv_zan);
				holder.ll_dashang = (LinearLayout) convertView
						.findViewById(R.id.lv_dashang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The like icon is looked up again on every bind, for recycled rows as well as new
			// ones.
			holder.likestar = (ImageView) convertView
					.findViewById(R.id.iv_like);
			final EssenceDynamicInfo dynamicInfo = dynamicInfos.get(position);

			// A like status of 0 shows one heart drawable; any other value shows the other.
			if (dynamicInfo.getLike_status() == 0) {
				holder.likestar.setImageResource(R.drawable.huixin_03);
			} else {
				holder.likestar.setImageResource(R.drawable.hongxin_03);
			}
			// 显示多图
			List<String> pics = dynamicInfo.getPics();
			List<com.torrera.entity.Image> photoLists = new ArrayList<com.torrera.entity.Image>();
			// Each picture URL becomes an Image with width and height 0 for the nine-grid layout.
			for (String url : pics) {
				Image iv = new Image(url, 0, 0);
				photoLists.add(iv);
			}

			holder.photo.setImagesData(photoLists);

			holder.name.setText(dynamicInfo.getNicename());
			String imageUri = dynamicInfo.getHead();
			ImageLoader.getInstance().displayImage(imageUri, holder.head,
					QPImageView.MyDisplayImageOptions());
			holder.time.setText(dynamicInfo.getLasttime());
			holder.distance.setText(dynamicInfo.getDistance());
			if (TextUtils.isEmpty(dynamicInfo.getContents())) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(dynamicInfo.getContents());
			}
			holder.pinglun.setText(dynamicInfo.getComment_nums() + "");
			holder.zan.setText(dynamicInfo.getLike_nums() + "");
			holder.dashang.setText(dynamicInfo.getReward_nums() + "");
			holder.age.setText(dynamicInfo.getAge() + "");
			// A gender of "1" picks the xingbienan background; any other value picks xingbienv.
			holder.age.setBackgroundResource((dynamicInfo
					.getGender().equals("1")) ? R.drawable.xingbienan_03
					: R.drawable.xingbienv_03);
			List<String> game_ico_list = dynamicInfo
					.getGame_ico_list();
			// A new HLVAdapter is built for the horizontal icon list on each bind.
			holder.item_attention
					.setAdapter(new HLVAdapter(getActivity(), game_ico_list));
			// The listener is replaced on every bind and captures this row's item, so a recycled
			// row likes the item it currently shows.
			holder.ll_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitDianZan(dynamicInfo);
				}
			});
			holder.ll_dashang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView head;
		ImageView likestar;
		TextView name;
		TextView time;
		TextView distance;
		TextView age;
		TextView content;
		NineGridlayout photo;
		TextView pinglun;
		TextView zan;
		TextView dashang;
		HorizontalListView item_attention;
		LinearLayout ll_zan;
		LinearLayout ll_dashang;
	}

	private void showRewardDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();

		// The content view is set after show(), once the dialog window exists, so the findViewById
		// calls below search the dialog_reward layout.
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_reward);
		window.setGravity(Gravity.CENTER);

		// lets the soft keyboard open for the amount input
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		RadioGroup money = (RadioGroup) dialog.findViewById(R.id.rg_money);
		RadioButton one = (RadioButton) dialog.findViewById(R.id.one);
		RadioButton five = (RadioButton) dialog.findViewById(R.id.five);
		RadioButton ten = (RadioButton) dialog.findViewById(R.id.ten);
		RadioButton twenty = (RadioButton) dialog.findViewById(R.id.twenty);
		RadioButton fifty = (RadioButton) dialog.findViewById(R.id.fifty);
		RadioButton ninety_nine = (RadioButton) dialog
				.findViewById(R.id.ninety_nine);
		final EditText editText = (EditText) dialog.findViewById(R.id.et_reward);
		TextView reward = (TextView) dialog.findViewById(R.id.reward);

		money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each preset button stores its amount in rewardMoney and toasts it. Ids outside
				// the six presets leave rewardMoney unchanged.
				switch (checkedId) {
					case R.id.one:
						rewardMoney = 1;
						Util.Toast("1元");
						break;

					case R.id.five:
						rewardMoney = 5;
						Util.Toast("5元");
						break;

					case R.id.ten:
						rewardMoney = 10;
						Util.Toast("10元");
						break;
					case R.id.twenty:
						rewardMoney = 20;
						Util.Toast("20元");
						break;
					case R.id.fifty:
						rewardMoney = 50;
						Util.Toast("50元");
						break;
					case R.id.ninety_nine:
						rewardMoney = 99;
						Util.Toast("99元");
						break;
				}
			}
		});
		reward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty typed amount overrides the preset. With the field empty, the last
				// preset, or the default 1, is used.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					rewardMoney = Integer.parseInt(editText.getText()
							.toString().trim());
				}
				Util.Toast("打赏了 " + rewardMoney + " 元");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String sMoney = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(sMoney)) {
					int money = Integer.parseInt(sMoney);
					// Amounts above 2500 are clamped: typing 3000 replaces the text with "2500"
					// and puts the cursor at index 4, its end. setText fires this watcher again,
					// which then sees 2500 and does not clamp again.
					if (money > 2500) {
						editText.setText("2500");
						editText.setSelection(4);
					}
					// Typing any amount unchecks every preset, but rewardMoney keeps its last
					// value until the reward button reads the field.
					one.setChecked(false);
					five.setChecked(false);
					ten.setChecked(false);
					twenty.setChecked(false);
					fifty.setChecked(false);
					ninety_nine.setChecked(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Amount shared by the reward dialog's listeners; it starts at 1.
	 */
	int rewardMoney = 1;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, after super registers the broadcast receiver. After load
		// more it reloads the first page as a refresh.
		if (tag == 2) {
			page = 1;
			tag = 1;
		}
		loadData();
	}

	@Override
	public void like(String id) {
		// Only the first item whose circle_id equals id is marked liked and has its count raised
		// by one. With no match or an empty list nothing changes, but the adapter is still
		// notified.
		if (dynamicInfos != null && dynamicInfos.size() > 0) {
			for (EssenceDynamicInfo dynamicInfo : dynamicInfos) {
				if (dynamicInfo.getCircle_id().equals(id)) {
					dynamicInfo.setLike_status(1);
					dynamicInfo.setLike_nums(dynamicInfo.getLike_nums() + 1);
					break;
				}
			}
		}

		// mAdapter stays null until init() has run.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void pijia(String id) {
		// Uses the same lookup as like(), adding one to the comment count of the first matching
		// item.
		if (dynamicInfos != null && dynamicInfos.size() > 0) {
			for (EssenceDynamicInfo dynamicInfo : dynamicInfos) {
				if (dynamicInfo.getCircle_id().equals(id)) {
					dynamicInfo.setComment_nums(dynamicInfo.getComment_nums() + 1);
					break;
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
