/*
 * Shows a sectioned, searchable list of followed people built from one HTTP response. onResume()
 * empties the lists and calls getList(), which posts the token to the followers endpoint. loaded()
 * fills friends, new_friend and friends2, then refreshes the adapter. friends keeps the full
 * result, and friends2 is what MyAdapter renders: either a copy of friends or the nickname matches
 * from onTextChanged(). The sidebar jumps to a letter, tapping a row opens the detail screen for
 * that uid, and the new-friend bar opens NewFriend.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.adapter.HLVAdapter;
import com.torrera.entity.Friend;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.HorizontalListView;
import com.torrera.view.QPImageView;
import com.torrera.view.Sidebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:通讯录
 * 
 */

public class AddressBookActivity extends Activity implements LoadListen, Sidebar.Change, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private final static String TAG = "com.torrera.AddressBookActivity";
    private ListView listView;
    private Sidebar sidebar;
    /**
     * Full parsed list, kept unchanged by searching so the filter can always be rebuilt from it.
     */
    private List<Friend> friends;
    /**
     * Rows the adapter displays; every index used by getView, setContent and onItemClick refers to
     * this list, not friends.
     */
    private List<Friend> friends2;
    /**
     * Static list of entries from the response's new_firends array. It is recreated in init() and
     * cleared on every resume; its size is shown on the new-friend bar.
     */
    public static ArrayList<Friend> new_friend;
    private BaseAdapter adapter;
    private View address_book_new_friend;
    private EditText address_book_ed;
    private int page = 1;
    private TextView address_book_new_friend_size;
    /**
     * True while the search box has text; it hides the total-count footer on the last row.
     */
    private boolean is_sousou=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book);
        init();
    }

    private void init() {
    	TopViewUtile.setTopView("通讯录",this);
        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.address_book_sousou).setOnClickListener(this);
        address_book_ed = (EditText) findViewById(R.id.address_book_ed);
        address_book_ed.addTextChangedListener(this);
        address_book_new_friend = findViewById(R.id.address_book_new_friend);
        address_book_new_friend.setOnClickListener(this);
        address_book_new_friend_size = (TextView) findViewById(R.id.address_book_new_friend_size);
        friends = new ArrayList<>();
        friends2 = new ArrayList<>();
        new_friend = new ArrayList<Friend>();
        sidebar = (Sidebar) findViewById(R.id.address_book_sidebar);
        sidebar.setChange(this);

        // The adapter reads friends2 directly, so any change to that list must be followed by
        // notifyDataSetChanged().
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getList();
        // loaded() only appends to these lists, so they are emptied on each resume to avoid
        // stacking earlier results.
        friends.clear();friends2.clear();new_friend.clear();
    }

    private void getList() {
        // The request is sent only when getToken() returns true; otherwise nothing loads and the
        // lists stay empty.
        if (getToken()) {
        	Map<String, Object> params = new HashMap<String, Object>();
    		params.put("token", token);
    		HttpGetAsyn httpGetAsynImageCheck = new HttpGetAsyn(
    				"http://passport.app.example/mmember/followers", params);
    		httpGetAsynImageCheck.setLoadListen(this);
    		httpGetAsynImageCheck.request();
        }
    }

    @Override
    public void startLoad() {
    }

    /**
     * Handles the followers response. On code 200 it appends every followed_data entry to friends
     * and every new_firends entry to new_friend. It then sorts friends, copies it into friends2
     * and redraws the list. Code 201 routes to goLogin(), and any other code shows the server's
     * msg.
     */
    @Override
    public void loaded(String result) {
    	XHLog.e(TAG, result);
        try {
            JSONObject jo = new JSONObject(result);
            int code = jo.getInt("code");
            if (code == 200) {
            	jo=jo.getJSONObject("data");
            	JSONArray ja=jo.getJSONArray("followed_data");
            	             
                for (int i = 0; i < ja.length(); i++) {
                    Friend friend = Friend.getFriend(ja.getJSONObject(i));
                    friends.add(friend);
                }
                ja=jo.getJSONArray("new_firends");
                for (int i = 0; i < ja.length(); i++) {
                    Friend friend = Friend.getFriend(ja.getJSONObject(i));
                    new_friend.add(friend);
                }
                // The count label is set only after both arrays parse; an error in either array
                // skips it.
                address_book_new_friend_size.setText(""+new_friend.size());
                Friend.sort(friends);
                // friends2 is filled from the already sorted friends, so the displayed order
                // matches the sorted order.
                friends2.addAll(friends);
                adapter.notifyDataSetChanged();
                findViewById(R.id.address_book_ll).setVisibility(View.GONE);
            }else if (code == 201) {
				goLogin();
			}else {
                Util.Toast(jo.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadDeafalt(String r) {
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends2.size();
        }

        /**
         * Returns the position itself, not the Friend; callers read friends2 directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AddressBookActivity.this, R.layout.address_book_item, null);
                convertView.setTag(new MyTag(convertView));
            }
            MyTag myTag = (MyTag) convertView.getTag();
            myTag.setContent(position);

            return convertView;
        }
    }

    private class MyTag {
        private View address_book_item_head_ll;
        private TextView address_book_item_head_name;

        private QPImageView address_book_item_head;
        private TextView address_book_item_name;
        private TextView address_book_item_distance;
        private TextView address_book_item_sex;
        private HorizontalListView address_book_item_game_hlv;
        private TextView address_book_item_signature;
        private View address_book_item_friend;
        private TextView address_book_item_size;
        private View address_book_item_size_ll;

        public MyTag(View v) {
            address_book_item_head_ll = v.findViewById(R.id.address_book_item_head_ll);
            address_book_item_head_name = (TextView) v.findViewById(R.id.address_book_item_head_name);

            address_book_item_head = (QPImageView) v.findViewById(R.id.address_book_item_head);
            address_book_item_name = (TextView) v.findViewById(R.id.address_book_item_name);
            address_book_item_distance = (TextView) v.findViewById(R.id.address_book_item_distance);
            address_book_item_sex = (TextView) v.findViewById(R.id.address_book_item_sex);
            address_book_item_game_hlv = (HorizontalListView) v.findViewById(R.id.address_book_item_game_hlv);
            address_book_item_signature = (TextView) v.findViewById(R.id.address_book_item_signature);
            address_book_item_friend = v.findViewById(R.id.address_book_item_friend);
            address_book_item_size = (TextView) v.findViewById(R.id.address_book_item_size);
            address_book_item_size_ll = v.findViewById(R.id.address_book_item_size_ll);
        }

        /**
         * Binds one row from friends2. A letter header appears when the pinyin key differs from
         * the previous row's key. For example, keys A, A, B show headers at rows 0 and 2 and hide
         * the header at row 1. This grouping works only if equal keys sit next to each other in
         * friends2.
         */
        public void setContent(int position) {
            Friend f = friends2.get(position);
            if (position == 0) {
                address_book_item_size_ll.setVisibility(View.VISIBLE);
                address_book_item_head_name.setText(f.getNice_name_pinyin());
            } else {
                if (f.getNice_name_pinyin().equals(friends2.get(position - 1).getNice_name_pinyin())) {
                    address_book_item_size_ll.setVisibility(View.GONE);
                } else {
                    address_book_item_size_ll.setVisibility(View.VISIBLE);
                    address_book_item_head_name.setText(f.getNice_name_pinyin());
                }
            }
            // Every field is reassigned on each bind because convertView rows are recycled and
            // would otherwise show another friend's data.
            address_book_item_head.setImageUrl(f.getHead());
            address_book_item_name.setText(f.getNicename());
            address_book_item_distance.setText(f.getDistance() + " | " + f.getLasttime());
            address_book_item_sex.setText(f.getAge() + "");
            // Gender "1" selects the xingbienan_03 background; any other value, including null,
            // selects xingbienv_03.
            if ("1".equals(f.getGender())) {
                address_book_item_sex.setBackgroundResource(R.drawable.xingbienan_03);
            } else {
                address_book_item_sex.setBackgroundResource(R.drawable.xingbienv_03);
            }
            address_book_item_game_hlv.setAdapter(new HLVAdapter(AddressBookActivity.this,
            		f.getGame_ico_list()));
            address_book_item_signature.setText(f.getSignature());
            // Calling equals on getIsfriends() requires that value to be non-null.
            address_book_item_friend.setVisibility(f.getIsfriends().equals("1") ? View.VISIBLE : View.GONE);

            // Only the last row shows the total, and only outside search. For example, with 12
            // entries, row 11 reads "12位关注的人".
            if (position == friends2.size() - 1&&!is_sousou) {
                address_book_item_size.setVisibility(View.VISIBLE);
                address_book_item_size.setText(friends2.size() + "位关注的人");
            } else {
                address_book_item_size.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls to the first entry in friends whose pinyin key equals the tapped letter in upper
     * case. The index comes from friends while the list shows friends2, so the two match only when
     * no search filter is applied.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onClickL(String s) {
    	XHLog.e(TAG, s);
        for (int i = 0; i < friends.size(); i++)
            if (friends.get(i).getNice_name_pinyin().equals(s.toUpperCase())) {
                listView.setSelection(i);
                break;
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.address_book_sousou:
            sousou();
            break;
        case R.id.address_book_new_friend:
            new_friend();
            break;
        }

    }



    /**
     * Reuses the inherited intent field, retargeted to NewFriend before starting it.
     */
    private void new_friend() {
        Bundle b = new Bundle();
        intent.setClass(this, NewFriend.class);
        startActivity(intent);

    }

    private void sousou() {
        String string = address_book_ed.getText().toString();

    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Rebuilds friends2 on each keystroke. Non-empty text keeps the entries whose nickname
     * contains the typed text as a case-sensitive substring; for example, "li" matches "xiaoli"
     * but not "Li". Empty text restores all of friends and shows the new-friend bar again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
        	is_sousou=true;
            friends2.clear();
            // The text is read from the EditText rather than from s, but both hold the same
            // current content.
            String nicename = address_book_ed.getText().toString();
            for (int i = 0; i < friends.size(); i++) {
                Friend f =friends.get(i);
                if (f.getNicename().indexOf(nicename)>=0) {
                    friends2.add(f);
                }
            }
            adapter.notifyDataSetChanged();
            address_book_new_friend.setVisibility(View.GONE);
        } else {
        	is_sousou=false;
            address_book_new_friend.setVisibility(View.VISIBLE);
            friends2.clear();
            friends2.addAll(friends);
            adapter.notifyDataSetChanged();
            
        }
    }

    /**
     * The position indexes friends2, so during a search it maps to the filtered entry, not the
     * full list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	intent.setClass(this, YouShenDetailActivity.class);
    	intent.putExtra("uid", friends2.get(position).getUid());
        startActivity(intent);
    }

}
