/*
 * Stores account data in a private SharedPreferences file named USER_NAME followed by
 * GameBoxUtil.getPlatformId(ctx), so each platform id gets its own file. Every method first calls
 * sharedpreferencesSave.savePreToSDcard(ctx). When that returns false, writers do nothing and
 * readers return a fixed fallback (null, false, 0, an empty string or a null map) without opening
 * the file. Besides generic typed get and put helpers, the file holds a multi-user layout: each
 * user id maps to its encrypted token, with id+"uid" and id+"head" stored beside it, and the key
 * "com.velsaria.Api.Accountname" names the current user. The per-user getters and setters build
 * their keys from getName, so addUser or setName must run first for them to address the intended
 * user's entries.
 */
package com.torrera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.sharedpreferencesSave;

/**
 * 用户信息相关适配
 */
public class Account {
    /**
     * The name of user"s token key name
     */
    public static final String KEY_USER_TOKEN = "COM.QIPA.SDK.SHARE.KEY_USER_TOKEN";

    /**
     * The name of user"s name key name
     */
    public static final String KEY_USER_NAME = "COM.QIPA.SDK.SHARE.KEY_USER_NAME";
    /**
     * The Multi User Name 
     */
    private static final String USER_NAME = "com.qipa.sdk.qpsdk_users";
    /**
     *  The tag of debut log
     */
    private static final String TAG = "com.velsaria.Api.Account";

