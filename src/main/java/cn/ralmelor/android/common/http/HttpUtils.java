package cn.ralmelor.android.common.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步 POST：HttpStringParams 按表单发送，HttpFileParams 按 multipart/form-data 发送。
 * 请求在后台线程执行，结果通过主线程回调 StringCallBack（可为 null，即不关心结果）。
 */
public class HttpUtils {

	private static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 连接和读取超时（毫秒） */
	private int timeout = 10000;

	/** 设置连接和读取超时（毫秒） */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 异步 POST，params 为 HttpFileParams 时按 multipart 上传 */
	public void post(final String url, final HttpStringParams params, final StringCallBack callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				doPost(url, params, callBack);
			}
		});
	}

	private void doPost(String url, HttpStringParams params, StringCallBack callBack) {
		HttpURLConnection conn = null;
		try {
			byte[] body;
			String contentType;
			if (params instanceof HttpFileParams) {
				String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
				body = multipartBody((HttpFileParams) params, boundary);
				contentType = "multipart/form-data; boundary=" + boundary;
			} else {
				body = formBody(params).getBytes(CHARSET);
				contentType = "application/x-www-form-urlencoded; charset=" + CHARSET;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				deliverSuccess(callBack, read(conn.getInputStream()));
			} else {
				InputStream err = conn.getErrorStream();
				String msg = err == null ? conn.getResponseMessage() : read(err);
				deliverFailure(callBack, new IOException("HTTP " + code), code, msg);
			}
		} catch (IOException e) {
			deliverFailure(callBack, e, 0, e.getMessage());
		} catch (RuntimeException e) {
			// 例如非法的 URL
			deliverFailure(callBack, e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String formBody(HttpStringParams params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.getStrings().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static byte[] multipartBody(HttpFileParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.getStrings().entrySet()) {
			out.write(("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
					+ "Content-Type: text/plain; charset=" + CHARSET + CRLF + CRLF).getBytes(CHARSET));
			out.write(e.getValue().getBytes(CHARSET));
			out.write(CRLF.getBytes(CHARSET));
		}
		for (File f : params.getFiles()) {
			out.write(("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + HttpFileParams.FILE_KEY
					+ "\"; filename=\"" + f.getName() + "\"" + CRLF
					+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(CHARSET));
			FileInputStream in = new FileInputStream(f);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write(CRLF.getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes(CHARSET));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), CHARSET);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private void deliverSuccess(final StringCallBack callBack, final String result) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(result);
			}
		});
	}

	private void deliverFailure(final StringCallBack callBack, final Throwable t, final int code, final String msg) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}
}
