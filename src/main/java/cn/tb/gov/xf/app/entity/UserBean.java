/*
 * Holder for a locally stored user: phone and psw are set at creation or through setters, and id
 * is assigned by the store. All three are strings, and id stays null until it is set.
 */
package cn.tb.gov.xf.app.entity;

import java.io.Serializable;

/**
 * 本地数据库中的用户：id 为空时由数据库自增
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 4021526733128957381L;

    private String id, phone, psw;

    public UserBean() {
    }

    public UserBean(String phone, String psw) {
        this.phone = phone;
        this.psw = psw;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
