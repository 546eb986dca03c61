/*
 * A lazily created single shared context for the app. init must run before its managers and image
 * cache are non-null. It stores device and client parameters and builds query strings from them.
 * doBtnPress maps an AppBean's numeric state to a download-manager action, routing states that
 * need a download through the same error check. checkSettingForDown adds an off-wifi size
 * confirmation in front of doBtnPress. The remaining members are plain holders for login info,
 * type lists and ad data.
 */
package com.velsaria.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AdvClass;
import com.velsaria.entity.TypeBean;
import com.velsaria.entity.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.DownManager;
import com.velsaria.util.ManageSet;
import com.velsaria.util.Manager;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.Tools;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VelsariaContext {
 private static final String TAG="VelsariaContext";
 /**
  * Created on the first getInstance call and reused afterwards.
  */
 private static VelsariaContext mContext;

 private Context context;

 private DownManager downmanage;
 private ImageCache mImageCache;
 private ManageSet managerSet;
 private Manager manager;
 private PakageInfoProvider packageinfo;
 private UserInfo loginInfo;
 private List<TypeBean> appTypes;
 private List<TypeBean> gameTypes;
 private List<AdvClass> adv_tuijian_data;

 //保存应用参数
 private String imsi;
 private String imei;
 private String curstomId;
 private String platformId;
 private String androidId;
 private String isWifi;
 private String src;
 private String apkVer;

 public static VelsariaContext getInstance(){
	 if(mContext==null)
		 mContext=new VelsariaContext();
	 return mContext;
 }
 private VelsariaContext() {
 }

  /**
   * Must run before doBtnPress or any manager getter. Its context is also used to show toasts.
   */
  public void init(Context ctx) {
	  context = ctx;
	  mImageCache = new ImageCache();
	  managerSet=new ManageSet(ctx);
	  manager=new Manager();
	  packageinfo=new PakageInfoProvider(ctx);
	  downmanage=new DownManager(ctx, packageinfo, managerSet);
  }
  public String getUrlParmsForLogin(UserInfo loginInfo){
	  // Starts with "&" so the result can be appended to a query string. Only username and
	  // password are URI-encoded; the other values are appended as they are.
	  StringBuffer urlBuffer=new StringBuffer("&");
	  urlBuffer.append("username=").append(Uri.encode(loginInfo.getUserName()));
	  urlBuffer.append("&password=").append(Uri.encode(loginInfo.getPassword()));
	  urlBuffer.append("&osType=").append(loginInfo.getOsType());
	  urlBuffer.append("&phoneType=").append(loginInfo.getPhoneType());
	  urlBuffer.append("&account_type=").append(loginInfo.getAccountType());
	  return urlBuffer.toString();
  }
/**
 * Reads the keys "username", "pwd" and "pwdConfim" from the map; a missing key gives null to
 * Uri.encode.
 */
public String getUrlParmsForRegister(Map<String, String> regMap){
	  StringBuffer urlBuffer=new StringBuffer("&");
	  urlBuffer.append("username=").append(Uri.encode(regMap.get("username")));
	  urlBuffer.append("&password=").append(Uri.encode(regMap.get("pwd")));
	  urlBuffer.append("&passwordConfirm=").append(Uri.encode(regMap.get("pwdConfim")));
	  return urlBuffer.toString();
  }
  public void setLoginInfo(UserInfo loginInfo){
	  this.loginInfo=loginInfo;
  }
  public UserInfo getLoginInfo(){
	  return this.loginInfo;
  }
  
  
  public void setUrlParms(String imis,String imei,String customId,
		                  String platformId,String apkVer,String androidId,String iswifi,String src){
	  this.imsi=imis;
	  this.imei=imei;
	  this.curstomId=customId;
	  this.platformId=platformId;
	  this.apkVer=apkVer;
	  this.androidId=androidId;
	  this.isWifi=iswifi;
	  this.src=src;
  }
  
  public String getUrlParms(){
	  // Values are concatenated unencoded; a field that was never set appears as the text "null".
	  return "&imsi="+imsi+"&imei="+imei+"&clnt="+curstomId+"&platformId="+platformId
			  +"&apkver="+apkVer+"&androidid="+androidId+"&iswifi="+isWifi+"&src="+src;
  }
  public String getUrlParmsSearch(){
	  // Same parameters as getUrlParms, but opening with "?" to start a new query string.
	  return "?imsi="+imsi+"&imei="+imei+"&clnt="+curstomId+"&platformId="+platformId
			  +"&apkver="+apkVer+"&androidid="+androidId+"&iswifi="+isWifi+"&src="+src;
  }
  public void destroy() {
  }

  public ManageSet getmanagerSet(){
	  return managerSet;
  }
  public DownManager getDownmanager() {
	  return downmanage;
  }
  
  public Manager getManager(){
	  return manager;
  }
  
  public PakageInfoProvider getpackageinfo(){
	  return packageinfo;
  }

  public ImageCache getImageCache() {
	  return mImageCache;
  }

  // 显示加载提示文本
   public int getLoadingText() {
	   // The clock modulo 4 picks one of four loading strings; for non-negative times the result
	   // is always in 0–3.
	   int i = (int) (System.currentTimeMillis() % (long) 4);

	   switch (i) {
	      case 0:
	    	  i = R.string.loading_t1;
	    	  break;
	      case 1:
	    	  i = R.string.loading_t2;
	    	  break;
	      case 2:
	    	  i = R.string.loading_t3;
	    	  break;
	      case 3:
	    	  i = R.string.loading_t4;
	    	  break;
	      default:
	    	  i = -1;
	    	  break;
	    }

	    return i;
	  }

   // 获取按钮显示文本

   public int getBtnText(int state) {
	    // States 0, 5 and any unlisted value fall through to the default string.
	    int i;
	    switch (state) {
	    	//安装
	    	case 1:
	    		i = R.string.btn_install;
	    		break;
	    		//等待
	    	case 2:
	    		i = R.string.btn_wait;
	    		break;
	    		//运行
	    	case 3:
	    		i = R.string.btn_play;
	    		break;
	    		//暂停
	    	case 4:
	    		i = R.string.btn_pause;
	    		break;
	    		//下载
	    	case 6:
	    		i = R.string.btn_down;
	    		break;
	    		//下载失败
	    	case 7:
	    		i = R.string.btn_downfail;
	    		break;
	    		//升级
	    	case 8:
	    		i = R.string.btn_updatever;
	    		break;
	    	default:
	    		i = R.string.updata_complete;
	    }
	    return i;
	  }

/**
 * 根据应用状态停止或运行应用
 * @param app
 */
public void doBtnPress(AppBean app) {
	  // States with no case do nothing.
	  switch (app.getState()) {
	  case 0:
		  // When the install request returns false, the state is changed to 6 and the download
		  // path runs. The recursion ends there, because state 6 does not recurse.
		  if (!getDownmanager().instalrequest(app.getGameId())) {// 需要下载
			  app.setState(6);
			  doBtnPress(app);
		  }
		  break;

	  case 1:
		  if (!getDownmanager().instalrequest(app.getGameId())) {// 需要下载
			  app.setState(6);
			  doBtnPress(app);
		  }
		  break;

	  case 2:
		  getDownmanager().pauserequest(app.getGameId());
		  break;

	  case 3:
		  getDownmanager().runapp(app.getGameId(), app.getPage());
		  break;

	  case 4:
		  getDownmanager().resumerequest(app.getGameId());
		  break;

	  case 5:
		  getDownmanager().pauserequest(app.getGameId());
		  break;

		  // 点击了列表中的下载按钮
		  case 6:
			  //先检查条件，条件通过后再开始下载
			  setClickRate(app);
			  // Only a check result of 13 starts the download; any other code is shown in a toast.
			  int checkR=getDownmanager().iserror(app);
			  if(13==checkR){
				  getDownmanager().downrequest(app);
			  }else{
				  Tools.ToastDialog(context,checkR);
			  }
			  break;
			  //下载失败进入这里
		  case 7:
		  	  // Retry path: the same check as state 6, without recording a click.
		  	  int checkR2=getDownmanager().iserror(app);
			  if(13==checkR2){
				  getDownmanager().downrequest(app);
			  }else{
				  Tools.ToastDialog(context,checkR2);
			  }
			  break;
			  
		  // Reuses the download path by switching to state 6, which also records a click.
		  case 8:
			  app.setState(6);
			  doBtnPress(app);
			  break;
		  default:
	  }
  }
/**
 * 记录游戏点击量
 * @param app
 */
private void setClickRate(AppBean app) {
	// Fire-and-forget GET with the game id. The response is only printed and failures are ignored.
	AsyncHttpClient client=new AsyncHttpClient();
	client.get("http://app.gamebox.example/box-gameClick?tag=11&gameid="+app.getGameId(), new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result=new String(responseBody);
			System.out.println("这是点击请求,不用做处理哦===="+result);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}
	});
}
  public void checkSettingForDown(final AppBean app,Context activity) {
  	// Only download (6) and retry (7) states can trigger the prompt; every other case calls
  	// doBtnPress directly.
  	if(app.getState()==6 ||app.getState()==7){//下载或重新下载时
  		ManageSet set=getmanagerSet();
  		if(!set.iswifi()){
  			final int setSize = set.wifiValue();
  			// A limit of 0 or less turns the check off. For example, a limit of 50 with an app
  			// size of 80 shows the prompt.
  			if(setSize>0&& app.getSize() > setSize) {
  				AlertDialog.Builder build = new AlertDialog.Builder(activity);
  				build.setTitle("提示");
  				build.setMessage("在非wifi模式下下载大小超过设置限制，是否继续下载？");
  				build.setNegativeButton("否", new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						dialog.dismiss();
  					}
  				});
  				build.setPositiveButton("是", new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						dialog.dismiss();
  						doBtnPress(app);
  					}
  				});
  				// The action waits for the dialog; only the positive button calls doBtnPress.
  				build.create().show();
  			} else {
  				doBtnPress(app);
  			}
  		}else{
  			doBtnPress(app);
  		}
  	}else{
  		doBtnPress(app);
  	}
  }

