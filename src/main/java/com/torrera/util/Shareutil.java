/*
 * Wraps the UMShare ShareAction API to share a title, text, link and image. Five methods send
 * straight to one fixed platform with share(). Four others open a share board limited to
 * displaylist. Each casts the given Context to Activity, so any other Context throws
 * ClassCastException. Every share carries a listener that shows a long toast for success, failure
 * or cancel.
 */
package com.torrera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Toast;

import com.velsaria.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class Shareutil {

	/**
	 * Platforms offered on the board opened by showShareImg, showShareContents, showShare and
	 * showShareLocal.
	 */
	static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
		SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,
		SHARE_MEDIA.SINA
	};
	
	/**
	 * Shares directly to SHARE_MEDIA.WEIXIN_CIRCLE with no board; imageUrl is wrapped in a
	 * UMImage.
	 */
	public static void showShareWX(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		.setCallback(new UMShareListener() {

			// Shows "分享成功" (share succeeded); the same three toasts are repeated by every listener
			// in this class.
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				// The Throwable is not shown; only the generic failure toast appears.
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withMedia(image)
		.withTargetUrl(url)	
		.withText(content)
		.share();
	}
	/**
	 * Shares directly to SHARE_MEDIA.WEIXIN, otherwise the same as showShareWX.
	 */
	public static void showShareWXF(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(new UMShareListener() {
			
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withMedia(image)
		.withTargetUrl(url)
				.withText(content)
				.share();
	}
	
	/**
	 * Shares directly to SHARE_MEDIA.QQ.
	 */
	public static void showShareQQ(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QQ)
		.setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withMedia(image)
		.withTargetUrl(url)
				.withText(content)
				.share();
	}
	
	/**
	 * Shares directly to SHARE_MEDIA.QZONE, which is not in displaylist, so no board in this class
	 * offers it.
	 */
	public static void showShareQQZ(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QZONE)
		.setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withMedia(image)
		.withTargetUrl(url)
				.withText(content)
				.share();
	}
	/**
	 * Shares directly to SHARE_MEDIA.SINA.
	 */
	public static void showShareSina(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.SINA)
		.setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withMedia(image)
		.withTargetUrl(url)
				.withText(content)
				.share();
	}
	

	
	/**
	 * Opens the board with no target URL, so the share carries only title, text and image.
	 */
	public static void showShareImg(final Context context,String title,String content,String imageUrl){
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setDisplayList(displaylist)
			.setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA arg0) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA arg0) {
					Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
				}
			})
			.withTitle(title)
			.withMedia(image)
			.withText(content)
			.open();
	}
	/**
	 * Opens the board with no title. Only an exactly empty url is replaced by the fixed default; a
	 * null url fails the check and is passed on as null.
	 */
	public static void showShareContents(final Context context,String content,String url,String imageUrl){
		if("".equals(url)){
			url="http://ads.example/kefu/share/";
		}
		UMImage image = new UMImage(context, imageUrl);
		new ShareAction((Activity)context).setDisplayList(displaylist)
			.setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA arg0) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA arg0) {
					Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
				}
			})
			.withMedia(image)
			.withTargetUrl(url)
			.withText(content)
			.open();
	}
	
	/**
	 * Same content as the direct methods but chosen on a board styled by config: circular item
	 * backgrounds, no cancel button and white for both indicator colors.
	 */
	public static void showShare(final Context context,String title,String content,String url,String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		ShareBoardConfig config = new ShareBoardConfig();
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
		config.setCancelButtonVisibility(false);
		config.setIndicatorColor(Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
		
		new ShareAction((Activity)context).setDisplayList(displaylist)
		.setCallback(new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withText(content)
		.withMedia(image)
		.withTargetUrl(url)
		.open(config);
	}
	
	/**
	 * The image is decoded from the bundled R.drawable.ico_qpp on the calling thread instead of
	 * loaded from a URL.
	 */
	public static void showShareLocal(final Context context,String title,String content,String url) {
		UMImage image = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_qpp));
		new ShareAction((Activity)context).setDisplayList(displaylist)
		.setCallback(new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
			}
		})
		.withTitle(title)
		.withText(content)
		.withMedia(image)
		.withTargetUrl(url)
		.open();
	}
	

}
