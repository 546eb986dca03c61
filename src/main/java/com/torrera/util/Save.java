/*
 * Keeps the app's user accounts in one process-wide Save instance, loaded from and written back to
 * an XML file through PullParseDoubleTree. An initialize overload must succeed first. The path
 * form reads a file on external storage, creating it if absent; the Context form reads the app's
 * private file, or a bundled asset when that file does not exist yet. Each mutating method changes
 * the shared uaMap, broadcasts a "qpp.app.save.change" intent carrying the account or the deleted
 * id, and rewrites the whole file. The current user is the first account in id order whose login
 * flag is set.
 */
package com.torrera.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.torrera.QPPApplication;
import com.torrera.entity.UserAccount;
import com.torrera.http.XHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 请使用getSave() 方法初始化本类。默认保存在/sdcard/velsaRia/xml文件中。
 * 
 */
@SuppressWarnings("unused")
public class Save {

	/**
	 * volatile, so the double-checked locking in the initialize methods publishes a fully built
	 * instance. It stays null until an initialization succeeds.
	 */
	private static volatile Save save = null;

	public final static String USER = "USER";
	public final static String NAME = "NAME";
	public final static String ID = "ID";
	public final static String HEAD = "HEAD";
	public final static String IS_LOGIN = "IS_LOGIN";
	public final static String PASS = "PASS";
	public final static String TOKEN = "TOKEN";
	public final static String IS_GRAB_SINGLE = "IS_GRAB_SINGLE";
	
	private static final String TAG = Save.class.getName();
	/**
	 * Used by save() only when context is null.
	 */
	private String file_path;
	private String file_name;
	private PullParseDoubleTree parseDoubleTree;
	/**
	 * Accounts by id. It is a TreeMap after initialization, so iteration, and with it the choice
	 * of current user, follows id order.
	 */
	private Map<String, UserAccount> uaMap;
	/**
	 * Set only by the Context initializer. When non-null, save() writes to the app's private file
	 * instead of file_path.
	 */
	private Context context;

	/**
	 * 初始化save对象，在第一次使用save的地方使用此方法。
	 * 
	 * @return Save的实例对象，或者null。 <br/>
	 *         如果返回null，则表明初始化失败。<br/>
	 *         你可以退出程序，或者在获得/sdcard/qpBox的读写权限后，继续使用save。<br/>
	 *         如果任然返回null，请建议在项目的/assest文件夹加入qpp_user.xml文件。<br/>
	 */
	public static Save getSave() {
		// While save is null (never initialized, or a failed attempt), each call retries the
		// default external-storage setup and may return null.
		if (save == null) {
			return initialize();
		} else {
			return save;
		}
	}

	/**
	 * 初始化save对象，在第一次使用save的地方使用此方法。<br/>
	 * 建议直接使用getSave()，因为它调用了此方法。<br/>
	 * 默认保存在/sdcard/velsaRia/qpp_user.xml文件中。请确保你有读写权限。
	 * 
	 * @return Save的实例对象，或者null。 <br/>
	 *         如果返回null，则表明初始化失败。<br/>
	 *         你可以退出程序，或者在获得/sdcard/qpBox的读写权限后，继续使用save。<br/>
	 *         如果任然返回null，请建议在项目的/assest文件夹加入qpp_user.xml文件。<br/>
	 */
	public static Save initialize() {
		return initialize(Environment.getExternalStorageDirectory().getAbsolutePath() + "/velsaRia", "qpp_user.xml");
	}

