/*
 * Drives a download manager list. Each row shows an app's icon, name, bytes done against total
 * size, a percent bar and text, a pause-or-continue button and a delete button. Every
 * notifyDataSetChanged first writes the shared download state from QiPaApplication.downloadGlobal
 * into the held list. This applies both to the handler ticks from the one-second thread started by
 * startUpdate and to the refresh after a delete. Deleting pauses the download, drops the app from
 * the two parallel old-download lists, clears its saved record and removes the row.
 */
package com.velsaria.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.common.VelsariaContext;
import com.velsaria.common.RemoteImageView;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.BootReceiver;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.util.DownManager;
import com.velsaria.util.MathUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DownloadAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AppBean> appBean;
	private DownManager downManager;
	private Context mContext;
	private VelsariaContext mVelsariaContext;
	/**
	 * Not volatile; the polling thread reads it on each pass to decide whether to keep posting
	 * ticks.
	 */
	private boolean flag = true;
	/**
	 * Set to the last position handed to getView, so it names the most recently bound row, not
	 * necessarily the one tapped.
	 */
	private int cur_position = 0;
	private String remove_id = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}

	};

	public DownloadAdapter(Context context, List<AppBean> downapps,
			VelsariaContext mVelsariaContext) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.appBean = downapps;
		this.mVelsariaContext = mVelsariaContext;
		this.downManager = mVelsariaContext.getDownmanager();

	}

	@Override
	public int getCount() {
		return appBean.size();
	}

	@Override
	public Object getItem(int position) {
		return appBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before the base call so views are rebound from updated state; every caller of
		// notifyDataSetChanged pays for this state copy.
		QiPaApplication.downloadGlobal.setState(appBean);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		cur_position = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.download_manager_list,
					null);
			holder.icon = (RemoteImageView) convertView
					.findViewById(R.id.download_manager_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.download_manager_name);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.download_manager_progress);
			holder.size = (TextView) convertView
					.findViewById(R.id.download_manager_size);
			holder.progress_text = (TextView) convertView
					.findViewById(R.id.download_manager_progress_text);
			holder.delete = (Button) convertView
					.findViewById(R.id.download_manager_delete);
			holder.status = (Button) convertView
					.findViewById(R.id.download_manager_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		changgeHolderView(holder, appBean.get(position), position);
		return convertView;
	}

	@SuppressLint("UseValueOf")
	private void changgeHolderView(final ViewHolder holder, final AppBean app,
			final int postion) {

		if (app != null) {
			holder.icon.setImageUrl(app.getHeadPath());

			holder.name.setText(app.getName());
			// The first figure is progress divided by 1024 with KB appended; the total comes from
			// MathUtil.formatToString with MB appended.
			holder.size.setText(app.getProgress() / 1024 + "KB" + "/"
					+ MathUtil.formatToString(app.getSize()) + " MB");

			holder.progress_text.setText(ButtonManage.progress(app));

			holder.progress.setMax(100);

			float fs = app.getSize();
			float fp = app.getProgress();
			// A zero or negative size yields 0 instead of dividing by zero; for example, 512 done
			// of 2048 gives 25.0.
			float d = fs > 0 ? (fp / fs) * 100 : 0f;
			// US symbols keep the decimal separator a dot, so the Float constructor can parse the
			// text in any device locale.
			DecimalFormat df = new DecimalFormat("0.00",
					new DecimalFormatSymbols(Locale.US));
			Float tf = new Float(df.format(d));

			// intValue drops the fraction, so 25.99 shows as 25 on the 0 to 100 bar.
			holder.progress.setProgress(tf.intValue());

			showStatusButton(app, holder);
			// Setting even an empty listener makes these views clickable, so they take the click
			// without acting on it.
			holder.size.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.progress_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			holder.progress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});

			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					AlertDialog.Builder build = new AlertDialog.Builder(
							mContext);
					build.setTitle("提示");
					build.setMessage("是否删除本下载？");
					build.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					build.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ButtonManage.pause(app);
									// The two old-download lists are parallel, so the index of the
									// name in the names list locates the entry in both.
									if (QiPaApplication.downloadGlobal
											.getDownOldsName().indexOf(
													app.getName()) != -1) {
										// The entry list is trimmed first because its index is
										// looked up in the names list, which must still hold the
										// name at that point.
										QiPaApplication.downloadGlobal
												.getDownOlds()
												.remove(QiPaApplication.downloadGlobal
														.getDownOldsName()
														.indexOf(app.getName()));
										QiPaApplication.downloadGlobal
												.getDownOldsName()
												.remove(QiPaApplication.downloadGlobal
														.getDownOldsName().indexOf(
																app.getName()));
									}
									BootReceiver.deleteSavePage(app);
									// Removes by the position captured when the row was bound,
									// then refreshes through the override above, which recopies
									// state first.
									appBean.remove(postion);
									notifyDataSetChanged();
								}
							});
					AlertDialog alt = build.create();
					alt.show();

				}
			});

			holder.status.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ButtonManage.ButtonDown(app, mContext);

				}

			});

		}

	}

	/**
	 * State codes 2, 10 and 53 label the button 继续, and every other code labels it 暂停; the
	 * button's action itself is left to ButtonManage.ButtonDown.
	 */
	private void showStatusButton(AppBean app, ViewHolder holder) {

		if (app.getState() == 2
				|| app.getState() == 10
				|| app.getState() == 53) {

			holder.status.setText("继续");
		}

		else {

			holder.status.setText("暂停");
		}

	}

	/**
	 * Maps state codes to manager calls: 2 and 5 pause, 4 resumes, 6 and 7 start a download, and
	 * any other code does nothing.
	 */
	private void doAction(AppBean app) {
		switch (app.getState()) {

		case 2:

			downManager.pauserequest(app.getGameId());
			break;

		case 5:
			downManager.pauserequest(app.getGameId());
			break;
		case 4:
			downManager.resumerequest(app.getGameId());
			break;

		case 6:
			downManager.downrequest(app);
			break;

		case 7:
			downManager.downrequest(app);
			break;

		}
	}

	/**
	 * Divides by 1000, not 1024, so the result is in decimal kilobytes; byte2MB below likewise
	 * divides by 1,000,000.
	 */
	private String byte2Kb(float b) {
		float k = b / 1000;
		return MathUtil.formatToString(k);

	}

	private String byte2MB(float b) {
		float k = b / 1000000;
		return MathUtil.formatToString(k);

	}

	/**
	 * Each call starts another thread, and every loop stops after its current sleep once
	 * stopUpdate clears the flag.
	 */
	public void startUpdate() {
		flag = true;
		Thread mThread = new MyThread();
		mThread.start();
	}

	public void stopUpdate() {
		flag = false;

	}

	class MyThread extends Thread {

		@Override
		public void run() {
			while (flag) {
				// Only posts ticks; the state copy happens on the handler's thread inside the
				// overridden notifyDataSetChanged.
				mHandler.sendEmptyMessage(1);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public final class ViewHolder {
		public RemoteImageView icon;
		public TextView name;
		public TextView size;
		public ProgressBar progress;
		public TextView progress_text;
		public Button delete;
		public Button status;

	}

	/**
	 * Acts on the row at cur_position and asks the manager for its current state; 5 sends a pause,
	 * 4 a resume, and other states do nothing.
	 */
	private class ProgressOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AppBean app = appBean.get(cur_position);

			int state = mVelsariaContext.getDownmanager().getstaute(
					app.getGameId(), app.getPage(), app);

			if (state == 5) {
				mVelsariaContext.getDownmanager().pauserequest(app.getGameId());
			}
			if (state == 4) {
				mVelsariaContext.getDownmanager().resumerequest(app.getGameId());
			}

		}

	}

}
