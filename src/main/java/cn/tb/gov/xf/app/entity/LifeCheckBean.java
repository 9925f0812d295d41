/*
 * Holds one live-TV or convenience-query entry. Server entries fill id, title, img and url by
 * field name. The two-argument constructor builds a local entry from only a drawable resource and
 * a title.
 */
package cn.tb.gov.xf.app.entity;

/**
 * 直播电视与便民查询项（Gson 按字段名解析），drawable 为本地图标
 */
public class LifeCheckBean extends BaseBean {

    private static final long serialVersionUID = -6480154233964112275L;

    private String id, title, img, url;

    private int drawable;

    public LifeCheckBean() {
    }

    public LifeCheckBean(int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
