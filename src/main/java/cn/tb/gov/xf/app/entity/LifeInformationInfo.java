/*
 * Entity for introduction articles, built from JSON by two parsers. parse reads a paged object
 * with "pagecount" and a "record" array into the four-field shape. parseTop reads a bare array
 * into the seven-field shape. Both return a Result whose list holds one entity per element, with
 * absent keys turned into "".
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
 * @desc 此类主要为干部简介模块实体
 */
public class LifeInformationInfo implements Serializable {

    public String title, from, time, path, content, subTitle, describe, author;

    private static final long serialVersionUID = -5400201205987714193L;

    /**
     * Leaves subTitle, describe, author and content null.
     */
    public LifeInformationInfo(String title, String from, String time, String path) {
        super();
        this.title = title;
        this.from = from;
        this.time = time;
        this.path = path;
    }

    /**
     * content stays null here as well, since no constructor sets it.
     */
    public LifeInformationInfo(String title, String from, String time, String path, String subTitle, String describe,
                               String author) {
        super();
        this.title = title;
        this.from = from;
        this.time = time;
        this.path = path;
        this.subTitle = subTitle;
        this.describe = describe;
        this.author = author;
    }

    public static Result<LifeInformationInfo> parse(String jsonString) throws AppException {
        // The input first goes through Validate.dealJSONString.
        jsonString = Validate.dealJSONString(jsonString);
        Result<LifeInformationInfo> result = new Result<LifeInformationInfo>();
        List<LifeInformationInfo> list = new ArrayList<LifeInformationInfo>();
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // A missing pagecount or record key throws JSONException, which becomes
            // AppException.json. pagecount is read as a string and converted with
            // StringUtils.toInt.
            result.pageCount = StringUtils.toInt(jsonObject.getString("pagecount"));
            JSONArray array = jsonObject.getJSONArray("record");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Only the four list fields are read here. The subtitle, abstract and author keys
                // are ignored even when present.
                LifeInformationInfo lifeInformation = new LifeInformationInfo(object.has("title") ? object.getString("title") : "",
                        object.has("source") ? object.getString("source") : "", object.has("pubdate") ? object.getString("pubdate") : "",
                        object.has("path") ? object.getString("path") : "");
                list.add(lifeInformation);
            }
            result.list = list;
            return result;
        } catch (JSONException e) {
            throw AppException.json(e);
        } catch (Exception e) {
            // Reached for any non-JSON failure, such as a ClassCastException when the top level is
            // not an object. The raw text is logged under the tag "parse" before
            // AppException._null is thrown.
            Log.i("parse", jsonString);
            result.setType(-1);
            throw AppException._null(e);
        }
    }

    public static Result<LifeInformationInfo> parseTop(String jsonString) throws AppException {
        jsonString = Validate.dealJSONString(jsonString);
        Result<LifeInformationInfo> result = new Result<LifeInformationInfo>();
        List<LifeInformationInfo> list = new ArrayList<LifeInformationInfo>();
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            // Here the top level must be an array, not the paged object that parse expects, and
            // pageCount is left unset.
            JSONArray jsonArray = (JSONArray) jsonParser.nextValue();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // For example, {"title":"A","abstract":"B"} gives title "A", describe "B" and ""
                // for the other five fields.
                LifeInformationInfo lifeInformation = new LifeInformationInfo(object.has("title") ? object.getString("title") : "",
                        object.has("source") ? object.getString("source") : "", object.has("pubdate") ? object.getString("pubdate") : "",
                        object.has("path") ? object.getString("path") : "", object.has("subtitle") ? object.getString("subtitle") : "",
                        object.has("abstract") ? object.getString("abstract") : "", object.has("author") ? object.getString("author") : "");
                list.add(lifeInformation);
            }
            result.list = list;
            return result;
        } catch (JSONException e) {
            throw AppException.json(e);
        } catch (Exception e) {
            Log.i("parse", jsonString);
            result.setType(-1);
            throw AppException._null(e);
        }
    }
}
