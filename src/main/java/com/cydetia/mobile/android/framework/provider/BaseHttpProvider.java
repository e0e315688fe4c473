/*
 * Sends the app's HTTP requests and turns the responses into strings or files. GET and JSON POST
 * requests go through the shared HttpClientFactory client. They gain the app version, the cached
 * access token and the customID string resource, and carry the JSESSIONID cookie held by
 * HttpClientFactory. Their response then goes to getResData, which stores any new JSESSIONID, logs
 * headers and body, and throws AppException for statuses other than 200 and 201. Uploads and
 * downloads use HttpURLConnection instead. Most calls report elapsed time, byte count, a success
 * flag and a log map to MLogger.http from a finally block, so failures are recorded too.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Abstract, so it is used through subclasses, which call the protected request helpers directly.
 */
public abstract class BaseHttpProvider {

	private static final String TAG = BaseHttpProvider.class.getSimpleName();

	/**
	 * Timeouts in milliseconds (30 * 1000 = 30000, thirty seconds), passed as fallbacks to
	 * BaseConfiguration.getInt and used directly by requestFile.
	 */
	private static final int DEFAULT_CONN_TIMEOUT = 30 * 1000;

	private static final int DEFAULT_SO_TIMEOUT = 30 * 1000;

	/**
	 * Used for the network check, the company_key string resource, the app version and MLogger, so
	 * it must not be null.
	 */
	protected Context mContext = null;

	public BaseHttpProvider(Context context) {
		mContext = context;
	}

	/**
	 * Shorthand for a GET that carries only the version, token and customID parameters this class
	 * appends.
	 */
	protected String requestGet(final String url) throws AppException {
		return requestGet(url, null);
	}