	/**
	 * 初始化save对象，在第一次使用save的地方使用此方法;首次使用可对文件进行初始化。
	 * 
	 * @param file_path 保存文件的路径。最后面不要"/"
	 * @param file_name xml文件的名称
	 * @return Save的实例对象，或者null。 <br/>
	 *         如果返回null，则表明初始化失败。<br/>
	 *         你可以退出程序，或者在获得/sdcard/qpBox的读写权限后，继续使用save。<br/>
	 *         如果任然返回null，请建议在项目的/assest文件夹加入qpp_user.xml文件。<br/>
	 */
	public static Save initialize(String file_path, String file_name) {
		if (save == null) {
			// Both initialize overloads lock on the same TAG string, so only one instance is ever
			// built. The second null check stops a thread that waited on the lock from building
			// another.
			synchronized (TAG) {
				if (save == null) {
					Save s = new Save();
					s.file_path = file_path;
					s.file_name = file_name;
					FileInputStream share_fis = null;
					try {
						File fpath = new File(file_path);
						File fname = new File(file_path + "/" + file_name);
						// The directory and file are created first, so the FileInputStream below
						// does not fail on a first run.
						if (!fpath.exists()) {
							fpath.mkdirs();
							fname.createNewFile(); // 创建每个应用的保存文件。
						} else {
							if (!fname.exists()) {
								fname.createNewFile();
							}
						}
						s.parseDoubleTree = new PullParseDoubleTree();
						share_fis = new FileInputStream(file_path + "/" + file_name);
						s.uaMap = s.parseDoubleTree.parse(share_fis);
					} catch (Exception e) {
						// Any failure, including a parse error, makes this attempt return null
						// after printing the stack trace.
						e.printStackTrace();
						s = null;
					} finally {
						if (share_fis != null) {
							try {
								share_fis.close();
							} catch (Exception e2) {
							}
						}
					}
					// Ensures every successful instance has a non-null uaMap, so the other methods
					// never check it.
					if (s != null && s.uaMap == null) {
						s.uaMap = new TreeMap<String, UserAccount>();
					}
					// Assigned only after full setup, so other threads see either null or a
					// complete instance.
					save = s;
				}
			}
		}
		return save;
	}

	/**
	 * 初始化save对象，在第一次使用save的地方使用此方法。<br/>
	 * 优先从应用的私有文件读取file_name文件，不存在时从assets目录读取，之后保存到应用的私有文件中。<br/>
	 * 如果读取失败，save仍为null。
	 * 
	 * @param context 用于读取assets和保存文件的Context
	 * @param file_name xml文件的名称
	 */
	public static void initialize(Context context, String file_name) {
		if (save == null) {
			synchronized (TAG) {
				if (save == null) {
					Save s = new Save();
					s.context = context;
					s.file_name = file_name;
					InputStream assets_fis = null;
					try {
						s.parseDoubleTree = new PullParseDoubleTree();
						File saved_file = context.getFileStreamPath(file_name);
						// The private copy wins once it exists; the asset only seeds the first
						// run. Because save() writes to the private file, later changes persist
						// there.
						assets_fis = saved_file.exists() ? context.openFileInput(file_name) : context.getAssets().open(file_name);
						s.uaMap = s.parseDoubleTree.parse(assets_fis);
					} catch (Exception e) {
						// The failure is swallowed without logging; callers detect it only by save
						// still being null.
						s = null;
					} finally {
						if (assets_fis != null) {
							try {
								assets_fis.close();
							} catch (Exception e2) {
							}
						}
					}
					if (s != null && s.uaMap == null) {
						s.uaMap = new TreeMap<String, UserAccount>();
					}
					save = s;
				}
			}
		}
	}

	/**
	 * 向用户保存文件中增加农户。
	 * 
	 * @param uaAccount
	 *            将要插入的农户信息。
	 */
	public void insert_user(UserAccount uaAccount) {
		if (uaAccount != null) {
			// Clears and saves every stored account's login flag first, so after the put only the
			// new account's own flag can be true. Inserting an existing id replaces that entry.
			set_loginout();
			uaMap.put(uaAccount.getId(), uaAccount);
			Intent intent = new Intent("qpp.app.save.change");
			intent.putExtra(UserAccount.TAG, uaAccount);
			QPPApplication.application.sendBroadcast(intent);
			save();
		}
	}

	/**
	 * 根据id从用户保存文件中删除此农户。
	 * 
	 * @param id
	 *            将要删除的农户的id。
	 */
	public void delete_user(String id) {
		// Null or unknown ids do nothing. Here the file is written before the broadcast, unlike
		// the update methods.
		if (id != null && uaMap.containsKey(id)) {
			uaMap.remove(id);
			save();
			Intent intent = new Intent("qpp.app.save.change");
			intent.putExtra(UserAccount.DELETE, id);
			QPPApplication.application.sendBroadcast(intent);
		}
	}

