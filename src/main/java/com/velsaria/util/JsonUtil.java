/*
 * JsonUtil turns JSON text from the server or from app assets into the entity objects used
 * elsewhere (AppBean, GiftInfo, ServerInfo, TypeBean, UserInfo, Base and their parts). It can also
 * fetch that text by HTTP GET and keep a few values in SharedPreferences. connServerForResult
 * returns a response body, or "" on failure. Each parse method builds a JSONObject from that text,
 * walks a "data" array or object, and fills beans one key at a time, often through the shared
 * per-item parser getAppInfo. Failure handling differs by method: some return null, some an empty
 * list, some a partly filled object, so each caller must check for the case its method produces.
 * parseJsonToTypes writes to the static VelsariaContext field, and parseJsonToTitle writes to
 * static Tools fields.
 */
package com.velsaria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.Base;
import com.torrera.entity.Check;
import com.velsaria.entity.CheckResult;
import com.velsaria.entity.GiftInfo;
import com.velsaria.entity.IData;
import com.velsaria.entity.ListDataBean;
import com.torrera.entity.ServerInfo;
import com.velsaria.entity.ShiWan;
import com.velsaria.entity.TypeBean;
import com.velsaria.entity.UploadImg;
import com.velsaria.entity.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The public constructor builds an instance that holds no state of its
 * own.
 */
public class JsonUtil {

	private final static String TAG = "JsonUtil";
	/**
	 * Because this field has the same name as its type, VelsariaContext.x inside this class refers to
	 * this field, not to static members of the type. It stays null until parseJsonToTypes runs.
	 */
	static VelsariaContext VelsariaContext;

	public JsonUtil() {
	}

	/**
	 * 读取本地Json文件
	 * @param context
	 * @param sFileName
	 * @return
	 */
	public static String test(Context context,
			String sFileName) {
		// Returns null when the asset cannot be opened. Otherwise it returns readTextFile's
		// output, so line breaks from the file are gone.
		String json = null;
		try {
			InputStream is = context.getAssets().open(sFileName);
			json = JsonUtil.readTextFile(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 将本地Json读取成String
	 * @param inputStream
	 * @return
	 */
	public static String readTextFile(InputStream inputStream) {  

		// readLine strips line terminators, so lines are joined with nothing between them:
		// "{\n\"a\":1\n}" becomes "{\"a\":1}". This still parses as JSON because a newline outside
		// a string is only whitespace.
		StringBuffer sb = new StringBuffer();  
		
        try {
        	// No charset is given, so the platform default charset is used to decode the bytes.
        	InputStreamReader inputReader = new InputStreamReader(inputStream);  
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";  
	        
	        while ((line = bufReader.readLine()) != null) {  
                sb.append(line); 
	        }  
            
	        bufReader.close();  
            inputReader.close();  
            inputStream.close();  
        } catch (Exception e) {
        	// A failure is only printed. The lines read before it are still returned, so a broken
        	// read yields truncated text, not null.
        	e.printStackTrace();
		}
  
		return sb.toString();  
	} 
	
	/**
	 * 读取Json数据，返回JsonString
	 * @param url
	 * @return
	 */
	public static String connServerForResult(String url) {

		// Start time for the "con time" log line at the end of the method.
		long begin = System.currentTimeMillis();

		Log.debug(TAG, "begin");
		Log.debug(TAG, url);
		Log.info("erro","url-------------"+url);

		// HttpGet parses the string as a URI, and a URI cannot hold a raw space, so spaces become
		// %20 ("a b" turns into "a%20b"). No other character is escaped here.
		HttpGet httpRequest = new HttpGet(url.replaceAll(" ", "%20"));

		// This "" is what callers get for a non-200 status or for any caught I/O error. The parse
		// methods' trim().equals("") checks treat it as having no data.
		String strResult = "";

		// A new client is made on every call, and the finally block shuts down its connection
		// manager, whether the request succeeds or fails.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Blocking network call. On Android it must run off the main thread or the platform
			// throws NetworkOnMainThreadException.
			// Connecting and waiting for response data are each limited to 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);// 执行请求，连接超时5s
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// The body is read only for status 200. For any other status, such as 404, the body is
			// dropped and "" is returned.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// EntityUtils uses the charset declared by the response and falls back to "utf8"
				// only when none is declared.
				strResult = EntityUtils.toString(httpResponse.getEntity(), "utf8");
			}

		} catch (ConnectTimeoutException cte) {
			// ConnectTimeoutException and ClientProtocolException both extend IOException, so
			// their clauses must come before the IOException clause. A read that waits longer than
			// 5000 ms ends up in the IOException branch.
			cte.printStackTrace();
			Log.debug(TAG, "服务器连接超时！");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.debug(TAG, "服务器连接错误！");
		} catch (IOException e) {
			e.printStackTrace();
			Log.debug(TAG, "服务器连接错误。");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		long end = System.currentTimeMillis();

		// Logs the elapsed time of the whole call in milliseconds, including the time spent on
		// failures.
		Log.debug(TAG, "con time =" + (end - begin));

		return strResult;
	}
	
	
	
	/**
	 * 解析Json结构，组织软件游戏数据
	 * @param json
	 * @return
	 */

	@SuppressLint("UseValueOf")
	public static List<AppBean> getGameClass(String json) {	
		// Expects {"data":[{...},...]}. The list is created before the text is parsed, so a
		// JSONException returns the apps collected before the bad entry, or an empty list, but
		// never null.
		List<AppBean> list = null;
		System.out.println(json);
		try {
			list = new ArrayList<AppBean>();
			JSONObject appObj = new JSONObject(json);
			Log.error(TAG,appObj.toString());
		    JSONArray ja = appObj.getJSONArray("data");
		    for (int i = 0; i < ja.length(); i++) {
		    	
		    	AppBean app=new AppBean();		    	
				// appObj is reused for each element. The root object is no longer needed once
				// "data" has been read.
				appObj = ja.getJSONObject(i);
				
				app.setGameId(appObj.getString("id"));
				app.setName(appObj.getString("name"));
				app.setTime(appObj.getString("oritime"));
				app.setType(appObj.getString("stypename"));
				app.setVersionName(appObj.getString("version"));
				// "apksize" is read as a string and parsed into an Integer ("2048" becomes 2048).
				// A non-numeric value throws NumberFormatException, which this method does not
				// catch, so it reaches the caller.
				app.setSize(new Integer(appObj.getString("apksize")));
				// org.json getInt accepts a JSON number or a numeric string, so both 120 and "120"
				// give 120.
				app.setDownNum(appObj.getInt("downcount"));
				app.setMemo(appObj.getString("appdesc"));
				app.setHeadPath(appObj.getString("iconurl"));
				app.setStar(appObj.getInt("appstar"));
				app.setPage(appObj.getString("packagename"));
				app.setMd5Code(appObj.getString("md5code"));
				Log.error("getGameClass", appObj.getString("downurl"));
				app.setDownUrl(appObj.getString("downurl"));
				
				List<String> imgs=new ArrayList<String>();
				// Every key is required, "imglist" included. A missing key ends the loop through
				// the catch block, so this entry and all later entries are dropped.
				JSONArray  array = appObj.getJSONArray("imglist");
				for(int j=0;j<array.length();j++){
					imgs.add(array.getString(j));
					}
				app.setImgs(imgs);
				list.add(app);
				
			   }
			
		} catch (JSONException e) {
			e.printStackTrace();
			}
		return list;
	}
	
	
	/**
	 * Parses like the one-argument overload, and also appends each game name to list1, which must
	 * be non-null and writable. The name is added before the rest of its entry is read, so after a
	 * failure list1 can hold one more name than the returned list has apps.
	 */
	@SuppressLint("UseValueOf")
	public static List<AppBean> getGameClass(String json,List<String>list1) {	
		List<AppBean> list = null;
		System.out.println(json);
		try {
			list = new ArrayList<AppBean>();
			JSONObject appObj = new JSONObject(json);
			System.out.println(appObj);
		    JSONArray ja = appObj.getJSONArray("data");
		    for (int i = 0; i < ja.length(); i++) {
		    	
		    	AppBean app=new AppBean();		    	
				appObj = ja.getJSONObject(i);
				
				app.setGameId(appObj.getString("id"));
				app.setName(appObj.getString("name"));//游戏名字
				list1.add(appObj.getString("name"));
				app.setTime(appObj.getString("oritime"));
				app.setType(appObj.getString("stypename"));
				app.setVersionName(appObj.getString("version"));
				app.setSize(new Integer(appObj.getString("apksize")));
				app.setDownNum(appObj.getInt("downcount"));
				app.setMemo(appObj.getString("appdesc"));
				app.setHeadPath(appObj.getString("iconurl"));  //游戏图标
				app.setStar(appObj.getInt("appstar"));
				app.setPage(appObj.getString("packagename"));
				app.setMd5Code(appObj.getString("md5code"));
				app.setDownUrl(appObj.getString("downurl"));
				
				List<String> imgs=new ArrayList<String>();
				JSONArray  array = appObj.getJSONArray("imglist");
				for(int j=0;j<array.length();j++){
					imgs.add(array.getString(j));
					}
				app.setImgs(imgs);
				list.add(app);
			   }
		} catch (JSONException e) {
			e.printStackTrace();
			}
		return list;
	}
	
	/**
	 * 推荐
	 * @param json
	 * @return
	 */
	public static List<AppBean> parseJsonToTuiJian(String json){
		// Expects {"data":{"apps":[...]}}. Blank or null text returns null. Each element goes
		// through getAppInfo, which catches its own errors, so a malformed entry still adds a
		// partly filled AppBean.
		List<AppBean> data = new ArrayList<AppBean>();	
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "获取推荐数据发生异常");
			// The assignment makes data null and returns it, so callers get null here and an empty
			// list only for an empty "apps" array.
			return	data = null;
		}
		try {
			System.out.println(json);
			JSONObject rootObj = new JSONObject(json);
			JSONArray array = rootObj.getJSONObject("data").getJSONArray("apps");
			
			for(int i = 0; i < array.length(); i++)
			{
				JSONObject appObj = array.getJSONObject(i);
				data.add(getAppInfo(appObj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "获取推荐数据发生异常");
		}
		return data;
	}
	
	/**
	 * "data" here is a flat array of gift objects. Each one is passed with resources to the
	 * two-argument parseJsonForGiftInfo, which uses them for the version and cutoff format
	 * strings.
	 */
	public static List<GiftInfo> parseJsonToGift(String json, Resources resources){
		List<GiftInfo> data = new ArrayList<GiftInfo>();
		
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "礼包获取数据发生异常");
			return	data = null;
		}
		
		try {
			JSONObject typeList = new JSONObject(json);
			JSONArray array = typeList.getJSONArray("data");
			
			for(int i = 0; i < array.length(); i++)
			{
				// opt returns the raw element, and it is cast to JSONObject before being handed to
				// the parser.
				JSONObject typeData = (JSONObject)array.opt(i);
				data.add(parseJsonForGiftInfo(typeData, resources));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "精品推荐数据结构发生异常");
		}
		
		return data;
	}
	
