/*
 * Sends a favorite-game request for one game id and reacts to the reply. getCollection builds a
 * response handler, then posts the encrypted login token and the game id through LoginApi. A
 * parsed code of "1" marks the game as collected. A code of "0" or an unparseable reply starts the
 * login flow. A network failure or any other code shows a toast.
 */
package com.velsaria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.velsaria.Api.Current;
import com.velsaria.Api.LoginApi;
import com.velsaria.R;
import com.velsaria.access.QiPaGameInformationActivity;
import com.velsaria.entity.Base;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;

import org.apache.http.Header;

public class CollectionUtils {
	private static final CollectionUtils instance = new CollectionUtils();
	private LoginApi loginApi;
	private AlertDialog progressDialog;
	public static CollectionUtils getInstance() {
		return instance;
	}
	
	public void getCollection(final Context context,String gameId){
		// A fresh LoginApi is created on each call; the shared singleton keeps only the latest
		// one.
		loginApi = new LoginApi();
		
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			protected void handleFailureMessage(Throwable error, String responseBody) {
				super.handleFailureMessage(error, responseBody);
				Toast.makeText(context, "没有发现网络,请连接网络！", 2)
						.show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String content) {
				super.handleSuccessMessage(statusCode, headers, content);
				System.err.println("listData.getCode()-------------------------" + content);

				// Null when the reply cannot be turned into a Base, which is handled as not logged
				// in.
				Base listData = JsonUtil.CollectionJson(context, content);
				if (null != listData) {
					if(listData.getCode().equals("1")){
						// Relies on the static imgCollection view of the game-detail activity
						// being set when this reply arrives.
						QiPaGameInformationActivity.imgCollection.setImageResource(R.drawable.qp_collection);
						Toast.makeText(context, "操作成功", 2).show();
					}else if(listData.getCode().equals("0")){
						QiPaLoginUtil.getInstance().QpLoginDo(context, 0);
					}else{
						Toast.makeText(context, "网络异常，请稍后再试！", 2)
						.show();
					}
				}else{
					Toast.makeText(context, "请先进行登录！", 2)
					.show();
					QiPaLoginUtil.getInstance().QpLoginDo(context, 0);
				}
		}
	};
	RequestParams params = new RequestParams();
	params.put("token", DESUtils.reencrypt(Current.getToken(context)));
	params.put("gameid", gameId);
	loginApi.qpUpdateInfoGet(context, asyncHttpResponseHandler,
			params, "http://app.gamebox.example" + "/member-"
					+ "favoriteGame" + "");
}

	}