	/**
	 * 根据UserAccount的id从用户保存文件中删除此农户。
	 * 
	 * @param uaAccount
	 *            将要删除的农户信息。
	 */
	public void delete_user(UserAccount uaAccount) {
		if (uaAccount != null) {
			delete_user(uaAccount.getId());
		}
	}

	/**
	 * 根据user_id更新头像。
	 * 
	 * @param id
	 * @param head
	 */
	public void update_head(String id, String head) {
		if (id != null && head != null) {
			// An unknown id skips the change and the broadcast, but the file is still rewritten.
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setUrl(head);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);	
			}
			save();
		}
	}
	
	/**
	 * 根据user_id更新抢单状态。
	 * 
	 * @param id
	 * @param isGrabSingle
	 */
	public void update_isGrabSingle(String id, String isGrabSingle) {
		if (id != null && isGrabSingle != null) {
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setIsGrabSingle(isGrabSingle);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);
			}
			save();
		}
	}

	/**
	 * 将全部农户的登陆状态设置为false。
	 */
	public void set_loginout() {
		// Marks every account logged out and persists, even when the map is empty.
		Set<String> set = uaMap.keySet();
		if (set != null) {
			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String user_id = iterator.next();
				uaMap.get(user_id).setIs_login(false);
			}
		} else {
			return;
		}
		save();
	}

	/**
	 * 根据user_id更新是否登录。
	 * 
	 * @param id
	 * @param login
	 */
	public void update_login(String id, boolean login) {
		if (id != null) {
			// Clears all flags first, so login true leaves exactly this account logged in, and an
			// unknown id leaves everyone logged out. Example: with a logged in, update_login("b",
			// true) leaves only b logged in.
			set_loginout();
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setIs_login(login);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);
			}
			save();
		}
	}

	/**
	 * 根据user_id更新token。
	 * 
	 * @param id
	 * @param token
	 */
	public void update_token(String id, String token) {
		if (id != null && token != null) {
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setToken(token);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);
			}
			save();
		}
	}

	/**
	 * 根据user_id更新密码。
	 * 
	 * @param id
	 * @param pass
	 */
	public void update_pass(String id, String pass) {
		if (id != null && pass != null) {
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setPass(pass);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);
			}
			save();
		}
	}

	/**
	 * 根据user_id更新名称。
	 * 
	 * @param id
	 * @param name
	 */
	public void update_name(String id, String name) {
		if (id != null && name != null) {
			if (uaMap.containsKey(id)) {
				UserAccount uaAccount = uaMap.get(id);
				uaAccount.setName(name);
				Intent intent = new Intent("qpp.app.save.change");
				intent.putExtra(UserAccount.TAG, uaAccount);
				QPPApplication.application.sendBroadcast(intent);
			}
			save();
		}
	}

	/**
	 * 获得当前登录用户的ID。
	 * 
	 * @return 如果没找到返回“”。
	 */
	public String select_id() {
		// Returns the first logged-in id in key order, or "" when none is logged in.
		String id = "";
		Set<Map.Entry<String, UserAccount>> set = uaMap.entrySet();
		for (Iterator<Map.Entry<String, UserAccount>> iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry<String, UserAccount> entry = iterator.next();
			if (entry.getValue().isIs_login()) {
				id = entry.getKey();
				break;
			}
		}
		return id;
	}

	/**
	 * Returns the stored object itself, so changes made to it reach the file only at the next
	 * save().
	 */
	public UserAccount select(String id) {
		if (id != null && uaMap.containsKey(id)) {
			return uaMap.get(id);
		} else {
			return null;
		}
	}

	/**
	 * Same search as select_id, but logs an error and returns null when no account is logged in.
	 */
	public UserAccount select() {
		UserAccount ua = null;
		Set<Map.Entry<String, UserAccount>> set = uaMap.entrySet();
		for (Iterator<Map.Entry<String, UserAccount>> iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry<String, UserAccount> entry = iterator.next();
			if (entry.getValue().isIs_login()) {
				ua = entry.getValue();
				break;
			}
		}
		
		if (ua == null) {
			XHLog.e(TAG, "null null null null");
		}
		return ua;
	}

	/**
	 * 根据user_id获得农户的token。
	 * 
	 * @param id
	 * @return 找不到则返回""。
	 */
	public String select_token(String id) {
		// "" is returned only for a missing account; a found account's token is returned as
		// stored.
		UserAccount ua = select(id);
		if (ua == null) {
			return "";
		} else {
			return ua.getToken();
		}
	}

	/**
	 * 获得当前用户的token。
	 * 
	 * @return 找不到则返回""。
	 */
	public String select_token() {
		UserAccount ua = select();
		if (ua == null) {
			return "";
		} else {
			return ua.getToken();
		}
	}

	/**
	 * 根据user_id获得农户的head。
	 * 
	 * @param id
	 * @return 找不到则返回""。
	 */
	public String select_head(String id) {
		UserAccount ua = select(id);
		if (ua == null) {
			return "";
		} else {
			return ua.getUrl();
		}
	}

	/**
	 * 获得当前用户的head。
	 * 
	 * @return 找不到则返回""。
	 */
	public String select_head() {
		UserAccount ua = select();
		if (ua == null) {
			return "";
		} else {
			return ua.getUrl();
		}
	}

	/**
	 * 根据user_id获得农户的名称。
	 * 
	 * @param id
	 * @return 找不到则返回""。
	 */
	public String select_name(String id) {
		UserAccount ua = select(id);
		if (ua == null) {
			return "";
		} else {
			return ua.getName();
		}
	}

	/**
	 * 获得当前用户的名称。
	 * 
	 * @return 找不到则返回""。
	 */
	public String select_name() {
		UserAccount ua = select();
		if (ua == null) {
			return "";
		} else {
			return ua.getName();
		}
	}

	/**
	 * 根据user_id获得农户的密码。
	 * 
	 * @param id
	 * @return 找不到则返回""。
	 */
	public String select_pass(String id) {
		UserAccount ua = select(id);
		if (ua == null) {
			return "";
		} else {
			return ua.getPass();
		}
	}

	/**
	 * 获得当前用户的密码。
	 * 
	 * @return 找不到则返回""。
	 */
	public String select_pass() {
		UserAccount ua = select();
		if (ua == null) {
			return "";
		} else {
			return ua.getPass();
		}
	}
	
	/**
	 * 根据user_id获得农户的抢单状态。
	 * 
	 * @param id
	 * @return 找不到则返回""。
	 */
	public String select_isGrabSingle(String id) {
		UserAccount ua = select(id);
		if (ua == null) {
			return "";
		} else {
			return ua.getIsGrabSingle();
		}
	}
	
	/**
	 * 获得当前用户的抢单状态。
	 * 
	 * @return 找不到则返回""。
	 */
	public String select_isGrabSingle() {
		UserAccount ua = select();
		if (ua == null) {
			return "";
		} else {
			return ua.getIsGrabSingle();
		}
	}

	/**
	 * 文件保存。
	 */
	private void save() {
		// Serializes the whole map and overwrites the target file, so an empty map leaves an empty
		// file. Errors are printed and swallowed, so callers never learn that a write failed.
		String share_xml = "";
		FileOutputStream share_fos = null;
		try {
			share_xml = parseDoubleTree.serialize(uaMap);
			if (share_xml != null) {
				if (context != null) {
					// MODE_PRIVATE replaces the previous contents of the private file.
					share_fos = context.openFileOutput(file_name, Context.MODE_PRIVATE);
				} else {
					// Opened without append, so the previous contents are replaced.
					share_fos = new FileOutputStream(file_path + "/" + file_name);
				}
				share_fos.write(share_xml.getBytes("UTF-8"));
				share_fos.flush();
				share_fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (share_fos != null) {
				try {
					share_fos.close();
				} catch (Exception e2) {
				}
			}
		}
	}

}
