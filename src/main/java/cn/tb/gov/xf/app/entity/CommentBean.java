/*
 * Holds one comment as filled from JSON by field name: the poster's tel, the text and add_time,
 * all read-only strings.
 */
package cn.tb.gov.xf.app.entity;

/**
 * 评论（Gson 按字段名解析）
 */
public class CommentBean extends BaseBean {

    private static final long serialVersionUID = 5532079914657386120L;

    private String tel;
    private String content;
    private String add_time;

    public String getTel() {
        return tel;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
