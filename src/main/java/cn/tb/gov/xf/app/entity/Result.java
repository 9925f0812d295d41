/*
 * Generic serializable holder for one server response, filled through setters or the public fields
 * and read back by callers. It can carry a single item in t, or a page of items in list with
 * pageCount. It also holds message strings, a type that starts at 1, and string slots for JSON
 * text, a cover image, a validation code and a hash. Task.getNews and Task.getDetail return it
 * typed with NewsInfo.
 */
package cn.tb.gov.xf.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据请求返回数据封装
 */
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private String design_image;// 封面图片

    /**
     * Field names keep their capital letters; getters and setters are the access path, apart from
     * the public list, type, t and pageCount.
     */
    private String Json;
    /**
     * Public like t, pageCount and type, so code can read and write these directly without the
     * accessors.
     */
    public List<T> list;
    public T t;
    public int pageCount;
    private String Msg;
    private String Massage;
    /**
     * Stays 1 unless a caller changes it; nothing in this class reads or checks it.
     */
    public int type = 1;// 默认为1
    private String ValidateCode;// 验证码
    private String Hash;


    public String getDesign_image() {
        return design_image;
    }

    public void setDesign_image(String design_image) {
        this.design_image = design_image;
    }

    public String getJson() {
        return Json;
    }

    public void setJson(String json) {
        Json = json;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }


    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String validateCode) {
        ValidateCode = validateCode;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    /**
     * Static accessor for the serialization version constant; it does not depend on any instance
     * state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Only list, t, pageCount, Msg, type and Hash are printed; Json, Massage, ValidateCode and
        // design_image are left out.
        return "Result [list=" + list + ", t=" + t + ", pageCount="
                + pageCount + ", msg=" + Msg + ", type=" + type
                + ", Hash=" + Hash + "]";
    }

    public String getMassage() {
        return Massage;
    }

    public void setMassage(String massage) {
        Massage = massage;
    }


}
