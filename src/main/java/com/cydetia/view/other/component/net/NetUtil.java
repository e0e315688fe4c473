/*
 * Checks connectivity and sends one file, with optional text fields, as a multipart/form-data POST
 * over HttpURLConnection. uploadFile writes every part, closes the output stream and only then
 * reads the status code. A 200 or 201 reply body is returned as text; any other code is read from
 * the error stream, parsed by ErrorParser and thrown as FileErrorException.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.parser.ErrorParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络状态与文件上传
 */
public class NetUtil {

	/**
	 * Fixed part delimiter; a field value or file content that contains it would split into extra
	 * parts on the server.
	 */
	private static final String BOUNDARY = "----CydetiaFormBoundary7MA4YWxk";

	/**
	 * 是否有可用网络
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, which counts as having no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以multipart/form-data上传文件，返回服务器的应答
	 *
	 * @throws FileErrorException 服务器返回错误
	 */
	public static String uploadFile(String requestUrl, Map<String, String> params, FormFile formFile, Context context) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		// Connect timeout is 30 s and read timeout is 60 s, both in milliseconds.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
					// A null value is sent as an empty field, so the key still reaches the server.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder head = new StringBuilder();
			head.append("--").append(BOUNDARY).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
					.append("\"; filename=\"").append(formFile.getFileName()).append("\"\r\n");
			head.append("Content-Type: ").append(formFile.getContentType()).append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(formFile.getFile());
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file bytes, and the boundary followed by "--" closes the whole
			// body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			// On a write failure the connection is dropped before rethrowing; the finally block
			// still closes the output stream.
			conn.disconnect();
			throw e;
		} finally {
			out.close();
		}
		boolean ok;
		String body;
		try {
			int code = conn.getResponseCode();
			// Only 200 and 201 count as success; any other code, 204 included, takes the error
			// path.
			ok = code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED;
			// getErrorStream can return null, which read() turns into an empty body.
			InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
			body = read(is);
		} finally {
			conn.disconnect();
		}
		if (!ok) {
			FileErrorException fee = new FileErrorException();
			fee.setErrorVo(new ErrorParser().parse(body));
			throw fee;
		}
		return body;
	}

	/**
	 * Drains the stream into memory, always closes it, and decodes the bytes as UTF-8; a null
	 * stream gives "".
	 */
	private static String read(InputStream is) throws Exception {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toString("UTF-8");
	}
}
