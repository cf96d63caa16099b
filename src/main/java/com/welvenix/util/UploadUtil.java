package com.welvenix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件(multipart/form-data POST)，结果在主线程回调
 */
public class UploadUtil {
	UploadCallback callback;
	int code;

	/** code: 上传成功时回调的值(失败回调 0) */
	public static UploadUtil getInstance(UploadCallback callback, int code) {
		UploadUtil u = new UploadUtil();
		u.callback = callback;
		u.code = code;
		return u;
	}

	public void uploadFile(final String path, final String fileKey, final String url, final Map<String, String> params) {
		new Thread() {
			public void run() {
				String reply = "";
				try {
					String boundary = "----yft" + System.currentTimeMillis();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					File file = new File(path);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(FilesHelp.readBytes(new FileInputStream(file)));
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
					reply = new BasicHttpClient().request(url, out.toByteArray(), headers);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean ok = false;
				try {
					ok = "0".equals(new JSONObject(reply).optString("code"));
				} catch (Exception e) {
				}
				final int status = ok ? code : 0;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.doUploadCallback(status);
					}
				});
			}
		}.start();
	}

	public interface UploadCallback {
		public void doUploadCallback(int code);
	}
}
