/*
 * Lays out GameClassEntity items two per row in game_class_item rows, split into a network-game
 * section (cateid "1") followed by a single-player section (cateid "2"). Each section gets a
 * header on its first row. getCount scans the list and records two fields: id2, the row where the
 * second section begins, and id2position, the list index of its first entity. ViewTag.setContent
 * reads those fields to map a row to entity indices, so getCount must have run on the current list
 * before any getView. Clicking either half of a row opens TypeGame with that entity attached.
 */
package com.torrera.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.TypeGame;
import com.torrera.entity.GameClassEntity;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * 游戏分类adapter
 *
 */
public class GameClassAdapter extends BaseAdapter {
	Context context;
	List<GameClassEntity> gameClassEntities;
	public GameClassAdapter(List<GameClassEntity> gameClassEntities, Context context) {
		super();
		this.gameClassEntities = gameClassEntities;
		this.context = context;
	}

	/**
	 * Row at which the "2" section starts, or -1 when there is none; written only by getCount.
	 */
	int id2 = -1;
	/**
	 * List index of the first entity shown in the "2" section; when no boundary is found and the
	 * last entity is "1", it becomes size so the first section covers the whole list.
	 */
	int id2position = -1;
	/**
	 * Two entities per row, sections split where a "1" entity is directly followed by a "2" one.
	 * E.g. 7 entities, indices 0-2 "1" and 3-6 "2": rows = 2 + 2 = 4, id2 = 2, id2position = 3.
	 * With no such pair the list is shown as a single section.
	 */
	public int getCount() {
		// An empty list returns 0 and leaves id2 and id2position as the previous call set them.
		if(gameClassEntities == null) return 0;
		int count = 0;
		int size = gameClassEntities.size();
		for (int i = 0; i < size; i++) {
			GameClassEntity gameClassEntity = gameClassEntities.get(i);
			if(i == 0 && gameClassEntity.getCateid().equals("2")){
				// Only single-player entries: the "2" section starts at row 0.
				id2 = 0;
				id2position = 0;
				// Rows are a ceiling division by two; for example, 5 entities give 5/2 + 5%2 = 2 +
				// 1 = 3 rows.
				count = size/2 + size%2;
				break;
			}
			if(gameClassEntity.getCateid().equals("1")){
				// Null when i is the last index, so the lookahead cannot run past the end.
				GameClassEntity gameClassEntity2 = (i+1) < size ? gameClassEntities.get(i+1) : null;
				if(gameClassEntity2 != null && gameClassEntity2.getCateid().equals("2")){
					// Rows for the i+1 entities before the boundary, rounded up so an odd count
					// leaves the last first-section row half filled instead of sharing it with a
					// "2" entity.
					count += (i+1)/2 + (i+1)%2;
					id2 = count;
					id2position = i+1;
					count += (size-i-1)/2 + (size-i-1)%2;
					break;
				}
				// The last entity was reached without a "1"-to-"2" boundary, so the whole list
				// forms the first section with no second header.
				if(i == size-1){
					count += (i+1)/2 + (i+1)%2;
					id2 = -1;
					id2position = size;
				}
			}
		}
		return count;
	}

