/*
 * Gathers device and app identifiers once, in the constructor, and turns them into several request
 * formats: nested or flat JSON, a URL query string, a HashMap, RequestParams or a NameValuePair
 * list. Each static getter reads one value from a system service, Build or package metadata and
 * swallows lookup errors, several falling back to "unknown". The public fields are not refreshed
 * after construction, so callers may overwrite operation or resourceId before serializing. The
 * formats carry different key sets, so the format a request uses decides which fields reach the
 * server.
 */
package com.velsaria.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velsaria.net.RequestParams;
import com.velsaria.util.NetworkControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 这个类的作用：将参数进行封装去请求数据
 * 
 */
public class Bean {

    /**
     * Only the two toJsonString methods serialize this. It stays 0 unless a caller assigns it.
     */
    public int resourceId;
    /**库产品版本*/
    public String productVersion = "1.0";
    /**
     * Sent as "operation" by toJsonString, toString, both toMap overloads and toNameValuePair, but
     * not by toRequestParams.
     */
    public int operation = 1; // 请求类别
    /**库产品编号*/
    public String product = "qipa_sdk";
   /** 渠道id*/
    public String channel_id;
   /**手机的id*/
    public String IMEI;
   /**手机卡的id*/
    public String IMSI;
    /**网络类型*/
    public String netType;  
   /** 手机型号*/
    public String mode;
   /** sdk版本号*/
    public String sdk;
	/**游戏中心版本*/
	public String yxVerion; 
	/**手机信息，mac地址*/
    public String mac; 

    /**
     * Takes a one-time snapshot. If the network changes later, netType stays stale until the field
     * is reassigned.
     */
    public Bean(Context context) {
        IMEI = getImei(context);
        IMSI = getImsi(context);
        netType = getNetType(context);

        mode = getMode();
        sdk = getSdk();
        yxVerion = getYxVersion(context);
        mac = getLocalMacAddress(context);
        channel_id = getChannelId(context);
    }

