/*
 * Shows nearby NearGod entries from a server on a map, groups entries that lie close together on
 * screen into one marker each, and opens a detail or selection screen when a marker is tapped.
 * getView builds the map, and lazyLoad requests entries around the device location. The inner
 * Httpg request posts the response text to the handler, which calls loaded; loaded fills nearGods
 * and redraws through add_mark and resetMarks. After the user finishes moving the map,
 * onCameraChangeFinish repeats the request for the new centre, gated by is_change. The fragment is
 * also the map's location source: activate starts a location client and deactivate stops it.
 */
package com.torrera.V4Fragment;

import android.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.torrera.Activity;
import com.torrera.SelectGodActivity;
import com.torrera.YouShenDetailActivity;
import com.torrera.amap.MyGaodeImageView;
import com.torrera.entity.NearGod;
import com.torrera.http.Http;
import com.torrera.http.XHLog;
import com.torrera.util.MyLocation;
import com.torrera.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderFragment extends Fragmentparent implements LocationSource,AMapLocationListener,
	AMap.OnMarkerClickListener,View.OnClickListener,AMap.OnCameraChangeListener{
	/**
	 * Height in pixels of the header image, read from its layout params in getView; resetMarks
	 * uses it doubled as the cluster size and as-is as the side of the centre box.
	 */
	int gridSize;
	/**
	 * Last camera target, stored only when a finished camera move triggers a new request.
	 */
	double latitude;
	double longitude;
	private AMap aMap;
	private MapView mapView;
	private UiSettings mUiSettings;
	private List<NearGod> nearGods;//存储所有的gods
	/**
	 * Built in add_mark in the same order as nearGods, so index i of both lists describes the same
	 * entry.
	 */
	private List<MarkerOptions> markers;
	private ImageView near_god_baidumap_loction;
	private View near_god_baidumap_ll;
	private TextView near_god_baidumap_nums;
	private Map<Marker,MyGaodeImageView> mms=new HashMap<Marker,MyGaodeImageView>();//建立假的图标和所有单个实体大神的关系
	/**
	 * Fixed start point; init passes x as latitude and y as longitude to showMap.
	 */
	private static final double x= 28.236608;
	private static final double y= 112.982331;
	private static final String TAG=R.string.class.getName();
	// 声明mListener对象，定位监听器
	private LocationSource.OnLocationChangedListener mListener;
	// 声明mLocationOption对象，定位参数
	private AMapLocationClientOption mLocationOption;
	// 声明mLocationClient对象，定位发起端
	private AMapLocationClient mlocationClient;

	@Override
	public View getView(LayoutInflater inflater) {
		View view =View.inflate(getActivity(),com.velsaria.R.layout.near_god_baidumap,null);
		View near_god_head=View.inflate(getActivity(),com.velsaria.R.layout.near_god_head,null);
		View near_god_head_iv = near_god_head.findViewById(com.velsaria.R.id.near_god_head_iv);
		ViewGroup.LayoutParams layoutParams = near_god_head_iv.getLayoutParams();//获取head中图片的大小
		gridSize = layoutParams.height;
		mapView=(MapView) view.findViewById(com.velsaria.R.id.near_god_baidumap_mv);
		// The map is created from an empty bundle, so no earlier map state is restored.
		Bundle savedInstanceState=new Bundle();
		mapView.onCreate(savedInstanceState);
		near_god_baidumap_loction = (ImageView)view.findViewById(com.velsaria.R.id.near_god_baidumap_loction);
		near_god_baidumap_ll = view.findViewById(com.velsaria.R.id.near_god_baidumap_ll);
		near_god_baidumap_nums = (TextView)view.findViewById(com.velsaria.R.id.near_god_baidumap_nums);
		near_god_baidumap_ll.setOnClickListener(this);
		init();
		return view;
	}

	private void init() {
		// Runs once per map; later calls keep the existing map and listeners.
		if (aMap == null) {
			aMap = mapView.getMap();
			// showMap sets zoom 15 right after this, so the map opens at 15.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//标准
			mUiSettings = aMap.getUiSettings();
			showMap(x,y);
			mUiSettings.setLogoPosition(0);//logo位置
			setScaleControlsEnabled(false);//比例尺显示
			setZoomControlsEnabled(false);//显示缩放按钮
			setCompassEnabled(false);//显示指南针
			setScrollGesturesEnabled(true);//允许拖动
			setZoomGesturesEnabled(true);//允许缩放
			setUpMap();
			aMap.setOnCameraChangeListener(this);
			nearGods = new ArrayList<NearGod>();
		}
	}


	/**
	 * 显示地图
	 * @param latitude 纬度
	 * @param longtitude 经度
	 */
	private void showMap(double latitude,double longtitude) {
		// The marker added here lasts only until the first add_mark, which clears the map.
		LatLng llA = new LatLng(latitude,longtitude);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(llA));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		MarkerOptions markerOption  =  new  MarkerOptions();
		markerOption.position(new LatLng(latitude,  longtitude));
		markerOption.draggable(true );//设置marker可拖动
		markerOption.icon(BitmapDescriptorFactory.fromResource(com.velsaria.R.drawable.icon_marka));
		final Marker marker2 = aMap.addMarker(markerOption);
		marker2.showInfoWindow();
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件  
	}

	/**
	 * 获取地图放大级别对应像素
	 * @return
	 */
	private float getScalePerPixel(){
		return aMap.getScalePerPixel();
	}

	/**
	 * 比例尺显示
	 * @param bol
	 */
	private void setScaleControlsEnabled(boolean bol){
		mUiSettings.setScaleControlsEnabled(bol);
	}

	/**
	 * 显示放大缩小按钮
	 * @param bol
	 */
	private void setZoomControlsEnabled(boolean bol){
		mUiSettings.setZoomControlsEnabled(bol);
	}

	/**
	 * 显示指南针
	 * @param bol
	 */
	private void setCompassEnabled(boolean bol){
		mUiSettings.setCompassEnabled(bol);
	}

	/**
	 * 显示mylocation，和定位加载动画
	 * @param bol
	 */
	private void mylocation_toggle(boolean bol){
		// Registers this fragment as the location source; enabling my-location makes the map call
		// activate, and disabling it calls deactivate.
		aMap.setLocationSource(this);//定位回调，执行定位
		mUiSettings.setMyLocationButtonEnabled(bol);
		aMap.setMyLocationEnabled(bol);
	}

	/**
	 * 允许拖动
	 * @param bol
	 */
	private void setScrollGesturesEnabled(boolean bol){
		mUiSettings.setScrollGesturesEnabled(bol);
	}

	/**
	 * 允许缩放
	 * @param bol
	 */
	private void setZoomGesturesEnabled(boolean bol){
		mUiSettings.setZoomGesturesEnabled(bol);
	}

	@Override
	protected void lazyLoad() {
		mapView.onResume();
		MyLocation.position();
		// Longitude goes in as x and latitude as y, the order getNears sends to the server.
		getNears(MyLocation.longitude, MyLocation.latitude);
		super.lazyLoad();
	}
	private void getNears(double x,double y) {
		// A TreeMap yields the keys sorted, so the query always reads pageNum, pageSize, x, y.
		Map<String, Object> params=new TreeMap<String,Object>();
		params.put("pageNum",1);
		params.put("pageSize",300);
		params.put("x", x);
		params.put("y",y);
		Httpg httpGetAsyn=new Httpg("http://passport.gamebox.example/play/nearGod",params);
		httpGetAsyn.request();
	}

	@Override
	protected void onInvisible() {
		// Markers are removed while hidden and rebuilt only when the next response reaches loaded.
		if(aMap!=null)aMap.clear();
		mapView.onPause();
		super.onInvisible();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		// Stops and releases the location client before the fragment goes away.
		deactivate();
		super.onDestroy();
	}

	public void loaded(String result) {
		try {
			JSONObject jo=new JSONObject(result);
			// The list is emptied before the code check, so an error reply leaves nearGods empty
			// while the old markers stay on the map.
			nearGods.clear();
			if(jo.getInt("code")==200){
				JSONArray ja=jo.getJSONArray("data");
				if(ja.length()>0){
					for (int i = 0; i < ja.length(); i++) {
						nearGods.add(NearGod.getNearGod(ja.getJSONObject(i),(Activity) getActivity()));
					}
					// Resets the move flag so the redraw is not taken for a user move.
					is_change = false;
					add_mark();
					// Turning on my-location here starts location updates through activate; each
					// later fix calls add_mark again.
					mylocation_toggle(true);

				}
			}else Util.Toast(jo.getString("msg"));
		} catch (Exception e) {e.printStackTrace();}
	}


	/**
	 * 标点
	 */
	private void add_mark() {
		// Clearing also removes the start marker from showMap and every earlier cluster marker.
		aMap.clear();
		markers = new ArrayList<MarkerOptions>();
		if(nearGods!=null&&nearGods.size()>0){
			near_god_baidumap_nums.setText(nearGods.size()+"");
			for (NearGod nearGod : nearGods) {
				MarkerOptions markerOption  =  new  MarkerOptions();
				// The server's Y holds latitude and X holds longitude; a non-numeric value throws
				// NumberFormatException to the caller.
				double latitude = Double.parseDouble(nearGod.getY());
				double longitude = Double.parseDouble(nearGod.getX());
				LatLng ll = new LatLng(latitude,longitude);
				markerOption.position(ll).anchor(0.5f, 0.5f);
				markerOption.draggable(true );//设置marker可拖动
				markers.add(markerOption);
			}
		}
		resetMarks();
	}
	/**
	 * Puts each on-screen point into the first cluster whose bounds contain it, or starts a new
	 * cluster there. It then adds one map marker per cluster and records it in mms for taps. If a
	 * cluster's point falls in the box under the centre icon, the count label shows that cluster's
	 * size.
	 */
	@SuppressLint("NewApi")
	private void resetMarks() {
		Projection pj = aMap.getProjection();//获取屏幕和经纬度的映射关系，转换点时会用到
		ArrayList<MyGaodeImageView> clustersMarker = new ArrayList<MyGaodeImageView>();
		Point p;
		// nearGods.get(i) matches markers.get(i) only because add_mark builds markers from
		// nearGods in order.
		for (int i = 0; i < markers.size(); i++) {
			MarkerOptions mp = markers.get(i);
			NearGod nearGod = nearGods.get(i);
			p = pj.toScreenLocation(mp.getPosition());//坐标点转换
			// Points outside the display are dropped, so off-screen entries get no marker until
			// the next redraw.
			if(p.x>=0&&p.y>=0&&p.x<=getResources().getDisplayMetrics().widthPixels&&
					p.y<=getResources().getDisplayMetrics().heightPixels){
				//有标点和假图标的映射，要跟着标点更新假图标
				if(clustersMarker.size() == 0){
					// gridSize<<1 doubles the size: a gridSize of 60 gives clusters 120 across.
					MyGaodeImageView mmc = new MyGaodeImageView(mp,pj,gridSize<<1,nearGod);
					clustersMarker.add(mmc);
				}else{
					boolean isIn = false;
					for(MyGaodeImageView cluster:clustersMarker){
						// Only the first matching cluster takes the point, even when bounds
						// overlap.
						if(cluster.getBounds().contains(mp.getPosition())){
							cluster.addMarker(mp,nearGod);
							isIn = true;
							break;
						}
					}
					if(isIn == false){
						MyGaodeImageView mmc = new MyGaodeImageView(mp,pj,gridSize<<1,nearGod);
						clustersMarker.add(mmc);
					}
				}

			}
		}
		// Emptied before new markers are added, so taps resolve only against the current clusters.
		mms.clear();
		ViewGroup.LayoutParams layoutParams = near_god_baidumap_loction.getLayoutParams();
		// Half the icon's width and height: a 40x40 icon gives 20 and 20.
		int width = layoutParams.width>>1;
		int heigth = layoutParams.height>>1;
		int[] location = new int[2];
		near_god_baidumap_loction.getLocationOnScreen(location);
		System.out.println("width="+width+" heigth="+heigth);
		int[] location1 = new int[2];
		mapView.getLocationOnScreen(location1);
		for (MyGaodeImageView mmc : clustersMarker) 
		{
			mmc.setpositionAndIcon();
			MarkerOptions mp = mmc.setpositionAndIcon();
			final Marker marker2;
			p = pj.toScreenLocation(mp.getPosition());//进行屏幕点和经纬度的转换
			int l = location[0] - width;
			int r = l+gridSize;
			// Icon top on screen, minus the map's top on screen, minus half its height, gives a
			// box in map coordinates. An icon at (500, 900) with the map at y 100 gives l=480,
			// r=480+gridSize, t=780, b=780+gridSize.
			int t=location[1]  - location1[1] - heigth;
			int b = t + gridSize;
			// Uses strict bounds, so a point exactly on the box edge does not update the count.
			if(p.x<r&&p.x>l&&p.y<b&&p.y>t) near_god_baidumap_nums.setText(""+mmc.getNearGods().size());
			marker2 = aMap.addMarker(mp);//往地图上添加真实的marker
			marker2.showInfoWindow();;
			marker2.showInfoWindow();;
			// Links the real marker to its cluster so onMarkerClick can find the entries behind
			// it.
			mms.put(marker2, mmc);//建立真实的marker和假的marker的关系
		}
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only cluster markers from the latest resetMarks are found here.
		if (mms.containsKey(marker)) {
			MyGaodeImageView myGaodeImageView = mms.get(marker);
			List<NearGod> nearGods = myGaodeImageView.getNearGods();
			if(nearGods!=null&&nearGods.size()!=0){
				// Several entries open the selection screen with all their uids; one entry opens
				// its detail screen directly.
				if(nearGods.size()!=1){
					Activity context=(Activity) getActivity();
					Intent intent=context.intent;
					intent.setClass(context,SelectGodActivity.class);
					String []ids=new String[nearGods.size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i]=nearGods.get(i).getUid();
					}
					intent.putExtra("ids",ids);
					context.startActivity(intent);
				}else{
					Activity context=(Activity) getActivity();
					Intent intent=context.intent;
					intent.setClass(context,YouShenDetailActivity.class);
					intent.putExtra("uid", nearGods.get(0).getUid());
					context.startActivity(intent);
				}
				// Returning true tells the map the tap is handled.
				return true;
			}
		}
		// Any other marker, or an empty cluster, falls back to the map's default tap handling.
		return false;

	}

	/**
	 * Overrides the connection step so the response goes to this fragment's handler instead of a
	 * load listener.
	 */
	class Httpg extends Http{

		public Httpg(String path, Map<String, Object> params) {
			super(path, params);
		}

		public Httpg(String path) {
			super(path);
		}

		@Override
		protected void startLoad() {
		}

		@SuppressLint("NewApi")
		@Override
		protected void openConnection() {
			try {
				// A null or empty path sends nothing, so loaded is not called.
				if(path==null||path.isEmpty()) return;
				MyLocation.position();
				// Builds path?key=value& for each parameter, leaving a trailing "&", e.g.
				// ...nearGod?pageNum=1&pageSize=300&x=...&y=...&.
				StringBuffer sb = new StringBuffer(path);
				sb.append("?");
				if(params!=null&&!params.isEmpty()){
					Set<String> keys = params.keySet();
					Iterator<String> i = keys.iterator();
					while(i.hasNext()){
						String key = i.next();
						sb.append(key);
						sb.append("=");
						sb.append(URLEncoder.encode(params.get(key).toString(),charset));
						sb.append("&");
					}
				}
				path=sb.toString();
				XHLog.e(PlaceOrderFragment.TAG, path);
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(readTimeout);
				conn.setConnectTimeout(connectTimeout);
				conn.setRequestProperty("Charset",charset);
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.connect();
				int code=conn.getResponseCode();
				// Only a 200 response with a body reaches loaded; other codes and exceptions are
				// just logged.
				if(code==200){
					InputStream is=conn.getInputStream();
					if(is!=null){
						Message mess=new Message();
						String obj=com.torrera.http.Util.inputStream2String(is);
						mess.obj=obj;
						// The message goes to the handler rather than calling loaded here, so
						// loaded runs on the handler's thread.
						PlaceOrderFragment.this.handler.sendMessage(mess);
					}else XHLog.e(PlaceOrderFragment.TAG, "访问成功，但后台无数据放回");
				}else{
					InputStream is=conn.getErrorStream();
					if(is!=null)XHLog.e(PlaceOrderFragment.TAG,com.torrera.http.Util.inputStream2String(is));
					else XHLog.e(PlaceOrderFragment.TAG,"返回码不是200，而是"+code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				XHLog.e(PlaceOrderFragment.TAG, "加载失败，失败信息是"+e.getMessage());
			}
		}
	}
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * fragment.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loaded(msg.obj.toString());
		};
	};

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only successful fixes, with error code 0, reach the map's dot and a redraw; failures are
		// logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				add_mark();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built once and stays until deactivate clears it.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();//初始化定位参数
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			//设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();
		}
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Set to null so the next activate builds and starts a new client.
		mlocationClient = null;
	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * Set on any camera movement and cleared by loaded after a successful redraw.
	 */
	boolean is_change=false;
	@Override
	public void onCameraChange(CameraPosition arg0) {
		final LatLng target = arg0.target;
		// Hides the count panel while the map moves, since its number is out of date until the
		// redraw.
		near_god_baidumap_ll.setVisibility(View.INVISIBLE);
		near_god_baidumap_loction.setVisibility(View.VISIBLE);
		System.out.println(target.latitude+"jinjin------"+target.longitude);
		is_change = true;
	}
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		LatLng target = arg0.target;
		near_god_baidumap_ll.setVisibility(View.VISIBLE);
		near_god_baidumap_loction.setVisibility(View.VISIBLE);
		// Without a move since the last load there is no new request.
		if(is_change){
			longitude = target.longitude;
			latitude = target.latitude;
			getNears(longitude,latitude);
		}

	}


}
