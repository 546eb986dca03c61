package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picture uploads of the stand-in server ({@code /mmember/uploadpic} on each host the code names):
 * the file of the signed-in person is kept in memory and served back at the address answered.
 */
final class UploadEndpoints {

	private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger NEXT = new AtomicInteger();

	private UploadEndpoints() {
	}

	static void register() {
		for (String host : new String[] { "passport.gamebox.example", "passport.upload.example",
				"passport.service.example", "passport.example" })
			StubServer.route(host, "/mmember/uploadpic", UploadEndpoints::upload);
	}

	/**
	 * An upload (Upload's multipart POST: token and the picture in field "file"): 200 with data
	 * {pic: its address}; 201 without a login; 400 without a file.
	 */
	static Object upload(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0)
			return StubServer.fail(400, "没有图片");
		String path = "/uploads/" + user.get("uid") + "-" + NEXT.incrementAndGet() + ".png";
		UPLOADS.put(path, file);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("pic", "http://" + r.host + path);
		return StubServer.ok(data);
	}

	/** The bytes uploaded at a path, or null. */
	static byte[] uploaded(String path) {
		return UPLOADS.get(path);
	}
}
