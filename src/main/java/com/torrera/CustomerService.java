package com.torrera;

import com.velsaria.access.QiPaServicesActivity;

/**
 * Customer service, opened from the featured page's service button (SelectGame): the current
 * version's name for the earlier version's {@link QiPaServicesActivity}, the support page of this
 * box's platform shown in a WebView.
 */
public class CustomerService extends QiPaServicesActivity {
}
