package com.torrera.util;

import com.velsaria.access.QiPaServicesActivity;

/**
 * The current version's name for the earlier version's
 * {@link QiPaServicesActivity.HelloWebViewClient}: keeps the links of a page inside its WebView.
 */
public class WebViewUtile extends QiPaServicesActivity.HelloWebViewClient {
}
