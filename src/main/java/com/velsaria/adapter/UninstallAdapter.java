/*
 * Lists the apps returned by QiPaApplication.downloadGlobal.getInstall() with icon, name, size and
 * time, and each row's button passes its app to ButtonManage.ButtonDown. The list is read once in
 * the constructor, and a null list behaves as empty. addApkFile passes an apk path to
 * PakageInfoProvider, then posts to mHandler, which refreshes the states of the same list and
 * redraws.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class UninstallAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AppBean> app_list;
	private boolean search_flag = false;
	private PakageInfoProvider pakageInfoProvider;
	private VelsariaContext mVelsariaContext;
	public UninstallAdapter(Context context, VelsariaContext mctx) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		pakageInfoProvider = new PakageInfoProvider(mContext);
		// A null result makes getCount return 0 and getItem return null, and getView then skips
		// binding.
		app_list = QiPaApplication.downloadGlobal.getInstall();
	}

	@Override
	public int getCount() {
		return  app_list ==null?0:app_list.size();
	}

	@Override
	public Object getItem(int position) {
		return app_list ==null?null:app_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uninstall_manager_list,
					null);
			holder.icon = (SmartImageView) convertView
					.findViewById(R.id.uninstall_manager_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.uninstall_manager_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.uninstall_manager_size);
			holder.date = (TextView) convertView
					.findViewById(R.id.uninstall_manager_date);
			holder.install = (Button) convertView
					.findViewById(R.id.uninstall_manager_install);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(app_list!=null){
			changgeHolderView(holder, app_list.get(position));
		}
		
		return convertView;
	}

	private void changgeHolderView(ViewHolder holder,
			final AppBean app) {
		if (app == null)
			return;
		holder.icon.setImageUrl(app.getHeadPath());
		holder.name.setText(app.getName());
		// Divides the size by 1024 twice, so 3145728 becomes 3.
		holder.size.setText(app.getSize() / 1024 /1024 + "");
		holder.date.setText(app.getTime());
		holder.install.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonManage.ButtonDown(app,mContext);
			}

		});

	}

	public final class ViewHolder {
		public SmartImageView icon;
		public TextView name;
		public TextView size;
		public TextView date;
		public Button install;
	}

	/**
	 * Bound to the Looper of the thread that builds the adapter, so the state refresh and redraw
	 * run there whichever thread calls addApkFile.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QiPaApplication.downloadGlobal.setState(app_list);
			notifyDataSetChanged();
		}
		
	};
	public void addApkFile(String apkPath){
		// Skipped while search_flag is set; otherwise the refresh is posted to the handler rather
		// than run directly.
		if (!search_flag) { // 如果是在搜索状态下，则不能添加apk文件
			pakageInfoProvider.getAppInfoForPath(apkPath);

			mHandler.sendEmptyMessage(1);
		}
	}
}
