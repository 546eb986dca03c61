/*
 * Shows one of three row styles picked by the type field: 1 for history entries with a delete
 * button, 0 for hot tags with a numbered rank, and 2 for results with an icon and title. One
 * ViewHolder per row view is created lazily and kept in the view tag. Every mode sets the
 * visibility of the widgets it toggles, so a recycled row does not keep another mode's layout.
 * Button taps are reported to the caller by sending a message to the supplied Handler.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.RemoteImageView;
import com.velsaria.downlode.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面的listview 的Adapter公共类
 */
public class SearchAdapter extends BaseAdapter {
	private List<AppBean> list = new ArrayList<AppBean>();
	int index = 1;

	private final LayoutInflater mInflater;
	int type;

	private Context context;
	private Handler handler;

	public SearchAdapter(List<AppBean> list, Context context,
			Handler handler, int type) {
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.type = type;
		mInflater = LayoutInflater.from(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the ListView to show it,
	 * and setType likewise takes effect on the next getView.
	 */
	public void setList(List<AppBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AppBean getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int postion, View currentView, ViewGroup parentView) {
		View view = null;
		ViewHolder viewitem = null;
		final AppBean object = list.get(postion);
		if (currentView != null) {
			view = currentView;
		} else {
			view = mInflater.inflate(R.layout.list_items,
					parentView, false);
		}
		viewitem = (ViewHolder) view.getTag();
		if (viewitem == null) {
			viewitem = new ViewHolder();
			viewitem.english = (TextView) view.findViewById(R.id.ItemTitle);
			viewitem.indexStr = (TextView) view.findViewById(R.id.indexStr);
			// Captures the layout's original text colours once per holder, so top-ranked rows can
			// restore them after a recycled row was given the deleteall colour.
			viewitem.indexColors = viewitem.indexStr.getTextColors();
			viewitem.imageView = (ImageButton) view
					.findViewById(R.id.ItemImage);
			viewitem.search_title = (TextView) view
					.findViewById(R.id.search_title);
			viewitem.search_image = (RemoteImageView) view
					.findViewById(R.id.icon_search);
			view.setTag(viewitem);
		}
		/** 搜索历史 */
		if (type == 1) {
			viewitem.english.setText(object.getName());
			viewitem.search_title.setVisibility(View.GONE);
			viewitem.search_image.setVisibility(View.GONE);
			viewitem.indexStr.setVisibility(View.GONE);
			viewitem.imageView.setVisibility(View.VISIBLE);
			viewitem.imageView.setBackgroundResource(R.drawable.delete);
		}
		/** 热门标签 */
		else if (type == 0) {
			viewitem.english.setText(object.getName());
			viewitem.search_title.setVisibility(View.GONE);
			viewitem.search_image.setVisibility(View.GONE);
			viewitem.indexStr.setVisibility(View.VISIBLE);
			viewitem.imageView.setVisibility(View.GONE);
			index++;
			// Ranks are one-based, so position 0 shows "1". Positions 0 to 2 get the highlighted
			// background and the original colour; position 3 onward, shown as "4" and up, gets the
			// deleteall colour and the normal background.
			int intNumber = postion + 1;
			viewitem.indexStr.setText(String.valueOf(postion + 1));
			if(intNumber <=3){
				viewitem.indexStr.setTextColor(viewitem.indexColors);
				viewitem.indexStr.setBackgroundResource(R.drawable.hot_list_index_bg_h);
			}else{
				viewitem.indexStr.setTextColor(context.getResources().getColor(R.color.deleteall));
				viewitem.indexStr.setBackgroundResource(R.drawable.hot_list_index_bg_n);
			}
		}

		/** 结果 */
		else if (type == 2) {
			viewitem.english.setText("");
			viewitem.search_title.setVisibility(View.VISIBLE);
			viewitem.search_image.setVisibility(View.VISIBLE);
			viewitem.search_image.setImageUrl(object.getHeadPath());
			viewitem.imageView.setVisibility(View.GONE);
			viewitem.indexStr.setVisibility(View.GONE);
			viewitem.search_title.setText(object.getName());
		}

		// The message carries only what 3 and arg1 1, with no row position, so every row's button
		// sends the same message and the handler cannot tell which entry was tapped.
		viewitem.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = new Message();
				message.what = 3;
				message.arg1 = 1;
				handler.sendMessage(message);
			}
		});

		return view;

	}

	public final class ViewHolder {
		TextView english;
		TextView indexStr;
		ColorStateList indexColors;
		ImageButton imageView;
		TextView search_title;
		RemoteImageView search_image;
	}
}