	/**
	 * Unlike the resources overload, this one reads only the first element of "data" and then its
	 * "apps" array: {"data":[{"apps":[...]}]}. Any later elements of "data" are ignored.
	 */
	public static List<GiftInfo> parseJsonToGift(String json){
		List<GiftInfo> data = new ArrayList<GiftInfo>();
		
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "礼包获取数据发生异常");
			return	data = null;
		}
		
		try {
			JSONObject typeList = new JSONObject(json);
			JSONArray array = typeList.getJSONArray("data").getJSONObject(0).getJSONArray("apps");
			for(int i = 0; i < array.length(); i++)
			{
				JSONObject typeData = (JSONObject)array.opt(i);
				System.out.println(typeData);
				data.add(parseJsonForGiftInfo(typeData));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "精品推荐数据结构发生异常");
		}
		
		return data;
	}
	
	/**
	 * Never returns null. A missing key or a bad number is caught, so the returned GiftInfo has
	 * every field set before the failing key and none after it. Numeric fields are read as strings
	 * and then parsed: "star":4 and "star":"4" both give 4, but "4.5" throws NumberFormatException
	 * and filling stops there.
	 */
	public static GiftInfo parseJsonForGiftInfo(JSONObject typeObj, Resources resources){
		GiftInfo gitInfo = new GiftInfo();
		try {
			gitInfo.setId(typeObj.getString("id"));
			gitInfo.setGameid(typeObj.getString("gameid"));
			gitInfo.setGamename(typeObj.getString("gamename"));
			gitInfo.setIcon(typeObj.getString("iconurl"));
			// The raw "version" string is put into the game_verion_size format resource through
			// String.format, and "cutofftime" goes into package_date the same way.
			String sVersionFormat = resources.getString(R.string.game_verion_size);
			gitInfo.setVersion(String.format(sVersionFormat, typeObj.getString("version")));
			gitInfo.setStar(Integer.parseInt(typeObj.getString("star")));
			gitInfo.setGiftname(typeObj.getString("giftname"));
			gitInfo.setTotal(Integer.parseInt(typeObj.getString("total")));
			gitInfo.setRemain(Integer.parseInt(typeObj.getString("remain")));
			gitInfo.setBegintime(typeObj.getString("begintime"));
			String sCutofftimeFormat = resources.getString(R.string.package_date);
			gitInfo.setCutofftime(String.format(sCutofftimeFormat, typeObj.getString("cutofftime")));
			gitInfo.setGifttype(typeObj.getString("gifttype"));
			gitInfo.setGiftcontent(typeObj.getString("giftcontent"));
			gitInfo.setGiftdesc(typeObj.getString("giftdesc"));
			gitInfo.setLevel(Integer.parseInt(typeObj.getString("level")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
		}
		return gitInfo;
	}
	
	/**
	 * Reads more keys than the resources overload (libaoxingqingtupian, headPortraitPath,
	 * suozaiqu, duihuanma, giftBagTrueOrFalse) and stores "cutofftime" unformatted. Every key is
	 * required, and filling stops at the first one that is missing. A partly filled object is
	 * still returned.
	 */
	public static GiftInfo parseJsonForGiftInfo(JSONObject typeObj){
		GiftInfo gitInfo = new GiftInfo();
		try {
			gitInfo.setId(typeObj.getString("id"));
			gitInfo.setGameid(typeObj.getString("gameid"));
			gitInfo.setGamename(typeObj.getString("gamename"));
			gitInfo.setLibaoxingqingtupian(typeObj.getString("libaoxingqingtupian"));
			gitInfo.setHeadPortraitPath(typeObj.getString("headPortraitPath"));
			gitInfo.setIcon(typeObj.getString("iconurl"));
			gitInfo.setStar(Integer.parseInt(typeObj.getString("star")));
			gitInfo.setGiftname(typeObj.getString("giftname"));
			gitInfo.setTotal(Integer.parseInt(typeObj.getString("total")));
			System.out.println(typeObj.getString("total")+"========这事空的啊");
			gitInfo.setRemain(Integer.parseInt(typeObj.getString("remain")));
			gitInfo.setBegintime(typeObj.getString("begintime"));
			gitInfo.setCutofftime(typeObj.getString("cutofftime"));
			
			gitInfo.setSuozaiqu(typeObj.getString("suozaiqu"));
			gitInfo.setDuihuanma(typeObj.getString("duihuanma"));
			gitInfo.setGifttype(typeObj.getString("gifttype"));
			gitInfo.setGiftcontent(typeObj.getString("giftcontent"));
			// getBoolean accepts true/false or the strings "true"/"false" in any case. Any other
			// value throws JSONException.
			gitInfo.setGiftBagTrueOrFalse(typeObj.getBoolean("giftBagTrueOrFalse"));
			gitInfo.setGiftdesc(typeObj.getString("giftdesc"));
			gitInfo.setLevel(Integer.parseInt(typeObj.getString("level")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
		}
		return gitInfo;
	}
	
	/**
	 * Parses the text itself and, unlike the JSONObject overloads, returns null on any JSON or
	 * number failure, so callers must check for null. It reads no "cutofftime" key.
	 */
	public static GiftInfo parseJsonForGiftInfo(String st){
		GiftInfo gitInfo = new GiftInfo();
		try {
			JSONObject typeObj=new JSONObject(st );
			gitInfo.setId(typeObj.getString("id"));
			gitInfo.setGameid(typeObj.getString("gameid"));
			gitInfo.setGamename(typeObj.getString("gamename"));
			gitInfo.setIcon(typeObj.getString("iconurl"));
			gitInfo.setStar(Integer.parseInt(typeObj.getString("star")));
			gitInfo.setGiftname(typeObj.getString("giftname"));
			gitInfo.setTotal(Integer.parseInt(typeObj.getString("total")));
			gitInfo.setRemain(Integer.parseInt(typeObj.getString("remain")));
			gitInfo.setBegintime(typeObj.getString("begintime"));
			gitInfo.setGifttype(typeObj.getString("gifttype"));
			gitInfo.setGiftcontent(typeObj.getString("giftcontent"));
			gitInfo.setGiftdesc(typeObj.getString("giftdesc"));
			gitInfo.setLevel(Integer.parseInt(typeObj.getString("level")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
			gitInfo = null;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包数据结构发生异常");
			gitInfo = null;
		}
		return gitInfo;
	}
	
	/**
	 * Adds one empty AppBean first and then one AppBean per element of "apps": 3 apps make root
	 * grow by 4. If "apps" is missing, the exception comes before the first add, so root is left
	 * unchanged.
	 */
	private static void getTuiJianAppInfo(JSONObject typeObj, List<AppBean> root){
		AppBean type = new AppBean();
		try {
			JSONArray array = typeObj.getJSONArray("apps");
			root.add(type);
			for(int i = 0; i < array.length(); i ++){
				JSONObject app = (JSONObject)array.opt(i);
				
				AppBean appInfo = getAppInfo(app);
				root.add(appInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 应用
	 * @param json
	 * @return
	 */
	public static ListDataBean parseJsonToListData(String json, boolean isAdv){
		// Blank text returns an empty ListDataBean, not null, while a JSONException returns null.
		// With isAdv set, an "adv" array is also required, and each of its entries goes through
		// getAdvAppInfo. If "adv" is missing, the whole result is null, even though the apps were
		// already parsed.
		ListDataBean listData = new ListDataBean();
		List<AppBean> apps = new ArrayList<AppBean>();
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "应用获取数据发生异常");
			return	listData;
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray appArray = obj.getJSONArray("data");	
			for(int i = 0; i < appArray.length(); i++){
				JSONObject appData = (JSONObject)appArray.opt(i);
				apps.add(getAppInfo(appData));
			}
			
			//广告取值
			if(isAdv){
				JSONArray advArray = obj.getJSONArray("adv");
				List<AppBean> advs = new ArrayList<AppBean>();
				for(int i = 0; i < advArray.length(); i++){
					JSONObject advData = (JSONObject)advArray.opt(i);
					AppBean ab = getAdvAppInfo(advData);
					advs.add(ab);
				}
				
				listData.setAdvData(advs);	
			}
			// optInt gives 0 when "pno" is absent or not numeric, and accepts a numeric string:
			// "2" gives 2.
			listData.setPageNo(obj.optInt("pno"));
			listData.setAppData(apps);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "列表信息数据结构异常");
			return  null;
		}		
		
		return listData;
	}
	
	/**
	 * 开服表
	 * @return
	 */
	public static List<ServerInfo> parseJsonToKfbData(String json){
		// Each "data" entry is read twice, once as a ServerInfo and once as a full AppBean
		// attached to it. A JSONException anywhere returns null. A non-numeric "apksize" throws
		// NumberFormatException, which is not caught here.
		List<ServerInfo> data = new ArrayList<ServerInfo>();
		List<String> listName = new ArrayList<String>();
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "开服表获取数据发生异常");
			return	null;
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("data");
			for(int i = 0; i < array.length(); i++){
				JSONObject jsonData = (JSONObject)array.opt(i);
				ServerInfo server = new ServerInfo();
				server.setId(jsonData.getString("id"));
				server.setGameid(jsonData.getString("gameid"));
				server.setOpendate(jsonData.getString("opendate"));
				server.setOpentime(jsonData.getString("opentime"));
				String gameName = jsonData.getString("name");
				server.setGamename(gameName);
				// The same listName object is passed to every setListName call, and it keeps
				// growing. When entry i is handled it holds i+1 names, and after the loop it holds
				// all names in order.
				listName.add(gameName);
				server.setListName(listName);
				server.setDownurl(jsonData.getString("downurl"));
				server.setGamepartion(jsonData.getString("gamepartion"));
				AppBean app = new AppBean();
				// The AppBean's game id comes from "gameid", while the ServerInfo id at the top of
				// the loop comes from "id". getAppInfo would read "id" instead.
				app.setGameId(jsonData.getString("gameid"));
				app.setName(jsonData.getString("name"));
				app.setTime(jsonData.getString("oritime"));
				app.setType(jsonData.getString("stypename"));
				app.setVersionName(jsonData.getString("version"));
				app.setSize(new Integer(jsonData.getString("apksize")));
				app.setDownNum(jsonData.getInt("downcount"));
				app.setMemo(jsonData.getString("appdesc"));
				app.setHeadPath(jsonData.getString("iconurl"));
				app.setStar(jsonData.getInt("appstar"));
				app.setPage(jsonData.getString("packagename"));
				app.setMd5Code(jsonData.getString("md5code"));
				app.setDownUrl(jsonData.getString("downurl"));
				
				JSONArray imglist = jsonData.getJSONArray("imglist");
				List<String> imgs = new ArrayList<String>();
				for(int j = 0; j < imglist.length(); j++){
					imgs.add(imglist.getString(j));
				}
				app.setImgs(imgs);
				server.setAppBean(app);
				data.add(server);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "开服表数据结构发生异常");
			return  null;
		}		
		
		return data;
	}
	
	/**
	 * 解析分类数据
	 * @param json
	 */
	public static List<TypeBean> parseJsonToTypes(String json){
		// The field is assigned before the input is checked, so it is set even when blank text
		// makes the method return null.
		VelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "分类获取数据发生异常");
			return null;
		}
		try {
			System.out.println();
			JSONObject obj = new JSONObject(json);
			// "gametype" and "apptype" are both arrays of {"id","name","picurl"} objects, mapped
			// to TypeBean the same way.
			JSONArray arrayGame = obj.getJSONArray("gametype");
			
			
			List<TypeBean> dataGame = new ArrayList<TypeBean>();
			for(int i = 0; i < arrayGame.length(); i++)
			{
				JSONObject typeData = (JSONObject)arrayGame.opt(i);
				TypeBean tb = new TypeBean();
				tb.setTypeId(typeData.getString("id"));
				tb.setTypeName(typeData.getString("name"));
				tb.setImgUrl(typeData.getString("picurl"));
				dataGame.add(tb);
			}
			
			// Game types are stored before "apptype" is read.
			VelsariaContext.setGameTypes(dataGame);
		
			// The text is parsed a second time here. Game types are already stored in
			// VelsariaContext, so a missing "apptype" keeps them there even though the method returns
			// null.
			JSONArray arrayApp = (new JSONObject(json)).getJSONArray("apptype");
			
			List<TypeBean> dataApp = new ArrayList<TypeBean>();
		
			for(int i = 0; i < arrayApp.length(); i++)
			{
				JSONObject typeData = (JSONObject)arrayApp.opt(i);
				TypeBean tb = new TypeBean();
				tb.setTypeId(typeData.getString("id"));
				tb.setTypeName(typeData.getString("name"));
				tb.setImgUrl(typeData.getString("picurl"));				
				dataApp.add(tb);
			}
			VelsariaContext.setAppTypes(dataApp);
			// Only the game types are returned. App types are reachable only through VelsariaContext.
			return dataGame;
		} catch (JSONException e) {
			// No stack trace is printed here. Any missing key or array returns null.
			Log.debug(TAG, "分类数据结构发生异常");
			return null;
		}				
	}
	
	/**
	 * 获取最新版本
	 * @param json
	 * @return
	 */
	public static int parseJsonToTitle(String json){
		// Returns -1 for blank text or any JSONException. It returns 0 both when "code" is not 200
		// and when the update fields were read, so the return value cannot tell those two cases
		// apart.
		Log.info("erro","接口--------"+json);
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "获取数据发生异常");
			return -1;
		}
		
		try {
            Log.debug(TAG, "..............");
			JSONObject resultobj = new JSONObject(json);
			Log.info("erro","jsonresult-------"+resultobj);
			// getInt accepts 200 or "200". A missing or non-numeric "code" returns -1.
			int typeVersion = resultobj.getInt("code");		
			if(typeVersion != 200){
				Log.debug(TAG, "解析本地");
				return 0;
			}else{
				Log.debug(TAG, "保存到内存");
				// Inside this branch the stored value is always 200.
				putTypever(typeVersion);
				resultobj = resultobj.getJSONObject("data");
				Log.error(TAG,"开始解析");
				// The Tools fields are set one at a time. If, say, "minversion" is missing,
				// currVer has already been updated, but minVersion, currUrl and desc keep their
				// old values, and the method returns -1.
				Tools.currVer = resultobj.getString("newversion");
				Log.error(TAG,"开始解析 newversion");
				Tools.minVersion = resultobj.getString("minversion");
				Log.error(TAG,"开始解析 minversion");
				Tools.currUrl = resultobj.getString("down_url");
				Log.error(TAG,"开始解析 down_url");
				Tools.desc = resultobj.getString("desc");
				Log.error(TAG,"开始解析 desc");
			}
		} catch (JSONException e) {
			return -1;
		}
		
		
		return 0;
	}
	
	/**
	 * Stored in the "typever" preferences file under the "typever" key. commit writes
	 * synchronously; its boolean result is not checked.
	 */
	public static void putTypever(int typever) {
		QiPaApplication application = QiPaApplication.getInstance();
		SharedPreferences settings = application.getSharedPreferences(
				"typever", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("typever", typever);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no value has been stored yet.
	 */
	public static int getTypever() {
		QiPaApplication application = QiPaApplication.getInstance();
		int res = application.getSharedPreferences("typever",
				Context.MODE_PRIVATE).getInt("typever", 0);

		return res;
	}
	
	/**
	 * Written to the "flagstatus" file under the "flag" key, and read back by getStatus.
	 */
	public static void putStatus(Boolean flag) {
		QiPaApplication application = QiPaApplication.getInstance();
		SharedPreferences settings = application.getSharedPreferences("flagstatus", 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}
	
	public static boolean getStatus() {
		// This initial value is overwritten at once. The true that matters is the default passed
		// to getBoolean, which is used when "flag" has never been written.
		boolean flag = true;
		QiPaApplication application = QiPaApplication.getInstance();
		flag = application.getSharedPreferences("flagstatus",
				Context.MODE_PRIVATE).getBoolean("flag", true);

		return flag;
	}
	
	/**
	 * Caches one JSON string in the "json" file. Each call replaces the previous value.
	 */
	public static void put(String scontent) {
		QiPaApplication application = QiPaApplication.getInstance();
		SharedPreferences settings = application.getSharedPreferences("json", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("json", scontent);	
		editor.commit();
	}
	
	public static String readJson(){
		QiPaApplication application = QiPaApplication.getInstance();
		// Returns "" when nothing is cached, which the parse methods' blank checks treat as having
		// no data.
		String scontent = application.getSharedPreferences("json",Context.MODE_PRIVATE).getString("json", "");

		return scontent;
	}
	
	/**
	 * 应用列表
	 * @param json
	 * @return
	 */
	public static ListDataBean parseJsonToTypeList(String json){
		
		// Blank text returns null. A JSONException is only printed, and the ListDataBean is
		// returned without setPageNo or setAppData having been called on it.
		ListDataBean listData = new ListDataBean();
		List<AppBean> data = new ArrayList<AppBean>();	
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "应用列表获取数据发生异常");
			return	listData = null;
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("data");	
			
			for(int i = 0; i < array.length(); i++)
			{
				JSONObject typeData = (JSONObject)array.opt(i);
				data.add(getAppInfo(typeData));
			}
			// A missing "pno" leaves the page number at 0, and the apps already parsed are kept.
			listData.setPageNo(obj.optInt("pno"));
			listData.setAppData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return listData;
	}
	
	/**
	 * 试玩
	 */
	public static List<ShiWan> getShiWan(String st){
		// Expects {"data":[{"app":[...]}]} and reads only the first element of "data". Any
		// JSONException, including one from a single entry or task, returns null for the whole
		// list.
		List<ShiWan> list;
		try {
			list = new ArrayList<ShiWan>();
			JSONObject jobj=new JSONObject(st);
			JSONArray jsa=jobj.getJSONArray("data").getJSONObject(0).getJSONArray("app");
		    for(int j =0;j<jsa.length();j++)
		    {
		    	JSONObject jb =jsa.getJSONObject(j);
		    	ShiWan shiwan = new ShiWan();
		    	shiwan.setId(jb.getString("shiwanid"));
		    	shiwan.setName(jb.getString("shiwanname"));
		    	shiwan.setContent(jb.getString("content"));
		    	shiwan.setGametime(jb.getString("time"));
		    	shiwan.setReceive(jb.getBoolean("receive"));
		    	shiwan.setStartTime(jb.getString("startTime"));
		    	shiwan.setEndTime(jb.getString("endTime"));
		    	shiwan.setPs(jb.getString("ps"));
		    	// Each task becomes a map with the keys "instructions", "id" (strings) and
		    	// "complete", "receive" (Boolean).
		    	List<Map<Object, Object>> list1=new ArrayList<Map<Object,Object>>();
                JSONArray jar=jb.getJSONArray("task");
		    	for(int i =0;i<jar.length();i++)
	    	    {
	    		   JSONObject jb3 =jar.getJSONObject(i);
	    		   Map<Object, Object> map=new HashMap<Object, Object>();
	    		   map.put("instructions", jb3.getString("instructions"));
	    		   map.put("complete", jb3.getBoolean("complete"));
	    		   map.put("receive", jb3.getBoolean("receive"));
	    		   map.put("id", jb3.getString("id"));
	    		   list1.add(map);
	    	    }
		    	shiwan.setList(list1);
		    	// The same trial object is also parsed as an app, so it must carry the app keys as
		    	// well. getAppInfo catches its own errors, so missing app keys give a partly
		    	// filled AppBean without failing the list.
		    	shiwan.setAppBean(getAppInfo(jb));
		    	list.add(shiwan);
	 
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
	    return list;
	}
	
	
	/**
	 * 生成app单位
	 * @param appObj
	 * @return
	 */
	private static AppBean getAppInfo(JSONObject appObj){
		
		// Shared per-item parser behind the recommendation, list, type-list and trial methods. It
		// never returns null. At the first missing key the rest of the setters are skipped,
		// leaving the AppBean partly filled. A non-numeric "apksize" throws NumberFormatException
		// out of this method.
		AppBean app = new AppBean();
		System.out.println(appObj);
		try {
			app.setGameId(appObj.getString("id"));
			app.setName(appObj.getString("name"));
			app.setTime(appObj.getString("oritime"));
			app.setType(appObj.getString("stypename"));
			app.setVersionName(appObj.getString("version"));
			app.setSize(new Integer(appObj.getString("apksize")));
			app.setDownNum(appObj.getInt("downcount"));
			app.setMemo(appObj.getString("appdesc"));
			app.setHeadPath(appObj.getString("iconurl"));
			app.setStar(appObj.getInt("appstar"));
			app.setPage(appObj.getString("packagename"));
			app.setMd5Code(appObj.getString("md5code"));
			app.setDownUrl(appObj.getString("downurl"));
			
			JSONArray  array = appObj.getJSONArray("imglist");
			List<String> imgs=new ArrayList<String>();
			for(int i=0;i<array.length();i++){
				imgs.add(array.getString(i));
				}
			app.setImgs(imgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	
	private static AppBean getAdvAppInfo(JSONObject appObj){
		
		// Differs from getAppInfo in two ways: "picurl" is stored as the advert image, and
		// "imglist" holds objects whose "imgurl" is taken: [{"imgurl":"a.png"}] gives ["a.png"].
		AppBean app = new AppBean();
		try {
			app.setGameId(appObj.getString("id"));
			app.setName(appObj.getString("name"));
			app.setTime(appObj.getString("oritime"));
			app.setType(appObj.getString("stypename"));
			app.setVersionName(appObj.getString("version"));
			app.setSize(new Integer(appObj.getString("apksize")));
			app.setDownNum(appObj.getInt("downcount"));
			app.setMemo(appObj.getString("appdesc"));
			app.setHeadPath(appObj.getString("iconurl"));
			app.setStar(appObj.getInt("appstar"));
			app.setPage(appObj.getString("packagename"));
			app.setMd5Code(appObj.getString("md5code"));
			app.setDownUrl(appObj.getString("downurl"));		
			app.setAdvert(appObj.getString("picurl"));
			JSONArray  array = appObj.getJSONArray("imglist");
			List<String> imgs=new ArrayList<String>();
			for(int i=0;i<array.length();i++){
				JSONObject jo = (JSONObject)array.opt(i);
				imgs.add(jo.getString("imgurl"));
				}
			app.setImgs(imgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	//登录信息
	public static UserInfo getLoginInfo(JSONObject appObj){
		// Takes an already parsed response and reads its "data" object. "person_card" goes to
		// setSfz. A missing key leaves the remaining fields unset, and the UserInfo is still
		// returned.
		UserInfo loginInfo = new UserInfo();
		try {
			JSONObject dataObj = appObj.getJSONObject("data");
			loginInfo.setUid(dataObj.getString("uid"));
			loginInfo.setUserName(dataObj.getString("username"));
			loginInfo.setLogin_ip(dataObj.getString("login_ip"));
			loginInfo.setLoginTime(dataObj.getString("login_time"));
			
			loginInfo.setSfz(dataObj.getString("person_card"));
			loginInfo.setGender(dataObj.getString("gender"));
			loginInfo.setRealname(dataObj.getString("real_name"));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return loginInfo;
	}
	
	/**
	 * 解析礼包返回数据
	 */
	public static GiftInfo parseJsonToGiftData(String json){		
		// Expects {"status":"1","msg":"...","data":"<code>"}. Blank text returns null. A
		// JSONException leaves a partly filled GiftInfo, while a non-numeric "status" throws
		// NumberFormatException to the caller.
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "礼包领取数据发生异常");
			return	null;
		}
		
		GiftInfo giftInfo = new GiftInfo();
		try {
			JSONObject dataObj = new JSONObject(json);
			giftInfo.setStatus(Integer.parseInt(dataObj.getString("status")));
			giftInfo.setStatus_msg(dataObj.getString("msg"));
			// getString turns a non-string "data" into its JSON text, so an object here would be
			// stored as that text.
			giftInfo.setGiftcode(dataObj.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "礼包领取数据结构发生异常");
		}		
		return giftInfo;		
	}

	/**
	 *解析用户信息 
	 */
	public static UserInfo parseJsonToUserInfo(String json){		
		// Blank text returns null. Otherwise a UserInfo is returned, filled up to the first
		// missing key.
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "获取用户信息数据发生异常");
			return	null;
		}
		
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);
			userInfo.setStatus(jsonObj.getString("status"));
			userInfo.setMsg(jsonObj.getString("msg"));
			
			JSONObject dataObj = jsonObj.getJSONObject("data");
			if(dataObj == null){
				Log.debug(TAG, "获取用户信息数据发生异常");
				return	null;
			}
			userInfo.setUid(dataObj.getString("uid"));
			userInfo.setUserName(dataObj.getString("username"));
			
			// The server keys "emails", "phones" and "sfz" map to the email, phone and sfz
			// setters.
			userInfo.setEmail(dataObj.getString("emails"));
			userInfo.setPhone(dataObj.getString("phones"));
			userInfo.setRealname(dataObj.getString("realname"));
			userInfo.setSfz(dataObj.getString("sfz"));
			userInfo.setNickname(dataObj.getString("ages"));
			userInfo.setNickname(dataObj.getString("nickname"));
			userInfo.setGender(dataObj.getString("gender"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "获取用户信息数据发生异常");
		}		
		
		return userInfo;		
	}

	//更新用户信息
	public static String parseJsonToUserInfoUpdate(String json){		
		// Only the status string is returned. Blank text gives null. If parsing fails before
		// setStatus, the result is whatever getStatus returns for a new UserInfo.
		if(json == null || json.trim().equals("")){
			Log.debug(TAG, "更新用户信息数据发生异常");
			return	null;
		}
		
		UserInfo userInfo = new UserInfo();
		try {
		    
			JSONObject jsonObj = new JSONObject(json);
			userInfo.setStatus(jsonObj.getString("status"));
			userInfo.setMsg(jsonObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "更新用户信息数据发生异常");
		}		
		
		return userInfo.getStatus();		
	}
     public static Base decodeToken(String string) {
    	 // optString turns missing keys into "", so only bad JSON or a non-object "data" can fail,
    	 // and either failure makes the result null. {"code":"200","msg":"ok","data":""} gives a
    	 // Base with code and msg but no data.
    	 Base result;
 		try {
 			result = new Base();
 			JSONObject job = new JSONObject(string);
 			result.setCode(job.optString("code"));
 			result.setMsg(job.optString("msg"));
 			// optString returns an object's JSON text, so an object "data" counts as non-empty,
 			// while a missing key or "" skips the user block.
 			if (job.has("data") && !job.optString("data").equals("")) {
 				JSONObject data = job.getJSONObject("data");
 				IData iData = new IData();
 				iData.setLastLoginTime(data.optString("lastlogintime"));
 				iData.setNiceName(data.optString("nickname"));
 				iData.setUserName(data.optString("username"));
 				iData.setToken(data.optString("token"));
 				iData.setUserId(data.optString("uid"));
 				iData.setMobile(data.optString("mobile"));
 				iData.setPoints(data.optString("points"));
 				iData.setCardId(data.optString("personcard"));
 				iData.setSex(data.optString("gender"));
 				iData.setRealName(data.optString("realname"));
 				iData.setCheckDay(data.optString("signday"));
 				iData.setGradeVip(data.optString("vipgrade"));
 				iData.setHead(data.optString("head"));
 				result.setData(iData);
 			}
 		} catch (Exception e) {
 			result = null;
 			e.printStackTrace();
 		}
 		return result;
 	}
    
    
    public static Base decodeToken1(String string) {
   	 // Same shape as decodeToken, but the server keys are camelCase ("niceName", "userId",
   	 // "cardId", ...) and more fields are copied into IData.
   	 Base result;
		try {
			result = new Base();
			JSONObject job = new JSONObject(string);
			result.setCode(job.optString("code"));
			result.setMsg(job.optString("msg"));
			if (job.has("data") && !job.optString("data").equals("")) {
				JSONObject data = job.getJSONObject("data");
				IData iData = new IData();
				iData.setCreatedTime(data.optString("createdTime"));
				iData.setLastLoginTime(data.optString("lastLoginTime"));
				iData.setNiceName(data.optString("niceName"));
				iData.setUserName(data.optString("userName"));
				iData.setImageUrl(data.optString("imageUrl"));
				iData.setToken(data.optString("token"));
				iData.setUid(data.optString("uid"));
				iData.setUserId(data.optString("userId"));
				iData.setMobile(data.optString("mobile"));
				iData.setEmail(data.optString("email"));
				iData.setPoints(data.optString("points"));
				iData.setCollectiongame(data.optString("collectiongame"));
				iData.setCardId(data.optString("cardId"));
				iData.setSex(data.optString("sex"));
				iData.setRealName(data.optString("realName"));
				iData.setPopularizeId(data.optString("popularizeId"));
				iData.setPassword(data.optString("password"));
				iData.setCheck(data.optString("check"));
				iData.setCheckDay(data.optString("checkDay"));
				iData.setCheckPoints(data.optString("checkPoints"));
				iData.setGameId(data.optString("gameId"));
				result.setData(iData);
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
    public static Base decode(String string) {
   	 // Unlike the other decoders, "code" is read with getInt and turned back into a string, so
   	 // 200, "200" and 200.5 all give "200". A missing or non-numeric code makes the result null.
   	 // The raw text is logged first.
   	 Base result;
		try {
			result = new Base();
			Log.error(TAG, string);
			JSONObject job = new JSONObject(string);
			result.setCode(job.getInt("code")+"");
			result.setMsg(job.optString("msg"));
			if (job.has("data") && !job.optString("data").equals("")) {
				JSONObject data = job.getJSONObject("data");
				IData iData = new IData();
				iData.setToken(data.optString("token"));
				iData.setUserName(data.optString("username"));
				iData.setUid(data.optString("uid"));
				result.setData(iData);
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
    
    public static Base decodeRegister(String string) {
   	 // Like decode, but "code" is read with optString, and the token comes from the "access_token"
   	 // key.
   	 Base result;
		try {
			result = new Base();
			JSONObject job = new JSONObject(string);
			result.setCode(job.optString("code"));
			result.setMsg(job.optString("msg"));
			if (job.has("data") && !job.optString("data").equals("")) {
				JSONObject data = job.getJSONObject("data");
				IData iData = new IData();
				iData.setToken(data.optString("access_token"));
				iData.setUserName(data.optString("userName"));
				iData.setUid(data.optString("uid"));
				result.setData(iData);
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
    
    
    public static AppBean getCollection(JSONObject appObj){
    	// Same keys as getAppInfo, but it returns null on any JSONException instead of a partial
    	// AppBean.
    	AppBean app;
		try {
			app=new AppBean();
			app.setGameId(appObj.getString("id"));
			app.setName(appObj.getString("name"));
			app.setTime(appObj.getString("oritime"));
			app.setType(appObj.getString("stypename"));
			app.setVersionName(appObj.getString("version"));
			app.setSize(new Integer(appObj.getString("apksize")));
			app.setDownNum(appObj.getInt("downcount"));
			app.setMemo(appObj.getString("appdesc"));
			app.setHeadPath(appObj.getString("iconurl"));  //游戏图标
			app.setStar(appObj.getInt("appstar"));
			app.setPage(appObj.getString("packagename"));
			app.setMd5Code(appObj.getString("md5code"));
			app.setDownUrl(appObj.getString("downurl"));
			
			JSONArray array=appObj.getJSONArray("imglist");
			List<String> imgs=new ArrayList<String>();
			for(int i=0;i<array.length();i++){
				// toString keeps string elements as they are and turns object elements into their
				// JSON text.
				imgs.add(array.opt(i).toString());
			}
			app.setImgs(imgs);
		} catch (JSONException e) {
			e.printStackTrace();
			app = null;
		}
		return app;
	}
    
    /**
     * 解析上传图片的返回地址
     * @param strJson 要解析的字符串
     * @return Base实例
     */
    public static Base uploadImg(String strJson){
    	// Null text returns null. The first pass takes the URL from "data.headpic". If anything in
    	// it throws, the text is parsed again and the URL is taken from "data.background" instead.
    	// If that also fails, the Base from the second pass is returned with whatever was set
    	// before the failure.
    	Base base = null;
    	if(strJson==null){
    		return null;
    	}else{
    		try {
    			base = new Base();
    			Log.error(TAG,strJson);
    			JSONObject job = new JSONObject(strJson);
    			base.setCode(job.getString("code"));
    			base.setMsg(job.getString("msg"));
    			// The code is compared as a string. getString turns a numeric 200 into "200", so
    			// both forms match.
    			if(base.getCode().equals("200")){
    				// "data" is read as a string and parsed again, which works whether it is a
    				// nested object or a string that holds JSON.
    				JSONObject dataJb=new JSONObject(job.getString("data"));
    				UploadImg uImg=new UploadImg();
    				uImg.setUrl(dataJb.getString("headpic"));
    				base.setUploadImg(uImg);
    			}
    		} catch (Exception e) {
    			try{
    				base = new Base();
        			Log.error(TAG,strJson);
        			JSONObject job = new JSONObject(strJson);
        			base.setCode(job.getString("code"));
        			base.setMsg(job.getString("msg"));
        			if(base.getCode().equals("200")){
        				JSONObject dataJb=new JSONObject(job.getString("data"));
        				UploadImg uImg=new UploadImg();
        				uImg.setUrl(dataJb.getString("background"));
        				base.setUploadImg(uImg);
        			}
    			}catch(Exception e1){
    			}
    		}
    	}
    	return base;
    }
    
    /**
     * 解析用户收藏的应用列表
     * @param strJson 传入的json字符串
     * @return Base实例
     */
    public static Base getMyGamei(String strJson){
    	// Expects "data" to be an array, given either as an array or as a string that holds one.
    	// Every key of every entry is required: one missing key, or an empty result, returns null.
    	// A non-numeric "apksize" throws NumberFormatException, which is not caught here.
    	Base base;
		if(strJson==null){
			base = null;
		}else{
			try {
				base = new Base();
				JSONObject job = new JSONObject(strJson);
				base.setCode(job.getString("code"));
				base.setMsg(job.getString("msg"));
				JSONArray joa=new JSONArray(job.getString("data")); 
				List<AppBean> list=new ArrayList<AppBean>();
				for(int j=0;j<joa.length();j++)
			    {
			    	AppBean app=new AppBean();		    	
					JSONObject appObj = joa.getJSONObject(j);
					app.setGameId(appObj.getString("id"));
					app.setName(appObj.getString("name"));
					app.setTime(appObj.getString("oritime"));
					app.setType(appObj.getString("stypename"));
					app.setVersionName(appObj.getString("version"));
					app.setSize(new Integer(appObj.getString("apksize")));
					app.setDownNum(appObj.getInt("downcount"));
					app.setMemo(appObj.getString("appdesc"));
					app.setHeadPath(appObj.getString("iconurl"));  //游戏图标
					app.setStar(appObj.getInt("appstar"));
					app.setPage(appObj.getString("packagename"));
					app.setMd5Code(appObj.getString("md5code"));
					app.setDownUrl(appObj.getString("downurl"));
					
					JSONArray  array = appObj.getJSONArray("imglist");
					List<String> imgs=new ArrayList<String>();
					for(int i =0;i<array.length();i++){
						imgs.add(array.opt(i).toString());
						}
					app.setImgs(imgs);
					list.add(app);
					
				   }
				base.setCollectionApp(list);
			} catch (JSONException e) {
				e.printStackTrace();
				base = null;
			}
    	}
		return base;
    }
    
    public static Base CheckJson(Context context, String json){
    	Base base;
    	// The toast runs only for null input, so a call that may pass null needs a thread with a
    	// Looper, normally the main thread. Toast.show throws on a thread without one.
    	if(json == null){
    		Toast.makeText(context, "服务器无返回", Toast.LENGTH_SHORT).show();
    		base = null;
    	}else{
    		try {
    			base = new Base();
    			JSONObject job = new JSONObject(json);  //解析json数据
    			base.setCode(job.getString("code"));
    			base.setMsg(job.getString("msg"));
    			Check check=new Check();
    			JSONObject jobDate=new JSONObject(job.getString("data"));  
    			check.setCheck(jobDate.getBoolean("check"));
    			check.setCheckDay(jobDate.getString("checkDay"));
    			check.setNewDay(jobDate.getString("newDay"));
    			check.setUserExperience(jobDate.getString("userExperience"));
    			check.setUserMoney(jobDate.getString("userMoney"));
    			
    			// "listCheckDay" is read only when it is an array; any other value leaves the list
    			// empty. Each element is cast to String, so a numeric element throws, and that is
    			// caught below as a failed parse.
    			Object o=jobDate.get("listCheckDay");
    			List<String> list=new ArrayList<String>();
    			if(o instanceof JSONArray){
    				JSONArray ja=(JSONArray)o;
    				for(int i=0;i<ja.length();i++){
    					list.add((String)ja.get(i));
    				}
    			}
    			check.setListCheckDay(list);
    			base.setCheck(check);
    		} catch (Exception e) {
    			// Any failure, including a missing key in "data", prints a line to stderr and
    			// returns null.
    			System.err.println("解析失败");
    			base = null;
    		}
    	}
    	return base;
    }
    
    public static Base CheckResultJson(Context context, String json){
    	Base base;
    	// Same null and toast handling as CheckJson. Any exception returns null, with nothing
    	// logged.
    	if(json == null){
    		Toast.makeText(context, "服务器无返回", Toast.LENGTH_SHORT).show();
    		base = null;
    	}else{
    		try {
    			base = new Base();
    			JSONObject job = new JSONObject(json);  //解析json数据
    			base.setCode(job.getString("code"));
    			base.setMsg(job.getString("msg"));
    			CheckResult ckResult=new CheckResult();
    			JSONObject jb=new JSONObject(job.getString("data"));
    			ckResult.setCheckDay(jb.getString("checkDay"));
    			ckResult.setCheckExperience(jb.getString("checkExperience"));
    			ckResult.setCheckMoney(jb.getString("checkMoney"));
    			ckResult.setCheck(jb.getBoolean("check"));
    			base.setCkResult(ckResult);
    		} catch (Exception e) {
    			base = null;
    		}
    	}
    	return base;
    }
    
    public static Base CollectionJson(Context context, String json){
    	Base base;
    	if(json == null){
    		Toast.makeText(context, "服务器无返回", Toast.LENGTH_SHORT).show();
    		base = null;
    	}else{
    		try {
    			base = new Base();
    			JSONObject job=new JSONObject(json);
    			base.setCode(job.getString("code"));
    			base.setMsg(job.getString("msg"));
    			// "data" is stored as text. An object or array there is kept as its JSON string.
    			base.setData(job.getString("data"));
    		} catch (Exception e) {
    			base = null;
    		}
    	}
    	return base;
    }
    
    /**
	 * 收藏
	 * @param json
	 * @return
	 */
	public static Base collectionJsonToListData(String json){
		
		Base listData;
		// Blank text or a JSONException returns null. Entries go through getCollection, which
		// returns null for a malformed entry, so the list can hold null elements next to valid
		// apps.
		if(json == null || json.trim().equals(""))
			{		
			Log.debug(TAG, "应用获取数据发生异常");
			return	listData = null;
			}
		
		List<AppBean> apps = new ArrayList<AppBean>();
		listData = new Base();
		try {
			JSONObject obj = new JSONObject(json);
			listData.setCode(obj.getString("code"));
			listData.setMsg(obj.getString("msg"));
			JSONArray appArray = obj.getJSONArray("data");	
			for(int i = 0; i < appArray.length(); i++){
				JSONObject appData = (JSONObject)appArray.opt(i);
				apps.add(getCollection(appData));
			}		
			listData.setCollectionApp(apps);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.debug(TAG, "列表信息数据结构异常");
			return  null;
		}		
		
		return listData;
	}
    
    public static Base UpdateUserInfo(Context context, String strJson){
    	Base base;
    	// The toast needs a thread with a Looper. A parse failure also shows a toast and returns
    	// null, so that path has the same thread rule.
    	if(strJson == null){
    		Toast.makeText(context, "服务器无返回!", 2).show();
    		base = null;
    	}else{
    		base = new Base();
    		try {
    			JSONObject job = new JSONObject(strJson);
    			base.setCode(job.getString("code"));
    			base.setMsg(job.getString("msg"));
    			base.setData(job.getString("data"));
    		} catch (Exception e) {
    			Toast.makeText(context, "解析失败!", 2).show();
    			base = null;
    		}
    	}
    	return base;
    }
}
