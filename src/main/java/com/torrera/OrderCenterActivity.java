package com.torrera;

/**
 * 订单中心
 * 
 */
public class OrderCenterActivity extends NeedNetWorkActivity {
}
