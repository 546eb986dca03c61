/*
 * Lists the user's installed apps, sorted with PinyinComparator and grouped under header titles.
 * Above the list, two bars show how full device memory and the SD card are, and each app or all of
 * them can be uninstalled through the system DELETE screen. onCreate runs initViews, which binds
 * the views and takes the package provider and Manager from the shared
 * BaseActivity.mVelsariaContext. initViews then draws the bars and calls data(), which reloads the
 * list and sets a fresh adapter. data() runs again after the uninstall-all loop and after every
 * uninstall result, and each result also broadcasts the new count.
 */
package com.velsaria.access;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.velsaria.common.VelsariaContext;
import com.velsaria.entity.AppInfo;
import com.velsaria.util.Manager;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.PinyinComparator;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.Collections;
import java.util.List;

/**
 * 用户安装应用列表
 */
public class QiPaPackageinstalActivity extends BaseActivity {
	public static String TAG = "velsariaPackageinstalActivity";
	/** 用户已安装应用集合 */
	public List<AppInfo> instaListuser;
	public VelsariaContext mVelsariaContext;
	/** 系统应用信息 */
	public PakageInfoProvider pakageInfoProvider;
	public Manager manager;
	/** 设备内存中可用空间显示 */
	public ProgressBar progressBar_mobile;
	public TextView mobile_textview;
	/** SD卡中可用空间显示 */
	public ProgressBar progressBar_sd;
	public TextView SD_textview;
	/** 卸载应用列表 */
	public ListView app_unstall;
	/** 卸载全部按钮 */
	public TextView all_unstal;
	/** 列表标题 */
	public TextView userunstalapp;

	/**
	 * Set to this activity in initViews; the adapter inflates rows with it and sendbroad and the
	 * uninstall-all click use it, so none of them work before initViews.
	 */
	public Context mContext;

