/*
 * Screen that extends the sharing library's WXCallbackActivity; onCreate only runs the inherited
 * setup.
 */
package com.velsaria.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }
}
