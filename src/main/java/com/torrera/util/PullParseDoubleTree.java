/*
 * Reads and writes a set of user accounts as XML, keyed by account id. parse walks pull-parser
 * events: it builds a UserAccount at each USER start tag, fills its fields from the child
 * elements, and adds it to a sorted TreeMap at the USER end tag. serialize does the reverse,
 * writing a plain "map" root with one USER element per entry. Every other tag name, attribute and
 * text is passed through translation_encryption on write and translation_decryption on read. These
 * two methods apply opposite shifts to digits and letters, so each undoes the other.
 */
package com.torrera.util;

import android.util.Xml;

import com.torrera.entity.UserAccount;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * PullParse在android平台下双向Tree结构的XML解析。
 * 
 */
public class PullParseDoubleTree {

	public PullParseDoubleTree() {
		super();
	}

	/**
	 * Field tags are written into ua, so a USER start tag must come before them. A later USER with
	 * the same ID replaces the earlier one in the map.
	 */
	public Map<String, UserAccount> parse(InputStream is) throws Exception {
		Map<String, UserAccount> map = null;
		UserAccount ua = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				map = new TreeMap<String, UserAccount>();
				break;
			case XmlPullParser.START_TAG:
				// Names are decrypted before they are compared, so the file holds shifted names
				// while the code matches plain ones. The unshifted root "map" decrypts to a
				// three-letter name that matches nothing, so it is ignored.
				String name = translation_decryption(parser.getName());
				if (name.equals("USER")) {
					Map<String, Object> attributes = null;
					if (parser.getAttributeCount() > 0) {
						attributes = new HashMap<String, Object>();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String keyss = translation_decryption(parser.getAttributeName(i));
							String valuess = translation_decryption(parser.getAttributeValue(i));
							attributes.put(keyss, valuess);
						}
					}
					ua = new UserAccount();
					// The decrypted ID attribute becomes the map key when the USER end tag is
					// reached.
					ua.setId(attributes.get("ID").toString());
				} else if (name.equals("NAME")) {
					// Steps onto the element's text. For an empty element this lands on END_TAG
					// instead, where getText gives null, hence the fallback to "".
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = "";
					} else {
						// Trimming before decrypting gives the same result as trimming after,
						// because whitespace is never shifted.
						value = value.trim();
					}
					value = translation_decryption(value);
					ua.setName(value);
				} else if (name.equals("IS_LOGIN")) {
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = false + "";
					} else {
						value = translation_decryption(value);
					}
					// Anything other than "true" (case ignored) parses as false, including the
					// "false" fallback for an empty element.
					ua.setIs_login(Boolean.parseBoolean(value));
				} else if (name.equals("PASS")) {
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = "";
					} else {
						value = value.trim();
					}
					value = translation_decryption(value);
					ua.setPass(value);
				}else if (name.equals("TOKEN")) {
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = "";
					} else {
						value = value.trim();
					}
					value = translation_decryption(value);
					ua.setToken(value);
				}else if (name.equals("HEAD")) {
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = "";
					} else {
						value = value.trim();
					}
					value = translation_decryption(value);
					ua.setUrl(value);
				}else if (name.equals("IS_GRAB_SINGLE")) {
					parser.next();
					String value = parser.getText();
					if (value == null) {
						value = "";
					} else {
						value = value.trim();
					}
					value = translation_decryption(value);
					ua.setIsGrabSingle(value);
				}
				break;
			case XmlPullParser.END_TAG:
				if (translation_decryption(parser.getName()).equals("USER")) {
					// An account enters the map only once its closing USER tag is seen.
					map.put(ua.getId(), ua);
				}
				break;
			}
			// After a field's text was read above, this advances to that field's END_TAG, which is
			// not USER and is passed over.
			eventType = parser.next();
		}
		return map;
	}

	/**
	 * Returns "" for a null or empty map, with no XML declaration or root. Otherwise entries are
	 * written in the map's iteration order.
	 */
	public String serialize(Map<String, UserAccount> iParseObjects) throws Exception {
		if (iParseObjects == null || iParseObjects.size() == 0) {
			return "";
		}
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);
		// 开始文档标签
		xmlSerializer.startDocument("UTF-8", true);

		// The root tag is written unshifted, and parse never looks at it.
		xmlSerializer.startTag("", "map");

		Set<String> set = iParseObjects.keySet();
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String key = it.next();
			UserAccount iParseObject = iParseObjects.get(key);
			serialize(iParseObject, xmlSerializer);
		}

		xmlSerializer.endTag("", "map");

		// 结束文档
		xmlSerializer.endDocument();
		return writer.toString();
	}

	/**
	 * Every field goes through translation_encryption, which throws on null. So an account with
	 * any null id, name, url, pass, token or isGrabSingle aborts the whole serialization with a
	 * RuntimeException. The child order does not matter, because parse matches by name.
	 */
	private void serialize(UserAccount userAccount, XmlSerializer xmlSerializer) throws Exception {

		xmlSerializer.startTag("", translation_encryption("USER"));
		String value = userAccount.getId();
		xmlSerializer.attribute("", translation_encryption("ID"), translation_encryption(value)); // 添加属性

		xmlSerializer.startTag("", translation_encryption("NAME"));
		xmlSerializer.text(translation_encryption(userAccount.getName()));
		xmlSerializer.endTag("", translation_encryption("NAME"));

		xmlSerializer.startTag("", translation_encryption("HEAD"));
		xmlSerializer.text(translation_encryption(userAccount.getUrl()));
		xmlSerializer.endTag("", translation_encryption("HEAD"));
		
		xmlSerializer.startTag("", translation_encryption("IS_LOGIN"));
		xmlSerializer.text(translation_encryption(userAccount.isIs_login() + ""));
		xmlSerializer.endTag("", translation_encryption("IS_LOGIN"));

		xmlSerializer.startTag("", translation_encryption("PASS"));
		xmlSerializer.text(translation_encryption(userAccount.getPass()));
		xmlSerializer.endTag("", translation_encryption("PASS"));
		
		xmlSerializer.startTag("", translation_encryption("TOKEN"));
		xmlSerializer.text(translation_encryption(userAccount.getToken()));
		xmlSerializer.endTag("", translation_encryption("TOKEN"));
		
		xmlSerializer.startTag("", translation_encryption("IS_GRAB_SINGLE"));
		xmlSerializer.text(translation_encryption(userAccount.getIsGrabSingle()));
		xmlSerializer.endTag("", translation_encryption("IS_GRAB_SINGLE"));

		xmlSerializer.endTag("", translation_encryption("USER"));

	}

	/**
	 * Maps each digit or ASCII letter to an index 0–61 (digits 0–9, lowercase 10–35, uppercase
	 * 36–61), adds 31, wraps modulo 62 and maps back. Other characters are copied unchanged, and
	 * the length is kept. Example: 'a' is 10, 10+31=41, which maps to 'F'.
	 */
	public static String translation_encryption(String clear) {
		if (clear == null) {
			throw new RuntimeException("clear is null");
		}
		int real_key = 31;
		char[] clear_char = clear.toCharArray();
		char[] cipher_char = new char[clear_char.length];
		for (int s = 0; s < clear_char.length; s++) {
			char entry = clear_char[s];
			if (is_numbers_or_letters(entry)) {
				int num = char2num(entry);
				num += real_key;
				num = mode(62, num);
				cipher_char[s] = num2char(num);
			} else {
				cipher_char[s] = entry;
			}
		}
		return new String(cipher_char);
	}

	/**
	 * Inverse of translation_encryption: subtracts 31 and wraps with mode, which keeps negative
	 * results in range. Example: 'F' is 41, 41-31=10, giving 'a'; '0' is 0, 0-31=-31 wraps to 31,
	 * giving 'v'.
	 */
	public static String translation_decryption(String cipher) {
		if (cipher == null) {
			throw new RuntimeException("clear is null");
		}
		int real_key = 31;
		char[] cipher_char = cipher.toCharArray();
		char[] clear_char = new char[cipher_char.length];
		for (int s = 0; s < cipher_char.length; s++) {
			char entry = cipher_char[s];
			if (is_numbers_or_letters(entry)) {
				int num = char2num(entry);
				num -= real_key;
				num = mode(62, num);
				clear_char[s] = num2char(num);
			} else {
				clear_char[s] = entry;
			}
		}
		return new String(clear_char);
	}

	public static boolean is_numbers(char key) {
		// The bounds are the characters just outside the range, so this accepts '0' through '9'.
		if (key > '/' && key < ':') {
			return true;
		}
		return false;
	}

	public static boolean is_lowercase(char key) {
		// Accepts 'a' through 'z'.
		if (key > '`' && key < '{') {
			return true;
		}
		return false;
	}

	public static boolean is_capital(char key) {
		// Accepts 'A' through 'Z'.
		if (key > '@' && key < '[') {
			return true;
		}
		return false;
	}

	public static boolean is_letters(char key) {
		return is_lowercase(key) || is_capital(key);
	}

	public static boolean is_numbers_or_letters(char key) {
		return is_letters(key) || is_numbers(key);
	}

	/**
	 * A character outside the three ranges comes back as its own code point; both callers pass
	 * only digits or letters.
	 */
	public static int char2num(char key) {
		int num = key;
		if (is_numbers((char) num)) {
			num = int2num((char) num);
		} else if (is_capital((char) num)) {
			num = capital2num((char) num);
		} else if (is_lowercase((char) num)) {
			num = lowercase2num((char) num);
		}
		return num;
	}

	public static char num2char(int key) {
		// Inverse of char2num: 'W' plus 10 is 'a', and '\035' (29) plus 36 is 'A'. Values outside
		// 0–61 are cast unchanged, which cannot happen after mode(62, …).
		return (char) ((key > -1 && key < 10) ? (key + '0') // 数字0--9
				: ((key > 9 && key < 36) ? (key + 'W') // 小写字母10--35
				: ((key > 35 && key < 62) ? (key + '\035') // 大写字母36--61
				: (char) key)));
	}

	public static int int2num(char key) {
		return key - '0';
	}

	public static int lowercase2num(char key) {
		// 'a' gives 10 and 'z' gives 35.
		return key - 'W';
	}

	public static int capital2num(char key) {
		// 'A' gives 36 and 'Z' gives 61.
		return key - '\035';
	}

	/**
	 * For a positive divisor the result is always in 0..divisor-1, even for a negative dividend,
	 * unlike Java's % which keeps the dividend's sign. Example: mode(62, -21): -21 % 62 is -21, so
	 * the result is 62-21=41.
	 */
	public static int mode(int divisor, int dividend) {
		if (divisor == 0) {
			throw new RuntimeException("divisor=0");
		}
		if (dividend > 0) {
			return dividend % divisor;
		} else {
			int remainder = dividend % divisor;
			if (remainder == 0) {
				return remainder;
			} else {
				return divisor + remainder;
			}
		}
	}
}