    /**
     * 得到手机的IMEI
     * 
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        // A failed lookup and an empty id both become "unknown", so this method never returns
        // null.
        if (imei == null || imei.length() == 0)
            imei = "unknown";
        return imei;
    }

    /**
     * 得到手机的IMSI
     *
     */
    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        // Same fallback as getImei: null, empty or a failed lookup all give "unknown".
        if (imsi == null || imsi.length() == 0)
            imsi = "unknown";
        return imsi;
    }

    /**
     * 获取网络类型
     * 
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        String netType = null;
        try {
            // NetworkControl decides the string format. Any exception it throws is ignored, and
            // the check below supplies the fallback.
            netType = NetworkControl.getNetTypeString(context);
        } catch (Exception e) {
        }
        if (netType == null || netType.length() == 0)
            netType = "unknown";
        return netType;
    }

    /**
     * 得到手机型号
     * 
     * @return
     */
    public static String getMode() {
        return android.os.Build.MODEL;
    }

    /**
     * 得到sdk版本号
     * 
     * @return
     */
    public static String getSdk() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取游戏中心版本
     * 
     * @param context
     * @return
     */
    public static String getYxVersion(Context context) {
        String yxVersion = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up the host app's own package, so the version is that of whichever app embeds
            // this code.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            yxVersion = pi.versionName;
            if (yxVersion == null || yxVersion.length() <= 0) {
                yxVersion = "unknown";
            }
        } catch (Exception e) {
        	// The empty-name case is handled inside the try and failures here, so every path
        	// returns a non-null string.
        	yxVersion = "unknown";
            e.printStackTrace();
        }
        return yxVersion;
    }
    /**
     * 获取游戏中心版本code
     * 
     * @param context
     * @return
     */
    public static int getYxVersionCode(Context context) {
    	// Stays 0 when the package lookup fails, so callers cannot tell a failure from a real
    	// version code of 0.
    	int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取手机信息，mac地址
     * 
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        // 获取mac地址：
        String macAddress = "unkown";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // If the Wi-Fi service or its connection info is unavailable, the exception is
            // swallowed and the initial placeholder is returned.
            macAddress = info.getMacAddress();  
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static String getChannelId(Context context) {
        // Reads the QP_CHANNEL manifest meta-data. An empty value becomes "default", which the
        // helper also returns on failure.
        String channel_id = getCustemMetaDataValue(context, "QP_CHANNEL");
        if (channel_id == null || channel_id.length() == 0) {
            channel_id = "default";
        }
        return channel_id;
    }

    private static String getCustemMetaDataValue(Context context, String key) {
        // Returned unchanged whenever the meta-data or the key is absent.
        String mt = "default";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                if (null != applicationInfo.metaData) {
                    // Bundle.get returns null for a missing key, so toString throws
                    // NullPointerException here. The catch swallows it and "default" is returned.
                    // Non-string values are converted with toString, so a numeric channel 42 comes
                    // back as "42".
                    mt = applicationInfo.metaData.get(key).toString();
                }
            }
        } catch (Exception e) {
        }
        return mt;
    }

    /**
     * Nests the device fields under "stat" and adds one caller key at the top level. For example,
     * k="gameId" and v="7" give {"stat":{...},"gameId":"7"}. A k of "stat" replaces the nested
     * object. Returns null if building the JSON throws.
     */
    public String toJsonString(String k, String v) {
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject c = new JSONObject();
            c.put("imei", IMEI);
            c.put("imsi", IMSI);
            c.put("net_type", netType);
            c.put("mode", mode);
            c.put("sdk", sdk);
            c.put("productVersion", productVersion);
            c.put("mac", mac);
            c.put("cid", channel_id);
            c.put("product", product);
            c.put("operation", operation);
            c.put("resourceId", resourceId);

            jsonObject.put("stat", c);

            jsonObject.put(k, v);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
        }
        return jsonString;
    }
    /**
     * Same fields as the two-argument form but flat, with no "stat" wrapper and no extra key.
     * Returns null on a JSON error.
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject c = new JSONObject();
            c.put("imei", IMEI);
            c.put("imsi", IMSI);
            c.put("net_type", netType);
            c.put("mode", mode);
            c.put("sdk", sdk);
            c.put("productVersion", productVersion);
            c.put("mac", mac);
            c.put("cid", channel_id);
            c.put("product", product);
            c.put("operation", operation);
            c.put("resourceId", resourceId);
            jsonString = c.toString();
        } catch (Exception e) {
        }
        return jsonString;
    }
    /**
     * 返回把这些参数都存进去之后的字符串
     */
    @Override
    public String toString() {
        // Builds a query string that starts with "?". Values are URL-encoded before appending.
        // Here product is sent as "productCode" and mode as "model", unlike the other forms.
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        sb.append("productCode=");
        sb.append(Uri.encode(product));
        sb.append("&");
        sb.append("productVersion=");
        sb.append(Uri.encode(productVersion));
        sb.append("&");
        sb.append("sdk=");
        sb.append(Uri.encode(sdk));
        sb.append("&");
        sb.append("net_type=");
        sb.append(Uri.encode(netType));
        sb.append("&");
        sb.append("cid=");
        sb.append(Uri.encode(channel_id));
        sb.append("&");
        sb.append("imei=");
        sb.append(Uri.encode(IMEI));
        sb.append("&");
        sb.append("imsi=");
        sb.append(Uri.encode(IMSI));
        sb.append("&");
        sb.append("model=");
        sb.append(Uri.encode(mode));
        sb.append("&");
        sb.append("mac=");
        sb.append(Uri.encode(mac));
        sb.append("&");
        sb.append("operation=");
        // operation is an int, so it is appended without encoding.
        sb.append(operation);

        return sb.toString();
    }
    /**
     * 返回用map进行存储的的那些参数
     * 
     * @return
     */
    public HashMap<String, String> toMap() {
        // Leaves out imsi, cid and resourceId. productVersion and operation are turned into
        // strings with "" +.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imei", IMEI);
        map.put("net_type", netType);
        map.put("mode", mode);
        map.put("sdk", sdk);
        map.put("productVersion", "" + productVersion);
        map.put("mac", mac);
        map.put("product", product);
        map.put("operation", "" + operation);

        return map;
    }
    /**
     * 返回用RequestParams进行存储的那些参数
     * 
     * @return
     */
    public RequestParams toRequestParams() {
        // Includes cid but not imsi, and is the only format here without operation.
        RequestParams params = new RequestParams();
        params.put("imei", IMEI);
        params.put("net_type", netType);
        params.put("mode", mode);
        params.put("sdk", sdk);
        params.put("productVersion", productVersion);
        params.put("mac", mac);
        params.put("product", product);
        params.put("cid", channel_id);
        return params;
    }

    /**
     * 返回用List<NameValuePair>进行存储的那些参数
     * 
     * @return
     */
    public List<NameValuePair> toNameValuePair() {
        // Omits mode, cid and imsi, so requests built from this list do not carry them.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imei", IMEI));
        params.add(new BasicNameValuePair("net_type", netType));
        params.add(new BasicNameValuePair("sdk", sdk));
        params.add(new BasicNameValuePair("productVersion", "" + productVersion));
        params.add(new BasicNameValuePair("mac", mac));
        params.add(new BasicNameValuePair("product", product));
        params.add(new BasicNameValuePair("operation", "" + operation));

        return params;
    }


    /**
     * 返回用直接用传进来的map进行存储的
     * 
     * @return
     */
    public HashMap<String, String> toMap(HashMap<String, String> map) {
        // Writes into the caller's map, overwriting any of these keys it already holds, and
        // returns that same map. Here productVersion goes under the key "version".
        map.put("imei", IMEI);
        map.put("net_type", netType);
        map.put("mode", mode);
        map.put("sdk", sdk);
        map.put("version", "" + productVersion);
        map.put("mac", mac);

        map.put("product", product);
        map.put("operation", "" + operation);

        return map;
    }
}