/**
 * @return the appTypes
 */
public List<TypeBean> getAppTypes() {
	return appTypes;
}
/**
 * @param appTypes the appTypes to set
 */
public void setAppTypes(List<TypeBean> appTypes) {
	this.appTypes = appTypes;
}
/**
 * @return the gameTypes
 */
public List<TypeBean> getGameTypes() {
	return gameTypes;
}
/**
 * @param gameTypes the gameTypes to set
 */
public void setGameTypes(List<TypeBean> gameTypes) {
	this.gameTypes = gameTypes;
}
public String getImsi() {
	return imsi;
}
public void setImsi(String imsi) {
	this.imsi = imsi;
}
public String getImei() {
	return imei;
}
public void setImei(String imei) {
	this.imei = imei;
}
public String getCurstomId() {
	return curstomId;
}
public void setCurstomId(String curstomId) {
	this.curstomId = curstomId;
}
public String getplatformId() {
	return platformId;
}
public void setplatformId(String platformId) {
	this.platformId = platformId;
}
public String getAndroidId() {
	return androidId;
}
public void setAndroidId(String androidId) {
	this.androidId = androidId;
}
public String getIsWifi() {
	return isWifi;
}
public void setIsWifi(String isWifi) {
	this.isWifi = isWifi;
}


public String getSrc() {
	return src;
}
public void setSrc(String src) {
	this.src = src;
}
public String getApkVer() {
	return apkVer;
}
public void setApkVer(String apkVer) {
	this.apkVer = apkVer;
}
 /**
  * Sets the same field as setAdv_tuijian_data.
  */
 public void setAdvData(List<AdvClass> tuijian_data) {
	this.adv_tuijian_data = tuijian_data;
 }
 public List<AdvClass> getAdv_tuijian_data() {
	return adv_tuijian_data;
 }
public void setAdv_tuijian_data(List<AdvClass> adv_tuijian_data) {
	this.adv_tuijian_data = adv_tuijian_data;
}
}
