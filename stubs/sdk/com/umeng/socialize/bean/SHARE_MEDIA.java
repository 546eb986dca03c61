// Stands in for the Umeng share SDK (com.umeng.socialize), which is not served; not the real thing.
package com.umeng.socialize.bean;

/** The platforms a share can go to, as the app names them. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
