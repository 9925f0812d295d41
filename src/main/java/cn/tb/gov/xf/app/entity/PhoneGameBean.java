/*
 * Describes one downloadable app or game as parsed from JSON by field name. It also has
 * isInstalled, which MobileZone sets after loading by looking up apkpackage in the package
 * manager.
 */
package cn.tb.gov.xf.app.entity;

/**
 * 手机游戏与应用（Gson 按字段名解析），isInstalled 仅为本地状态
 */
public class PhoneGameBean extends BaseBean {

    private static final long serialVersionUID = 7369512684420815903L;

    /**
     * Every value stays a string as sent, including size, counts and rating, so callers convert
     * them.
     */
    private String id, title, img, appurl, apkpackage, capacity, info, buy_num, rev_rating, add_time;

    /**
     * False until set.
     */
    private boolean isInstalled;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getApkpackage() {
        return apkpackage;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getInfo() {
        return info;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public String getRev_rating() {
        return rev_rating;
    }

    public String getAdd_time() {
        return add_time;
    }

    public boolean getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
