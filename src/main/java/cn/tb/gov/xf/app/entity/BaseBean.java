/*
 * Base for JSON response beans, plus static helpers that read optional keys from org.json objects
 * and turn a server envelope into a Result. parseList reads the Flag, List, Model, Hash and Msg
 * keys of one top-level object and uses Gson for the entity payloads. parseBaseBean reads only
 * Flag and Msg. Both wrap any failure in AppException.e.
 */
package cn.tb.gov.xf.app.entity;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.util.StringUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON响应体基类 包含通用JSON解析方法
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 8210283106026952335L;

    private String pingyin;

    public BaseBean() {
    }

    /**
     * Returns null both for a missing key and for a JSON null, because org.json's getString
     * renders JSON null as the text "null". A real string "null" is treated the same way.
     */
    public static String getString(JSONObject js, String key) throws JSONException {
        if (js.has(key) && !js.getString(key).equals("null")) {
            return js.getString(key);
        } else {
            return null;
        }
    }

    /**
     * A missing key yields -1, so a stored -1 cannot be told apart from an absent key. A value
     * that is present but not numeric throws JSONException. getLong and getDouble follow the same
     * rule.
     */
    public static Integer getInt(JSONObject js, String key) throws JSONException {
        if (js.has(key)) {
            return js.getInt(key);
        } else {
            return -1;
        }
    }

    public static Long getLong(JSONObject js, String key) throws JSONException {
        if (js.has(key)) {
            return js.getLong(key);
        } else {
            return -1L;
        }
    }

    public static Double getDouble(JSONObject js, String key) throws JSONException {
        if (js.has(key)) {
            return js.getDouble(key);
        } else {
            return -1D;
        }
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> parseList(String post, Class<T> classOfT) throws AppException {
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        JSONTokener jsonParser = new JSONTokener(post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // Flag passes through getString, so a missing or JSON-null Flag reaches
            // StringUtils.toInt as null, with -1 as the second argument.
            int flag = StringUtils.toInt(getString(jsonObject, "Flag"), -1);
            result.setType(flag);
            if (flag == 1) {
                Gson gson = new Gson();
                if (jsonObject.has("List")) {// 如果存在list
                    JSONArray ja = (JSONArray) jsonObject.get("List");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject object = ja.getJSONObject(i);
                        // Each element is turned back into text and handed to Gson, so field
                        // mapping follows Gson's rules for classOfT rather than the accessors
                        // above.
                        T entity = (T) gson.fromJson(object.toString(), classOfT);
                        result.list.add(entity);
                    }
                }
                // 如果存在Model
                if (jsonObject.has("Model")) {
                    T entity = (T) gson.fromJson(jsonObject.get("Model").toString(), classOfT);
                    result.setT(entity);
                }
            }
            if (jsonObject.has("Hash")) {
                result.setHash(getString(jsonObject, "Hash"));
            }
            if (jsonObject.has("Msg")) {
                result.setMsg(getString(jsonObject, "Msg"));
            }
            return result;
        } catch (Exception e) {
            // Any failure ends here, including a ClassCastException when the top-level value is
            // not an object.
            throw AppException.e(e);
        }
    }

    /**
     * Fills only type and msg and parses no entity. Without a Flag key the Result comes back with
     * neither set.
     */
    public static Result<BaseBean> parseBaseBean(String jsonString) throws AppException {
        Result<BaseBean> result = new Result<BaseBean>();
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            if (jsonObject.has("Flag")) {
                int type = StringUtils.toInt(getString(jsonObject, "Flag"), -1);
                result.setType(type);
                // Unlike the getString helper, this reads Msg directly, so a JSON null arrives as
                // the text "null".
                if (jsonObject.has("Msg")) {
                    result.setMsg(jsonObject.getString("Msg"));
                }
            }
            return result;
        } catch (Exception e) {
            throw AppException.e(e);
        }
    }
}
