/*
 * Turns server JSON responses into entity objects for the gift-bag, strategy, search, app, advert
 * and trial-play screens, and offers small UI helpers for toasts, top bars and login tokens. Most
 * parsers read a top-level "data" member and add one entity per array element, either to a list
 * the caller passes in or to a list they return; JSONToObjct routes a response to a parser by a
 * page identifier. isSuccess maps the server "code" to a local status and shows a toast for some
 * failure codes. The gift-bag module and received-gift parsers call isSuccess first and parse only
 * when it yields 1. Most parsers catch JSON errors themselves, so callers get partial, empty or
 * null results instead of an exception.
 */
package com.velsaria.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Current;
import com.velsaria.R;
import com.velsaria.access.GameClassSearchActivity;
import com.velsaria.entity.AdvClass;
import com.velsaria.entity.GameStrategyClass;
import com.velsaria.entity.GameStrategySearchFWClass;
import com.velsaria.entity.GiftBag;
import com.velsaria.entity.GiftBagContent;
import com.torrera.entity.GiftBagModuleDate;
import com.torrera.util.TopViewUtile;
import com.velsaria.entity.GiftBagReceivedContentClass;
import com.velsaria.entity.GiftBagTJ;
import com.velsaria.entity.PrizeDetailsClass;
import com.velsaria.entity.ShiWan;
import com.velsaria.entity.StrategyClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGiftBagModule {
	/**
	 * Page identifiers for the screens. JSONToObjct switches on the literal values 0, 8, 9, 11 and
	 * 12, not on these fields, so changing a field does not change how responses are routed.
	 */
	public static int GIFT_MODULE_ACTIVITY = 0;// 礼包模块的礼包标识
	public static int GIFT_BAG_ACTIVITY = 1;// 礼包列表的页面标识
	public static int GIFT_BAG_CONTENT_ACTIVITY = 2;// 礼包内容的页面标识
	public static int GIFT_BAG_CONTENT_TJ_ACTIVITY = 3;// 领取礼包内容成功的页面标识
	public static int GIFT_BAG_RECEIVED_CONTENT_CLASS = 4;// 已领取的礼包页面标识
	public static int POINTS_SYSTEM_MAIN_ACTIVITY = 5;// 积分系统首页页面标识
	public static int POINTS_SYSTEM_CONTENT_ACTIVITY = 6;// 兑换积分内容页面标识
	public static int DUI_HUAN_CLASS = 7;// 兑换积分弹出框
	public static int GAME_STRATEGY_ACTIVITY = 8;// 游戏攻略
	public static int GAME_BAG_SEARCH_TI_SHI = 9;// 游戏名外面智能提示
	public static int GAME_STRATEGY = 10;// 游戏攻略
	public static int GAME_STRATEGY_SEARCH_FW = 11;// 游戏攻略搜索
	public static int GAME_CLASS_SEARCH_FW = 12;// 游戏搜索服务
	
	/**
	 * Returns the default display's width in pixels, as reported by the window manager.
	 */
	public static int getWdith(Context context,int ww,int hh){
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    System.err.println(""+width);
	    int height = wm.getDefaultDisplay().getHeight();
	    int widths = wm.getDefaultDisplay().getWidth();
		return widths;
	}
	
	/**
	 * Picks an image URL for a screen width through an index list. The width bands are: under 550
	 * gives slot 0, under 650 gives 1, under 750 gives 2, and anything else gives 3. Example:
	 * ww=600 gives pos=1, so the result is urls.get(sizes.get(1)). With the sizes built by
	 * getAdvClass (0..n-1), slot k maps to image k. Widths of 750 and up need at least four
	 * entries in sizes.
	 */
	public static String getUrl(Context context,int ww,List<String> urls,List<Integer>sizes){
		int pos = 0;
		if(ww<550)
			pos = 0;
		else if(ww<650)
			pos = 1;
		else if(ww<750)
			pos = 2;
		else
			pos = 3;
		return urls.get(sizes.get(pos));
	}
	
	/**
	 * JSON 转对象
	 * @param daibiaoyemian
	 * @param json
	 * @param list
	 */
	public static void JSONToObjct(int daibiaoyemian, String json,
			List<Object> list) {
		System.out.println(daibiaoyemian+"======怎么会这样");
		// Null or empty input leaves the list unchanged.
		if(json != null && !"".equals(json)){
			System.out.println(json);
			try {
				// optJSONArray yields null when "data" is missing or is not an array. The search
				// parsers check for null before use, while cases 0 and 8 parse the whole string
				// again.
				JSONArray ja = new JSONObject(json).optJSONArray("data");
				switch (daibiaoyemian) {
				// Passes no Context, so any toast isSuccess shows for a failure code gets a null
				// context.
				case 0:// GIFT_MODULE_ACTIVITY
					getGiftBagModuleDates(json, list, null);
					break;
				case 8:// GAME_STRATEGY_ACTIVITY
					list.addAll(getGameStrategyClass(json));
					break;
				case 9:// GAME_BAG_SEARCH_TI_SHI
					getGameBagSearchTiShi(ja, list);
					break;
				case 11:// GAME_STRATEGY_SEARCH_FW
					getGameStrategySearchFW(ja, list);
					break;
				case 12:// GAME_CLASS_SEARCH_FW
					getGameClassSearchFW(ja, list);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each element becomes a GameTypeWeb with type, typeId, name and nameId. A missing key stops
	 * the loop, and the elements added before it stay in the list.
	 */
	private static void getGameClassSearchFW(JSONArray ja,List<Object> listgt){
		if (ja != null) {
			try {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = (JSONObject) ja.opt(j);
					System.out.println(jo);
					GameTypeWeb sc = new GameTypeWeb();
					sc.setType(jo.getString("type"));
					sc.setTypeId(jo.getString("typeId"));
					sc.setName(jo.getString("name"));
					sc.setNameId(jo.getString("nameId"));
					listgt.add(sc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
		
	}
	
	/**
	 * Same shape as getGameClassSearchFW, but fills GameStrategySearchFWClass with gameName,
	 * gameId, name and nameId.
	 */
	private static void getGameStrategySearchFW(JSONArray ja,List<Object> list2){
		if (ja != null) {
			try {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = (JSONObject) ja.opt(j);
					System.out.println(jo);
					GameStrategySearchFWClass sc = new GameStrategySearchFWClass();
					sc.setGameName(jo.getString("gameName"));
					sc.setGameId(jo.getString("gameId"));
					sc.setName(jo.getString("name"));
					sc.setNameId(jo.getString("nameId"));
					list2.add(sc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
		
	}
	
	/**
	 * 将游戏攻略的JSON格式数据与对象简历联系
	 * 
	 * @param json
	 */
	public static List<StrategyClass> getGameStrategy(String json) {
		// Stays null on null input or any parse failure; a list built partway through is discarded
		// in favour of null.
		List<StrategyClass> lsc = null;
		if (json != null) {
			try {
				JSONObject json1 = new JSONObject(json);
				JSONObject json2 = json1.getJSONObject("data");
				String pagNum = json2.getString("pagNum");
				JSONArray ja = json2.getJSONArray("apps");
				lsc = new ArrayList<StrategyClass>();
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = (JSONObject) ja.opt(j);
					System.out.println(jo);
					StrategyClass sc = new StrategyClass();
					sc.setGameName(jo.getString("name"));
					sc.setGameId(jo.getString("id"));
					sc.setGameType(jo.getString("stypename"));
					sc.setGameHeadPath(jo.getString("iconurl"));
					// pagNum is read once from "data", so every entry carries the same page number
					// as a string.
					sc.setPageNum(pagNum);
					lsc.add(sc);
				}
				return lsc;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Adds two flat entries per element, name then id. Example: [{name:"A",id:1}] gives ["A","1"],
	 * so readers must take the list in pairs.
	 */
	private static void getGameBagSearchTiShi(JSONArray ja,List<Object> list){
		if (ja != null) {
			try {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = (JSONObject) ja.opt(j);
					System.out.println(jo);
					System.out.println(jo.getString("name") + "===============" + jo.getString("id") + "==========================");
					list.add(jo.getString("name"));
					list.add(jo.getString("id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断后台数据服务是否正常
	 * 
	 * @param json
	 *            后台服务端返回的JSON格式字符串
	 * @return 返回-1为解析数据出现异常或未知状态码，返回1为数据正常可以进行下一步操作，返回2为已领取，返回3为已领完，4服务器异常，5未登录
	 */
	@SuppressLint("UseValueOf")
	public static int isSuccess(String json, Context context) {
		// Stays -1 when the JSON cannot be parsed or lacks "code".
		int i = -1;
		try {
			JSONObject json1 = new JSONObject(json);
			String ii = json1.getString("code");
			// The raw server code is kept only until the switch. Example: "201" becomes 2 (already
			// received), and any code outside 0/200/201/500/501 becomes -1.
			i = (new Integer(ii)).intValue();
			switch (i) {
			case 0:
				getToast("未登录", context);
				i = 5;
				break;
			case 200:
				i = 1;
				break;
			case 201:
				i = 2;
				break;
			case 500:
				getToast("卡号已领完", context);
				i = 3;
				break;
			case 501:
				getToast("服务器异常", context);
				i = 4;
				break;
			default:
				i = -1;
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 解析礼包模块数据
	 * 
	 * @param json
	 */
	public static void getGiftBagModuleDates(String json,
			List<Object> listGBMD, Context context) {
		try {
			JSONObject json1 = new JSONObject(json);
			// isSuccess runs before parsing, so codes 0, 500 and 501 show their toast here and
			// nothing is added.
			if (json != null && isSuccess(json, context) == 1) {
				JSONArray ja = json1.getJSONArray("data");
				GiftBagModuleDate gbmd = null;
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = (JSONObject) ja.opt(j);
					System.out.println(jo);
					gbmd = new GiftBagModuleDate();
					gbmd.setHeadPortraitPath(jo.getString("headportraitpath"));// 装入游戏 头像
					gbmd.setGameName(jo.getString("gamename"));// 装入游戏名称
					gbmd.setGameType(jo.getString("gametype"));// 装入游戏类型
					gbmd.setGiftTypeNum(jo.getString("gifttypenum"));// 装入游戏礼包数量
					gbmd.setGameId(jo.getString("gameid"));// 装入游戏Id
					// When the caller passes null, the new list lives only inside this method and
					// the caller never sees it.
					if (listGBMD != null)
						listGBMD.add(gbmd);
					else {
						listGBMD = new ArrayList<Object>();
						listGBMD.add(gbmd);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析礼包信息
	 * 
	 * @param json
	 */
	public static void getGiftBag(String json, List<Object> listGB) {
		try {
			System.out.println(json);
			JSONObject json1 = new JSONObject(json);
			JSONArray ja = json1.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.opt(i);
				// The constructor takes name, count and id; url, content and validity are set
				// after. A JSON error stops at that element and keeps the earlier ones.
				GiftBag gb = new GiftBag(jo.getString("bagname"),
						jo.getString("bagnum"), jo.getString("bagid"));
				gb.setBagUrl(jo.getString("bagurl"));
				gb.setBagContent(jo.getString("bagcontent"));
				gb.setPeriodValidity(jo.getString("periodvalidity"));
				listGB.add(gb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析本次领取礼包的内容
	 * 
	 * @param ja
	 *            ja中存储本次领取礼包的详细信息
	 * @param listGBC
	 *            本次领取礼包的详细信息的对象存储容器，该容器有且只有一个对象元素
	 */
	public static void getGiftBagContent(JSONArray ja, List<Object> listGBC) {
		try {
			// Only the first array element is read, so the list gains exactly one GiftBagContent
			// on success.
			JSONObject jo = (JSONObject) ja.opt(0);
			System.out.println(jo);
			listGBC.add(new GiftBagContent(jo.getString("bagUrl"), jo
					.getString("bagContent"), jo.getBoolean("bagTrueOrFalse"),
					jo.getString("periodValidity"), jo.getString("bagName"), jo
							.getString("bagId"), jo.getString("bagArea")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析领取成功提示框中的信息
	 * 
	 * @param json
	 *            json中存储领取礼包成功的提示信息
	 * @param listGT
	 *            容器中存储成功领取礼包的提示信息对象
	 */
	public static void getTrueOrFalse(String json, List<Object> listGT) {
		try {
			System.out.println(json);
			JSONObject json1 = new JSONObject(json);
			// The success flag is always true; only the "data" string comes from the response.
			GiftBagTJ gTJ = new GiftBagTJ(true, json1.getString("data"));
			listGT.add(gTJ);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析已领取礼包数据
	 * 
	 * @param json
	 */
	public static void getGiftBagReceivedContentClasses(String json,
			List<Object> listGBRCS, Context context) {
		System.out.println(json);
		// Parsing runs only when isSuccess returns 1, so failure codes show their toast and leave
		// the list unchanged.
		if (isSuccess(json, context) == 1) {
			JSONObject json1;
			try {
				json1 = new JSONObject(json);
				JSONArray ja = json1.getJSONArray("data");
				System.out.println(ja);
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = ja.getJSONObject(j);
					GiftBagReceivedContentClass gbrcc = new GiftBagReceivedContentClass(
							jo.getString("bagname"), jo.getString("bagid"),
							jo.getString("bagno"));
					gbrcc.setHaedPath(jo.getString("haedpath"));
					gbrcc.setGameName(jo.getString("gamename"));
					gbrcc.setValidity(jo.getString("validity"));
					listGBRCS.add(gbrcc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 解析兑换兑换码详细信息
	 * 
	 * @param ja
	 *            ja存储兑换码详细信息
	 * @param listGBC
	 *            listGBC只用来存储PrizeDetailsClass一个对象
	 */
	public static void getPrizeDetailsClass(JSONArray ja, List<Object> listGBC) {
		try {
			// Only element 0 is read. The twelve strings go to the constructor in this exact
			// order, and the boolean keys "adress" and "true" are set after.
			JSONObject jo = (JSONObject) ja.opt(0);
			PrizeDetailsClass pdc = new PrizeDetailsClass(
					jo.getString("prizeDetailsHeadPath"),
					jo.getString("prizeDetailsBagName"),
					jo.getString("prizeDetailsjifen"),
					jo.getString("prizeDetailsType"),
					jo.getString("prizeDetailsNum"),
					jo.getString("prizeDetailsGameAndBagName"),
					jo.getString("prizeDetailsContext"),
					jo.getString("prizeDetailsshuoming"),
					jo.getString("prizeDetailsPS"),
					jo.getString("prizeDetailsYouXiaoQi"),
					jo.getString("prizeDetailsBeiZhu"),
					jo.getString("prizeDetailsKeFu"));
			pdc.setAdress(jo.getBoolean("adress"));
			pdc.setTrueOrFalse(jo.getBoolean("true"));
			pdc.setTag(jo.getString("tag"));
			pdc.setMethod(jo.getString("method"));
			listGBC.add(pdc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析游戏攻略
	 * 
	 * @param data
	 */
	public static List<GameStrategyClass> getGameStrategyClass(String data) {
		// Never null: a parse failure returns whatever entries were added before it, or an empty
		// list.
		List<GameStrategyClass> gscList = new ArrayList<GameStrategyClass>();
		try {
			System.out.println(new JSONObject(data));
			JSONObject jb = new JSONObject(data).getJSONObject("data");
			System.out.println(jb);
			// pagNum is read as an int here, unlike the string form in getGameStrategy.
			int pageNum = jb.getInt("pagNum");
			JSONArray apps = jb.getJSONArray("apps");
			for (int j = 0; j < apps.length(); j++) {
				JSONObject jo = (JSONObject) apps.opt(j);
				GameStrategyClass gsc = new GameStrategyClass();
				gsc.setGameStrategyId(jo.getString("id"));
				gsc.setGameStrategyName(jo.getString("title"));
				gsc.setGameStrategyContent(jo.getString("description"));
				gsc.setGameStrategyGameId(jo.getString("gameid"));
				gsc.setGameStrategydizhi(jo.getString("url"));
				gsc.setGameStrategyTime(jo.getString("inputtime"));
				gsc.setPageNum(pageNum);
				gscList.add(gsc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gscList;
	}

	
	/**
	 * Parses "data" into GameType entries. Exceptions are dropped silently, so the result holds
	 * the entries read before any failure.
	 */
	public static List<GameType> getGameType(String filepath){
		
		List<GameType> listGT = new ArrayList<GameType>();
		if("" != filepath || filepath != null){
			try {
				JSONObject jb = new JSONObject(filepath);
				JSONArray array = jb.getJSONArray("data");
				for(int j=0;j<array.length();j++){
					JSONObject appObj = (JSONObject) array.opt(j);
					GameType gt = new GameType();
					gt.setHeardPath(appObj.getString("heardPath"));
					gt.setId(appObj.getString("id"));
					gt.setName(appObj.getString("name"));
					gt.setCateid(appObj.getString("cateid"));
					listGT.add(gt);
				}
			} catch (Exception e) {
			}
		}
		return listGT;
	}

	/**
	 * The apps come from the first element of "data" ("data"[0].apps). Each app also collects the
	 * "imgurl" of every imglist entry, and failures are swallowed so that a partial list is
	 * returned.
	 */
	public static List<AppInfo> getLAppInfo(String json){
		List<AppInfo> list = new ArrayList<AppInfo>();
		if("" != json || json != null){
			try {
				JSONObject jb = new JSONObject(json);
				JSONArray data = jb.getJSONArray("data");
				data = data.getJSONObject(0).getJSONArray("apps");
				System.out.println(data.length()+"========");
				for(int i = 0;i<data.length();i++){
					JSONObject obj = (JSONObject) data.opt(i);
					String packagename = obj.getString("packagename");
					String version = obj.getString("version");
						AppInfo app = new AppInfo();
						app.setUrl(obj.getString("iconurl"));
						app.setPkgName(packagename);// 初始化apk包名
						app.setVersionName(version); // 初始化apk版本名称
						app.setAppLabel(obj.getString("name")); // 初始化应用程序名称
						app.setGameType(obj.getString("stypename"));
						app.setApkXiaZaiPath(obj.getString("downurl"));
						app.setXiazaicishu(obj.getString("downcount"));
						app.setApkDaXiao(obj.getString("apksize"));
						app.setGameNameId(obj.getString("id"));
						app.setGameContent(obj.getString("appdesc"));
						List<String> iv = new ArrayList<String>();
						JSONArray imglist = obj.getJSONArray("imglist");
						for(int j = 0;j<imglist.length();j++){
							iv.add(imglist.getJSONObject(j).getString("imgurl"));
						}
						app.setiVUrl(iv);
						list.add(app);
				}
			} catch (Exception e) {
			}
		}
		return list;
	}
	
	/**
	 * Returns only the first app of "data"[0].apps. The result is null for null or empty input, an
	 * empty apps array, or any parse failure.
	 */
	public static AppInfo  getAppInfo(String json){
		AppInfo app = null;
		if("".equals(json) || json == null){
			return null;
		}
		try{
			JSONObject jb = new JSONObject(json);
			JSONArray data = jb.getJSONArray("data");
			data = data.getJSONObject(0).getJSONArray("apps");
			for(int i = 0;i<data.length();i++){
				JSONObject obj = (JSONObject) data.opt(i);
				String packagename = obj.getString("packagename");
				String version = obj.getString("version");
					app = new AppInfo();
					app.setUrl(obj.getString("iconurl"));
					app.setPkgName(packagename);// 初始化apk包名
					app.setVersionName(version); // 初始化apk版本名称
					app.setAppLabel(obj.getString("name")); // 初始化应用程序名称
					app.setGameType(obj.getString("stypename"));
					app.setApkXiaZaiPath(obj.getString("downurl"));
					app.setXiazaicishu(obj.getString("downcount"));
					app.setApkDaXiao(obj.getString("apksize"));
					app.setGameNameId(obj.getString("id"));
					app.setGameContent(obj.getString("appdesc"));
					List<String> iv = new ArrayList<String>();
					JSONArray imglist = obj.getJSONArray("imglist");
					for(int j = 0;j<imglist.length();j++){
						iv.add(imglist.getJSONObject(j).getString("imgurl"));
					}
					app.setiVUrl(iv);
					// Returning inside the loop means later apps are never read.
					return app;
			}
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 得到token
	 */
	public static String getToken(Context context){
		// Reads the stored token through DESUtils.reencrypt. Only when the result is null or empty
		// does it log in and read the token again.
		String token = DESUtils.reencrypt(Current.getToken(context));
		if(token == null || "".equals(token)){
			QiPaLoginUtil.getInstance().QpLoginDo(context);
			token = DESUtils.reencrypt(Current.getToken(context));
		}
		return token;
	}
	
	/**
	 * Unlike getToken, this always performs a login before reading the token.
	 */
	public static String getTokens(Context context){
		QiPaLoginUtil.getInstance().QpLoginDo(context);
		String token = DESUtils.reencrypt(Current.getToken(context));
		return token;
	}
	
	public static void  getToast(String Text ,Context context){
		Toast.makeText(context, Text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 解析返回的状态("1"为成功，否则"2")与消息
	 * @param json
	 * @return
	 */
	public static List<String> getListS(String json){
		// Result is [status, msg], where code 200 gives "1" and any other code gives "2". Example:
		// {"code":404,"msg":"x"} gives ["2","x"]. A missing code leaves the list empty, and a
		// missing msg leaves only the status.
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jb = new JSONObject(json);
			list.add(jb.getInt("code")==200?"1":"2");
			list.add(jb.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	 /**
	  * context must be an Activity whose layout has top_view_tv and top_view_img; otherwise the
	  * cast or setText fails. The back image finishes that Activity. A layout shared with the
	  * current version has its top bar too: the title and back go there instead.
	  */
	 public static void getView(String name, final Context context) { 
		 TextView tvName = (TextView) ((Activity) context).findViewById(R.id.top_view_tv);
		 System.out.println(name);
		 tvName.setText(name);
		 ImageView ivBack = (ImageView) ((Activity) context).findViewById(R.id.top_view_img);
		 ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		 // Runs after the listeners are set, so the old views keep their handlers even when the
		 // new bar hides them.
		 toTopBar(name, (Activity) context, tvName, ivBack);
	 }

	 /** Puts the title and back in the current version's top bar when the layout has one, hiding the old views. */
	 private static boolean toTopBar(String name, Activity activity, View... old) {
		 // The presence of top_view_tv1 marks a layout with the newer bar. Without it, the old
		 // views stay visible and the caller gets false.
		 if (activity.findViewById(R.id.top_view_tv1) == null)
			 return false;
		 TopViewUtile.setTopView(name, activity);
		 for (View view : old)
			 view.setVisibility(View.GONE);
		 return true;
	 }
	 
	 public static void getSearchView(String name, final Context context) { 
		 TextView tvName = (TextView) ((Activity) context).findViewById(R.id.top_view_tv);
		 tvName.setText(name);
		 ImageView ivBack = (ImageView) ((Activity) context).findViewById(R.id.top_view_img);
		 ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		 ImageView ivSearch = (ImageView) ((Activity) context).findViewById(R.id.top_view_search_img);
		 
		 // One listener serves both the old and new search icons. REORDER_TO_FRONT brings an
		 // existing GameClassSearchActivity to the front instead of stacking a new one.
		 View.OnClickListener search = new View.OnClickListener() {
				@Override  
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, GameClassSearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				}
			};
		 ivSearch.setOnClickListener(search);
		 // The new bar's search icon is wired only when toTopBar switched to it; otherwise that
		 // view may be absent.
		 if (toTopBar(name, (Activity) context, tvName, ivBack, ivSearch))
			 ((Activity) context).findViewById(R.id.top_view_search_img1).setOnClickListener(search);
	 }
	 
	 public static List<AdvClass> getAdvClass(String json){
		 List<AdvClass> advs = null;
		 try {
			// Created before parsing, so the method never returns null; a JSON error yields the
			// adverts read so far.
			advs = new ArrayList<AdvClass>();
			JSONObject jb = new JSONObject(json);
			JSONArray ja = jb.getJSONArray("data");
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				AdvClass adv = new AdvClass();
				adv.setAdvId(jo.getString("advid"));
				adv.setName(jo.getString("name"));
				adv.setType(jo.getInt("type")+0);
				// optString yields an empty string when "url" is missing, unlike the required keys
				// above.
				adv.setUrl(jo.optString("url"));
				System.out.println(jo);
				JSONArray img = jo.getJSONArray("imgs");
				List<String> imgs = new ArrayList<String>();
				List<Integer> integers = new ArrayList<Integer>();
				for(int j=0;j<img.length();j++){
					imgs.add(img.getString(j));
					// sizes becomes 0..n-1, an identity map from getUrl's width slot to the image
					// index. Example: three imgs give [0,1,2].
					integers.add(j);
				}
				adv.setImgs(imgs);
				adv.setSizes(integers);
				advs.add(adv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return advs;
	 }
	 
	 /**
	  * 获取试玩信息
	  * @param json
	  * @return
	  */
	 public static List<ShiWan> getShiWans(String json){
		 // Returns null on any JSON error, discarding entries already parsed.
		 try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = jb.getJSONArray("data");
			List<ShiWan> list = new ArrayList<ShiWan>();
			for(int i=0;i<ja.length();i++){
				// jb is reused, first for each item and then for each condition. All item fields
				// must therefore be read before the inner loop overwrites jb.
				jb = ja.getJSONObject(i);
				ShiWan shiWan = new ShiWan();
				shiWan.setId(""+jb.getInt("id"));
				shiWan.setName(jb.getString("title"));
				shiWan.setContent(jb.getString("content"));
				shiWan.setGame_id(""+jb.getInt("gameid"));
				// game_type 2 marks a web game, and mission_type 1 sets the mission flag.
				shiWan.setWeb((2==jb.getInt("game_type"))?true:false);
				shiWan.setStartTime(jb.getString("star_time"));
				shiWan.setEndTime(jb.getString("end_time"));
				shiWan.setPics(jb.getString("pics"));
				shiWan.setIsrelease(jb.getString("isrelease"));
				shiWan.setMission_type((1==jb.getInt("mission_type"))?true:false);
				JSONArray condition = jb.getJSONArray("condition");
				List<ShiWan.ChildShiWan> childs = new ArrayList<ShiWan.ChildShiWan>();
				for(int j=0;j<condition.length();j++){
					jb = condition.getJSONObject(j);
					ShiWan.ChildShiWan child = new ShiWan.ChildShiWan();
					child.setId(""+jb.getInt("m_id"));
					child.setCondition(""+jb.getInt("condition"));
					child.setPlat_money(""+jb.getInt("plat_money"));
					child.setExp(""+jb.getInt("exp"));
					childs.add(child);
				}
				shiWan.setChilds(childs);
				list.add(shiWan);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return null;
	 }
	 
	 /**
	  * Same structure as getShiWans, but reads the keys "game_typ" and "end_tim" as spelled. It
	  * adds login, progress and completion fields, and a per-condition state.
	  */
	 public static List<ShiWan> getMyShiWan(String json){
		 try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = jb.getJSONArray("data");
			List<ShiWan> list = new ArrayList<ShiWan>();
			for(int i=0;i<ja.length();i++){
				jb = ja.getJSONObject(i);
				ShiWan shiWan = new ShiWan();
				shiWan.setId(""+jb.getInt("id"));
				shiWan.setGame_id(""+jb.getInt("gameid"));
				shiWan.setWeb((2==jb.getInt("game_typ"))?true:false);
				shiWan.setStartTime(jb.getString("star_time"));
				shiWan.setEndTime(jb.getString("end_tim"));
				shiWan.setName(jb.getString("title"));
				shiWan.setContent(jb.getString("content"));
				shiWan.setPics(jb.getString("pics"));
				shiWan.setLogindate(jb.getString("logindate"));
				shiWan.setLoginday(""+jb.getInt("loginday"));
				// ustate 1 means complete; any other value means not complete.
				shiWan.setComplete((1==jb.getInt("ustate"))?true:false);
				shiWan.setGametime(""+jb.getInt("gametime"));
				List<ShiWan.ChildShiWan> childs = new ArrayList<ShiWan.ChildShiWan>();
				JSONArray condition = jb.getJSONArray("condition");
				for(int j=0;j<condition.length();j++){
					jb = condition.getJSONObject(j);
					ShiWan.ChildShiWan child = new ShiWan.ChildShiWan();
					child.setId(""+jb.getInt("m_id"));
					child.setCondition(""+jb.getInt("condition"));
					child.setPlat_money(""+jb.getInt("plat_money"));
					child.setExp(""+jb.getInt("exp"));
					child.setState(jb.getInt("state"));
					childs.add(child);
				}
				shiWan.setChilds(childs);
				list.add(shiWan);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return null;
	 }
	 
	 /**
	  * Codes 1, 2 and 4 show success, already-received and failure toasts. Other codes show
	  * nothing, while unparsable JSON shows the failure toast.
	  */
	 public static void receiveShiWan(String json,Context context){
		 JSONObject jb;
		try {
			jb = new JSONObject(json);
			int i = jb.getInt("code");
				switch (i) {
				case 1:
					getToast("领取成功",context);
					break;
				case 2:
					getToast("已领取",context);
					break;
				case 4:
					getToast("领取失败",context);
					break;
				default:
					break;
				}
		} catch (JSONException e) {
			e.printStackTrace();
			getToast("领取失败",context);
		}
	 }
	
	 public static void receiveReward(String json,Context context){
		 JSONObject jb;
		try {
			jb = new JSONObject(json);
				jb = jb.getJSONObject("data");
				// The toast text joins the plat_money and exp integers from "data".
				getToast("领取平台币"+jb.getInt("plat_money")+"领取经验"+jb.getInt("exp"),context);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	 }
	 
	 /**
	  * True only when "code" is 1; every other code and any parse failure give false.
	  */
	 public static boolean tokeIsFailure(String json){
		JSONObject jb;
		try {
			jb = new JSONObject(json);
			int i = jb.getInt("code");
			switch (i) {
			case 1:
				return true;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return false;
	 }
	 
}
