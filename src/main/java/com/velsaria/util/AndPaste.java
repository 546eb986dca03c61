/*
 * Copies trimmed text to the system clipboard and shows a toast of the text read back through
 * Paste, which returns the clipboard text trimmed.
 */
package com.velsaria.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

public class AndPaste {
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Toast.makeText(context, AndPaste.Paste(context), Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	public static String Paste(Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard makes getText() return null, so this throws.
		return cmb.getText().toString().trim();
	}
}