	protected String requestGet(final String url, final Map<String, ?> param)
			throws AppException {
		return requestGet(url, param, null, null);
	}
	/**
	 * Builds the full query string, sends it with the shared client and returns the body from
	 * getResData. A null url or no network from NetUtil throws NetWorkNoFoundException before
	 * anything else. username and password add Basic authentication only when both are non-empty.
	 */
	public String requestGet(final String url, final Map<String, ?> param, final String username,
			final String password) throws AppException {
		if (url == null || !NetUtil.checkNet(mContext)) {
			throw new NetWorkNoFoundException();
		}

		// Timing and byte count start here so the finally block can report them even when the
		// request throws; context stays null if the failure comes before the request object is
		// built.
		long beginTime = new Date().getTime();
		Map<String, Object> logDesc = new HashMap<String, Object>();
		boolean isSuccess = false;
		String context = null;
		int flow = 0;
		try {

			StringBuilder sb = new StringBuilder(url);

			if (url.indexOf("?") != -1) {
				sb.append("&version=");
			} else {
				sb.append("?version=");
			}
			sb.append(PhoneUtil.getAppVersion(mContext));
			
			if (param != null && param.size() > 0) {
				try {
					for (Entry<String, ?> entry : param.entrySet()) {
						sb.append("&").append(entry.getKey()).append("=");
						// String values are URL-encoded in UTF-8, so "a b" becomes "a+b". A blank
						// String or a null value still appends "key=" with nothing after it. Other
						// values go in through toString without encoding, and keys are never
						// encoded.
						if (entry.getValue() instanceof String) {
							if (!StringUtil.isBlank((String) entry.getValue()))
								sb.append(URLEncoder.encode(
										(String) entry.getValue(), "UTF-8"));
						} else {
							if (entry.getValue() != null) {
								sb.append(entry.getValue());
							}
						}
					}
				} catch (Exception ex) {
					// Any failure while appending parameters is wrapped as AppException with
					// ErrorCode.e8001.
					throw new AppException(ErrorCode.e8001, ex);
				}
			}

			// The check searches the whole URL text, so any key or value containing "access_token"
			// stops the cached token from being added; the token is appended unencoded.
			if (sb.indexOf("access_token") == -1) {
				String token = CacheUserData.getInstance().readToken();
				if (!StringUtil.isEmpty(token))
					sb.append("&").append("access_token").append("=")
							.append(token);
			}

			// Same rule for customID, whose value is the string resource named company_key, looked
			// up by name at run time. If that resource is missing, getIdentifier returns 0 and
			// getString throws Resources.NotFoundException.
			if (sb.indexOf("customID") == -1) {
				 final Resources resource = mContext.getResources();
				 String customID = resource.getString(resource.getIdentifier( "company_key", "string", mContext.getPackageName()));
				if (!StringUtil.isEmpty(customID))
					sb.append("&customID=").append(customID);
			}

			String newUrl = sb.toString();

			// ======================request heade print begin=======================
			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "http URL:" + newUrl);
			// logDesc collects the url, headers, status and any parsed error for MLogger.http.
			logDesc.put("url", newUrl);
			HttpResponse response;
			try {
				// Spaces still present, from the base url or from unencoded non-String values,
				// become %20 so HttpGet can parse the URL; getUrlContext reduces the path for
				// MLogger.
				HttpGet httpGet = new HttpGet(newUrl.replace(" ", "%20"));
				context = getUrlContext(httpGet.getURI());
				httpGet.setHeader("Accept-Encoding", "gzip, deflate");

				// Reusing the JSESSIONID that getResData took from an earlier Set-Cookie keeps
				// requests in the same server session.
				String session = HttpClientFactory.getSession();
				if (session != null) {
					httpGet.addHeader("Cookie", "JSESSIONID=" + session);
				}

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, BaseConfiguration.getInt("app.conn.timeout", DEFAULT_CONN_TIMEOUT));
				HttpConnectionParams.setSoTimeout(httpParams, BaseConfiguration.getInt("app.so.timeout", DEFAULT_SO_TIMEOUT));
				httpGet.setParams(httpParams);
				// Headers are captured for logDesc before Authorization is added, so the
				// credentials never enter the log map.
				Header[] logHeaders = httpGet.getAllHeaders();
				// set basic authentication
				if(!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)){
					// Example: username "u" and password "p" give "u:p", which is Base64-encoded
					// after getBytes in the platform default charset.
					String auth = username + ":" + password;
					byte[] encodedAuth = auth.getBytes();
					httpGet.addHeader("Authorization", "Basic " + Base64Util.encode(encodedAuth));
				}
				Header[] headers = httpGet.getAllHeaders();
				for (Header h : headers) {
					// keep credentials out of the log
					String headerValue = "Authorization".equals(h.getName()) ? "***" : h.getValue();
					Logger.D(TAG, h.getName() + " : " + headerValue);
				}

				logDesc.put("head", logHeaders);

				Logger.D(TAG, "========request heade end========");
				response = HttpClientFactory.getInstance().execute(httpGet);

