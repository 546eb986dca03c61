/*
 * Keeps a chat limit flag, a maximum and a current count, loaded once from the private file
 * chat.txt and written back by save. One instance is shared through init, and the setters change
 * only memory until save is called.
 */
package com.torrera.entity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ChatLimit {
	private static ChatLimit chatLimit;

	/**
	 * Field defaults are already set before this body runs. Each line of the form "name value"
	 * overrides one of them, and blank or malformed lines are skipped. An exception, such as a
	 * missing file or a bad number, stops reading and keeps whatever was loaded so far.
	 */
	private ChatLimit(Context context) {
		super();
		this.context = context;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					context.openFileInput("chat.txt")));
			String s;
			String[] sc;
			while ((s = br.readLine()) != null) {
				s = s.trim();
				if (s.length() == 0)
					continue;
				sc = s.split(" ");
				if (sc.length != 2)
					continue;
				if (sc[0].trim().equals("is_limit")) {
					is_limit = Boolean.parseBoolean(sc[1].trim());
				} else if (sc[0].trim().equals("max_chat")) {
					max_chat = Integer.parseInt(sc[1].trim());
				} else if (sc[0].trim().equals("chat_num")) {
					chat_num = Integer.parseInt(sc[1].trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first caller's context is kept; later calls return the existing instance.
	 */
	public static ChatLimit init(Context context) {
		if (chatLimit == null) {
			synchronized (ChatLimit.class.getName()) {
				if (chatLimit == null)
					chatLimit = new ChatLimit(context);
			}
		}
		return chatLimit;
	}

	private boolean is_limit = true;
	private int max_chat = 3;
	private int chat_num = 0;
	private Context context;

	public boolean isIs_limit() {
		return is_limit;
	}

	public void setIs_limit(boolean is_limit) {
		this.is_limit = is_limit;
	}

	public int getMax_chat() {
		return max_chat;
	}

	public void setMax_chat(int max_chat) {
		this.max_chat = max_chat;
	}

	public int getChat_num() {
		return chat_num;
	}

	public void setChat_num(int chat_num) {
		this.chat_num = chat_num;
	}

	/**
	 * Rewrites the file with all three values; errors are only printed.
	 */
	public void save() {
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					context.openFileOutput("chat.txt", Context.MODE_PRIVATE)));
			bw.write("is_limit " + is_limit);
			bw.newLine();
			bw.write("max_chat " + max_chat);
			bw.newLine();
			bw.write("chat_num " + chat_num);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