	private TextView title_tv;
	private ImageView back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// setContentView must come first, because every findViewById below and in initTitleLay
		// returns null without a layout.
		setContentView(R.layout.set_uninstall);
		ServiceGiftBagModule.getView("应用卸载", this);
		progressBar_mobile = (ProgressBar) findViewById(R.id.package_mobile);
		mobile_textview = (TextView) findViewById(R.id.mobile_progressTextview);
		progressBar_sd = (ProgressBar) findViewById(R.id.package_sd);
		SD_textview = (TextView) findViewById(R.id.sd_progressTextview);
		app_unstall = (ListView) findViewById(R.id.app_unstall);
		userunstalapp = (TextView) findViewById(R.id.userunstalapp);
		all_unstal = (TextView) findViewById(R.id.all_unstal);
		initTitleLay("应用卸载");
		mContext = this;
		// Services come from the context held statically by BaseActivity; if that field is null,
		// the next two calls throw a NullPointerException.
		mVelsariaContext = BaseActivity.mVelsariaContext;
		pakageInfoProvider = mVelsariaContext.getpackageinfo();
		manager = mVelsariaContext.getManager();
		// progress() reads both values as used percentages.
		int mobile_progress = manager.mobile_percen();
		int sd_progress = manager.sd_percen();
		progress(mobile_progress, sd_progress);
		init();

	}

	/** 初始化标题 */
	void initTitleLay(String title) {
		// The back image finishes the activity; the switch reacts only to top_view_img, the one
		// view this listener is attached to.
		back_btn = (ImageView) findViewById(R.id.top_view_img);
		View.OnClickListener clickback = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_view_img:
					finish();
					break;
				default:
					break;
				}

			}
		};
		back_btn.setOnClickListener(clickback);
		title_tv = (TextView) findViewById(R.id.top_view_tv);
		title_tv.setText(title);

	}

	private void init() {
		data();
	}

	/**
	 * 数据加载和处理
	 */
	private void data() {
		// Replaces the list reference on each call, so the uninstall-all click and sendbroad
		// always see the latest scan.
		instaListuser = pakageInfoProvider.getuserAppInfo();
		userunstalapp.setText("正在为您扫描应用.....");
		// The header shows the count; for example, 12 apps give 应用卸载(12).
		userunstalapp.setText("应用卸载(" + instaListuser.size() + ")");
		// Sorting must happen before the adapter is built, because getView shows a header only
		// when an item's title differs from the previous one, so equal titles have to be adjacent.
		Collections.sort(instaListuser, new PinyinComparator());
		InstalAdapte adapter = new InstalAdapte(instaListuser);
		app_unstall.setAdapter(adapter);
		// An empty list greys the button with the deleteall color, and the click handler below
		// ignores clicks while the list is empty.
		if (instaListuser.size() == 0) {
			all_unstal.setTextColor(getResources().getColor(R.color.deleteall));
		}
		all_unstal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instaListuser.size() != 0) {
					unstalDialogAll(mContext);
				}
			}
		});
	}

	/**
	 * 内存进度处理
	 * 
	 * @param mobile_progress
	 * @param sd_progress
	 */
	private void progress(int mobile_progress, int sd_progress) {
		// Picks the bar style from the percentage: exactly 100 uses progress_style3, 80 or less
		// uses progress_style, and 81 to 99 uses progress_style2. For example, 85 falls to the
		// last branch.
		if (mobile_progress == 100) {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style3));
		} else if (mobile_progress <= 80) {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style));
		} else {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style2));
		}

		progressBar_mobile.setProgress(mobile_progress);
		mobile_textview.setText("已用" + mobile_progress + "%" + "  可用"
				+ Manager.mobile_used());
		// Same thresholds as the device bar, applied to the SD card.
		if (sd_progress == 100) {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style3));
		} else if (sd_progress <= 80) {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style));
		} else {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style2));
		}

		progressBar_sd.setProgress(sd_progress);
		SD_textview.setText("已用" + sd_progress + "%" + "  可用"
				+ Manager.sd_used());
	}

	/**
	 * 卸载全部应用的确认对话框
	 * 
	 */
	public void unstalDialogAll(Context context) {
		// Builds a confirm dialog from dialog_deleteapk with the extra prompt hidden. Confirming
		// starts one DELETE activity per listed app, all with request code 0, and each one that
		// closes calls onActivityResult.
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.dialog_deleteapk, null);
		TextView textView1 = (TextView) view.findViewById(R.id.deleteText1);
		TextView textView2 = (TextView) view.findViewById(R.id.deleteText2);
		TextView dialog_prompt = (TextView) view
				.findViewById(R.id.dialog_prompt);
		dialog_prompt.setVisibility(View.GONE);
		String deleteName1 = "全部卸载";
		String deleteName2 = "确定卸载全部的应用吗？";
		textView1.setText(deleteName1);
		textView2.setText(deleteName2);

		Button sureButton = (Button) view.findViewById(R.id.surebutton);
		Button cancleButton = (Button) view.findViewById(R.id.canclebutton);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Iterates the list as it was when the user confirmed; data() below replaces
					// the field only after the loop ends.
					for (AppInfo appInfo : instaListuser) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.DELETE");
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setData(Uri.parse("package:"
								+ appInfo.getPackageName()));
						startActivityForResult(intent, 0);

					}

				} catch (Exception e) {
					// A failure to start one intent ends the loop, so apps after it are not
					// requested.
					e.printStackTrace();
				}
				// Rescans immediately; onActivityResult rescans again as each uninstall screen
				// closes.
				data();
				nInfoDlg.cancel();
			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nInfoDlg.cancel();
			}
		});

		nInfoDlg.setView(view, 0, 0, 0, 0);
		nInfoDlg.show();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every closed uninstall screen whatever the resultCode, and rescans before
		// broadcasting so the sent size is the new count.
		data();
		sendbroad();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		TextView mAPPName;
		ImageView mAPPIocn;
		TextView mAPPSize;
		TextView mAPPInstallDate;
		Button munstal;
		TextView mLetter;
	}

	/**
	 * getItem and getItemId both return the position, so callers index adapterlist themselves.
	 */
	public class InstalAdapte extends BaseAdapter {
		/** 里面放的对象应该是用户安装的 */
		public List<AppInfo> adapterlist;

		public InstalAdapte(List<AppInfo> appInfos) {
			this.adapterlist = appInfos;

		}

		@Override
		public int getCount() {
			return adapterlist.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A null view means there is no row to recycle, so a new row is inflated and tagged;
			// otherwise the holder set here earlier is reused.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.set_uninstall_item, null);
				viewHolder.mAPPIocn = (ImageView) view
						.findViewById(R.id.package_icon);
				viewHolder.mAPPName = (TextView) view
						.findViewById(R.id.package_name);
				viewHolder.mAPPSize = (TextView) view
						.findViewById(R.id.package_size);
				viewHolder.mAPPInstallDate = (TextView) view
						.findViewById(R.id.package_time);
				viewHolder.munstal = (Button) view
						.findViewById(R.id.package_unstal);
				viewHolder.mLetter = (TextView) view.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The catalog header shows on the first row and on each row whose getUntalTitle
			// differs from the row before. For example, titles A, A, B show headers on rows 0 and
			// 2 only. Visibility is set in every branch because a recycled row keeps its previous
			// state.
			final AppInfo mContent = adapterlist.get(position);
			// 获取该应用的分类栏标题
			if (position == 0) {
				viewHolder.mLetter.setVisibility(View.VISIBLE);
				viewHolder.mLetter.setText(mContent.getUntalTitle());
			} else {
				String lastCatalog = adapterlist.get(position - 1)
						.getUntalTitle();

				if (mContent.getUntalTitle().equals(lastCatalog)) {
					viewHolder.mLetter.setVisibility(View.GONE);
				} else {
					viewHolder.mLetter.setVisibility(View.VISIBLE);
					viewHolder.mLetter.setText(mContent.getUntalTitle());
				}
			}
			viewHolder.mAPPInstallDate.setText(mContent.getAppTime());
			viewHolder.mAPPName.setText(mContent.getAppName());
			viewHolder.mAPPSize.setText(mContent.getAppSize());
			Drawable mIocn = mContent.getDrawable();
			// With no icon, the icon1 background shows through, since setImageDrawable(null) below
			// leaves no image over it.
			if (mIocn == null || "".equals(mIocn)) {
				viewHolder.mAPPIocn.setBackgroundResource(R.drawable.icon1);
			}
			viewHolder.mAPPIocn.setImageDrawable(mIocn);

			// mContent is final and captured, so each button uninstalls the item bound in this
			// call; resetting the listener on reuse points recycled rows at their new item.
			viewHolder.munstal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.DELETE");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri.parse("package:"
							+ mContent.getPackageName()));
					startActivityForResult(intent, 0);

				}
			});

			return view;
		}

		public Object[] getSections() {
			return null;
		}

		/**
		 * Returns the index plus one of the first row whose upper-cased title starts with the
		 * section character, or -1 if none matches; section 33 maps straight to 0. An empty title
		 * throws at charAt(0).
		 */
		public int getPositionForSection(int section) {
			if (section == 33) {
				return 0;
			} else {
				for (int i = 0; i < getCount(); i++) {
					AppInfo mContent = adapterlist.get(i);
					String l = mContent.getUntalTitle();
					char firstChar = l.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i + 1;
					}
				}
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	/**
	 * 广播已安装应用的数量。
	 */
	public void sendbroad() {
		// Sends action instal with the current count in extra size; it reads instaListuser, so it
		// must follow data().
		Intent intentbroad = new Intent("instal");
		intentbroad.putExtra("size", instaListuser.size());
		mContext.sendBroadcast(intentbroad);
	}
}
