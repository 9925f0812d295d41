/*
 * Carries the logged-in user's profile as parsed from JSON, with read-only getters. Mobile keeps
 * its capital letter, so it binds only to a JSON key spelled the same way, while its getter is
 * getMobile.
 */
package cn.tb.gov.xf.app.entity;

/**
 * 登录与用户资料（Gson 按字段名解析）
 */
public class LoginBean extends BaseBean {

    private static final long serialVersionUID = -3155412580693461874L;

    private String id, tel, username, img, Mobile, usex, uage, uposition;

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getUsex() {
        return usex;
    }

    public String getUage() {
        return uage;
    }

    public String getUposition() {
        return uposition;
    }
}
