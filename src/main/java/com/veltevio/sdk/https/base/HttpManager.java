/*
 * Sends a byte payload by POST after XXTea-encrypting it with a key and Base64-encoding the
 * result, then undoes both steps on the body of a 200 response. openUrl takes a given key or
 * defaults to Config.CP_APP_KEY and builds a new URL on every call. openUrlByDataReport always
 * uses CP_APP_KEY and caches the first URL it is given in a static field. Both return null on a
 * non-200 status, a failed encoding step or any exception.
 */
package com.veltevio.sdk.https.base;

import android.util.Base64;
import android.util.Log;

import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.util.XXTea;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpManager {

	/**
	 * Set on the first openUrlByDataReport call; later calls reuse it and ignore their own sURL
	 * argument.
	 */
	private static URL urlDataReport = null;

	public final static String KEY = "YOUR_ENCRYPTION_KEY";
	/**
	 * Both timeouts are 20000 ms, i.e. 20 seconds each for connecting and for reading.
	 */
	private static final int CONNECT_TIME_OUT = 20000;
	private static final int READ_TIME_OUT = 20000;

	public static byte[] openUrl(String sURL, byte[] sData) {
		return openUrl(sURL, sData, Config.CP_APP_KEY);
	}

	/**
	 * sData must be non-null because its length is read before encryption; the key is turned into
	 * bytes with the platform default charset.
	 */
	public static byte[] openUrl(String sURL, byte[] sData, String sKey) {
		if (null == sURL)
			return null;
		byte[] xxDst = XXTea.XXTeaEncrypt(sData, sData.length, sKey.getBytes());
		if (null == xxDst)
			return null;
		byte[] b64Dst = Base64.encode(xxDst, Base64.DEFAULT);
		if (null == b64Dst)
			return null;
		URL url;
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		byte[] ret = null;
		BufferedInputStream bis = null;
		// The response is copied in 1024-byte chunks into an in-memory buffer.
		byte[] buf = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		BufferedOutputStream bos1 = null;
		try {
			url = new URL(sURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			out = conn.getOutputStream();
			bos1 = new BufferedOutputStream(out);
			bos1.write(b64Dst);
			bos1.flush();
			// The request body is written and closed before getResponseCode is called.
			bos1.close();
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			// Any status other than exactly 200, including other 2xx codes, returns null.
			if (code != 200) {
				if (CheckList.isLogOpen)
					Log.e("IBridgeApi", "http manager的响应code 为" + code);
				return null;
			} else {
				if (conn != null) {
					in = conn.getInputStream();
					bis = new BufferedInputStream(in);
					baos = new ByteArrayOutputStream();
					bos = new BufferedOutputStream(baos);
					while ((len = bis.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
					bos.flush();
					bos.close();
					bis.close();
					in.close();
					baos.flush();
					byte[] b = baos.toByteArray();
					baos.close();
					// a single-byte reply is returned undecoded
					if (b.length == 1) {
						return b;
					}
					// Decoding reverses the encoding order: Base64 first, then XXTea decryption
					// with the same key; a null result from decryption is returned unchanged.
					byte[] xxRet = Base64.decode(b, Base64.DEFAULT);
					ret = XXTea.XXTeaDecrypt(xxRet, xxRet.length, sKey.getBytes());
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This block runs on every path, including the early null returns, so the streams are
			// closed and the connection is released.
			if (bos1 != null) {
				try {
					bos1.flush();
					bos1.close();
				} catch (IOException e1) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (conn != null)
				conn.disconnect();
		}

		return ret;
	}

	public static byte[] openUrlByDataReport(String sURL, byte[] sData) {
		if (null == sURL)
			return null;
		// Always uses Config.CP_APP_KEY; there is no key parameter here.
		byte[] xxDst = XXTea.XXTeaEncrypt(sData, sData.length, Config.CP_APP_KEY.getBytes());
		if (null == xxDst) {
			if (CheckList.isLogOpen)
				Log.i("IBridgeApi", "httpManager xxDst Error");
			return null;
		}
		byte[] b64Dst = Base64.encode(xxDst, Base64.DEFAULT);
		if (null == b64Dst) {
			if (CheckList.isLogOpen)
				Log.i("IBridgeApi", "httpManager b64Dst Error");
			return null;
		}

		HttpURLConnection connDataReport = null;
		OutputStream out = null;
		InputStream in = null;
		BufferedInputStream bis = null;
		byte[] buf = new byte[1024];
		int len = 0;
		BufferedOutputStream bos = null;
		BufferedOutputStream bos1 = null;
		ByteArrayOutputStream baos = null;

		try {
			if (urlDataReport == null) {
				urlDataReport = new URL(sURL);
			}
			// an HttpURLConnection serves only one request, so each report opens its own
			connDataReport = (HttpURLConnection) urlDataReport.openConnection();
			connDataReport.setRequestMethod("POST");
			connDataReport.setUseCaches(false);
			connDataReport.setDoOutput(true);
			connDataReport.setDoInput(true);
			connDataReport.setConnectTimeout(CONNECT_TIME_OUT);
			connDataReport.setReadTimeout(READ_TIME_OUT);
			out = connDataReport.getOutputStream();
			bos = new BufferedOutputStream(out);
			bos.write(b64Dst);
			bos.flush();
			bos.close();
			out.flush();
			out.close();
			int code = connDataReport.getResponseCode();
			// Unlike openUrl, a one-byte reply is not returned as is but goes through Base64 and
			// XXTea decoding too.
			if (code == 200) {
				if (connDataReport != null) {
					in = connDataReport.getInputStream();
					bis = new BufferedInputStream(in);
					baos = new ByteArrayOutputStream();
					bos1 = new BufferedOutputStream(baos);
					while ((len = bis.read(buf)) != -1) {
						bos1.write(buf, 0, len);
					}
					bos1.flush();
					bos1.close();
					bis.close();
					in.close();
					baos.flush();
					byte[] b = baos.toByteArray();
					baos.close();
					byte[] xxRet = Base64.decode(b, Base64.DEFAULT);
					return XXTea.XXTeaDecrypt(xxRet, xxRet.length, Config.CP_APP_KEY.getBytes());

				}
			} else {
				return null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connDataReport != null)
				connDataReport.disconnect();
		}
		return null;
	}

}