				// getContentLength is -1 when the length is unknown, and that -1 is added as is;
				// += narrows the long to int.
				flow += response.getEntity().getContentLength();

			} catch (Exception ex) {
				// HttpHostConnectException, a refused connection, maps to ErrorCode.e3006; every
				// other failure maps to e8001.
				if (ex instanceof HttpHostConnectException) {
					throw new AppException(ErrorCode.e3006, ex);
				} else {
					throw new AppException(ErrorCode.e8001, ex);
				}
			}

			// isSuccess only feeds MLogger; getResData makes its own status check and throws for
			// anything but 200 or 201.
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200 || statusCode == 201) {
				isSuccess = true;
			}
			return getResData(response, logDesc);
		} finally {
			long endTime = new Date().getTime();
			MLogger.http(mContext, context, endTime - beginTime, flow, isSuccess,logDesc);
		}
	}

	/**
	 * 表单POST，带Basic认证：账号密码放在请求体中，不进地址和日志
	 */
	protected String requestPostForm(final String url, final Map<String, String> param, final String username,
			final String password) throws AppException {
		// param must be non-null and writable. The caller's map itself gains customID and version,
		// replacing any existing entries, and every entry is then sent as a UTF-8 url-encoded form
		// body. No access token or session cookie is added and MLogger.http is not called, but
		// getResData still stores a returned JSESSIONID.
		if (url == null || !NetUtil.checkNet(mContext)) {
			throw new NetWorkNoFoundException();
		}
		final Resources resource = mContext.getResources();
		param.put("customID", resource.getString(resource.getIdentifier("company_key", "string", mContext.getPackageName())));
		param.put("version", PhoneUtil.getAppVersion(mContext));
		Logger.E(TAG, "http URL:" + url);
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("url", url);
		HttpResponse response;
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			for (Entry<String, String> entry : param.entrySet()) {
				form.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, BaseConfiguration.getInt("app.conn.timeout", DEFAULT_CONN_TIMEOUT));
			HttpConnectionParams.setSoTimeout(httpParams, BaseConfiguration.getInt("app.so.timeout", DEFAULT_SO_TIMEOUT));
			httpPost.setParams(httpParams);
			// The header is added whatever the credentials are; a null username or password
			// becomes the text "null" inside "u:p".
			httpPost.addHeader("Authorization", "Basic " + Base64Util.encode((username + ":" + password).getBytes()));
			response = HttpClientFactory.getInstance().execute(httpPost);
		} catch (Exception ex) {
			if (ex instanceof HttpHostConnectException) {
				throw new AppException(ErrorCode.e3006, ex);
			} else {
				throw new AppException(ErrorCode.e8001, ex);
			}
		}
		return getResData(response, logDesc);
	}

	/**
	 * Passing "" makes overload resolution pick the private String version, which sends no body
	 * because the text is blank and adds no token, customID or version.
	 */
	protected String requestPost(final String url) throws AppException {
		return requestPost(url, "");
	}

	 /**
	  * A null map is replaced; otherwise the caller's map is changed in place. access_token is put
	  * whenever that key is absent, even if the cached token is null. customID is added only when
	  * absent and non-empty, and version always overwrites.
	  */
	 protected String requestPost(final String url, Map<String, Object> param) throws AppException { 
	 if(param == null){ 
		 param = new HashMap<String, Object>();
	 } 
	 
	 if(!param.containsKey("access_token")){ 
		 param.put("access_token", CacheUserData.getInstance().readToken()); 
	 } 
	 
	 if(!param.containsKey("customID")){ 
		 final Resources resource = mContext.getResources(); 
		 String company_key = resource.getString(resource .
			getIdentifier("company_key", "string", mContext.getPackageName())); 
		 if(!StringUtil.isEmpty(company_key)){ 
			 param.put("customID", company_key); 
		 } 
	 }
	 
	 param.put("version", PhoneUtil.getAppVersion(mContext));
	 
	 return requestPost(url, JSONUtil.toJSON(param)); 
	 }

	/**
	 * Sends json as a UTF-8 application/json entity, omitted when blank. It uses the same gzip
	 * header, session cookie, timeouts and logging as requestGet, but adds nothing to the URL, and
	 * it returns getResData's result.
	 */
	private String requestPost(final String url, final String json) throws AppException { 
		if (url == null || !NetUtil.checkNet(mContext)) {
			throw new NetWorkNoFoundException();
		}

		long beginTime = new Date().getTime();
		Map<String, Object> logDesc = new HashMap<String, Object>();
		boolean isSuccess = false;
		String context = null;
		int flow = 0;
		try {

			// //============request heade print begin============
			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "http URL:" + url + "____" + json);
			// The JSON body is stored after the URL, joined with "____".
			logDesc.put("url", url + "____" + json);
			HttpResponse response;
			StringEntity stringEntity = null;
			try {
				HttpPost httpPost = new HttpPost(url);
				context = getUrlContext(httpPost.getURI());

				httpPost.setHeader("Accept-Encoding", "gzip, deflate");

				String session = HttpClientFactory.getSession();
				if (session != null) {
					httpPost.setHeader("Cookie", "JSESSIONID=" + session);
				}

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						BaseConfiguration
								.getInt("app.conn.timeout", DEFAULT_CONN_TIMEOUT));
				HttpConnectionParams.setSoTimeout(httpParams,
						BaseConfiguration.getInt("app.so.timeout", DEFAULT_SO_TIMEOUT));
				httpPost.setParams(httpParams);

				if (!StringUtil.isBlank(json)) {
					stringEntity = new StringEntity(json, "UTF-8");
					stringEntity.setContentType("application/json");
					httpPost.setEntity(stringEntity);
				}
				Header[] headers = httpPost.getAllHeaders();
				for (Header h : headers) {
					Logger.D(TAG, h.getName() + " : " + h.getValue());
				}
				Logger.D(TAG, "========request heade end========");

				response = HttpClientFactory.getInstance().execute(httpPost);
				flow += response.getEntity().getContentLength();

			} catch (Exception ex) {
				if (ex instanceof HttpHostConnectException) {
					throw new AppException(ErrorCode.e3006, ex);
				} else {
					throw new AppException(ErrorCode.e8001, ex);
				}
			} finally {
				// Releases the request entity after execute returns or throws. A failure here is
				// only logged, so it cannot replace the request's own exception.
				try {
					if (stringEntity != null) {
						stringEntity.consumeContent();
					}
				} catch (Exception ex) {
					Logger.E(this.toString(), ex);
				}

			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200 || statusCode == 201) {
				isSuccess = true;
			}
			return getResData(response, logDesc);
		} finally {
			long endTime = new Date().getTime();
			MLogger.http(mContext, context, endTime - beginTime, flow, isSuccess,logDesc);
		}

	}

	/**
	 * Posts params and one file as multipart/form-data and returns the reply as UTF-8 text. ufile
	 * must be non-null, and no network check runs first. Failures become AppException e3006 or
	 * e8002. A status other than 200 or 201 throws AppException with the code and stack of the
	 * MError parsed from the body; errorCount is not used.
	 */
	public String uploadFile(final String requestUrl,
			Map<String, Object> params, UploadFile ufile) throws AppException {
		long beginTime = new Date().getTime();
		Map<String, Object> logDesc = new HashMap<String, Object>();
		boolean isSuccess = false;
		String context = null;

		int flow = 0;
		try {

			// //============request heade print begin============
			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "http URL:" + requestUrl + "____" + ufile.getFilename());
			logDesc.put("url", requestUrl + "____" + ufile.getFilename());
			Logger.D(TAG, "========request heade end========");

			HttpURLConnection conn = null;
			DataOutputStream outStream = null;
			// Each part starts with "--" + boundary and CRLF, and the body ends with "--" +
			// boundary + "--" and CRLF, so the boundary text must not occur in any value or in the
			// file bytes.
			final String boundary = "---7d4a6d158c9";
			final String MPboundary = "--" + boundary;
			final String endMPboundary = MPboundary + "--";
			InputStream inStream = null;
			StringBuilder b = new StringBuilder();

			int responseCode;
			int ch = 0;
			try {

				URL url = new URL(requestUrl);
				context = getUrlContext(url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(BaseConfiguration.getInt("app.so.timeout",
						DEFAULT_SO_TIMEOUT));
				conn.setConnectTimeout(BaseConfiguration.getInt("app.conn.timeout",
						DEFAULT_CONN_TIMEOUT));
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);

				String session = HttpClientFactory.getSession();
				if (session != null) {
					conn.setRequestProperty("Cookie", "JSESSIONID=" + session);
				}

				StringBuilder sb = new StringBuilder();

				if (params == null) {
					params = new HashMap<String, Object>();
				}
				// access_token and version always overwrite caller entries, in the caller's own
				// map unless it was null.
				params.put("access_token", CacheUserData.getInstance().readToken());
				params.put("version", PhoneUtil.getAppVersion(mContext));
				// Each entry becomes one text part, for example "--" + boundary, CRLF, the
				// Content-Disposition line with name="version", a blank line, then V and CRLF.
				// Values go through toString, so null becomes "null".
				for (Entry<String, Object> entry : params.entrySet()) {
					sb.append("--");
					sb.append(boundary);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}

				outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(sb.toString().getBytes());
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(boundary);
				split.append("\r\n");

				split.append("Content-Disposition: form-data;name=\""
						+ ufile.getFormName() + "\";filename=\""
						+ ufile.getFilename() + "\"\r\n");

				split.append("Content-Type: " + ufile.getContentType() + "\r\n\r\n");
				outStream.write(split.toString().getBytes());

				// The file bytes come from the in-memory array if present, else from
				// ufile.getInStream(), else from a new FileInputStream on ufile.getFile(). Streams
				// are copied in 1024-byte chunks and closed in the inner finally.
				if (ufile.getData() != null) {
					outStream.write(ufile.getData(), 0, ufile.getData().length);
					outStream.write("\r\n".getBytes());
				} else {
					FileInputStream in = null;
					try {
						in = ufile.getInStream();
						if (in == null) {
							in = new FileInputStream(ufile.getFile());
						}

						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
							outStream.flush();
						}
					} finally {
						if (in != null) {
							in.close();
						}
					}
					outStream.write("\r\n".getBytes());

				}
				byte[] end_data = (endMPboundary + "\r\n").getBytes();

				outStream.write(end_data);
				outStream.flush();

				// getResponseCode sends the request and waits for the reply. For 400 and above the
				// body comes from the error stream, which may be null, leaving b empty.
				responseCode = conn.getResponseCode();
				inStream = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();

				if (inStream != null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while ((ch = inStream.read()) != -1) {
						bytes.write(ch);
					}
					b.append(new String(bytes.toByteArray(), "UTF-8"));
				}

				// flow takes the response Content-Length (-1 when unknown), not the number of
				// bytes sent.
				flow += conn.getContentLength();

			} catch (Exception ex) {

				if (ex instanceof HttpHostConnectException) {
					throw new AppException(ErrorCode.e3006, ex);
				} else {
					throw new AppException(ErrorCode.e8002, ex);
				}
			} finally {

				// Any failure while disconnecting or closing becomes AppException e8002, and an
				// exception thrown from this finally replaces one already in flight.
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (outStream != null) {
						outStream.close();
					}
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception ex) {
					throw new AppException(ErrorCode.e8002, ex);
				}

			}

			// responseCode is definitely assigned here because every catch path throws.
			logDesc.put("status", responseCode);
			Logger.D(TAG, "========response body  begin ========");
			Logger.D(TAG, b.toString());
			Logger.D(TAG, "========response body  end========");
			if (responseCode != 200 && responseCode != 201) {
				MError jobj = JSONUtil.parseJSON(b.toString(), MError.class);
				logDesc.put("error:", jobj);
				throw new AppException(responseCode, jobj.getErrorCode(), jobj.getErrorStack());
			}
			isSuccess = true;
			return b.toString();
		} finally {
			long endTime = new Date().getTime();
			MLogger.http(mContext, context, endTime - beginTime, flow, isSuccess,logDesc);
		}
	}

	/**
	 * Reads the body with GZipUtil.decode, logs headers and body, stores any JSESSIONID and
	 * returns the body for 200 or 201. Other statuses parse the body as MError: a null error code
	 * gives AppException e3000, code e1003 goes through the errorCount rule, and any other code is
	 * passed on with its stack.
	 */
	protected String getResData(final HttpResponse response, Map<String, Object> logDesc) throws AppException {
		String res = GZipUtil.decode(response);

		Logger.D(TAG, "========response heade begin ========");
		for(Header header : response.getAllHeaders()){
			String key = header.getName();
			String value = header.getValue();
			Logger.D(TAG, key+" : "+value);
			try {
			// Example: "JSESSIONID=abc; Path=/" splits into "JSESSIONID=abc" and " Path=/". Only a
			// piece that splits into exactly two parts and whose name is exactly JSESSIONID, with
			// no leading space, is stored, here abc. Parse errors are ignored so logging goes on.
			if("Set-Cookie".equals(key) && value!= null){
				String[] vs = value.split(";");
				for (String v : vs) {
					String[] js = v.split("=");
					if (js.length == 2 && "JSESSIONID".equals(js[0])) {
						HttpClientFactory.setSession(js[1]);
					}
				}
			}
			} catch (Exception e){	
			}
		}
		Logger.D(TAG, "========response heade end========");
		Logger.D(TAG, "========response body  begin ========");
		Logger.D(TAG, res);
		Logger.D(TAG, "========response body  end========");

		int responseCode = response.getStatusLine().getStatusCode();
		logDesc.put("status", responseCode);
		if (responseCode != 200 && responseCode != 201) {
			MError jobj = JSONUtil.parseJSON(res, MError.class);

			logDesc.put("error:", jobj);
			
			if(jobj.getErrorCode() == null){
				throw new AppException(responseCode, ErrorCode.e3000, jobj.getErrorStack());
			}else if(ErrorCode.e1003.code() == jobj.getErrorCode()){
				errorCount++;
				if(errorCount < 3){
					throw new AppException(responseCode, ErrorCode.e3000.code());
				} else {
					throw new UnAuthorizedException(responseCode);
				}
			}else{
				throw new AppException(responseCode, jobj.getErrorCode(),
						jobj.getErrorStack());
			}
		}
		// Only a successful response resets the count; other error codes leave it as it is.
		errorCount = 0;
		return res;
	}
	
	/**
	 * Static, so the e1003 count is shared by every instance and thread.
	 */
	static int errorCount = 0;

	/**
	 * Downloads into saveDir/fileName and returns that File. It returns null when the SD card
	 * check fails, when the status is not 200 or 201, or on any exception, which is printed rather
	 * than thrown. Both timeouts are fixed at 30000 ms, and no session cookie or token is sent.
	 */
	public File requestFile(String downloadUrl, String saveDir,
			String fileName, IDownloadListener downloadListener) {
		long beginTime = new Date().getTime();
		// Returning here skips MLogger.http, because the try block has not started.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}

		boolean isSuccess = false;
		Map<String, Object> logDesc = new HashMap<String, Object>();
		String context = null;
		int flow = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			Logger.E("downloadFile", downloadUrl);
			URL url = new URL(downloadUrl);
			context = getUrlContext(url);
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(DEFAULT_CONN_TIMEOUT);
			conn.setConnectTimeout(DEFAULT_SO_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.connect();

			int responseCode = conn.getResponseCode();
			if (responseCode == 200 || responseCode == 201) {
				is = conn.getInputStream();

				// Content-Length is also the total passed to downloadProgress, so that total is -1
				// when the server sends no length.
				flow += conn.getContentLength();

				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// download into a temporary file, renamed once complete
				File file = new File(dir, fileName + "_temp");
				// Example: "a.pdf" is first written as "a.pdf_temp" inside dir; if the copy
				// throws, that file is left and null is returned.
				fos = new FileOutputStream(file);

				byte[] buf = new byte[1024];
				int current = 0;
				int len = 0;
				// Listener calls run on the calling thread: downloadStart once, downloadProgress
				// after each chunk with the running byte count, and downloadEnd after the rename.
				if (downloadListener != null) {
					downloadListener.downloadStart();
				}
				while (true) {
					len = is.read(buf);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
					fos.flush();
					current += len;
					if (downloadListener != null) {
						downloadListener.downloadProgress(current, flow);
					}
				}

				// Closing before the rename gets every byte into the file first; the finally block
				// repeats the close, which Closeable allows.
				fos.close();
				conn.disconnect();
				File retFile = new File(dir, fileName);

				if (file != null) {
					file.renameTo(retFile);
				}
				if (downloadListener != null) {
					downloadListener.downloadEnd();
				}
				isSuccess = true;
				return retFile;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				Logger.E(TAG, ex);
			}
			if (conn != null) {
				conn.disconnect();
			}
			long endTime = new Date().getTime();
			MLogger.http(mContext, context, endTime - beginTime, flow,
					isSuccess, logDesc);
		}

		return null;
	}

	/**
	 * Strips app path prefixes for MLogger. Example: "/cydetia_mobile/mobile/user/info" loses
	 * "/cydetia_mobile/" to give "mobile/user/info", then every "mobile/" to give "user/info".
	 * getPath excludes the query.
	 */
	public static String getUrlContext(URL url) {
		return url.getPath().replace("/cydetia_mobile/", "").replace("mobile/",
				"");
	}

	/**
	 * Same mapping for the URI of an HttpGet or HttpPost.
	 */
	public static String getUrlContext(URI url) {
		return url.getPath().replace("/cydetia_mobile/", "").replace("mobile/",
				"");
	}

}
