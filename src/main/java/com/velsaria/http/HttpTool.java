/*
 * Provides static string helpers for the HTTP code. It replaces substrings, pulls a redirect
 * target out of a WAP gateway page, and works out a saved file's extension and name from response
 * headers and the URL. The methods share no state.
 */
package com.velsaria.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http连接用的字符串工具：替换、WAP页跳转地址、下载文件的类型和名称
 */
public class HttpTool {

	/**
	 * 把src中所有的from替换为to
	 * @param src 原字符串，为null时返回null
	 * @param from 被替换的内容
	 * @param to 替换成的内容
	 * @return String 替换后的字符串
	 */
	public static String replaceString(String src, String from, String to) {
		// An empty from must return early, because indexOf("") matches at every position and the
		// loop would never advance.
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int index;
		// Example: replaceString("a.b.c", ".", "/") finds "." at 1, appends "a/" and moves start
		// to 2, then finds it at 3 and appends "b/", and finally appends "c", giving "a/b/c".
		while ((index = src.indexOf(from, start)) > -1) {
			sb.append(src.substring(start, index));
			sb.append(to);
			// Jumping past the match means text inserted from to is never rescanned, even if it
			// contains from.
			start = index + from.length();
		}
		sb.append(src.substring(start));
		return sb.toString();
	}

	/**
	 * 从WAP网关返回的WML页中取出真正要访问的地址(ontimer或href)，
	 * 相对地址按url补全；取不到时返回原url
	 * @param data WML页内容
	 * @param url 本次请求的地址
	 * @return String 要重新请求的地址
	 */
	public static String checkPushPage(String data, String url) {
		if (data == null) {
			return url;
		}
		// An ontimer target wins over href when the page has both.
		String target = getAttribute(data, "ontimer");
		if (target == null) {
			target = getAttribute(data, "href");
		}
		if (target == null || target.length() == 0) {
			return url;
		}
		try {
			// A relative target resolves against the request; "next.wml" on a page at /a/b.wml
			// becomes /a/next.wml on the same host.
			return new URL(new URL(url), target).toString();
		} catch (Exception e) {
			return target;
		}
	}

	/**
	 * 取data中第一个name="..."(或单引号)的值，没有时返回null
	 */
	private static String getAttribute(String data, String name) {
		// Only the first occurrence counts, and a longer name that ends the same, such as
		// "xhref=", also matches.
		int index = data.indexOf(name + "=");
		if (index < 0) {
			return null;
		}
		int start = index + name.length() + 1;
		if (start >= data.length()) {
			return null;
		}
		// The value must begin right after "=", so a space before the quote yields null.
		char quote = data.charAt(start);
		if (quote != '"' && quote != '\'') {
			return null;
		}
		int end = data.indexOf(quote, start + 1);
		if (end < 0) {
			return null;
		}
		return data.substring(start + 1, end).trim();
	}

	/**
	 * 按Content-Type取文件扩展名，如application/vnd.android.package-archive为apk，
	 * image/jpeg为jpg，其余取"/"后的子类型
	 * @param contentType 返回内容类型，可为null
	 * @return String 扩展名，不含"."，无法判断时为""
	 */
	public static String getFileType(String contentType) {
		if (contentType == null) {
			return "";
		}
		String type = contentType;
		// Parameters are dropped, so "text/html; charset=utf-8" becomes "html".
		int semicolon = type.indexOf(";");
		if (semicolon > -1) {
			type = type.substring(0, semicolon);
		}
		type = type.trim().toLowerCase();
		if (type.equals("application/vnd.android.package-archive")) {
			return "apk";
		}
		if (type.equals("image/jpeg") || type.equals("image/pjpeg")) {
			return "jpg";
		}
		int slash = type.indexOf("/");
		if (slash > -1) {
			return type.substring(slash + 1);
		}
		return "";
	}

	/**
	 * 取下载文件的名称(含扩展名)：先取Content-Disposition中的filename，
	 * 再取地址的最后一段，没有扩展名时加上filetype，都取不到时用当前时间
	 * @param conn 已连接的远程连接
	 * @param filetype 扩展名
	 * @return String 文件名
	 */
	public static String getFileName(HttpURLConnection conn, String filetype) {
		String name = null;
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null) {
			int index = disposition.toLowerCase().indexOf("filename=");
			if (index > -1) {
				// 9 is the length of "filename="; for example, filename="game.apk"; size=1 gives
				// game.apk after the semicolon cut and quote removal.
				name = disposition.substring(index + 9);
				int semicolon = name.indexOf(";");
				if (semicolon > -1) {
					name = name.substring(0, semicolon);
				}
				name = name.replace("\"", "").trim();
			}
		}
		if (name == null || name.length() == 0) {
			String path = conn.getURL().getPath();
			// A URL path ending in "/" gives an empty name, which falls through to the timestamp
			// below.
			name = path.substring(path.lastIndexOf("/") + 1);
		}
		if (name.length() == 0) {
			name = String.valueOf(System.currentTimeMillis());
		}
		// The extension is added only when the name contains no dot anywhere.
		if (name.indexOf(".") < 0 && filetype != null && filetype.length() > 0) {
			name = name + "." + filetype;
		}
		return name;
	}
}
