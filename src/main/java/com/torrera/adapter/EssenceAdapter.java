/*
 * Binds featured posts to rows showing avatar, nickname, time, age with a gender badge, optional
 * text, a nine-picture grid, a horizontal strip of game icons, and comment, like and reward
 * counts. The list passed to the constructor is kept and read on each getView. A tap on the like
 * area sends a like request for that position. A 200 reply marks the post liked, adds one to its
 * count and refreshes the list; other replies show the server's msg as a toast.
 */
package com.torrera.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.Activity;
import com.torrera.entity.EssenceDynamicInfo;
import com.torrera.entity.Image;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Util;
import com.torrera.view.HorizontalListView;
import com.torrera.view.NineGridlayout;
import com.torrera.view.QPImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EssenceAdapter extends BaseAdapter{
	private List<EssenceDynamicInfo> dynamicInfos;
	private Context context;

	public EssenceAdapter(List<EssenceDynamicInfo> dynamicInfos, Context context) {
		super();
		this.dynamicInfos = dynamicInfos;
		this.context = context;
	}
	@Override
	public int getCount() {
		return dynamicInfos!=null?dynamicInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values, so callers get no item or id from this
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_essence, null);
			holder=new ViewHolder();
			holder.head=(QPImageView) convertView.findViewById(R.id.iv_head);
			holder.name=(TextView) convertView.findViewById(R.id.tv_nickname);
			holder.lasttime=(TextView) convertView.findViewById(R.id.tv_lasttime);
			holder.age=(TextView) convertView.findViewById(R.id.tv_age);
			holder.content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.photo=(NineGridlayout) convertView.findViewById(R.id.ninePhoto);
			holder.pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun_essence);
			holder.zan=(TextView) convertView.findViewById(R.id.tv_zan);
			holder.dashang=(TextView) convertView.findViewById(R.id.tv_dashang);
			holder.item_essence_hlv=(HorizontalListView)convertView.findViewById(R.id.item_essence_hlv);
			holder.ll_zan=(LinearLayout) convertView.findViewById(R.id.lv_zan);
			holder.ll_dashang=(LinearLayout) convertView.findViewById(R.id.lv_dashang);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The like icon is looked up on every bind rather than stored when the holder is made.
		holder.likestar=(ImageView) convertView.findViewById(R.id.iv_like);
		EssenceDynamicInfo dynamicInfo=dynamicInfos.get(position);
		// like_status 0 shows the grey heart; any other value shows the red one.
		if(dynamicInfo.getLike_status()==0){
			holder.likestar.setImageResource(R.drawable.huixin_03);
		}else{
			holder.likestar.setImageResource(R.drawable.hongxin_03);
			
		}
		List<String> pics=dynamicInfo.getPics();
		List<Image> photoLists=new ArrayList<Image>();
		// Each picture url becomes an Image with zero width and height before the grid receives
		// the list; getPics must not return null.
		for(String url:pics){
			Image iv=new Image(url,0,0);
			photoLists.add(iv);
		}
		holder.photo.setImagesData(photoLists);
		holder.name.setText(dynamicInfo.getNicename());// 用户昵称
		String imageUri=dynamicInfo.getHead();
		// The avatar loads through the shared ImageLoader singleton with display options from
		// QPImageView.
		ImageLoader.getInstance().displayImage(imageUri, holder.head,QPImageView.MyDisplayImageOptions());
		holder.lasttime.setText(dynamicInfo.getLasttime());// 发表时间
		// Null or empty text hides the content view. Non-empty text makes it visible again, since
		// a reused row may have been hidden.
		if(TextUtils.isEmpty(dynamicInfo.getContents())){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setText(dynamicInfo.getContents());// 动态内容
			holder.content.setVisibility(View.VISIBLE);
		}
		holder.pinglun.setText(dynamicInfo.getComment_nums()+"");// 底部评论数量
		holder.zan.setText(dynamicInfo.getLike_nums()+"");// 底部点赞数量
		holder.dashang.setText(dynamicInfo.getReward_nums()+"");// 底部打赏数量
		holder.age.setText(dynamicInfo.getAge()+"");// 用户年龄
		// Gender "1" picks xingbienan_03 and anything else picks xingbienv_03; getGender must not
		// return null.
		holder.age.setBackgroundResource(dynamicInfo.getGender().equals("1")?R.drawable.xingbienan_03:R.drawable.xingbienv_03);//用户性别的显示		
		List<String> game_ico_list = dynamicInfo.getGame_ico_list();// 底部横向游戏图标列表
		// A new HLVAdapter is made on every bind for the row's game icon list.
		holder.item_essence_hlv.setAdapter(new HLVAdapter(context, game_ico_list));
							
		//底部点赞功能按钮
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the final getView parameter, so the request targets whatever post
				// sits at that index when the tap happens.
				submitDianZan(position);//点赞的代码
			}
		});
		//底部打赏
		holder.ll_dashang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		
		return convertView;
	}



	//打赏弹窗
	private void showRewardDialog() {
		final AlertDialog nInfoDlg=new AlertDialog.Builder(context).create();
		nInfoDlg.show();
		final Window window=nInfoDlg.getWindow();
		window.setContentView(R.layout.dialog_reward);
		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}


	//提交点赞
	private void submitDianZan(final int position){//点赞的代码
		// The context must be a com.torrera.Activity; nothing is sent unless getToken() passes.
		final Activity activity=(Activity) context;
		if(activity.getToken()){
			final EssenceDynamicInfo dynamicInfo=dynamicInfos.get(position);
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("token", activity.token);
			params.put("circle_id", dynamicInfo.getCircle_id());
			HttpPostAsyn httpPostAsyn=new HttpPostAsyn("https://passport.gamebox.example/circle/like", params);
			httpPostAsyn.setLoadListen(new LoadListen() {
				
				@Override
				public void startLoad() {
					
				}
				
				@Override
				public void loadDeafalt(String string) {
					
				}
				
				@Override
				public void loaded(String string) {
					String myHandler="myHandler";
					XHLog.i(myHandler, "接口内容="+string);
					try {
						JSONObject jo=new JSONObject(string);
						if(jo.getInt("code")==200){
							// The post is read again by position when the reply arrives, so if the
							// list changed in between, the post now at that index is the one
							// updated.
							EssenceDynamicInfo current=dynamicInfos.get(position);
							current.setLike_nums(current.getLike_nums()+1);
							current.setLike_status(1);
							dynamicInfos.set(position, current);
							notifyDataSetChanged();
						}else{
							// A non-200 reply shows its msg field as a toast. A body that is not
							// valid JSON has its stack trace printed and leaves the list as it
							// was.
							Util.Toast(jo.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			httpPostAsyn.request();
		}
	}
	
	/**
	 * Kept as each row's tag, so findViewById runs only when a row view is first inflated, except
	 * for likestar.
	 */
	private static class ViewHolder{
			// 用户头像
		QPImageView head;
		// 用户昵称
		TextView name;
		// 用户年龄
		TextView age;
		// 用户发表日期
		TextView lasttime;
		// 动态内容
		TextView content;
		// 用户图片
		NineGridlayout photo;
			// 用户评论数量
		TextView pinglun;
			// 点赞数量
		TextView zan;
			// 打赏数量
		TextView dashang;
			// 底部横向游戏图标列表
		HorizontalListView item_essence_hlv;
			//点赞图标
		ImageView likestar;
		//用于点赞的线性布局
		LinearLayout ll_zan;
		//打赏的线性布局
		LinearLayout ll_dashang;
	}
}
