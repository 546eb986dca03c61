package com.torrera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.torrera.V4Fragment.AttentionFragment;
import com.torrera.V4Fragment.EssenceFragment;
import com.torrera.V4Fragment.NearbyFragment;
import com.velsaria.R;

/**
 * 朋友动态: the friends' posts in three tabs over one container: 精华 (0), 附近 (1) and 关注 (2).
 */
public class FriendDynamic extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final int[] TABS = { R.id.rb_essence, R.id.rb_nearby, R.id.rb_attention };
	/** Each tab's fragment, made when the tab is first shown and kept for the next time. */
	private final Fragment[] fragments = new Fragment[TABS.length];
	private RadioGroup radiogroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_dynamic);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.activity_friend_dynamic_points).setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
		selectFragment(0);
	}

	/** Shows tab index (0 精华, 1 附近, 2 关注) and checks its button. */
	public void selectFragment(int index) {
		if (radiogroup.getCheckedRadioButtonId() == TABS[index]) {
			return;
		}
		// Checking the button shows the tab through onCheckedChanged.
		radiogroup.check(TABS[index]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				show(i);
			}
		}
	}

	private void show(int index) {
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				fragments[index] = new EssenceFragment();
				break;
			case 1:
				fragments[index] = new NearbyFragment();
				break;
			default:
				fragments[index] = new AttentionFragment();
				break;
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, fragments[index]).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.activity_friend_dynamic_points:// 发布动态
			intent.setClass(this, ReleaseDynamic.class);
			startActivity(intent);
			break;
		}
	}
}
