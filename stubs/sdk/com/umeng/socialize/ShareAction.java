// Stands in for the Umeng share SDK (com.umeng.socialize), which is not served; not the real thing.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * A share being put together. Without the SDK no platform can be reached: share() and open()
 * make no share and tell the callback so through onError.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	/** The platforms offered on the share board. */
	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	/** The platform that share() goes to. */
	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	/** Shares straight to the set platform: not made, reported as an error. */
	public void share() {
		notMade(platform);
	}

	/** Opens the share board: no board without the SDK, reported as an error. */
	public void open() {
		notMade(displayList.length > 0 ? displayList[0] : null);
	}

	public void open(ShareBoardConfig config) {
		open();
	}

	private void notMade(SHARE_MEDIA platform) {
		if (callback != null) {
			callback.onError(platform, new UnsupportedOperationException(
					"share SDK not available: nothing was shared"));
		}
	}
}
