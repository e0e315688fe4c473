/*
 * Reads the body of an Apache HttpClient response as a UTF-8 string. If the Content-Encoding
 * header mentions gzip, the body is inflated first; otherwise it is read directly. Any failure
 * comes out as an AppException.
 */
package com.cydetia.mobile.android.tools;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class GZipUtil {
	public static String encode(HttpResponse response) throws AppException {
		return null;
	}

	/**
	 * 读取响应内容，经过GZip压缩时先解压
	 * @param response
	 * @return 响应内容，response为null时返回null
	 * @throws AppException
	 */
	public static String decode(HttpResponse response) throws AppException {
		String result = null;
		try {
			if (response != null) {
				// Only the first Content-Encoding header is checked, and the test is a
				// case-insensitive substring match, so "GZIP" or "x-gzip" also takes the inflating
				// branch.
				Header header = response.getFirstHeader("Content-Encoding");
				// 判断数据响应内容是否经过GZip压缩
				if (header != null && !StringUtil.isEmpty(header.getValue()) && header.getValue().toLowerCase()
						.indexOf("gzip") > -1) {
					// The whole inflated body is collected in a buffer that starts at 4 KB and
					// grows. It is decoded only once at the end, so a multibyte UTF-8 character
					// split across two reads stays intact.
					ByteArrayBuffer bt = new ByteArrayBuffer(1024 * 4);
					InputStream is = response.getEntity().getContent();
					GZIPInputStream gis = null;
					try {
						gis = new GZIPInputStream(is);
						byte[] tmp = new byte[4096];
						int l;
						while ((l = gis.read(tmp)) != -1) {
							bt.append(tmp, 0, l);
						}
					} finally {
						// Closing the gzip stream also closes the entity stream it wraps. The raw
						// stream is closed directly only when the GZIPInputStream constructor
						// failed, for example on a bad gzip header.
						if (gis != null) {
							gis.close();
						} else {
							is.close();
						}
					}
					result = new String(bt.toByteArray(), "utf-8");
				}
				// 未经过GZip压缩
				else {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			}
		} catch (Exception ex) {
			throw new AppException(ErrorCode.e8002, ex);
		}
		return result;
	}

}
