/*
 * An empty subclass of the sharing library's WBShareCallBackActivity; all of its behaviour is
 * inherited.
 */
package com.velsaria;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity
{

}
