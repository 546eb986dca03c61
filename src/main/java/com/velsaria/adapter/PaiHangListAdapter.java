/*
 * Shows a ranked list of downloadable apps, mixing title rows (type1 == 1) with app rows, and
 * keeps a "download all" label in step with the items. startUpdate launches MyThread, which
 * refreshes download state through QiPaApplication.downloadGlobal.setState about once a second.
 * Each pass posts a message to mHandler, which calls notifyDataSetChanged on the thread that built
 * the adapter. The overridden notifyDataSetChanged also runs setTitle, so every refresh recomputes
 * the total size and the label.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.util.MathUtil;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class PaiHangListAdapter extends BaseAdapter {
	private static final String TAG = "TuiJianListAdapter";
	private List<AppBean> listData;
	/**
	 * Volatile so the polling thread sees stopUpdate's write; the loop checks it once per pass, so
	 * it stops about one second after being cleared.
	 */
	private volatile boolean flag = true;
	private TextView down_all;
	private float sumSize;
	private Context context;
	private VelsariaContext mVelsariaContext;
	private ListView listview;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper; that
	 * thread must have one, and the redraw and label update run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("paiHangList========");
			notifyDataSetChanged();
		}

	};

	public PaiHangListAdapter(List<AppBean> data, TextView tv2, Context c, VelsariaContext mctx,
			ListView lView) {
		super();
		System.out.println(tv2 != null ? (data.size() + "长度") : "是空的");
		this.listData = data;
		down_all = tv2;
		context = c;
		mVelsariaContext = mctx;
		listview = lView;
	}

	public void updateAdapter(List<AppBean> data) {
		listData = data;
		notifyDataSetChanged();
	}

	/**
	 * Sums getSize over items in state 6 and enables down_all only when the sum is above zero.
	 * Example: state-6 items of 12.5 and 3 give 15.5, an enabled button, and 15.5 stored in
	 * sumSize. With no such items the sum stays 0 and the button is disabled. A null down_all is
	 * skipped, but sumSize is still updated.
	 */
	private void setTitle() {
		float sum = 0;
		for (int i = 0; i < listData.size(); i++) {
			AppBean ab = listData.get(i);
			if (ab.getState() == 6) {
				sum += ab.getSize();
			}
		}
		if (sum <= 0) {
			if (down_all != null) {
				down_all.setEnabled(false);
			}
		} else {
			if (down_all != null) {
				down_all.setEnabled(true);
			}
		}
		if (down_all != null) {
			down_all.setText("全部下载(" + MathUtil.formatToString(sum) + "MB)");
		}
		sumSize = sum;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public AppBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		AppBean ab = listData.get(position);
		int type = ab.getType1();
		return type;
	}

	/**
	 * getItemViewType returns getType1 unchanged, so ListView recycling needs every type1 value to
	 * lie between 0 and 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every refresh, including updateAdapter and each polling tick, also recomputes the total and
	 * the label.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		setTitle();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final AppBean app = listData.get(position);
		PaiHangView view = null;
		int type = getItemViewType(position);
		// ListView recycles views per view type, so a non-null convertView already has the layout
		// matching this row's type.
		if (convertView == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			int layout;
			if (type == 1) {
				layout = R.layout.list_title_item;
			} else {
				layout = R.layout.list_content_item;
			}
			convertView = inflate.inflate(layout, null);
			view = new PaiHangView(convertView);
			convertView.setTag(view);
		}

		// Title rows set only their heading with the download count; app rows are bound through
		// the PaiHangView kept as the tag.
		if (app.getType1() == 1) {
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			title.setText(app.getName() + "(" + app.getDownNum() + ")");
		} else {
			view = (PaiHangView) convertView.getTag();
			view.init(app, context);
		}

		return convertView;
	}

	/**
	 * Each pass writes current states into the shared listData from this worker thread, then asks
	 * the handler's thread to redraw.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			while (flag) {
				// 获得下载状态
				QiPaApplication.downloadGlobal.setState(listData);
				mHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call starts a new thread, so calling it while one still runs leaves two threads
	 * polling.
	 */
	public void startUpdate() {
		flag = true;
		Thread mThread = new MyThread();
		mThread.start();
	}

	public void stopUpdate() {
		flag = false;
	}

	/**
	 * Only sets the flag and starts no thread, so polling continues only if an earlier thread is
	 * still in its loop.
	 */
	public void startUpdate1() {
		flag = true;
	}

	public float getSumSize() {
		return sumSize;
	}

	public static class PaiHangView {
		private SmartImageView icon;
		private TextView name;
		private TextView downTimes;
		private TextView ver;
		private ImageView star;
		private ProgressBar pb;
		private Button btn;
		private boolean init = false;

		public PaiHangView(View convertView) {
			icon = (SmartImageView) convertView.findViewById(R.id.icon_iv);
			name = (TextView) convertView.findViewById(R.id.title_tv);
			downTimes = (TextView) convertView.findViewById(R.id.down_tv);
			ver = (TextView) convertView.findViewById(R.id.ver_tv);
			star = (ImageView) convertView.findViewById(R.id.star_iv);
			pb = (ProgressBar) convertView.findViewById(R.id.down_pb);
			btn = (Button) convertView.findViewById(R.id.ctl_btn);
		}

		/**
		 * Name, icon, rating level, download count and version line are filled when init is false.
		 * The button text and click handler are reset on every call, so they follow the app's
		 * current state from ButtonManage.
		 */
		public void init(final AppBean app, final Context context) {
			if (!init) {
				icon.setImageUrl(app.getHeadPath());
				star.getDrawable().setLevel(app.getStar());
				name.setText(app.getName());
				String text1 = app.getDownNum() + context.getResources().getString(R.string.text_down);
				downTimes.setText(text1);
				String text2 = context.getResources().getString(R.string.text_ver) + app.getVersionName()
						+ "|" + MathUtil.formatToString(app.getSize()) + context.getResources().getString(R.string.text_size);
				ver.setText(text2);
			}
			btn.setText(ButtonManage.ButtonWordSet(app));
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ButtonManage.ButtonDown(app, context);
				}
			});

		}

	}

}