	public Object getItem(int position) {
		
		return position;
	}

	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.game_class_item, null);
			convertView.setTag(new ViewTag(convertView));
		}
		ViewTag viewTag = (ViewTag) convertView.getTag();
		viewTag.setContent(position);
		
		
		return convertView;
	}
	
	private class ViewTag{
		private View game_class_item_type;//出现游戏类别
		private TextView game_class_item_type_tv;//游戏类别名称
		
		private View game_class_ll;
		private QPImageView iv_classify_head;//分类头像
		private TextView tv_classify_name; //分类名称
		
		private View game_class_gone;
		private QPImageView iv_classify_head1;//分类头像 第二个
		private TextView tv_classify_name1; //分类名称 第二个
		public ViewTag(View view) {
			game_class_item_type = view.findViewById(R.id.game_class_item_type);
			game_class_item_type_tv = (TextView) view.findViewById(R.id.game_class_item_type_tv);
			iv_classify_head = (QPImageView) view.findViewById(R.id.iv_classify_head);
			tv_classify_name = (TextView) view.findViewById(R.id.tv_classify_name);
			
			game_class_gone = view.findViewById(R.id.game_class_gone);
			game_class_ll = view.findViewById(R.id.game_class_ll);
			iv_classify_head1 = (QPImageView) view.findViewById(R.id.iv_classify_head1);
			tv_classify_name1 = (TextView) view.findViewById(R.id.tv_classify_name1);
		}
		
		public void setContent(int position){
			GameClassEntity gameClassEntity;
			// Rows from id2 onward belong to the second section; index counts rows past id2, and
			// the row shows entities id2position + 2*index and the one after it. For example, with
			// id2 = 2 and id2position = 3, row 3 gives index 1 and entities 5 and 6.
			if(id2 != -1 && position >= id2){//单机
				if(position == id2){
					game_class_item_type.setVisibility(View.VISIBLE);
					game_class_item_type_tv.setText("单机游戏");
				}else{
					game_class_item_type.setVisibility(View.GONE);
				}
				int index = position - id2;
				gameClassEntity = gameClassEntities.get(id2position+index*2);
				iv_classify_head.setImageUrl(gameClassEntity.getHeardPath());
				tv_classify_name.setText(gameClassEntity.getName());
				// The right-hand cell is shown only if a following entity exists; with 6 entities
				// and id2position = 3, row 3 shows entity 5 alone.
				if(id2position+index*2+1 < gameClassEntities.size()){
					game_class_gone.setVisibility(View.VISIBLE);
					final GameClassEntity gameClassEntity2 = gameClassEntities.get(id2position+index*2+1);
					iv_classify_head1.setImageUrl(gameClassEntity2.getHeardPath());
					tv_classify_name1.setText(gameClassEntity2.getName());
					// Click listeners are set on every bind because recycled rows would otherwise
					// keep the target of an earlier entity.
					game_class_gone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(gameClassEntity2);
						}
					});
				}else{
					game_class_gone.setVisibility(View.GONE);
				}
			}else{//网游 添加类别的处理
				if(position == 0){
					game_class_item_type.setVisibility(View.VISIBLE);
					game_class_item_type_tv.setText("网络游戏");
				}else{
					game_class_item_type.setVisibility(View.GONE);
				}
				
				// In the first section, row p shows entity 2p on the left.
				gameClassEntity = gameClassEntities.get(position*2);
				
				iv_classify_head.setImageUrl(gameClassEntity.getHeardPath());
				tv_classify_name.setText(gameClassEntity.getName());
				// The right-hand cell is bounded by id2position, so it never takes an entity from
				// the "2" section. For example, with id2position = 3, row 1 shows entity 2 alone
				// and entity 3 starts the next section.
				if(position*2+1 < id2position){
					game_class_gone.setVisibility(View.VISIBLE);
					final GameClassEntity gameClassEntity2 = gameClassEntities.get(position*2+1);
					iv_classify_head1.setImageUrl(gameClassEntity2.getHeardPath());
					tv_classify_name1.setText(gameClassEntity2.getName());
					game_class_gone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(gameClassEntity2);
						}
					});
				}else{
					game_class_gone.setVisibility(View.GONE);
				}
			}
			// A final copy is needed because the anonymous listener can only capture effectively
			// final locals.
			final GameClassEntity gameClassEntity2 = gameClassEntity;
			game_class_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(gameClassEntity2);
				}
			});
			
		}
	}
	
	private void startActivity(GameClassEntity gameClassEntity){
		Intent intent = new Intent(context, TypeGame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The extra key is the entity's full class name as a string, and the receiving activity
		// must read it back with the same string; putExtra with an object argument requires
		// GameClassEntity to be Serializable or Parcelable.
		intent.putExtra("com.torrera.entity.GameClassEntity", gameClassEntity);
		context.startActivity(intent);
	}

}
