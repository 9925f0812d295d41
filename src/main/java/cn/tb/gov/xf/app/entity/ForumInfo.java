/*
 * Forum entity with three constructors for three record shapes: article detail (title through
 * img), thread list row (id, counts and flag) and reply (id, author, time, content and post).
 * Fields a constructor does not take stay null or 0. parseRecomNews builds only the article-detail
 * shape, from a JSON array.
 */
package cn.tb.gov.xf.app.entity;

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
 * @function 此类主要为论坛功能模块实体
 */
public class ForumInfo implements Serializable {

    private static final long serialVersionUID = -973145765132499572L;
    public String id, title, author, time, content, subTitle, describe, from, img, post;
    public int read, reply, flag;

    public ForumInfo(String title, String subTitle, String describe, String from, String author, String time, String content,
                     String img) {
        super();
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.from = from;
        this.author = author;
        this.time = time;
        this.content = content;
        this.img = img;
    }

    public ForumInfo(String id, String title, String author, String time, int read, int reply, int flag) {
        super();
        this.id = id;
        this.title = title;
        this.author = author;
        this.time = time;
        this.read = read;
        this.reply = reply;
        this.flag = flag;
    }

    public ForumInfo(String id, String author, String time, String content, String post) {
        super();
        this.id = id;
        this.author = author;
        this.time = time;
        this.content = content;
        this.post = post;
    }

    /**
     * Depends on img, which only the article-detail constructor sets.
     */
    public boolean isHasImg() {
        return !StringUtils.isEmpty(img);
    }

    public static final List<ForumInfo> parseRecomNews(String jsonString) throws AppException {
        // The raw text first goes through Validate.dealJSONString. What remains must be a JSON
        // array of objects.
        jsonString = Validate.dealJSONString(jsonString);
        List<ForumInfo> list = new ArrayList<ForumInfo>();
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            JSONArray array = (JSONArray) jsonParser.nextValue();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // Each absent key becomes "", so no field filled here is null. content falls back
                // to path and then to "", so {"path":"a.html"} gives content "a.html".
                ForumInfo forum = new ForumInfo(object.has("title") ? object.getString("title") : ""
                        , object.has("subtitle") ? object.getString("subtitle") : ""
                        , object.has("abstract") ? object.getString("abstract") : ""
                        , object.has("source") ? object.getString("source") : ""
                        , object.has("author") ? object.getString("author") : ""
                        , object.has("pubdate") ? object.getString("pubdate") : ""
                        , object.has("content") ? object.getString("content") : object.has("path") ? object.getString("path") : ""
                        , object.has("pic") ? object.getString("pic") : "");
                list.add(forum);
            }
        } catch (JSONException e) {
            // Only JSONException is converted here. A top-level value that is not an array escapes
            // as ClassCastException.
            throw AppException.json(e);
        }
        return list;
    }

    /**
     * Plain holder of three strings, used by none of the parsing above.
     */
    public static class ForumSquare {

        public String today, thread, theme;

        public ForumSquare(String today, String thread, String theme) {
            super();
            this.today = today;
            this.thread = thread;
            this.theme = theme;
        }
    }

}
