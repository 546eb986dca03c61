/*
 * Lists saved accounts followed by one extra row that uses a second layout and gets no data.
 * select_status flips a shared flag, and each account row shows or hides its delete button from
 * that flag on the next redraw. A delete click passes that account's id to SaveUser.set_dis_login
 * and redraws. Rows mark accounts that are logged in, and they show a default icon when an
 * account's image URL is empty.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.entity.UserAccount;
import com.torrera.util.SaveUser;
import com.torrera.view.QPImageView;

import java.util.List;

public class SwitchAccountAdapter extends BaseAdapter {

	List<UserAccount> users;
	Context context;
	/**
	 * Edit mode flag read by every account row when it binds; false hides the delete buttons.
	 */
	boolean status = false;
	public SwitchAccountAdapter(List<UserAccount> users, Context context) {
		this.users = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Account rows plus the trailing row: 3 accounts give 4 rows, and an empty list gives only
		// the trailing row.
		return users == null ? 0 : users.size() + 1;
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
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position, equal to users.size(), is type 1; with 3 accounts that is
		// position 3.
		return position == users.size() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);
		if (view == null) {
			view = View.inflate(context, type == 0 ? R.layout.new_login_dailog_item : R.layout.new_login_dailog_item1, null);
			view.setTag(new ViewTag(view));
		}
		ViewTag viewTag = (ViewTag)view.getTag();
		// The trailing row keeps its inflated layout as is, with nothing bound.
		if (type == 0) {
			viewTag.setContent(users.get(position));
		}
		return view;
	}

	/**
	 * Each call toggles edit mode, and notifyDataSetChanged rebinds the rows so their delete
	 * buttons follow the flag.
	 */
	public void select_status() {
		status = !status;
		notifyDataSetChanged();
	}

	private class ViewTag
	{
		TextView new_login_dailog_item_name;
		QPImageView new_login_dailog_item_qpiv;
		View new_login_dailog_item_delete;
		ImageView mOnline;
		public ViewTag(View view)
		{
			new_login_dailog_item_name = (TextView)view.findViewById(R.id.new_login_dailog_item_name);
			new_login_dailog_item_qpiv = (QPImageView)view.findViewById(R.id.new_login_dailog_item_qpiv);
			mOnline = (ImageView)view.findViewById(R.id.iv_online);
			new_login_dailog_item_delete = view.findViewById(R.id.new_login_dailog_item_delete);
		}
		public void setContent(final UserAccount user)
		{
			new_login_dailog_item_delete.setVisibility(status ? View.VISIBLE : View.GONE);
			// The listener is replaced on every bind so it captures the account this recycled row
			// now shows.
			new_login_dailog_item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SaveUser.set_dis_login(context, user.getId());
					notifyDataSetChanged();
				}
			});
			if (user.isIs_login()) {
				mOnline.setVisibility(View.VISIBLE);
			} else {
				mOnline.setVisibility(View.GONE);
			}
			new_login_dailog_item_name.setText(user.getName());
			// An empty URL shows the bundled ico_qpp icon; any other value is loaded by
			// ImageLoader.
			if (user.getUrl().equals("")) {
				new_login_dailog_item_qpiv.setImageResource(R.drawable.ico_qpp);
			} else {
				ImageLoader.getInstance().displayImage(user.getUrl(), new_login_dailog_item_qpiv, QPImageView.MyDisplayImageOptions());
			}
		}
	}
}
