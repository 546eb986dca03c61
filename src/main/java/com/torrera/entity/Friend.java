/*
 * Holds one user entry parsed from JSON and derives nice_name_pinyin, a one-character key that
 * sort orders by. getFriend reads every field from a JSONObject and computes the key. A first
 * nickname character from '0' to 'z' is used directly. Otherwise the filtered nickname goes
 * through Chinese2PinYin and the smallest leading letter wins, with username and '{' as fallbacks.
 * sort requires every element to have that key set already.
 */
package com.torrera.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrera.http.XHLog;
import com.torrera.util.Chinese2PinYin;
import com.torrera.util.StringFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend implements Serializable, Parcelable {
	private static final long serialVersionUID = -8963730755675489408L;
	private String uid;

	public String getUid() {
		return uid;
	}

	public boolean isIs_guanzhu() {
		return is_guanzhu;
	}

	public void setIs_guanzhu(boolean is_guanzhu) {
		this.is_guanzhu = is_guanzhu;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private String username;
	private String nicename;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getNice_name_pinyin() {
		return nice_name_pinyin;
	}

	public void setNice_name_pinyin(String nice_name_pinyin) {
		this.nice_name_pinyin = nice_name_pinyin;
	}

	/**
	 * One character from getFriend. '{' is char code 123, above both 'Z' and 'z', so entries whose
	 * spelling lookup failed end up last after sort.
	 */
	private String nice_name_pinyin;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	private String head;
	private String age;
	private String gender;
	private String constellation;
	private String distance;
	private String lasttime;
	private String signature;
	/**
	 * Defaults to true. getFriend never sets it, so every parsed Friend has true until
	 * setIs_guanzhu is called.
	 */
	private boolean is_guanzhu = true;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public List<String> getGame_ico_list() {
		return game_ico_list;
	}

	public void setGame_ico_list(List<String> game_ico_list) {
		this.game_ico_list = game_ico_list;
	}

	private List<String> game_ico_list;
	private String isfriends;

	public String getIsfriends() {
		return isfriends;
	}

	public void setIsfriends(String isfriends) {
		this.isfriends = isfriends;
	}
	@SuppressLint("DefaultLocale")
	public static Friend getFriend(JSONObject jo) throws JSONException {
		Friend friend = new Friend();

		// Each getString and getJSONArray below throws JSONException when its key is absent, so an
		// incomplete record yields no Friend.
		friend.setUid(jo.getString("uid"));
		String username = jo.getString("username");
		friend.setUsername(username);

		String nicename = jo.getString("nicename");
		friend.setNicename(nicename);

		// The unfiltered nickname was stored above; only this local copy is filtered to build the
		// key.
		nicename = StringFormat.StringFilter(nicename);

		// An empty filtered nickname takes the else branch and falls back to username.
		String n = nicename.length() > 0 ? nicename.substring(0, 1) : " ";
		// Characters strictly between '/' and '{' are '0' through 'z'. For example, a filtered
		// nickname "abc" gives n = "a", which is stored as "A". Anything else, such as a Chinese
		// character, takes the else branch.
		if ('/' < n.toCharArray()[0] && n.toCharArray()[0] < '{') {
			friend.setNice_name_pinyin(n.toUpperCase());
		} else {
			XHLog.e("========", nicename);
			nicename= StringFormat.StringFilter1(nicename);
			if("".equals(nicename)){
				// When nothing is left after the second filter, this falls back to the first
				// character of username, uppercased in the default locale.
				friend.setNice_name_pinyin(username.substring(0, 1).toUpperCase());
			}else{
			try {
				String ni = null;
				// Keeps the spelling with the lowest first character, and the first one seen wins
				// ties. For example, a set holding "xa" and "ba" leaves ni = "ba" and the key "B".
				Set<String> set = Chinese2PinYin.makeStringByStringSet(nicename);
				Iterator<String> iterator = set.iterator();
				while (iterator.hasNext()) {
					String it = iterator.next();
					if (ni == null) {
						ni = it;
						continue;
					} else {
						char[] arr = ni.toCharArray();
						if (arr[0] > it.charAt(0)) {
							ni = it;
						}
					}
				}
				friend.setNice_name_pinyin(ni.toUpperCase().substring(0, 1));
			} catch (Exception e) {
				// Any exception here, including an empty set that leaves ni null, stores '{'.
				friend.setNice_name_pinyin("{");
			}
			}
		}

		friend.setHead(jo.getString("head"));
		friend.setAge(jo.getString("age"));
		friend.setGender(jo.getString("gender"));
		friend.setConstellation(jo.getString("constellation"));
		friend.setDistance(jo.getString("distance"));
		friend.setLasttime(jo.getString("lasttime"));
		friend.setSignature(jo.getString("signature"));

		JSONArray ja = jo.getJSONArray("game_ico_list");
		List<String> game_ico_list = new ArrayList<String>();
		for (int i = 0; i < ja.length(); i++) {
			game_ico_list.add(ja.getString(i));
		}
		friend.setGame_ico_list(game_ico_list);
		friend.setIsfriends(jo.getString("isfriends"));

		return friend;
	}

	/**
	 * Selection sort in place, ascending by the char code of each key's first character. It
	 * returns the same list, and returns null or empty input as is. Pass i moves the largest key
	 * among positions 0..size-i to position size-i. For example, keys C, A, B become B, A, C after
	 * pass 1 and A, B, C after pass 2. Equal keys may change relative order.
	 */
	public static List<Friend> sort(List<Friend> friends) {
		if (friends == null || friends.size() == 0) {
			return friends;
		}
		for (int i = 1; i < friends.size(); i++) {
			int index = 0;
			for (int j = 1; j <= friends.size() - i; j++) {
				char[] arr = friends.get(j).getNice_name_pinyin().toCharArray();
				if (arr[0] > friends.get(index).getNice_name_pinyin()
						.toCharArray()[0]) {
					index = j;
				}
			}
			Friend friend = friends.get(friends.size() - i);
			friends.set(friends.size() - i, friends.get(index));
			friends.set(index, friend);
		}
		return friends;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
