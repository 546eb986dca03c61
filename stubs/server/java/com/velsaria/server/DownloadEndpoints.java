package com.velsaria.server;

import com.sun.net.httpserver.HttpExchange;
import com.velsaria.server.StubServer.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The download addresses of the stand-in server: each game's {@code downurl} in games.json and
 * each release's {@code down_url} in releases.json answers with a file of its own (bytes drawn
 * from its path), its length sent. A game's file is a hundredth of its {@code apksize}, a
 * release's (which gives no size) 100 KB, to keep runs short. A {@code Range: bytes=a-b} request
 * gets that part (206). Files are sent as over a slow network, {@value #BLOCK} bytes every
 * {@value #PAUSE_MS} ms per connection, so a download can be seen under way and paused.
 */
final class DownloadEndpoints {

	static final int BLOCK = 4096;
	static final int PAUSE_MS = 200;
	private static final int RELEASE_SIZE = 100 * 1024;

	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private DownloadEndpoints() {
	}

	static void register() {
		try {
			for (Map<String, Object> game : list(StubServer.data("games.json")))
				route((String) game.get("downurl"), Long.parseLong(String.valueOf(game.get("apksize"))) / 100);
			for (Map<String, Object> release : list(StubServer.data("releases.json")))
				route((String) release.get("down_url"), RELEASE_SIZE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void route(String url, long size) {
		URI uri = URI.create(url);
		StubServer.route(uri.getHost(), uri.getPath(), r -> file(r, (int) size));
	}

	/**
	 * A game's or release's installer (Download, started by ButtonManage): the file at the path,
	 * whole (200) or the range asked for (206, Content-Range); 416 for a range past its end.
	 */
	static Object file(Request r, int size) {
		byte[] file = FILES.computeIfAbsent(r.host + r.path, key -> {
			byte[] b = new byte[size];
			new Random(key.hashCode()).nextBytes(b);
			return b;
		});
		return (StubServer.Raw) ex -> send(ex, file);
	}

	private static void send(HttpExchange ex, byte[] file) throws IOException {
		int from = 0, to = file.length - 1, status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty())
				to = Math.min(to, Integer.parseInt(m.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, to - from + 1);
		OutputStream out = ex.getResponseBody();
		try {
			for (int at = from; at <= to; at += BLOCK) {
				out.write(file, at, Math.min(BLOCK, to + 1 - at));
				out.flush();
				Thread.sleep(PAUSE_MS);
			}
			out.close();
		} catch (IOException | InterruptedException e) {
			// the app stopped reading (a pause, or only the length was wanted)
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object json) {
		return (List<Map<String, Object>>) json;
	}
}
