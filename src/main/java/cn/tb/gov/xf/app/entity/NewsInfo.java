/*
 * Models one news item and turns server JSON into lists or a single detail. The public list
 * parsers all go through parseList, which accepts either a bare array or a paged object, and the
 * detail parsers go through parseDetailObject. Both first pass the text through
 * Validate.dealJSONString and build items with the private JSONObject constructor. Results come
 * back in a Result: list holds the items, pageCount the paging and t a single item. Any parse
 * failure is rethrown as AppException, and a non-JSON failure first logs the input and sets the
 * result type to -1.
 */
package cn.tb.gov.xf.app.entity;

import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新闻实体：列表项中 content 为详情地址，详情中 content 为正文 HTML
 */
public class NewsInfo implements Serializable {

    private static final long serialVersionUID = 2868471573960325112L;

    /**
     * Never null: every field defaults to "". time and pubdate both hold the JSON "pubdate".
     */
    public String id = "", title = "", subTitle = "", discribe = "", content = "", pic = "", path = "", from = "",
            author = "", time = "", pubdate = "", keyword = "";

    /**
     * Every other field keeps its "" default.
     */
    public NewsInfo(String title) {
        super();
        this.title = title;
    }

    /**
     * subtitle maps to subTitle, abstract to discribe and source to from. content falls back to
     * path when absent. Missing keys become "".
     */
    private NewsInfo(JSONObject object) {
        this(object.optString("title"));
        id = object.optString("id");
        subTitle = object.optString("subtitle");
        discribe = object.optString("abstract");
        from = object.optString("source");
        author = object.optString("author");
        time = pubdate = object.optString("pubdate");
        path = object.optString("path");
        // path must already be read here so the fallback has a value. Example: with no "content"
        // key and path "a/1.html", content becomes "a/1.html"; if a content key is present, it
        // wins.
        content = object.optString("content", path);
        pic = object.optString("pic");
        keyword = object.optString("keyword");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subTitle;
    }

    public void setSubtitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return from;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getAuthor() {
        return author;
    }

    public String getKeyword() {
        return keyword;
    }

    private static List<NewsInfo> parseItems(JSONArray array) throws JSONException {
        List<NewsInfo> list = new ArrayList<NewsInfo>();
        // A null array yields an empty list; getJSONObject throws if an element is not an object.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new NewsInfo(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Takes either a bare array of items or an object with "pagecount" and a "record" array.
     */
    private static Result<NewsInfo> parseList(String jsonString) throws AppException {
        jsonString = Validate.dealJSONString(jsonString);
        Result<NewsInfo> result = new Result<NewsInfo>();
        try {
            Object value = new JSONTokener(jsonString).nextValue();
            if (value instanceof JSONArray) {
                result.list = parseItems((JSONArray) value);
            } else {
                JSONObject jsonObject = (JSONObject) value;
                // A missing "pagecount" throws JSONException; a present but non-numeric one
                // becomes 0 through toInt.
                result.pageCount = StringUtils.toInt(jsonObject.getString("pagecount"));
                result.list = parseItems(jsonObject.getJSONArray("record"));
            }
            return result;
        } catch (JSONException e) {
            throw AppException.json(e);
        } catch (Exception e) {
            Log.i("parse", jsonString);
            // Covers other failures, such as a top-level string or number, which fails the
            // JSONObject cast above.
            result.setType(-1);
            throw AppException._null(e);
        }
    }

    /**
     * A detail object: its fields fill t (content is the HTML body) and its "record" array gives
     * the related items in list. path is the detail's own URL when it is known.
     */
    private static Result<NewsInfo> parseDetailObject(String jsonString, String url) throws AppException {
        Result<NewsInfo> result = new Result<NewsInfo>();
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
            result.t = new NewsInfo(jsonObject);
            // With no url, path keeps the value read from the JSON, or "".
            if (url != null) {
                result.t.path = url;
            }
            // optJSONArray gives null when "record" is absent, and parseItems turns that into an
            // empty list.
            result.list = parseItems(jsonObject.optJSONArray("record"));
            return result;
        } catch (JSONException e) {
            throw AppException.json(e);
        } catch (Exception e) {
            Log.i("parse", jsonString);
            result.setType(-1);
            throw AppException._null(e);
        }
    }

    public static Result<NewsInfo> parse(String jsonString) throws AppException {
        return parseList(jsonString);
    }

    public static List<NewsInfo> parseFourNews(String jsonString) throws AppException {
        // Returns only the items and drops pageCount; the next two methods do the same.
        return parseList(jsonString).list;
    }

    public static List<NewsInfo> parseFourNews_new(String jsonString) throws AppException {
        return parseList(jsonString).list;
    }

    public static List<NewsInfo> parseFourNews_SHZX(String jsonString) throws AppException {
        return parseList(jsonString).list;
    }

    public static Result<NewsInfo> getHomeNewsTop(String jsonString) throws AppException {
        return parseList(jsonString);
    }

    public static Result<NewsInfo> parseHomeWR(String jsonString) throws AppException {
        return parseList(jsonString);
    }

    public static Result<NewsInfo> parsePullNews(String jsonString) throws AppException {
        return parseList(jsonString);
    }

    /**
     * t is the first item, or null when there is none.
     */
    public static Result<NewsInfo> parseHomeImage(String jsonString) throws AppException {
        Result<NewsInfo> result = parseList(jsonString);
        // Example: items [A, B] give t = A, and list stays [A, B]; an empty list gives t = null.
        result.t = result.list.isEmpty() ? null : result.list.get(0);
        return result;
    }

    /**
     * Rewrites src='./ against url's folder and sets t.path to url.
     */
    public static Result<NewsInfo> parseDetail(String jsonString, String url) throws AppException {
        return parseDetailObject(Validate.dealJSONString(jsonString, url), url);
    }

    public static Result<NewsInfo> parseDetail(String jsonString) throws AppException {
        // Same as above without a url, so t.path comes from the JSON.
        return parseDetailObject(Validate.dealJSONString(jsonString), null);
    }

    /**
     * Returns the parse Result typed as Object, so callers cast it back.
     */
    public static Object getInformation(String jsonString) throws AppException {
        return parse(jsonString);
    }
}
