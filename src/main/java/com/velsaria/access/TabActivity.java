/*
 * Keeps passing download states on while the activity is stopped, and empties DownManager.listApp
 * when it is destroyed. onStop snapshots the apps of running and waiting downloads and starts a
 * thread that hands them to setState once a second. Back presses go to exit.
 */
package com.velsaria.access;

import android.os.Bundle;

import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.Download;
import com.velsaria.util.DownManager;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends BaseActivity
{

	private boolean flags = false;

	@Override
	public void onBackPressed()
	{
		exit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		flags = false;
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("===========结束了额呵呵呵+++++++");
		final List<AppBean> apps = new ArrayList<AppBean>();
		final List<Download> downs = QiPaApplication.downloadGlobal.getDowns();
		final List<Download> downloadWait = QiPaApplication.downloadGlobal
				.getDownloadWait();
		for (int i = 0; i < downs.size(); i++)
		{
			apps.add(downs.get(i).getApp());
		}
		for (int i = 0; i < downloadWait.size(); i++)
		{
			apps.add(downloadWait.get(i).getApp());
		}
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				flags = true;
				// Repeats while flags is true and the snapshot is non-empty; in this class only
				// onCreate sets flags to false. Downloads added after onStop are not in apps.
				while (flags&&apps.size() > 0)
				{
					try
					{
						QiPaApplication.downloadGlobal.setState(apps);
						sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}

		}.start();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes from the last index down, so no removal shifts the indexes still to visit.
		for (int i = DownManager.listApp.size() - 1; i >= 0; i--)
		{
			DownManager.listApp.remove(i);
		}
	}

}
