package com.velsaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.torrera.MainActivity;
import com.torrera.http.StarLoadDirlog;
import com.velsaria.access.QiPaFlashActivity;
import com.velsaria.access.QiPaLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Drives screens as a person would wait on them: runs the UI thread while requests come back. */
public final class Screens {

	private Screens() {
	}

	/** The program from its launcher to its main screen. */
	public static MainActivity main() throws InterruptedException {
		// each test has an application of its own: the last one's loading dialog is not reused
		StarLoadDirlog.dialog = null;
		QiPaFlashActivity splash = Robolectric.buildActivity(QiPaFlashActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The texts of each row a list shows, headers and footers left out. */
	public static List<String> rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(String.join(" ", texts(adapter.getView(i, null, list))));
		return rows;
	}

	/** Taps the row at a position of the list's own adapter, headers counted. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Signs in on the login screen as a person would, and waits until it closes. */
	public static void signIn(QiPaLoginActivity login, String name, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.login_etUserName)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		until(login::isFinishing);
	}

	/** Signs in on the login screen opened from its manifest entry. */
	public static void signIn(String name, String password) throws Exception {
		signIn((QiPaLoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), QiPaLoginActivity.class)), name, password);
	}

	/** The next screen of this class the program starts; others started before it are passed over. */
	public static Intent started(Class<?> screen) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent().getClassName().equals(screen.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the UI thread until the activity starts another one, and returns that intent. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(25);
		}
		throw new AssertionError(activity.getClass().getName() + " started nothing");
	}

	/** Runs the UI thread, answers from the server included, until the condition holds. */
	public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(25);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Runs the UI thread for some rounds, answers from the server included. */
	public static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(25);
		}
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
