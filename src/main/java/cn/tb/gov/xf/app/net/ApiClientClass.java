/*
 * Builds request URLs and JSON-like strings and performs HTTP GET, form POST and multipart
 * uploads, returning response bodies as strings or as entities parsed by BaseBean and NewsInfo.
 * The `_get` and `_post` methods hold the shared request logic. Both check connectivity through
 * BaseApplication first, make up to RETRY_TIME attempts with a one-second pause between them, and
 * strip "<pre></pre>" from the joined body. The endpoint helpers further down build a URL or
 * parameter map, call one of these two methods, and hand the text to a parser. `_post` also shares
 * a cookie store with BaseApplication: it installs the stored cookies before each request and
 * saves the client's store after each successful one.
 */
package cn.tb.gov.xf.app.net;

import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.entity.CommentBean;
import cn.tb.gov.xf.app.entity.LifeCheckBean;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.PhoneGameBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ApiClientClass {
	/********************** 默认参数 ****************************/
	private static final String[] params = null;

	public final String GB2312 = "GB2312";

	public final String UTF_8 = "UTF-8";

	public final String DESC = "descend";// 降序

	public final String ASC = "ascend";// 升序

	/**
	 * 连接超时
	 */
	final int TIMEOUT_CONNECTION = 20000;

	/**
	 * socket 超时
	 */
	final int TIMEOUT_SOCKET = 20000;

	/**
	 * 重试次数
	 */
	final int RETRY_TIME = 3;

	public final String PageSize = "10";

	/**
	 * 组合URL
	 * 
	 * @param p_url
	 * @param params
	 * @return
	 */
	public String _MakeURL(String p_url, Map<String, Object> params) {
		// A null or empty map returns the base URL unchanged, so no '?' is ever added for a
		// request without parameters.
		if (params == null || params.size() == 0) {
			return p_url;
		}
		StringBuilder url = new StringBuilder(p_url);
		// If the URL already holds a query, pairs are appended with '&'. Otherwise '?' is added,
		// and the first '&' becomes the "?&" that the last line collapses. For example, "a/b" with
		// {id=5} becomes "a/b?&id=5" and then "a/b?id=5", while "x?m=1" becomes "x?m=1&id=5".
		if (url.indexOf("?") < 0)
			url.append('?');
		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			// Values pass through String.valueOf before encoding, so a null value is sent as the
			// text "null". Keys are appended without encoding.
			url.append(encodeParam(String.valueOf(params.get(name))));
		}
		return url.toString().replace("?&", "?");
	}

	private static String encodeParam(String value) {
		try {
			// UTF-8 is always available on the platform, so the checked exception is rewrapped as
			// unchecked and is not expected in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String _MakeJSON(HashMap<String, String> params) {
		// Builds a flat object where every value is written as a quoted string. The trailing comma
		// is removed only when at least one pair was written, so an empty map yields "{}".
		StringBuilder temp = new StringBuilder("{");
		for (String name : params.keySet()) {
			temp.append("\"").append(name).append("\"").append(":")
					.append("\"").append(params.get(name)).append("\"")
					.append(",");
		}
		if (temp.length() > 1) {
			temp.deleteCharAt(temp.length() - 1);
		}
		temp.append("}");
		return temp.toString();
	}

	/**
	 * get请求URL
	 * 
	 * @param url
	 * @throws AppException
	 */
	public String _get(String url) throws AppException {
		return _get(url, UTF_8);
	}

	/**
	 * get请求URL
	 * 
	 * @param url
	 * @throws AppException
	 */
	public String _get(String url, String encode) throws AppException {
		String responseBody = "";
		// An empty URL returns "" immediately, without touching the network or the connectivity
		// check.
		if (StringUtils.isEmpty(url))
			return responseBody;
		Log.i("GET", url);
		boolean isNetworkConnected = BaseApplication.mApplication
				.isNetworkConnected();
		if (!isNetworkConnected)
			throw AppException.e(new ConnectException());
		Log.i("GET", url);

		// `time` counts failed attempts. Because the non-200 branch throws inside the try, a bad
		// status is caught by the same handler as an I/O failure and is retried the same way.
		int time = 0;
		do {
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(url);
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream, encode));
					String temp = "";
					responseBody = "";
					// readLine drops line terminators, so a multi-line body is returned joined
					// into one line.
					while ((temp = br.readLine()) != null) {
						responseBody += temp;
					}
					inputStream.close();
					// Leaving the loop on the first 200 response skips the remaining attempts. The
					// finally block still runs on this path.
					break;
				} else {
					throw AppException.http(statusCode);
				}

			} catch (Exception e) {
				time++;
				// With RETRY_TIME at 3, attempts one and two sleep for one second and retry. The
				// third failure is wrapped in AppException and thrown.
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.e(e);
			} finally {
				if (httpGet != null) {
					// Aborting the request in finally releases the connection after every attempt,
					// including the successful one whose body has already been read.
					httpGet.abort();
				}
			}
		} while (time < RETRY_TIME);

		String body = responseBody.replace("<pre></pre>", "");
		Log.d("body", body);
		Log.d("responseBody", responseBody);

		return body;
	}

	/**
	 * post请求URL
	 * 
	 * @param url
	 * @throws AppException
	 */
	public String _post(String url, Map<String, String> params)
			throws AppException {

		return _post(url, params, UTF_8);

	}

	/**
	 * post请求URL
	 * 
	 * @param url
	 * @throws AppException
	 */
	public String _post(String url, Map<String, String> params, String encoding)
			throws AppException {
		// Logs a GET-style rendering of the form fields for debugging only. The request itself
		// sends them as a form-encoded body.
		Log.v("Url", (url + ForMap(params)).replace("?&", "?"));
		if (!BaseApplication.mApplication.isNetworkConnected()) {
			throw AppException.e(new ConnectException());
		}

		int time = 0;
		String responseBody = "";
		do {
			HttpPost httpPost = null;
			try {
				httpPost = new HttpPost(url);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				if (params != null && params.size() > 0) {
					Iterator<Map.Entry<String, String>> it = params.entrySet()
							.iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						param.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				// The same charset encodes the form fields here and later decodes the response.
				httpPost.setEntity(new UrlEncodedFormEntity(param, encoding));
				BasicHttpParams httpParams = new BasicHttpParams();
				// The POST uses fixed 30-second timeouts instead of the 20-second
				// TIMEOUT_CONNECTION and TIMEOUT_SOCKET constants used by `_get`.
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				// Reusing the application's cookie store lets session cookies from earlier posts
				// ride along with this one.
				if (BaseApplication.mApplication.getCookie() != null) {
					((AbstractHttpClient) httpClient)
							.setCookieStore(BaseApplication.mApplication
									.getCookie());

				}

				HttpResponse httpResponse = httpClient.execute(httpPost);

				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				InputStream inputStream = httpResponse.getEntity().getContent();
				String temp = "";
				StringBuilder builder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, encoding));
				while ((temp = br.readLine()) != null) {
					builder.append(temp);
				}
				responseBody = builder.toString();

				// The client's store is written back to BaseApplication only after a 200 response
				// has been fully read, so cookies set by a failed attempt are not saved.
				CookieStore newCookies = ((AbstractHttpClient) httpClient)
						.getCookieStore();
				BaseApplication.mApplication.setCookie(newCookies);
				break;

			} catch (ConnectTimeoutException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.e(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.e(e);
			} finally {
				if (httpPost != null) {
					httpPost.abort();
				}
			}
		} while (time < RETRY_TIME);
		String body = responseBody.replace("<pre></pre>", "");
		Log.d("responseBody", responseBody);
		Log.d("body", body);

		return body;
	}

	public String GetNetIp() {
		URL infoUrl = null;
		InputStream inStream = null;

		try {
			infoUrl = new URL("http://iframe.ip138.com/ic.asp");
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setConnectTimeout(TIMEOUT_CONNECTION);
			httpConnection.setReadTimeout(TIMEOUT_SOCKET);
			int responseCode = httpConnection.getResponseCode();
			// Returns null on a non-200 response, an I/O error or a page without a [...] pair.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					strber.append(line + "\n");
				inStream.close();
				int start = strber.indexOf("[");
				// The search for ']' begins after the first '[', so for a page holding "x[abc]y"
				// the method returns "abc".
				int end = strber.indexOf("]", start + 1);
				if (start < 0 || end < 0)
					return null;
				return strber.substring(start + 1, end);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 发送文件，用于文件上传
	 * 
	 * @param urlPath
	 *            路径
	 * @param filePath
	 *            文件路径名
	 * @param newName
	 *            文件名
	 * @param field
	 *            表单域名称
	 * @return 服务器返回的字符串
	 * @throws AppException
	 */
	public String sendFile(String urlPath, String filePath, String newName,
			String field) throws AppException {
		if (!BaseApplication.mApplication.isNetworkConnected()) {
			throw AppException.e(new ConnectException());
		}
		String end = "\r\n";
		String twoHyphens = "--";
		// The boundary declared in the Content-Type header must match the delimiter lines written
		// below. The part ends with that boundary followed by "--".
		String boundary = "*****";
		StringBuffer response = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(urlPath)
					.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// Only a Content-Disposition header is written for the file part, followed by the
			// blank line that separates part headers from the raw file bytes.
			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ field + "\";" + "filename=\"" + newName + "\"" + end);
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(filePath);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// The file is copied in 1024-byte chunks. `length` limits each write to the bytes
			// actually read on the final, partial chunk.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();

			// Asking for the input stream sends the request and waits for the server's reply.
			InputStreamReader is = new InputStreamReader(con.getInputStream(), UTF_8);
			int ch;
			response = new StringBuffer();
			// The response is decoded as UTF-8, one char at a time.
			while ((ch = is.read()) != -1) {
				response.append((char) ch);
			}
			ds.close();
		} catch (IOException e) {
			throw AppException.e(e);
		}
		Log.d("responseBody", response.toString());
		return response.toString();
	}

	/**
	 * 获得连接 上面参数的字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String ForMap(Map<String, String> map) {

		// Produces "&k=v" for each entry with no encoding, and "" for an empty map. `_post` uses
		// it only in its log line.
		StringBuilder strB = new StringBuilder();
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			strB.append("&" + entry.getKey() + "=" + entry.getValue());

		}
		return strB.toString();
	}

	public String Post(String Url, Map<String, String> params)
			throws AppException {
		return _post(Url, params, UTF_8);
	}

	/**
	 * Posts the form through `Post` and parses the reply with BaseBean.parseList, using an entity
	 * class looked up by simple name in the entity package.
	 */
	public Object CommonPost(String Url, Map<String, String> map,
			String ClassName) throws AppException {

		/********************************* 数据过程 **************************************************/

		String responseGson = Post(Url, map);

		Result result = null;
		try {
			result = BaseBean.parseList(responseGson,
					Class.forName("cn.tb.gov.xf.app.entity." + ClassName));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		/********************************* 数据过程 **************************************************/
		return result;
	}

	/*****************************************************
	 * 生活查询类
	 **************************************************/

	public Object GetLifeList(String url, String tel) throws AppException {

		// The tel value is appended with '&', so the caller's URL must already contain a query
		// string.
		url += "&tel=" + encodeParam(tel);
		Log.i("URL", url);
		String responseGson = _get(url);
		return BaseBean
				.parseList(responseGson, LifeCheckBean.class);

	}

	/**
	 * Sends a multipart POST directly through HttpClient. It skips the connectivity check, the
	 * retries and the status check that `_post` performs, and parses whatever body comes back.
	 */
	public Object publishService(String url, Object paramMap, Object imageFile)
			throws ClientProtocolException, IOException, AppException {
		HttpPost httpPost = new HttpPost(url);

		MultipartEntity mpEntity = new MultipartEntity();
		// The image part named "uimg" is added only when a File is given and exists on disk, so
		// the form is still sent without it.
		if (imageFile != null && ((File) imageFile).exists()) {

			FileBody fileBody = new FileBody((File) imageFile);
			mpEntity.addPart("uimg", fileBody);
			Log.i("img", fileBody.toString());
		}
		// `paramMap` must actually be a HashMap of strings, because of this cast. Each value is
		// sent as a UTF-8 text part under its key.
		HashMap<String, String> map = (HashMap<String, String>) paramMap;

		for (String key : map.keySet()) {
			StringBody stringBody = new StringBody(map.get(key).toString(),
					Charset.forName("UTF-8"));
			mpEntity.addPart(key, stringBody);
			Log.i("map", stringBody.toString());
		}

		httpPost.setEntity(mpEntity);
		HttpClient httpClient = new DefaultHttpClient();
		// These raw parameter names set the connect and read timeouts, both to 30 seconds.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		HttpResponse httpResp = httpClient.execute(httpPost);

		String json = EntityUtils.toString(httpResp.getEntity(), "UTF-8");

		System.out.println(json);

		/********************************* 数据过程 **************************************************/

		String replaceBody = json.replace("<pre></pre>", "");
		return BaseBean.parseBaseBean(replaceBody);
	}

	/*****************************************************
	 * 生活查询类 end
	 **************************************************/

	public Object GetPhoneGameList(String url, String tel, String itemType)
			throws AppException {

		// Both values are appended with '&' and encoded, so the caller's URL must already carry a
		// query.
		url += "&tel=" + encodeParam(tel) + "&itemtype="
				+ encodeParam(itemType);
		Log.i("URL", url);
		String responseGson = _get(url);

		return BaseBean
				.parseList(responseGson, PhoneGameBean.class);
	}

	public Object GetDetail(String id, String tel) throws AppException {

		// Builds the request from a fixed base URL plus the item id and tel, each URL-encoded.
		String url = "http://app.example/index.php" + "?m=item&a=appitem&id=" + encodeParam(id)
				+ "&tel=" + encodeParam(tel);
		String responseGson = _get(url);
		return BaseBean
				.parseList(responseGson, PhoneGameBean.class);

	}

	public Object GetCommentList(String newId, String type)
			throws AppException {
		// The query parameter is spelled "tyle" here and is sent exactly as written.
		String url = "http://app.example/index.php" + "?m=rating&a=appindex&tyle=" + encodeParam(type)
				+ "&newid=" + encodeParam(newId);
		String responseGson = _get(url);
		return BaseBean
				.parseList(responseGson, CommentBean.class);
	}

	public Object GetImgList(String id) throws AppException {
		String url = "http://app.example/index.php" + "?m=item&a=appitemimg&id=" + encodeParam(id);
		String responseGson = _get(url);
		return BaseBean
				.parseList(responseGson, PhoneGameBean.class);
	}

	public Object GetPostStr(String url, Map<String, String> params)
			throws AppException {

		String responseGson = _post(url, params);
		return BaseBean.parseBaseBean(responseGson);
	}

	public Object GetLifeQueryDetail(String id, String tel) throws AppException {

		// Unlike the list helpers, this returns the raw response text without parsing it.
		String url = "http://app.example/index.php" + "?m=life_query&a=appdetailed"
				+ "&id=" + encodeParam(id) + "&tel=" + encodeParam(tel);
		return _get(url);

	}

	public Object GetLiveTvDetail(String id, String tel) throws AppException {

		String url = "http://app.example/index.php" + "?m=live_tv&a=appdetailed" + "&id="
				+ encodeParam(id) + "&tel=" + encodeParam(tel);
		return _get(url);

	}

	public String Post(Map<String, String> params) throws AppException {
		// Posts to the shared URLs.URL endpoint. Callers supply only the form fields.
		return _post(URLs.URL, params, UTF_8);
	}

	public Object GetStr(String url) throws AppException {
		return _get(url);
	}

	public Object SubComment(String[] params) throws AppException {
		// The array is read by position as tel, type, newid and content, so it must hold at least
		// four elements.
		String url = "http://app.example/index.php"
				+ "?m=rating&a=add&tel="
				+ encodeParam(params[0])
				+ "&type="
				+ encodeParam(params[1])
				+ "&newid="
				+ encodeParam(params[2])
				+ "&content="
				+ encodeParam(params[3]);

		String responseGson = _get(url);

		return BaseBean
				.parseList(responseGson, BaseBean.class);
	}

	public Object CommonPostStr(String url, Map<String, String> map)
			throws AppException {
		return _post(url, map, UTF_8);
	}

	public Object getInformation(String url) throws AppException {

		String homeNewsJson = _get(url);
		return NewsInfo.getInformation(homeNewsJson);
	}

	public Result<NewsInfo> getNewsInformation(String path)
			throws AppException {
		// Makes one GET for the list and then one more GET per item, using each item's `content`
		// as the detail URL. These run one after another, each with its own retries.
		String result = _get(path);
		Result<NewsInfo> bean = NewsInfo.parse(result);
		List<NewsInfo> list = new ArrayList<NewsInfo>();
		for (int i = 0; i < bean.list.size(); i++) {
			NewsInfo news = bean.list.get(i);
			Result<NewsInfo> detail = NewsInfo.parseDetail(_get(news.content));
			// This is the same element as `news`, so the description is updated in place on the
			// original list item.
			NewsInfo detailInfo = bean.list.get(i);
			// The detail's subtitle is preferred, then its own description. If both are empty, the
			// item keeps the description from the list response.
			if (!StringUtils.isEmpty(detail.t.getSubtitle())) {
				detailInfo.discribe = detail.t.getSubtitle();
			} else if (!StringUtils.isEmpty(detail.t.discribe)) {
				detailInfo.discribe = detail.t.discribe;
			}
			list.add(detailInfo);
		}
		bean.list = list;
		return bean;
	}

	public Result<NewsInfo> GetInformationDetail(String path)
			throws AppException {
		String result = _get(path);
		return NewsInfo.parseDetail(result);
	}
}
