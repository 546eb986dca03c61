/*
 * Builds the rows of a personal center menu from a list of MyCenterContent entries. For each of
 * the seven handled types, getView inflates a new my_center_view row and creates a MyCenterView.
 * That holder picks the target activity and extras for its type once and starts that intent on
 * click. setContant then puts the entry's icon and name on the row. The User passed to the
 * constructor is forwarded only on the TEST entry.
 */
package com.velsaria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.GiftModuleActivity;
import com.velsaria.access.QiPaCheckActivity;
import com.torrera.QiPaCollectionActivity;
import com.velsaria.access.QiPaMyActivity;
import com.velsaria.access.QiPaSettingActivity;
import com.velsaria.access.QiPaShiWanActivity;
import com.torrera.QiPaUserinfoActivity;
import com.torrera.SetActivity;

import java.util.List;

public class MyCenter extends BaseAdapter{
	private List<QiPaMyActivity.MyCenterContent> mccs;
	private Activity context;
	private QiPaUserinfoActivity.User user;
	public MyCenter(List<QiPaMyActivity.MyCenterContent> mccs,Activity context,QiPaUserinfoActivity.User user){
	this.mccs=mccs;
	this.context=context;
	this.user=user;
	}
	@Override
	public int getCount() {
		return mccs.size();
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
		// For an in-range position with a handled type, a new row is inflated each time and the
		// passed convertView is not reused; for any other type convertView is left as passed, so
		// its existing tag is used below.
		if(mccs!=null&&mccs.size()>position)
		{
			QiPaMyActivity.MyCenterContent mcc=mccs.get(position);
			switch (mcc.getType()) {
			case TEST:
				case COLLECTIBLES:
				case GAMES:
				case GAMES_MANAGE:
				case GIFT_BAGES:
				case TASK:
				case CHECK:
					convertView = View.inflate(context, R.layout.my_center_view,null);
					break;
				default:
					break;
			}
			MyCenterView mcv=new MyCenterView(mccs.get(position),convertView);
			convertView.setTag(mcv);
		}
		// Reads back the holder just set, or the one already on a reused view.
		MyCenterView mcv=(MyCenterView) convertView.getTag();
		mcv.setContant(mccs.get(position));
		return convertView;
	}
	private class MyCenterView implements View.OnClickListener{
		private QiPaMyActivity.MyCenterContent mcc;
		private ImageView iv;
		private TextView tv;
		/**
		 * Built once in the constructor, so a click always opens the screen chosen for the type
		 * the row was created with.
		 */
		private Intent intent;
		public MyCenterView(QiPaMyActivity.MyCenterContent mcc,View view) {
			this.mcc=mcc;
			intent=new Intent();
			 intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Each handled case calls setView to bind iv and tv; for example, GIFT_BAGES targets
			// GiftModuleActivity with typeStr "myGiftBag", and TEST serializes user under "user"
			// for SetActivity.
			switch (mcc.getType()) {
			case COLLECTIBLES:
				setView(view);
				// Only the collection entry shows this extra text view.
				view.findViewById(R.id.my_center_view_tv).setVisibility(View.VISIBLE);
				intent.setClass(context, QiPaCollectionActivity.class);
				intent.putExtra(QiPaCollectionActivity.typeString, QiPaCollectionActivity.typeCollection);
				break;
			case   GAMES:
				setView(view);
				intent.setClass(context, QiPaCollectionActivity.class);
				intent.putExtra(QiPaCollectionActivity.typeString, QiPaCollectionActivity.typeMyGame);
				break;
			case   GAMES_MANAGE:
				setView(view);
				intent.setClass(context, QiPaSettingActivity.class);
				break;
			case   GIFT_BAGES:
				setView(view);
				intent.setClass(context, GiftModuleActivity.class);
				intent.putExtra(GiftModuleActivity.typeStr, "myGiftBag");
				
				break;
			case   TASK:
				setView(view);
				intent.setClass(context, QiPaShiWanActivity.class);
				intent.putExtra("isMTask", "is");
				break;
			case   CHECK:
				setView(view);
				intent.setClass(context, QiPaCheckActivity.class);
				break;
			case TEST:
				setView(view);
				Bundle b=new Bundle();
				b.putSerializable("user", user);
				intent.putExtras(b);
				intent.setClass(context, SetActivity.class);
				break;
			default:
				break;
			}
			view.setOnClickListener(this);
		}

		/**
		 * iv stays null when the constructor took the default branch, so the check skips updating
		 * such rows.
		 */
		public void setContant(QiPaMyActivity.MyCenterContent mcc) {
			this.mcc = mcc;
			switch (mcc.getType()) {
			case COLLECTIBLES:
			case GAMES:
			case GAMES_MANAGE:
			case GIFT_BAGES:
			case TASK:
			case CHECK:
			case TEST:
				if(iv!=null){
					iv.setImageResource(mcc.getImg());
					tv.setText(mcc.getName());
				}
				break;
			default:
				break;
			}
		}
		private void setView(View view) {
			iv=(ImageView) view.findViewById(R.id.my_center_view_iv);
			tv=(TextView) view.findViewById(R.id.my_center_view_name);
		}
		@Override
		public void onClick(View v) {
			
				context.startActivity(intent);
			
		}
 
	}

}
