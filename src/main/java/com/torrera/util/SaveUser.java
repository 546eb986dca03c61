/*
 * Keeps a multi-account login store in one SharedPreferences file and mirrors each account into
 * the static userAccounts list, while also updating Save and Current. initialize must run before
 * any read or write, and every accessor that touches the file calls it. The first successful call
 * opens the file, creates the shared editor and loads each account listed under the ID key.
 * Per-account values live under keys made of the account id plus a suffix, such as id+"TOKEN".
 * Account readers try Save first, then the preference file, then Current.
 */
package com.torrera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrera.QPPApplication;
import com.torrera.entity.UserAccount;
import com.torrera.http.XHLog;
import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.sharedpreferencesSave;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SaveUser {
	/**
	 * Key of the comma-separated account id list; select_ids reads it, and insert_user and
	 * set_dis_login rewrite it.
	 */
	private static String ID=com.torrera.util.SaveUser.class.getName()+".ID";
	public static final String SHARE_NAME="com.qipa.sdk.qpsdk";
	/**
	 * Opened once by initialize and null until then; it stays null while
	 * sharedpreferencesSave.savePreToSDcard returns false.
	 */
	public static SharedPreferences sharedPreferences;
	private static final String TAG = SaveUser.class.getName();
	private static final String TOKEN = "TOKEN";
	private static final String USER_PASS = "USER_PASS";
	private static final String USER_NAME = "USER_NAME";
	private static final String USER_HEAD = "USER_HEAD";
	private static final String USER_IS_LOGIN = "USER_IS_LOGIN";
	private static final String USER_IS_GRAB_SINGLE = "USER_IS_GRAB_SINGLE";
	/**
	 * Sorted, de-duplicated ids loaded by initialize; insert_user rebuilds it and select_id walks
	 * it.
	 */
	public static List<String> ids;
	/**
	 * In-memory copy of the loaded accounts; the update methods below edit it alongside the stored
	 * keys.
	 */
	public static List<UserAccount> userAccounts;
	public static SharedPreferences.Editor editor;
	/**
	 * Set only after loading finishes; volatile so the unsynchronized first check in initialize
	 * sees a value written by another thread.
	 */
	private static volatile boolean initialized;

	/**
	 * Loads on first use and returns the static list itself, not a copy, so callers see later
	 * changes made by this class.
	 */
	public static List<UserAccount> getUserAccounts(Context context){
		initialize(context);
	 return SaveUser.userAccounts;
		
	}
	/**
	 * Double-checked load keyed on the class name string; the file name is SHARE_NAME plus
	 * GameBoxUtil.getPlatformId. If savePreToSDcard returns false nothing is opened and the next
	 * call tries again, yet every path returns true.
	 */
	public static boolean initialize(android.content.Context context) {
		if (sharedPreferences == null || !initialized) {
			synchronized (com.torrera.util.SaveUser.class.getName()) {
				if (sharedPreferences == null && sharedpreferencesSave.savePreToSDcard(context)) {
					
					// sharedPreferences and editor are set before the loop because the select_*
					// calls below call initialize again; the re-entrant lock lets this thread back
					// in, and the non-null check then stops a second load.
					sharedPreferences = context.getSharedPreferences(SHARE_NAME+GameBoxUtil.getPlatformId(context), 0);
					editor=sharedPreferences.edit();

					String name;
					String pass;
					String token;
					String url;
					String isGrabSingle;
					boolean is_login;
					userAccounts = new ArrayList<>();
					ids=select_ids(context);
					for (int i = 0; i < ids.size(); i++) {
						String id=ids.get(i);
						name=select_user_name(context, id);
						pass=select_user_pass(context, id);
						token=select_user_token(context, id);
						url=select_user_head(context, id);
						isGrabSingle = select_user_isGrabSingle(context,id);
						is_login=select_boolean(id+USER_IS_LOGIN, context);
						// skip accounts that have neither a token nor a full name/password pair
						if(token.equals("")&&(pass.equals("")||name.equals(""))){
						  continue;
						}
						// Reached when a token exists or both name and password are set: token ""
						// with name "amy" and pass "" is skipped, while token "t1" with an empty
						// name is kept.
						UserAccount user=new UserAccount();
						user.setId(id);
						user.setName(name);
						user.setPass(pass);
						user.setUrl(url);
						user.setToken(token);
						user.setIs_login(is_login);
						user.setIsGrabSingle(isGrabSingle);
						SaveUser.userAccounts.add(user);
					}
					initialized = true;
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Each insert_* writes one key through the shared editor and calls commit, which writes
	 * synchronously, so the value is stored before the call returns.
	 */
	public static void insert_long(String key, long value,
			android.content.Context context) {
		initialize(context);
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void insert_float(String key, float value,
			android.content.Context context) {
		initialize(context);
		editor.putFloat(key, value);
		editor.commit();
	}
	
	 public static void insert_int(String key, int value, android.content.Context context) {
		initialize(context);
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void insert_string(String key, String value,
			android.content.Context context) {
		initialize(context);
		editor.putString(key, value);
		editor.commit();
	}
	
	
	public static void insert_boolean(String key, boolean value,
			android.content.Context context) {
		initialize(context);
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	
	/**
	 * remove and commit are chained on the same shared editor.
	 */
	public static void delete_key(String str, android.content.Context context) {
		initialize(context);
		editor.remove(str).commit();
	}
	
	
	/**
	 * Makes id the only logged-in account. set_all_dis_login clears every stored flag before id's
	 * flag is set, since the reverse order would wipe it. Current is then refilled with id's
	 * token, name and password, QPPApplication.preference is reset to null and Save is updated
	 * last.
	 */
	public synchronized static void update_login(String id, android.content.Context context) {
		initialize(context);
		for (int i = 0; i < userAccounts.size(); i++) {
			UserAccount uAccount=userAccounts.get(i);
			if (uAccount.getId().equals(id)) {
				uAccount.setIs_login(true);
			}else{
				uAccount.setIs_login(false);
			}
		}
		set_all_dis_login(context);
		Current.deletCurrentUser(context);
		Current.addUserInfo(context, 
		select_user_token(context,id), 
		select_user_name(context,id),
		select_user_pass(context,id)
				);
		insert_boolean(id+USER_IS_LOGIN, true, context);
		QPPApplication.preference=null;
		Save.getSave().update_login(id,true);
	}


	/**
	 * getAll is cast unchecked; each value keeps the type it was stored with.
	 */
	public static Map<String, Object> select_all(android.content.Context context) {
		initialize(context);
		return (Map<String, Object>) sharedPreferences.getAll();
	}
	
	
	/**
	 * Each select_* returns a fixed default when the key is absent: "" here, 0 for int and long,
	 * false for boolean.
	 */
	public static String select_string(String key, android.content.Context context) {
		initialize(context);
		if(contains(key,context))
				return sharedPreferences.getString(key, "");
		else return "";
	}
	public static int select_int(String key, android.content.Context context) {
		initialize(context);
		if(contains(key,context))
		return sharedPreferences.getInt(key, 0);
		else return 0;
	}
	
	public static long select_long(String key, android.content.Context context) {
		initialize(context);
		if(contains(key,context))
		return sharedPreferences.getLong(key, 0);
		else 
			return 0;
	}
	
	/**
	 * -3.4028235E38F equals -Float.MAX_VALUE and marks a missing float.
	 */
	public static float select_float(String key, android.content.Context context) {
		initialize(context);
		if(contains(key,context))
		return sharedPreferences.getFloat(key, -3.4028235E38F);
		else 
			return -3.4028235E38F;
	}
	
	public static boolean select_boolean(String key, android.content.Context context) {
		initialize(context);
		if(contains(key,context))
		return sharedPreferences.getBoolean(key, false);
		else 
			return false;
	}
	
	/**
	 * Stores or refreshes an account and makes it the sole logged-in one. Save and the stored
	 * flags are updated first. The loop then rebuilds ids and the ID string from every other
	 * account and updates a matching entry in place, so no second copy is added. The new id goes
	 * last.
	 */
	public static void insert_user(java.lang.String user_name, 
			java.lang.String user_pass,
			java.lang.String token, 
			java.lang.String id,
			android.content.Context context) {
		UserAccount user=new UserAccount();
		user.setName(user_name);
		user.setPass(user_pass);
		user.setToken(token);
		user.setUrl("");
		user.setId(id);
		user.setIs_login(true);
		set_all_dis_login(context);
		Save.getSave().insert_user(user);
		initialize(context);
		int index=-1;
		StringBuffer sb=new StringBuffer();
		ids.clear();
		for (int i = 0; i < userAccounts.size(); i++) {
			UserAccount uAccount=userAccounts.get(i);
			if (uAccount.getId().equals(id)) {
				index=i;
				uAccount.setIs_login(true);
				uAccount.setId(id);
				uAccount.setName(user_name);
				uAccount.setPass(user_pass);
				uAccount.setToken(token);
				insert_boolean(id+USER_IS_LOGIN, true, context);
				continue;
			}
			uAccount.setIs_login(false);
			sb.append(uAccount.getId()).append(",");
			ids.add(uAccount.getId());
		}
		ids.add(id);
		sb.append(id).append(",");
		// index stays -1 only when id was not already listed, so the new account is appended; a
		// matched entry keeps its url and isGrabSingle.
		if(index==-1){
		userAccounts.add(user);
		}
		// Name, password and token are stored through DESUtils.encrypt, and the select_user_*
		// methods read them back through DESUtils.reencrypt.
		insert_string(id+USER_NAME, DESUtils.encrypt(user_name), context);
		insert_string(id+USER_PASS, DESUtils.encrypt(user_pass), context);
		insert_string(id+TOKEN, DESUtils.encrypt(token), context);
		insert_boolean(id+USER_IS_LOGIN, true, context);
		// Example: with accounts a and b and new id c, sb already holds "a,b,c," and this writes
		// "a,b,c,c"; the TreeMap in select_ids collapses the repeat on the next load.
		insert_string(ID, sb.append(id).toString(), context);
		Current.deletCurrentUser(context);
		Current.addUserInfo(context, token, user_name, user_pass);
		XHLog.e(TAG, sb.toString());
		
	}
	
	/**
	 * Clears the stored login flag of each listed account, then calls Save.set_loginout; in-memory
	 * flags are left for the caller to set.
	 */
	public static void set_all_dis_login(android.content.Context context) {
		initialize(context);
		for (UserAccount uAccount : userAccounts) {
			insert_boolean(uAccount.getId()+USER_IS_LOGIN, false, context);
		}
		Save.getSave().set_loginout();
	}
	
	
	/**
	 * Removes account id from the list and the file. The ID string is rewritten from the remaining
	 * accounts, and the account's fields are blanked to "" with its flag set to false. Afterwards
	 * QPPApplication.preference is nulled, Current is cleared and Save deletes the account.
	 */
	public static void set_dis_login(android.content.Context context2, String id) {
		initialize(context2);
		StringBuffer sb=new StringBuffer();
		for (int i = 0;i<userAccounts.size(); i++) {
			if(userAccounts.get(i).getId().equals(id)) {
			userAccounts.remove(i);
			// Removal shifts the next element down, so i-- makes the loop revisit the same index:
			// removing at i=1 moves the old index 2 to 1, which is checked next.
			i--;
			}
			else
			sb.append(userAccounts.get(i).getId()).append(",");
		}
		insert_string(ID, sb.toString(), context2);
		insert_string(id+TOKEN,"",context2);
		insert_string(id+USER_PASS,"",context2);
		insert_string(id+USER_NAME,"" , context2);
		insert_string(id+USER_PASS, "", context2);
		insert_boolean(id+USER_IS_LOGIN, false, context2);
		insert_string(id+USER_HEAD, "", context2);
		QPPApplication.preference=null;
		Current.deletCurrentUser(context2);
		Save.getSave().delete_user(id);
	}
	
	/**
	 * Updates url on matching accounts, the id+USER_HEAD key and Save.
	 */
	public static void insert_head(String head, String id,Context context) {
		initialize(context);
		for (UserAccount uAccount : userAccounts) {
			if (uAccount.getId().equals(id)) {
				uAccount.setUrl(head);
			}
		}
		insert_string(id+USER_HEAD, head, context);
		Save.getSave().update_head(id, head);
	}
	
	/**
	 * Same three updates as insert_head, for the isGrabSingle value.
	 */
	public static void insert_isGrabSingle(String isGrabSingle, String id, Context context) {
		initialize(context);
		for (UserAccount uAccount : userAccounts) {
			if (uAccount.getId().equals(id)) {
				uAccount.setIsGrabSingle(isGrabSingle);
			}
		}
		System.out.println(isGrabSingle + "  ======");
		insert_string(id + USER_IS_GRAB_SINGLE, isGrabSingle, context);
		Save.getSave().update_isGrabSingle(id, isGrabSingle);
	}
	/**
	 * Splits the stored ID string on commas and drops empty pieces, so "b,a,,b" gives [a, b]. A
	 * missing or empty key gives an empty list.
	 */
	public static List<String> select_ids(android.content.Context c) {
		Map<String, String>map=new TreeMap<>();
		List<String>is = new ArrayList<>();
		String ids = select_string(ID, c);
		if(!ids.equals("")){
		String[] idas=ids.split(",");
		for (int i = 0; i < idas.length; i++) {
			String id=idas[i];
			if(id.equals(""))
			continue;
			map.put(id, id);
		}
		// the TreeMap removes duplicate ids and sorts them
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String string = iterator.next();
			is.add(string);
		}
		return is;
		}
		return is;
	}
	
	/**
	 * Save's id wins. Otherwise the first id in ids with a stored login flag is returned, and ""
	 * comes back when none is set or ids is still null before loading.
	 */
	public static String select_id(android.content.Context c) {
		String savedId=Save.getSave().select_id();
		boolean is_login;
		if(savedId.equals("")){
			savedId="";
			if(ids!=null)
			for (String id : ids) {
				is_login=select_boolean(id+USER_IS_LOGIN, c);
				if(is_login){
					savedId=id;
					break;
				}
			}
		}
		return savedId;
	}
	/**
	 * Lookup order is Save, then the id+USER_NAME key, then Current.get_name, which takes no id.
	 * Only a value from the last two steps goes through DESUtils.reencrypt.
	 */
	public static String select_user_name(android.content.Context context,String id) {
		String name=Save.getSave().select_name(id);
			if(name.equals("")){
				initialize(context);
				String user_name = select_string(id+USER_NAME, context);
				if("".equals(user_name))
				user_name = Current.get_name(context);
				if (user_name.equals(""))
					return "";
				return DESUtils.reencrypt(user_name);
			}
		return name;
	}
	
	
	
	/**
	 * Same lookup order as select_user_name, using the id+USER_PASS key and Current.get_pass.
	 */
	public static String select_user_pass(android.content.Context context,String id) {
		String pass=Save.getSave().select_pass(id);
		if(pass.equals("")){
			initialize(context);
			String pass_old=select_string(id+USER_PASS, context);
			if("".equals(pass_old))
			pass_old=Current.get_pass(context);
			if (pass_old.equals(""))
				return "";
			else return DESUtils.reencrypt(pass_old);
		}
		return pass;
	}
	
	/**
	 * Same lookup order as select_user_name, using the id+TOKEN key and Current.get_token.
	 */
	public static String select_user_token(android.content.Context context,String id) {
		String token;
			token=Save.getSave().select_token(id);
			if(token.equals("")){
				initialize(context);
				token = select_string(id+TOKEN, context);
				if("".equals(token))
				token = Current.get_token(context);
				if (token.equals("")) {
					return "";
				}
				return DESUtils.reencrypt(token);
			}
		return token;
	}
	
	
	/**
	 * Save, then the id+USER_HEAD key, with no Current fallback and no reencrypt; "" when both are
	 * missing.
	 */
	public static String select_user_head(android.content.Context context,String id) {
		
		String head;
			head=Save.getSave().select_head(id);
			if(head.equals("")){
				initialize(context);
				head = select_string(id+USER_HEAD, context);
			}
		return head;
	}

	/**
	 * Save, then the stored key. When both are empty it returns the string "true", so an account
	 * with no stored value reads as "true".
	 */
	@SuppressLint("NewApi")
	public static String select_user_isGrabSingle(Context context, String id) {
		String isGrabSingle;
		isGrabSingle = Save.getSave().select_isGrabSingle(id);
		if (isGrabSingle.equals("")) {
			initialize(context);
			isGrabSingle = select_string(id + USER_IS_GRAB_SINGLE, context);
			if (isGrabSingle.isEmpty()) {
				isGrabSingle = "true";
			}
		}
		return isGrabSingle;
	}
	
	/**
	 * initialize runs first so sharedPreferences is opened before use.
	 */
	public static boolean contains(String key,android.content.Context context){
		initialize(context);
		return sharedPreferences.contains(key);
		
	}

}
