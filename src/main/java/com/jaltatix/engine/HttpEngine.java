package com.jaltatix.engine;

import android.util.Pair;

import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpEngine {
	private static final String TAG = "HttpEngine";
	/**
	 * Created on the first getInstance call and returned by every later call; the constructor is
	 * public too, so callers can still build separate instances.
	 */
	static private HttpEngine instance = null;
	private final static String ENCODE_TYPE = "UTF-8";
	/**
	 * Milliseconds, used as both the connect and the read timeout; uploadFile later resets the
	 * connect timeout to 0, which HttpURLConnection treats as no limit.
	 */
	private static final int TIME_OUT = 10000;

	static public HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	public HttpEngine() {
	}

	/**
	 * Returns a configured but unconnected connection, or null if the URL cannot be parsed or
	 * opened. Caller headers are applied after the fixed ones, so a caller key such as
	 * "Connection" replaces the "close" value set here. Entries whose value is null are skipped.
	 */
	private HttpURLConnection getConnection(String strUrl, String type, Map<String, String> paramsMap) {
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setRequestMethod(type);
			httpURLConnection.setDoInput(true);
			// Output is enabled for every method except GET and DELETE, which send no body and
			// must keep their method.
			httpURLConnection.setDoOutput(!"GET".equals(type) && !"DELETE".equals(type));
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setReadTimeout(TIME_OUT);
			httpURLConnection.setConnectTimeout(TIME_OUT);
			httpURLConnection.setRequestProperty("contentType", ENCODE_TYPE);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("Response-Type", "json");
			if (paramsMap != null) {
				for (String s : paramsMap.keySet()) {
					// Each header is guarded on its own, so an exception for one key is printed
					// and the loop goes on with the remaining keys.
					try {
						if (paramsMap.get(s) != null) {
							httpURLConnection.setRequestProperty(s, paramsMap.get(s));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "getConnection: " + e.getMessage());
			httpURLConnection = null;
		}
		return httpURLConnection;
	}

	/**
	 * Returns the first non-null body, or null if the array is empty or every URL fails. For
	 * example, with {"a", "a", "b"}, a failed "a" is retried after a 5 s pause, then "b" is tried
	 * without a pause.
	 */
	public String postHandles(String[] serverUrls, String type, Map<String, String> paramsMap, byte[] data, int dataLen) {
		String result = null;
		HttpURLConnection httpURLConnection = null;
		for (int i = 0; i < serverUrls.length; i++) {
			// The pause applies only when a URL repeats the one just tried, so repeated entries
			// work as delayed retries of the same server.
			if (i > 0 && serverUrls[i].equals(serverUrls[i - 1])) {
				CommonUtil.sleep(5000);
			}
			String url = serverUrls[i];
			try {
				// If getConnection returned null, the next call on the connection throws. The
				// catch below then logs it, and the loop moves on to the next URL.
				httpURLConnection = getConnection(url, type, paramsMap);
				// A dataLen of 0 or less sends no Content-Length and writes no body.
				if (dataLen > 0) {
					httpURLConnection.setRequestProperty("Content-Length", String.valueOf(dataLen));
				}
				// The cast is valid because a URL with the https scheme opens an
				// HttpsURLConnection. Passing null managers to init makes the context use the
				// platform's default key and trust managers.
				if (url.contains("https://")) {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new java.security.SecureRandom());
					SSLSocketFactory ssf = sslContext.getSocketFactory();
					((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
				}
				// All request properties must be set before connect; the body is written only
				// after the connection is open.
				httpURLConnection.connect();
				if (dataLen > 0) {
					OutputStream out = httpURLConnection.getOutputStream();
					// Only the first dataLen bytes of data are sent, so the array must hold at
					// least that many.
					out.write(data, 0, dataLen);
					out.flush();
					out.close();
				}
				if (httpURLConnection.getResponseCode() == 200) {
					InputStream in = httpURLConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					in.close();
					baos.close();
					result = new String(baos.toByteArray(), ENCODE_TYPE);
					Log.i(TAG, "postHandle response: " + result);
				} else if (httpURLConnection.getResponseCode() == 301) {
					Log.i(TAG, "getResponseCode: 301");
					String location = httpURLConnection.getHeaderField("Location");
					result = postHandle(location, type, paramsMap, data, dataLen);
				} else if (httpURLConnection.getResponseCode() == 302) {
					Log.i(TAG, "getResponseCode: 302");
					String location = httpURLConnection.getHeaderField("Location");
					result = postHandle(location, type, paramsMap, data, dataLen);
				} else if (httpURLConnection.getResponseCode() == 401) {
					Log.i(TAG, "getResponseCode: 401 ,rand = " + httpURLConnection.getHeaderField("Rand"));
				} else {
					Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
				}
			} catch (Exception e) {
				Log.e(TAG, "postHandle error:" + e.getMessage());
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Makes a single attempt with the same steps as one pass of postHandles, returning the UTF-8
	 * body or null.
	 */
	public String postHandle(String url, String type, Map<String, String> paramsMap, byte[] data, int dataLen) {
		String result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = getConnection(url, type, paramsMap);
			if (dataLen > 0) {
				httpURLConnection.setRequestProperty("Content-Length", String.valueOf(dataLen));
			}
			if (url.contains("https://")) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
			}
			httpURLConnection.connect();
			if (dataLen > 0) {
				OutputStream out = httpURLConnection.getOutputStream();
				out.write(data, 0, dataLen);
				out.flush();
				out.close();
			}
			if (httpURLConnection.getResponseCode() == 200) {
				InputStream in = httpURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
				baos.close();
				result = new String(baos.toByteArray(), ENCODE_TYPE);
				Log.i(TAG, "postHandle response: " + result);
			} else if (httpURLConnection.getResponseCode() == 301) {
				Log.i(TAG, "getResponseCode: 301");
				String location = httpURLConnection.getHeaderField("Location");
				result = postHandle(location, type, paramsMap, data, dataLen);
			} else if (httpURLConnection.getResponseCode() == 302) {
				Log.i(TAG, "getResponseCode: 302");
				String location = httpURLConnection.getHeaderField("Location");
				result = postHandle(location, type, paramsMap, data, dataLen);
			} else if (httpURLConnection.getResponseCode() == 401) {
				Log.i(TAG, "getResponseCode: 401 ,rand = " + httpURLConnection.getHeaderField("Rand"));
			} else {
				Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "postHandle error:" + e.getMessage());
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Streams a file as the request body and returns the UTF-8 response or null. On a redirect,
	 * the whole file is uploaded again to the Location URL.
	 */
	public String uploadFile(String url, String type, Map<String, String> paramsMap, File file) {
		String result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = getConnection(url, type, paramsMap);
			// Removes the connect limit for uploads; the read timeout stays at TIME_OUT.
			httpURLConnection.setConnectTimeout(0);
			if (file.length() > 0) {
				httpURLConnection.setRequestProperty("Content-Length", String.valueOf(file.length()));
				// Fixed-length streaming must be set before connect; it sends the body as it is
				// written instead of buffering it all in memory.
				httpURLConnection.setFixedLengthStreamingMode(file.length());
			}
			if (url.contains("https://")) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
			}
			httpURLConnection.connect();
			// An empty or missing file reports length 0, so no body is written, but a response is
			// still requested.
			if (file.length() > 0) {
				OutputStream out = httpURLConnection.getOutputStream();
				FileInputStream fs = new FileInputStream(file);
				try {
					int bufferSize = 1024;
					byte buffer[] = new byte[bufferSize];
					int total = 0;
					int write;
					while ((write = fs.read(buffer)) != -1) {
						total += write;
						// Computed in float before the cast, so 512 of 2048 bytes gives 25; the
						// value is only logged.
						int progress = (int) ((float) total / file.length() * 100);
						Log.i(TAG, "write: " + write);
						Log.i(TAG, "progress: " + progress);
						out.write(buffer, 0, write);
					}
				} catch (Exception e) {
					Log.i(TAG, "write: " + CommonUtil.getStackTrace(e));
				}
				Log.i(TAG, "write finish");
				fs.close();
				out.flush();
				out.close();
			}
			// The response code is fetched once for logging; the branches below call
			// getResponseCode again.
			int code = httpURLConnection.getResponseCode();
			Log.i(TAG, "code: " + code);
			if (code == 200) {
				InputStream in = httpURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
				baos.close();
				result = new String(baos.toByteArray(), ENCODE_TYPE);
				Log.i(TAG, "postHandle response: " + result);
			} else if (httpURLConnection.getResponseCode() == 301) {
				Log.i(TAG, "getResponseCode: 301");
				String location = httpURLConnection.getHeaderField("Location");
				result = uploadFile(location, type, paramsMap, file);
			} else if (httpURLConnection.getResponseCode() == 302) {
				Log.i(TAG, "getResponseCode: 302");
				String location = httpURLConnection.getHeaderField("Location");
				result = uploadFile(location, type, paramsMap, file);
			} else if (httpURLConnection.getResponseCode() == 401) {
				Log.i(TAG, "getResponseCode: 401 ,rand = " + httpURLConnection.getHeaderField("Rand"));
			} else {
				Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "postHandle error:" + e.getMessage());
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Same retry loop as postHandles but returns raw bytes and does not follow redirects, so 301
	 * and 302 count as failures and the next URL is tried.
	 */
	public byte[] postHandlesBytes(String[] serverUrls, String type, Map<String, String> paramsMap, byte[] data, int dataLen) {
		byte[] result = null;
		HttpURLConnection httpURLConnection = null;
		for (int i = 0; i < serverUrls.length; i++) {
			if (i > 0 && serverUrls[i].equals(serverUrls[i - 1])) {
				CommonUtil.sleep(5000);
			}
			String url = serverUrls[i];
			try {
				httpURLConnection = getConnection(url, type, paramsMap);
				if (dataLen > 0) {
					httpURLConnection.setRequestProperty("Content-Length", String.valueOf(dataLen));
				}
				if (url.contains("https://")) {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new java.security.SecureRandom());
					SSLSocketFactory ssf = sslContext.getSocketFactory();
					((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
				}
				httpURLConnection.connect();
				if (dataLen > 0) {
					OutputStream out = httpURLConnection.getOutputStream();
					out.write(data, 0, dataLen);
					out.flush();
					out.close();
				}
				if (httpURLConnection.getResponseCode() == 200) {
					InputStream in = httpURLConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					in.close();
					baos.close();
					result = baos.toByteArray();
				} else {
					Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
				}
			} catch (Exception e) {
				Log.e(TAG, "postHandle error:" + e.getMessage());
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Makes a single attempt that returns the raw 200 body, or null on any other code or
	 * exception.
	 */
	public byte[] postHandlesBytes(String url, String type, Map<String, String> paramsMap, byte[] data, int dataLen) {
		byte[] result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = getConnection(url, type, paramsMap);
			if (dataLen > 0) {
				httpURLConnection.setRequestProperty("Content-Length", String.valueOf(dataLen));
			}
			if (url.contains("https://")) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
			}
			httpURLConnection.connect();
			if (dataLen > 0) {
				OutputStream out = httpURLConnection.getOutputStream();
				out.write(data, 0, dataLen);
				out.flush();
				out.close();
			}
			if (httpURLConnection.getResponseCode() == 200) {
				InputStream in = httpURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
				baos.close();
				result = baos.toByteArray();
			} else {
				Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "postHandle error:" + e.getMessage());
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Returns the response headers and body together; both stay null unless the code is 200.
	 */
	public Pair<Map<String, List<String>>, byte[]> postHandlesAll(String url, String type, Map<String, String> paramsMap, byte[] data, int dataLen) {
		byte[] result = null;
		Map<String, List<String>> headerFields = null;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = getConnection(url, type, paramsMap);
			if (dataLen > 0) {
				httpURLConnection.setRequestProperty("Content-Length", String.valueOf(dataLen));
			}
			if (url.contains("https://")) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssf);
			}
			httpURLConnection.connect();
			if (dataLen > 0) {
				OutputStream out = httpURLConnection.getOutputStream();
				out.write(data, 0, dataLen);
				out.flush();
				out.close();
			}
			if (httpURLConnection.getResponseCode() == 200) {
				// Headers are captured only on success, so a caller cannot see the headers of an
				// error response.
				headerFields = httpURLConnection.getHeaderFields();
				InputStream in = httpURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
				baos.close();
				result = baos.toByteArray();
			} else {
				Log.i(TAG, "getResponseCode: " + httpURLConnection.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "postHandle error:" + e.getMessage());
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// A new Pair is returned on every path, so callers check its members for null rather than
		// the Pair itself.
		return new Pair<>(headerFields, result);
	}
}
