/*
 * Builds the rows of a personal center list from MyCenterContent items, where each item's type
 * decides the layout and where a tap leads. getView makes a MyCenterView for each row. Its
 * constructor binds the views and prepares an Intent for the type, setContant fills the icon and
 * name, and onClick either starts that Intent or shows a toast. The User from setUser is put into
 * the Intents of TEST and DYNAMIC rows when those rows are built, so it has to be set before the
 * list is shown.
 */
package com.torrera.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.ApplyActivity;
import com.torrera.DynamicActivity;
import com.torrera.GiftModuleActivity;
import com.torrera.OrderActivity;
import com.torrera.QPPAccountActivity;
import com.torrera.QiPaCheckActivity;
import com.torrera.QiPaCollectionActivity;
import com.torrera.QiPaSettingActivity;
import com.torrera.SetActivity;
import com.torrera.V4Fragment.PersonalCenterFragment.MyCenterContent;
import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.http.XHLog;
import com.torrera.util.Util;

import java.util.List;

public class MyCenter extends BaseAdapter {
	private List<MyCenterContent> mccs;
	private Context context;
	/**
	 * Read when a row is built, so rows built before setUser carry a null user in their Intent.
	 */
	private User user;

	public MyCenter(Context context) {
		this.context = context;
	}

	public List<MyCenterContent> getMccs() {
		return mccs;
	}

	public void setMccs(List<MyCenterContent> mccs) {
		this.mccs = mccs;
		notifyDataSetChanged();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int getCount() {
		// Logs the count on each call before returning it; a null list counts as zero.
		int i = mccs == null ? 0 : mccs.size();
		XHLog.e("size", "=====" + i);
		return mccs == null ? 0 : mccs.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row and holder on every call and ignores any recycled convertView, so
		// each row's Intent and listener are made for the item at this position.
		if (mccs != null && mccs.size() > position) {
			MyCenterContent mcc = mccs.get(position);
			switch (mcc.getType()) {
			case CHECK:
			case TASK:
			case GAMES:
			case GAMES_MANAGE:
			case GIFT_BAGES:
			case COLLECTIBLES:
			case TEST:
			case ORDER:
			case DYNAMIC:
			case APPLY:
				convertView = View.inflate(context, R.layout.my_center_view,
						null);
				break;
			case WALLET:
				convertView = View.inflate(context, R.layout.center_wallet,
						null);
				break;
			default:
				break;
			}
			MyCenterView mcv = new MyCenterView(mccs.get(position), convertView);
			convertView.setTag(mcv);
		}
		MyCenterView mcv = (MyCenterView) convertView.getTag();
		mcv.setContant(mccs.get(position));

		return convertView;
	}

	private class MyCenterView implements View.OnClickListener {
		public MyCenterView(MyCenterContent mcc, View view) {
			this.mcc = mcc;
			// One Intent per row, filled here and reused on every tap; a tap on the wallet account
			// button adds its extras to it at click time.
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			switch (mcc.getType()) {
			case CHECK:
				setView(view);
				intent.setClass(context, QiPaCheckActivity.class);
				break;
			case TASK:
				setView(view);
				break;
			case GAMES:
				setView(view);
				intent.setClass(context, QiPaCollectionActivity.class);
				intent.putExtra(QiPaCollectionActivity.typeString,
						QiPaCollectionActivity.typeMyGame);
				break;
			case GAMES_MANAGE:
				setView(view);
				intent.setClass(context, QiPaSettingActivity.class);
				break;
			case GIFT_BAGES:
				setView(view);
				intent.setClass(context, GiftModuleActivity.class);
				intent.putExtra("page", 1);
				break;
			case COLLECTIBLES:
				// Makes the extra text view visible for this type only.
				setView(view);
				view.findViewById(R.id.my_center_view_tv).setVisibility(
						View.VISIBLE);
				break;
			case TEST:
				setView(view);
				Bundle bd = new Bundle();
				bd.putSerializable("user", user);

				intent.putExtras(bd);
				intent.setClass(context, SetActivity.class);
				break;
			case ORDER:
				setView(view);
				intent.setClass(context, OrderActivity.class);
				break;
			case DYNAMIC:
				setView(view);
				intent.putExtra("user", user);
				intent.setClass(context, DynamicActivity.class);
				break;
			case APPLY:
				setView(view);
				intent.setClass(context, ApplyActivity.class);
				break;
			// The wallet row has two buttons instead of one clickable row. Both point at this
			// listener, the three amounts are written once here, and the early return keeps the
			// whole row from getting a listener.
			case WALLET:
				view.findViewById(R.id.center_wallet_qpp_account)
						.setOnClickListener(this);
				view.findViewById(R.id.center_wallet_qpp_coupons)
						.setOnClickListener(this);
				center_wallet_account = (TextView) view
						.findViewById(R.id.center_wallet_account);
				center_wallet_account.setText(mcc.getAccount());

				center_wallet_integral = (TextView) view
						.findViewById(R.id.center_wallet_integral);
				center_wallet_integral.setText(mcc.getIntegral());

				center_wallet_coupons = (TextView) view
						.findViewById(R.id.center_wallet_coupons);
				center_wallet_coupons.setText(mcc.getCoupons());

				view.setOnClickListener(null);
				return;

			default:
				break;

			}
			// Every other type makes the whole row clickable; TASK and COLLECTIBLES still get the
			// listener, but onClick answers them with a toast.
			view.setOnClickListener(this);
		}

		private Intent intent;
		private MyCenterContent mcc;
		private ImageView iv;
		private TextView tv;

		public void setContant(MyCenterContent mcc) {
			this.mcc = mcc;
			switch (mcc.getType()) {
			case CHECK:
			case TASK:
			case GAMES:
			case GAMES_MANAGE:
			case GIFT_BAGES:
			case COLLECTIBLES:
			case TEST:
			case ORDER:
			case DYNAMIC:
			case APPLY:
				// iv and tv are set together in setView, which every type listed here calls, so
				// checking iv covers tv too.
				if (iv != null) {
					iv.setImageResource(mcc.getImg());
					tv.setText(mcc.getName());
				}
				break;
			default:
				break;
			}

			XHLog.e("mcc.getType()", "====" + mcc.getType());
		}

		private void setView(View view) {
			iv = (ImageView) view.findViewById(R.id.my_center_view_iv);
			tv = (TextView) view.findViewById(R.id.my_center_view_name);
		}

		@Override
		public void onClick(View v) {
			// A tap on the account button adds the item to the Intent and falls through to the
			// type switch, where a WALLET item reaches startActivity; a tap on the row itself
			// matches neither id and goes straight to the type switch.
			switch (v.getId()) {
			case R.id.center_wallet_qpp_account:
				Bundle bundle = new Bundle();
				bundle.putSerializable(MyCenterContent.class.getName(), mcc);
				intent.putExtras(bundle);
				intent.setClass(context, QPPAccountActivity.class);

				break;
			// No screen lists coupons, so the coupons button shows a toast as tasks do.
			case R.id.center_wallet_qpp_coupons:
				Util.Toast("暂未开放");
				return;

			default:
				break;
			}
			// Tasks and collectibles show a toast instead of starting the intent.
			switch (mcc.getType()) {
			case TASK:
			case COLLECTIBLES:
				Util.Toast("暂未开放");
				break;

			default:
				context.startActivity(intent);
				break;
			}
		}

		private TextView center_wallet_account, center_wallet_coupons,
				center_wallet_integral;
	}
}
