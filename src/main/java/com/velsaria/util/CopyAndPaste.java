/*
 * Puts trimmed text on the system clipboard and confirms with a toast of the text read back
 * through Paste, which returns the clipboard content trimmed.
 */
package com.velsaria.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

public class CopyAndPaste {
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Toast.makeText(context, CopyAndPaste.Paste(context), Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	public static String Paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// When the clipboard is empty, getText() returns null, so this throws.
		return cmb.getText().toString().trim();
	}
}
