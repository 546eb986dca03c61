/*
 * Lists downloads from a shared AppBean list, each row with icon, name, MB sizes, a percentage bar
 * and a pause/continue button. Every notifyDataSetChanged first pushes the list's state to
 * QPPApplication.downloadGlobal, so the global download record follows each redraw. startUpdate
 * runs a background thread that posts to mHandler once a second, and the handler calls
 * notifyDataSetChanged to redraw progress until stopUpdate clears flag. The delete button asks for
 * confirmation, then pauses the download, drops it from the global old-download lists and the
 * saved page, and removes it from the list.
 */
package com.torrera.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.QPPApplication;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.BootReceiver;
import com.velsaria.downlode.ButtonManage;
import com.torrera.util.Contant;
import com.velsaria.util.MathUtil;
import com.torrera.view.QPImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DownloadAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AppBean> appBean;
	/**
	 * startUpdate sets this true and stopUpdate sets it false; MyThread keeps posting refreshes
	 * only while it stays true.
	 */
	private boolean flag = true;

	public DownloadAdapter(Context context,List<AppBean> downapps) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		appBean = downapps;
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
		// Runs before the base call so the global holder receives the list's state on every
		// refresh, including those from mHandler and from a delete.
		QPPApplication.downloadGlobal.setState(appBean);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.download_manager_list,
					null);
			holder.icon = (QPImageView) convertView
					.findViewById(R.id.download_manager_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.download_manager_name);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.download_manager_progress);
			holder.size = (TextView) convertView
					.findViewById(R.id.download_manager_size);
			holder.progress_text = (TextView) convertView
					.findViewById(R.id.download_manager_progress_text);
			holder.delete = (View) convertView
					.findViewById(R.id.download_manager_delete);
			holder.status = (TextView) convertView
					.findViewById(R.id.download_manager_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row views are reused, so every text, image and listener is set again for this position's
		// AppBean on each call.
		changgeHolderView(holder, appBean.get(position),position);
		return convertView;
	}

	@SuppressLint("UseValueOf")
	private void changgeHolderView(ViewHolder holder, final AppBean app,final int postion) {
		// A null entry skips all binding, so a reused row keeps whatever it showed before.
		if (app != null) {
			holder.icon.setImageUrl(app.getHeadPath());
			holder.name.setText(app.getName());
			holder.size.setText(MathUtil.formatToString(app.getProgress()) +"MB/"+
							MathUtil.formatToString(app.getSize())+" MB");
			holder.progress_text.setText(
							ButtonManage.progress(app));
			holder.progress.setMax(100);
			float size=app.getSize();
			float progress=app.getProgress();
			// Percentage is progress over size times 100, e.g. 12.5 of 50 gives 25.0. Rounding to
			// two places with a Locale.US DecimalFormat keeps the decimal point a dot, so the
			// Float parse works in any locale. The int cast then drops the fraction.
			float percentage=progress/size*100.0f;
			DecimalFormat decimalFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			float roundedPercentage= new Float(decimalFormat.format(percentage));
			holder.progress.setProgress((int)(roundedPercentage));
			showStatusButton(app, holder);
			
			// Setting a listener makes each of these views clickable, so a tap on them stops there
			// and does nothing.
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
				@Override
				public void onClick(View v) {
					final AlertDialog nInfoDlg = new AlertDialog.Builder(mContext).create();
					nInfoDlg.show();
					final Window window = nInfoDlg.getWindow();  
					// 设置窗口的内容页面,dialog_deleteapk.xml文件中定义view内容  
					final View view = View.inflate(mContext, R.layout.dialog_deleteapk, null);
					window.setContentView(view);  
					window.setGravity(Gravity.CENTER);
					
					TextView textView_1=(TextView)view.findViewById(R.id.deleteText1);
					TextView textView_2=(TextView)view.findViewById(R.id.deleteText2);
					TextView textView_3=(TextView)view.findViewById(R.id.dialog_prompt);
					
					textView_1.setText("是否删除本下载？");
					textView_2.setVisibility(View.GONE);
					textView_3.setVisibility(View.GONE);
					
					Button sureButton=(Button)view.findViewById(R.id.surebutton);
					Button cancleButton=(Button)view.findViewById(R.id.canclebutton);
					sureButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nInfoDlg.dismiss();
							// After the pause, the entry is removed from getDownOlds at the index
							// its name holds in getDownOldsName, keeping the two parallel lists
							// aligned. The name itself is removed only afterwards, because its
							// index is needed for that first removal.
							ButtonManage.pause(app);
							if(QPPApplication.downloadGlobal.getDownOldsName().indexOf(app
									.getName())!=-1) {
								QPPApplication.downloadGlobal.getDownOlds().remove(QPPApplication.downloadGlobal.getDownOldsName().indexOf(app
										.getName()));
							}
							QPPApplication.downloadGlobal.getDownOldsName().remove(app
									.getName());
							BootReceiver.deleteSavePage(app);
							// Removing from appBean and then calling the overridden
							// notifyDataSetChanged also pushes the shortened list to
							// downloadGlobal.
							appBean.remove(app);
							notifyDataSetChanged();
						}
					});
					cancleButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nInfoDlg.dismiss();
							
						}
					});
				}
			});
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonManage.ButtonDown(app,mContext);
				}
			});
		}
	}

	@SuppressLint("ResourceAsColor")
	private void showStatusButton(AppBean app,ViewHolder holder) {
			// Any state other than 2, 10 or 53 shows the pause label and style; those three show
			// continue. In both cases a tap goes to ButtonManage.ButtonDown.
			if (app.getState() != 2 && app.getState() != 10 && app.getState() != 53) {
				holder.status.setText("暂停");
				holder.status.setTextColor(Contant.TEXT_COLOR4);
				holder.status.setBackgroundResource(R.drawable.buttonstyle_pause);
			} else {
				holder.status.setText("继续");
				holder.status.setTextColor(Contant.TEXT_COLOR8);
				holder.status.setBackgroundResource(R.drawable.buttonstyle_continue);
			}
	}

	private String byte2Kb(float currentProgress) {
		float kb = (float) currentProgress / 1000;
		return MathUtil.formatToString(kb);
	}
	
	private String byte2MB(float currentProgress) {
		float kb = (float) currentProgress / 1000000;
		return MathUtil.formatToString(kb);
	}

	/**
	 * Bound to the looper of the thread that constructs the adapter, so MyThread's messages are
	 * handled there and not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		};
	};
	
	/**
	 * Each call starts a separate thread, and all such threads stop once stopUpdate clears flag.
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
	 * 每秒通知一次界面刷新，直到 stopUpdate 被调用
	 */
	class MyThread extends Thread {
		public void run() {
			// The message's what value is not read by mHandler. A stopUpdate call takes effect
			// after the current one-second sleep ends.
			while (flag) {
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
		public QPImageView icon;
		public TextView name;
		public ProgressBar progress;
		public TextView size;
		public TextView progress_text;
		public View delete;
		public TextView status;
	}
}
