/*
 * Fetches text feeds and detail pages from the portal's servers over HTTP and hands each body to
 * an entity parser, which turns it into a list or a single object. Nearly every public method
 * builds a URL, often through URLs, and goes through _get. _get first fires a background hit to a
 * counter host, then downloads the body with up to three attempts and returns it as one joined
 * string. The paged list methods put a separately fetched set of top items in front of page 0.
 * Form posts go through _post and file uploads through sendFile, each on its own connection.
 */
package cn.tb.gov.xf.app.net;

import android.net.Uri;
import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.entity.GovEmail;
import cn.tb.gov.xf.app.entity.LifeInformationInfo;
import cn.tb.gov.xf.app.entity.MailInfo;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.Update;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.entity.Weather;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The Apache HTTP client classes used below are deprecated on Android, so the warning is
 * suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class ApiClient {
    /**
     * Charset names passed to readers and form entities; UTF_8 is the one every request below
     * uses.
     */
    public final String GB2312 = "GB2312";
    public final String UTF_8 = "UTF-8";
    public final String DESC = "descend";
    public final String ASC = "ascend";
    /**
     * Connection and read timeouts in milliseconds for _get; _post sets its own 5000 ms values
     * instead.
     */
    final int TIMEOUT_CONNECTION = 20000;
    final int TIMEOUT_SOCKET = 20000;
    /**
     * Total number of attempts, not extra retries: with 3, a request that fails three times in a
     * row throws on the third failure.
     */
    final int RETRY_TIME = 3;

    /**
     * Appends params as a query string. Values are encoded with Uri.encode and names are left as
     * given. A null or empty map returns p_url unchanged, and pair order follows the map's
     * iteration order.
     */
    private String _MakeURL(String p_url, Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            return p_url;
        }
        StringBuilder url = new StringBuilder(p_url);
        if (url.indexOf("?") < 0)
            url.append('?');
        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            url.append(Uri.encode(String.valueOf(params.get(name))));
        }
        return url.toString().replace("?&", "?");
    }

    /**
     * Builds a flat JSON object string in which every key and value is written as a quoted string,
     * e.g. {a=1, b=x} gives {"a":"1","b":"x"} in map order.
     */
    private String _MakeJSON(HashMap<String, String> params) {
        StringBuilder temp = new StringBuilder("{");
        for (String name : params.keySet()) {
            temp.append("\"").append(name).append("\"").append(":").append("\"")
                    .append(params.get(name)).append("\"").append(",");
        }
        // Drops the comma after the last pair; with an empty map nothing was appended, the length
        // is 1, and the result is "{}".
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
    private String _get(String url) throws AppException {
        // Goes through the tag-0 path, so each call also triggers the background counter request.
        return _get(url, this.UTF_8, 0);
    }

    /**
     * tag selects the mode: 0 means report and then fetch, any other value means fetch only. The
     * tag-0 branch sends the counter URL on a new thread, then fetches url itself on the calling
     * thread. Both calls use tag 1, so neither recurses.
     */
    private String _get(final String url, final String encode, int tag) throws AppException {
        // The counter host comes from the counter.host system property, with a fixed fallback, and
        // url is appended after action= as given.
        String actionURL = "http://" + System.getProperty("counter.host", "203.0.113.10") + "/count/count.asp?action=" + url;
        if (tag == 0) {
            // 异步上报访问统计
            new Thread() {
                public void run() {
                    try {
                        _get(actionURL, UTF_8, 1);
                    } catch (AppException e) {
                    }
                }
            }.start();
            // The caller gets only this fetch's result; the report thread is not awaited.
            return _get(url, UTF_8, 1);
        }
        String responseBody = "";
        // In fetch-only mode an empty url yields an empty body without any network call.
        if (StringUtils.isEmpty(url))
            return responseBody;
        int time = 0;
        HttpGet httpGet = null;
        // Each attempt builds a fresh request and client. A non-200 status is thrown inside the
        // try, so it is caught below and counted as a failed attempt like any I/O error.
        do {
            try {
                httpGet = new HttpGet(url);
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encode));
                    String line = null;
                    responseBody = "";
                    // Lines are joined without separators, so the parsers receive the body with
                    // its line breaks removed.
                    while ((line = reader.readLine()) != null) {
                        responseBody += line;
                    }
                    inputStream.close();
                    // Leaves the loop on the first successful read.
                    break;
                } else
                    throw AppException.http(statusCode);
            } catch (Exception e) {
                // Worked run with RETRY_TIME 3: failures on attempts 1 and 2 each sleep one
                // second. A third failure makes time 3 and throws AppException.network wrapping
                // the last exception, so the caller waits about two seconds plus timeouts before
                // seeing it.
                time++;
                if (time >= RETRY_TIME) {
                    e.printStackTrace();
                    throw AppException.network(e);
                }
                // 发生网络错误时，睡眠一亮时日再重试一次
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // Runs after every attempt, including the successful one, which has already read
                // and closed the body by then.
                if (httpGet != null)
                    httpGet.abort();
            }
        } while (time < RETRY_TIME);
        Log.d("responseBody", responseBody);
        // Removes a comma left before a closing bracket, e.g. [{..},] becomes [{..}], so the array
        // text ends at its last object.
        return responseBody.replace("},]", "}]");
    }

    /**
     * Sends params as a URL-encoded form in the given encoding and reads the reply with the same
     * encoding; a null or empty map posts an empty form. Attempts follow _get's scheme (three
     * tries, one second apart) but only IOException is retried, and no counter request is sent.
     */
    private String _post(String url, Map<String, String> params, String encoding) throws AppException {
        String responseBody = "";
        int time = 0;
        HttpPost httpPost = null;
        do {
            try {
                httpPost = new HttpPost(url);
                List<NameValuePair> param = new ArrayList<NameValuePair>();

                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, encoding);
                httpPost.setEntity(entity);

                BasicHttpParams httpParams = new BasicHttpParams();
                // Five-second timeouts, shorter than _get's twenty.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);

                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpResponse response = httpClient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    InputStream inputStream = response.getEntity().getContent();
                    StringBuilder builder = new StringBuilder();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encoding));
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = bufferedReader.readLine();
                    }

                    responseBody = builder.toString();
                    break;
                } else {
                    throw AppException.http(statusCode);
                }

            } catch (IOException e) {
                time++;
                if (time >= RETRY_TIME) {
                    e.printStackTrace();
                    throw AppException.network(e);
                }
                // 发生网络错误时，睡眠一亮时日再重试一次
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // Aborting after the body is built releases the request. It also runs when an
                // attempt fails.
                if (httpPost != null) {

                    httpPost.abort();
                }
            }
        } while (time < RETRY_TIME);
        return responseBody;
    }

    /**
     * Uploads one local file as a multipart/form-data POST with a single part named pic whose
     * filename is newName, and returns the reply decoded as UTF-8. There are no retries: any
     * IOException, including a missing file, becomes AppException.io.
     */
    public String sendFile(String urlPath, String filePath, String newName)
            throws AppException {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        StringBuffer response;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);

            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Part header: "--*****", a Content-Disposition line, then an empty line separating
            // headers from the file bytes.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"pic\";filename=\"" + newName + "\"" + end);
            ds.writeBytes(end);

            FileInputStream fStream = new FileInputStream(filePath);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // Copies the file in 1024-byte chunks, writing only the length read, so a short last
            // chunk adds no padding.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            // Closing delimiter "--*****--" ends the only part.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fStream.close();
            ds.flush();

            // Reading the input stream completes the request and waits for the reply; characters
            // are appended one at a time until end of stream.
            InputStreamReader is = new InputStreamReader(con.getInputStream(), UTF_8);
            int ch;
            response = new StringBuffer();
            while ((ch = is.read()) != -1) {
                response.append((char) ch);
            }
            ds.close();
        } catch (IOException e) {
            throw AppException.io(e);
        }
        return response.toString();
    }

    /**
     * 解析新闻列表详情
     *
     * @param pos
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getNewsList(int pos, int index, int pageIndex)
            throws AppException {
        // Page 0 gets the channel's top items in front of the regular list, top items first.
        // Example: 4 top items and 10 list items give 14 entries, with the top four at positions
        // 0-3. Other pages return the parsed page unchanged.
        Result<NewsInfo> news = NewsInfo.parse(_get(URLs.getNewsListURL(pos, index, pageIndex)));
        if (pageIndex == 0 && !topIsListPage0(pos, index)) {
            List<NewsInfo> newsTemp = NewsInfo.parseFourNews(_get(URLs.getTopNewsURL(pos, index)));
            List<NewsInfo> newsinfo = new ArrayList<NewsInfo>();
            for (NewsInfo newsTemp_element : newsTemp) {
                newsinfo.add(newsTemp_element);
            }
            for (int i = 0; i < news.list.size(); i++) {
                newsinfo.add(news.list.get(i));
            }
            // The merged list replaces news.list, so the Result's other fields still come from the
            // list page.
            news.list = newsinfo;
            return news;
        } else {
            return news;
        }

    }

    /**
     * 解析新闻列表详情
     *
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getNewsDetail(String url) throws AppException {
        // url is fetched and also handed to the parser along with the body.
        return NewsInfo.parseDetail(_get(url), url);
    }

    /**
     * 解析首页第一大标题
     *
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getHomeNewsTop() throws AppException {
        // Home screen sections are chosen by the index given to URLs.parseHomeURL; each home
        // getter pairs one index with one parser.
        return NewsInfo.getHomeNewsTop(_get(URLs.parseHomeURL(0)));
    }

    /**
     * 解析首页生活信息
     *
     * @param pageIndex
     * @return
     * @throws AppException
     */
    public Result<LifeInformationInfo> getLifeInfoList(int pageIndex) throws AppException {
        // The list page is always fetched first, even for page 0. For page 0 the fixed top file is
        // parsed and its entries placed before the page's entries; other pages return the parsed
        // Result untouched.
        Result<LifeInformationInfo> result = LifeInformationInfo.parse(_get(URLs.parseLifeInfoURL(pageIndex)));
        List<LifeInformationInfo> lifeInformationInfos = new ArrayList<LifeInformationInfo>();
        Result<LifeInformationInfo> temp = null;
        if (pageIndex == 0) {
            temp = LifeInformationInfo.parseTop(_get("http://www.cityportal.example/app/shzx/index.txt"));
            for (LifeInformationInfo lifeInformationInfo : temp.list) {
                lifeInformationInfos.add(lifeInformationInfo);
            }
        } else {
            return result;
        }

        for (int i = 0; i < result.list.size(); i++) {
            lifeInformationInfos.add(result.list.get(i));
        }
        result.list = lifeInformationInfos;
        return result;
    }

    /**
     * 移动专区
     *
     * @param pageIndex
     * @return
     * @throws AppException
     */
    public Result<LifeInformationInfo> getMobileZoneList(int pageIndex) throws AppException {
        // Same merge as getLifeInfoList, with a different list URL and top file.
        Result<LifeInformationInfo> result = LifeInformationInfo.parse(_get(URLs.parseMobileZoneUrl(pageIndex)));
        List<LifeInformationInfo> lifeInformationInfos = new ArrayList<LifeInformationInfo>();
        Result<LifeInformationInfo> temp = null;
        if (pageIndex == 0) {
            temp = LifeInformationInfo.parseTop(_get("http://www.cityportal.example/app/ydzq/index.txt"));
            for (LifeInformationInfo lifeInformationInfo : temp.list) {
                lifeInformationInfos.add(lifeInformationInfo);
            }
        } else {
            return result;
        }

        for (int i = 0; i < result.list.size(); i++) {
            lifeInformationInfos.add(result.list.get(i));
        }
        result.list = lifeInformationInfos;
        return result;
    }

    /**
     * 解析首页第二至五大标题
     *
     * @return
     * @throws AppException
     */
    public List<NewsInfo> getHomeNewsFour() throws AppException {
        // The same home feed format as the scroll area, both parsed into plain lists by
        // parseFourNews.
        return NewsInfo.parseFourNews(_get(URLs.parseHomeURL(1)));
    }

    /**
     * 解析首页生活情报
     *
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getHomeLifeInfo() throws AppException {
        return NewsInfo.getHomeNewsTop(_get(URLs.parseHomeURL(5)));
    }

    /**
     * 解析首页移动专区
     *
     * @return
     * @throws AppException
     */

    public Result<NewsInfo> getHomeMobileZoneInfo() throws AppException {
        return NewsInfo.getHomeNewsTop(_get(URLs.parseHomeURL(9)));
    }

    /**
     * 解析首页电影列表
     *
     * @return
     * @throws AppException
     */
    public Result<VisionInfo> getHomeMovie() throws AppException {
        return VisionInfo.parse(_get(URLs.parseHomeURL(6)));
    }

    /**
     * 解析首页主题专区
     *
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getHomeThemeService() throws AppException {
        return NewsInfo.getHomeNewsTop(_get(URLs.parseHomeURL(7)));
    }

    /**
     * 解析首页滚动区
     *
     * @return
     * @throws AppException
     */
    public List<NewsInfo> getHomeNewsScroll() throws AppException {
        return NewsInfo.parseFourNews(_get(URLs.parseHomeURL(2)));
    }

    /**
     * 每日提醒
     *
     * @return
     * @throws AppException
     */
    public Result<NewsInfo> getHomeWeatherRemind() throws AppException {
        return NewsInfo.parseHomeWR(_get(URLs.parseHomeURL(8)));
    }

    /**
     * 解析首页推荐
     *
     * @return
     * @throws AppException
     */
    public List<ForumInfo> getHomeNewsRecom() throws AppException {
        // Recommendations and the focus picture feed share ForumInfo.parseRecomNews and differ
        // only in the home index.
        return ForumInfo.parseRecomNews(_get(URLs.parseHomeURL(3)));
    }

    /**
     * 解析首页大图对象
     *
     * @return
     * @throws AppException
     */
    public List<ForumInfo> getHomeNewsFocusPic() throws AppException {
        return ForumInfo.parseRecomNews(_get(URLs.parseHomeURL(4)));
    }

    /**
     * 解析视频列表
     *
     * @param page
     * @return
     * @throws AppException
     */
    public Result<VisionInfo> getVideoList(int page) throws AppException {
        return VisionInfo.parse(_get(URLs.parseVideoURL(page)));
    }

    /**
     * 解析图片列表
     *
     * @param catalog
     * @param page
     * @return
     * @throws AppException
     */
    public Result<VisionInfo> getPictureList(int catalog, int page)
            throws AppException {
        return VisionInfo.parse(_get(URLs.parseImageURL(catalog, page)));
    }

    /**
     * 解析图片列表集合
     *
     * @param url
     * @return
     * @throws AppException
     */
    public Result<VisionInfo> getPictureLists(String url) throws AppException {
        // url is the full address of one picture set and is fetched as given.
        return VisionInfo.parseURLS(_get(url));
    }

    public Result<VisionInfo> getPicSayXYList() throws AppException {
        return VisionInfo.parseURLS(_get(URLs.getImage(0)));
    }

    public List<VisionInfo> getNewsPicList(int KEY) throws AppException {
        // KEY selects the image feed in URLs.getImage; feed 0 is parsed as a URL list by
        // getPicSayXYList and getFoucsPic instead.
        return VisionInfo.parseVisionXY(_get(URLs.getImage(KEY)));
    }

    public Result<VisionInfo> getVisionFoucs() throws AppException {
        return VisionInfo.parseURLS(_get("http://www.cityportal.example/app/sjxy/tt/index.txt"));
    }

    /**
     * The city name goes into the query as theCityName, encoded by _MakeURL. The body is turned
     * back into bytes with the platform default charset for Weather.parse. An AppException from
     * the request is rethrown as is, and any other failure, such as one from parsing, becomes a
     * network AppException.
     */
    public String[] initWeather(final String CityName) throws AppException {
        try {
            Map<String, Object> params = new HashMap<String, Object>() {
                {
                    put("theCityName", CityName);
                }
            };
            ByteArrayInputStream mIn = new ByteArrayInputStream(_get(_MakeURL(
                    "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx/getWeatherbyCityName", params),
                    UTF_8, 0).getBytes());
            return Weather.parse(mIn);
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    /**
     * 检查更新版本
     *
     * @return
     * @throws AppException
     */
    public Update checkVersion() throws AppException {
        try {
            // Same wrapping as initWeather, so failures from Update.parse surface as network
            // errors.
            return Update.parse(_get("http://www.appupdate.example/apk/update.txt"));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public Result<VisionInfo> getFoucsPic() throws AppException {
        return VisionInfo.parseURLS(_get(URLs.getImage(0)));
    }

    public Result<NewsInfo> getPullNews() throws AppException {
        return NewsInfo.parsePullNews(_get("http://www.cityportal.example/app/sy/ts/index.txt"));
    }

    public Result<NewsInfo> getThemeService(int mWhat, int pageIndex) throws AppException {
        return NewsInfo.parse(_get(URLs.getServices(mWhat, pageIndex)));
    }

    public String FormInfo(String url) throws AppException {
        // Returns the raw body for url without parsing, still through the counter path.
        return _get(url);
    }

    public Result<PublicDocument> getZFList(int mWhat) throws AppException {
        return PublicDocument.parse(_get(URLs.getPubDoc(mWhat)));
    }

    public PublicDocument getPubContent(String mLinkUrl) throws AppException {
        // mLinkUrl is appended to the query as given, without encoding.
        String pubUrl = "http://wcm.content.example/appserver/TestServlet?key=5&Index="
                + mLinkUrl;
        return PublicDocument.parseDetail(_get(pubUrl));
    }

    public Result<MailInfo> getMayorMail(int mWhat, int pageIndex) throws AppException {
        // mWhat becomes the key parameter, which chooses the servlet's listing.
        String url = "http://wcm.content.example/appserver/TestServlet?key="+mWhat+"&page="+pageIndex;
        return MailInfo.parse(_get(url));
    }

    public PublicDocument getMailContent(String emailId) throws AppException {
        String url = "http://wcm.content.example/appserver/TestServlet?key=10&emailId="+emailId;
        return PublicDocument.parseMailDetail(_get(url));
    }

    /**
     * Builds the form from the GovEmail fields and posts it with _post in UTF-8;
     * GovEmail.parsePost turns the reply into the returned Boolean. Posts send nothing to the
     * counter host.
     */
    public Boolean postEmail(final GovEmail govEmail) throws AppException {
        String url = "http://wcm.content.example/wcm/app/infoview/import/infoview_document_import.jsp";
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("ChannelId", govEmail.getChannelId());
                put("sldw",govEmail.getDealUnit());
                put("slzt",govEmail.getTitle());
                // sendgk carries "0" when the letter is public and "1" otherwise.
                put("sendgk",govEmail.isPublic()?"0":"1");
                put("sendlb",govEmail.getSllb());
                put("sendcontent",govEmail.getFromContent());
                put("name",govEmail.getFromUser());
                put("email",govEmail.getEmail());
                put("tel",govEmail.getTel());
                put("add",govEmail.getAddress());
            }
        };
        String info = _post(url,params,UTF_8);
        return GovEmail.parsePost(info);
    }

    public Result<PublicDocument> getPubDocChildList(int mWhat,String chanleId, int pageIndex) throws AppException {
        String url = "";
        // Key 3 sends the id as Mldh, key 11 sends no id, and any other key sends it as chanleId.
        // For example, mWhat 5, id "12" and page 2 give "...key=5&page=2&chanleId=12".
        if (mWhat==3){
            url = "http://wcm.content.example/appserver/TestServlet?key="+mWhat+"&page="+pageIndex+"&Mldh="+chanleId;
        }else if (mWhat==11){
            url = "http://wcm.content.example/appserver/TestServlet?key="+mWhat+"&page="+pageIndex;
        }else{
            url = "http://wcm.content.example/appserver/TestServlet?key="+mWhat+"&page="+pageIndex+"&chanleId="+chanleId;
        }

        return PublicDocument.parse(_get(url));
    }

    public Result<PublicDocument> getSearchDocList(String KeyWords,int pageIndex) throws AppException {
        // Keywords are encoded with Uri.encode, unlike the ids appended to the other servlet URLs.
        String url = "http://wcm.content.example/appserver/TestServlet?key=6&page="+pageIndex+"&keywords="+Uri.encode(KeyWords);
        return PublicDocument.parse(_get(url));
    }

    public Result<NewsInfo> getRsrmList(int pos, int index,
                                        int pageIndex) throws AppException {
        // Same page-0 merge as getNewsList, but the top items are parsed by parseFourNews_new.
        Result<NewsInfo> news = NewsInfo.parse(_get(URLs.getNewsListURL(pos, index, pageIndex)));
        if (pageIndex == 0 && !topIsListPage0(pos, index)) {
            List<NewsInfo> newsTemp = NewsInfo.parseFourNews_new(_get(URLs.getTopNewsURL(pos, index)));
            List<NewsInfo> newsinfo = new ArrayList<NewsInfo>();
            for (NewsInfo newsTemp_element : newsTemp) {
                newsinfo.add(newsTemp_element);
            }
            for (int i = 0; i < news.list.size(); i++) {
                newsinfo.add(news.list.get(i));
            }
            news.list = newsinfo;
            return news;
        } else {
            return news;
        }
    }

    /** A channel whose top file is also its list page 0 (融资融智) gets no top items prepended. */
    private static boolean topIsListPage0(int pos, int index) {
        // Compares full URL strings, so the check holds only when URLs builds identical text for
        // both.
        return URLs.getTopNewsURL(pos, index).equals(URLs.getNewsListURL(pos, index, 0));
    }

    public Result<NewsInfo> getShzxList(int pos, int index,
                                        int pageIndex) throws AppException {
        // Same page-0 merge again, with the top items parsed by parseFourNews_SHZX.
        Result<NewsInfo> news = NewsInfo.parse(_get(URLs.getNewsListURL(pos, index, pageIndex)));
        if (pageIndex == 0 && !topIsListPage0(pos, index)) {
            List<NewsInfo> newsTemp = NewsInfo.parseFourNews_SHZX(_get(URLs.getTopNewsURL(pos, index)));
            List<NewsInfo> newsinfo = new ArrayList<NewsInfo>();
            for (NewsInfo newsTemp_element : newsTemp) {
                newsinfo.add(newsTemp_element);
            }
            for (int i = 0; i < news.list.size(); i++) {
                newsinfo.add(news.list.get(i));
            }
            news.list = newsinfo;
            return news;
        } else {
            return news;
        }
    }

    public Result<PublicDocument> getLdjjList() throws AppException {
        String url = "http://www.cityportal.example/app/ldjj/index.txt";
        // The list comes from a fixed file and is parsed by PublicDocument.parseLdjj.
        return PublicDocument.parseLdjj(_get(url));
    }

    public Result<NewsInfo> getLdjjDetail(String url) throws AppException {
        return NewsInfo.parseDetail(_get(url), url);
    }

    public Result<NewsInfo> getNewsInformation(String urlStr) throws AppException {
        // Fetches the list, then for each entry fetches the address held in its content field and
        // copies the detail's subtitle into both subtitle and discribe. The fetches run one after
        // another, so n entries cost n+1 fetches, each also firing a counter request. An exception
        // on any entry aborts the whole result.
        Result<NewsInfo> news = NewsInfo.parse(_get(urlStr));
        List<NewsInfo> NewsInfos = new ArrayList<NewsInfo>();
        for (int i = 0; i < news.list.size(); i++) {
            Result<NewsInfo> result = NewsInfo.parseDetail(_get(news.list.get(i).content));
            NewsInfo temp = news.list.get(i);
            temp.setSubtitle(result.t.getSubtitle());
            temp.discribe = result.t.getSubtitle();
            NewsInfos.add(temp);
        }
        news.list = NewsInfos;
        return news;
    }

    public Result<NewsInfo> parseHomeImage() throws AppException {
        // The home image list comes from a fixed file on its own host.
        return NewsInfo.parseHomeImage(_get("http://www.govportal.example/app/sy/jrpic/index.txt"));
    }

}