    /**
     * put an object into SharedPreferences.
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     * @param object  the value of the keyName
     */
    public static void putObject(Context ctx, String keyName, Object object) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    		Context context = ctx;
        // The file name depends on the platform id, so data written while getPlatformId returns
        // one value cannot be seen while it returns another.
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = info.edit();
        // Only String, Boolean, Integer, Long and Float are stored; any other type, such as a
        // Double, or a null object matches no branch, and the editor then commits with no change.
        if (object instanceof String) {
            edit.putString(keyName, object.toString());
        } else if (object instanceof Boolean) {
            edit.putBoolean(keyName, (Boolean) object);
        } else if (object instanceof Integer) {
            edit.putInt(keyName, (Integer) object);
        } else if (object instanceof Long) {
            edit.putLong(keyName, (Long) object);
        } else if (object instanceof Float) {
            edit.putFloat(keyName, (Float) object);
        }
        // commit() writes synchronously on the calling thread, and its boolean result is
        // discarded.
        edit.commit();
	}
    }

    /**
     * check if some key name in the SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static boolean contains(Context ctx, String keyName) {
    	// A false gate returns false, which callers cannot tell apart from a missing key.
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        return info.contains(keyName);
    	}else{
    		return false;
    	}
    }

    /**
     * clean a keyName in SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static void clearKey(Context ctx, String keyName) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        info.edit().remove(keyName).commit();
	}
    }

    /**
     * get a string SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static String getString(Context ctx, String keyName) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        // A missing key yields the literal "unknown", while a false gate yields null, so callers
        // must handle both values.
        return info.getString(keyName,"unknown");
	}else{
		return null;
	}
	
    }
    /**
     * Works like the overload above but uses the caller's default; that default applies only to a
     * missing key, and a false gate still returns null.
     */
    public static String getString(Context ctx, String keyName,String defvalString) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        return info.getString(keyName,defvalString);
	}else
		return null;
	
}

    /**
     * get a boolean SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static boolean getBoolean(Context ctx, String keyName) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        return info.getBoolean(keyName, false);
	}else{
		return false;
	}
    }

    /**
     * get a int SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static int getInt(Context ctx, String keyName) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        // A missing key and a false gate both give 0.
        return info.getInt(keyName, 0);
	}else{
		return 0;
	}
    }

    /**
     * get a long SharedPreferences
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static long getLong(Context ctx, String keyName) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        return info.getLong(keyName, 0);
	}else{
		return 0;
	}
    }

    /**
     * check if some key in SharedPreferences has value
     *
     * @param ctx     the context of your application
     * @param keyName the name of your key name in SharedPreferences
     */
    public static boolean hasValue(Context ctx, String keyName) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        // contains is checked first so that an absent key returns false; a key that holds "", as
        // deletToken leaves it, also returns false. SharedPreferences.getString throws
        // ClassCastException if the key holds a non-String value, so use this only for string
        // keys.
        if (!info.contains(keyName) || info.getString(keyName, "").length() == 0) {
            return false;
        } else {
            return true;
        }
	}else{
		return false;
	}
    }
    
    /**
     * Writes only the token entry under userId; the current-user name and the uid and head entries
     * are left untouched.
     */
    public static void addUser(Context ctx, String userId, String token) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    	Context context = ctx;
        SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
        // The stored value is the result of DESUtils.encrypt(token), not the raw token.
        String StrToken = DESUtils.encrypt(token);
        
        info.edit().putString(userId, StrToken).commit();
	}
    }
    /**
     * Records a full user and makes it the current one, writing four entries in one commit.
     * Example: userId "u1", uid "42" and head "h.png" give the keys u1 (encrypted token),
     * u1uid=42, u1head=h.png and com.velsaria.Api.Accountname=u1.
     */
    public static void addUser(Context ctx, String userId, String token,String uid,String head) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            String StrToken = DESUtils.encrypt(token);
            SharedPreferences.Editor editor = info.edit();
            editor.putString(userId, StrToken);
            editor.putString(userId+"uid", uid);
            editor.putString(userId+"head", head);
            // This key literal matches the one used by getName, setName, getUidAndHead and
            // deletUser, so a change to it must be made in all of them.
            editor.putString("com.velsaria.Api.Account"+"name", userId);
            editor.commit();
            Log.e(TAG,info.getString("com.velsaria.Api.Account"+"uid", "addUser"));
	}
    }
    /**
     * Writes only the encrypted token under userId, like the two-argument form.
     */
    public static void addUser(Context ctx, String userId, String token,boolean isRobot) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    		Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            String StrToken = DESUtils.encrypt(token);
            
            info.edit().putString(userId, StrToken).commit();
	}
    }
    /**
     * Stores uid under the current user's name plus "toId"; if no current name is set, the key is
     * just "toId". getName runs its own gate check and lookup.
     */
    public static void addToId1(Context ctx, String uid) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            editor.putString(Account.getName(ctx)+"toId", uid);
            
            editor.commit();
            Log.e(TAG, info.getString(Account.getName(ctx)+"uid","addToId"));
	}
    }
    public static String getToId(Context ctx) {
    	String uid = "";
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            Log.e(TAG, info.getString(Account.getName(ctx)+"uid","getToId"));
             // Reads the key that addToId1 writes; an empty string means either nothing is stored
             // or the gate returned false.
             uid = info.getString(Account.getName(ctx)+"toId","");
    	}
        return uid;
    }
    /**
     * Reads getName(ctx)+"uid". For example, with current name "u1" it reads u1uid, which the
     * five-argument addUser or setUid fills.
     */
    public static String getUid(Context ctx) {
    	String uid = "";
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
             uid = info.getString(Account.getName(ctx)+"uid","");
    	}
        return uid;
    }
    
    /**
     * Overwrites the uid of whichever user getName returns at call time, so calling it after a
     * user switch changes the new user's entry.
     */
    public static void setUid(Context ctx, String uid) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            info.edit().putString(Account.getName(ctx)+"uid",uid).commit();
    	}
        
    }
    /**
     * Returns "" both for a missing entry and for a false gate.
     */
    public static String getHead(Context ctx) {
    	String head = "";
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
             head = info.getString(Account.getName(ctx)+"head","");
    	}
        return head;
    }
    
    /**
     * Works like setUid, keyed by the current name plus "head".
     */
    public static void setHead(Context ctx, String head) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            info.edit().putString(Account.getName(ctx)+"head",head).commit();
    	}
        
    }
    /**
     * Gives the current user name, which stays empty until the five-argument addUser or setName
     * stores it and becomes empty again after deletUser removes that user.
     */
    public static String getName(Context ctx) {
    	String name = "";
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
             name = info.getString("com.velsaria.Api.Account"+"name","");
    	}
        return name;
    }
    
    /**
     * Changes only which user the per-user getters and setters address; it does not check that a
     * token or other entries exist for name.
     */
    public static void setName(Context ctx, String name) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            info.edit().putString("com.velsaria.Api.Account"+"name",name).commit();
    	}
        
    }
    
    /**
     * Returns a new map with the keys "head", "uid" and "name" only when all three values are
     * non-empty, and returns null otherwise or when the gate is false. Example: current name "u1"
     * with u1uid "42" but no u1head gives null.
     */
    @SuppressLint("NewApi") public static Map<String, String> getUidAndHead(Context ctx) {
        if(sharedpreferencesSave.savePreToSDcard(ctx)){
        	Context context = ctx;
            
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
             String name = info.getString("com.velsaria.Api.Account"+"name","");
             String head = info.getString(name+"head","");
             String uid = info.getString(name+"uid","");
             
             if(!head.isEmpty()&&!uid.isEmpty()&&!name.isEmpty()){
            	 Map<String, String> map = new HashMap<String, String>();
            	 map.put("head", head);
            	 map.put("uid", uid);
            	 map.put("name", name);
            	 return map;
            		 
             }
    	}
        return null;
    }
    /**
     * Removes the user's token, uid and head entries in one commit; the current-name key is
     * cleared only when it equals name, so deleting a different user keeps the current selection.
     */
    public static void deletUser(Context ctx, String name) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    		Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            editor.remove(name);
            // This check reads the stored values, which removals queued in this editor do not
            // change until commit.
            if(info.getString("com.velsaria.Api.Account"+"name","").equals(name))
            	editor.remove("com.velsaria.Api.Account"+"name");
            editor.remove(name+"uid");
            editor.remove(name+"head");
            editor.commit();
            
	}
    }
    /**
     * Blanks the token to "" instead of removing the key, so contains(ctx, name) stays true while
     * hasValue(ctx, name) becomes false; the uid and head entries remain.
     */
    public static void deletToken(Context ctx, String name) {
    	if(sharedpreferencesSave.savePreToSDcard(ctx)){
    		Context context = ctx;
            SharedPreferences info = context.getSharedPreferences(USER_NAME + GameBoxUtil.getPlatformId(ctx), Context.MODE_PRIVATE);
          
            info.edit().putString(name, "").commit();
            
	}
    }

}
