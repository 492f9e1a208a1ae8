package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Replacement for afinal's FinalHttp: GET and POST over HttpURLConnection on a background thread.
 * The callback runs on the main thread: onStart, then onSuccess with the body read as UTF-8, or
 * onFailure with the HTTP status (0 for an IO error) and the error's message. An IO error is
 * tried again up to the configured retry count; a non-2xx answer fails at once. The timeout is
 * both the connect and the read timeout.
 */
public class FinalHttp {

	// 超时时间(毫秒)
	private int timeout = 10 * 1000;
	// IO错误时的重试次数
	private int retryCount = 3;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * get请求
	 */
	public void get(String url, AjaxCallBack<String> callBack) {
		send("GET", url, null, callBack);
	}

	/**
	 * post请求: 有文件时为multipart/form-data, 否则为表单
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params, callBack);
	}

	/** Characters a URL can't hold as they are (Chinese text, spaces) are sent percent-encoded in UTF-8. */
	private static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x7f || c == ' ')
				sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private void send(final String method, final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		final int timeout = this.timeout;
		final int retryCount = this.retryCount;
		// A new thread per request, where afinal runs requests on its own fixed-size thread pool.
		new Thread() {
			@Override
			public void run() {
				IOException error = null;
				int status = 0;
				try {
					byte[] body = params == null ? null : params.getBody();
					for (int i = 0; i <= retryCount; i++) {
						HttpURLConnection conn = null;
						try {
							conn = (HttpURLConnection) new URL(encode(url)).openConnection();
							conn.setConnectTimeout(timeout);
							conn.setReadTimeout(timeout);
							conn.setRequestMethod(method);
							if (body != null) {
								conn.setDoOutput(true);
								conn.setRequestProperty("Content-Type", params.getContentType());
								conn.setFixedLengthStreamingMode(body.length);
								OutputStream out = conn.getOutputStream();
								out.write(body);
								out.close();
							}
							int code = conn.getResponseCode();
							if (code < 200 || code >= 300) {
								// 服务器错误不重试
								status = code;
								error = new IOException("HTTP " + code + " " + conn.getResponseMessage());
								break;
							}
							final String content = read(conn.getInputStream());
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(content);
								}
							});
							return;
						} catch (IOException e) {
							error = e;
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				} catch (IOException e) {
					// 读取上传的文件失败
					error = e;
				}
				final Throwable t = error;
				final int errorNo = status;
				final String strMsg = error.getMessage() != null ? error.getMessage() : error.toString();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, errorNo, strMsg);
					}
				});
			}
		}.start();
	}

	/**
	 * 读取返回内容(UTF-8)
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
