package cn.tb.gov.xf.app.entity;

/**
 * 评论（Gson 按字段名解析）
 */
public class CommentBean extends BaseBean {

    private static final long serialVersionUID = 5532079914657386120L;
}
