/*
 * Holds the string keys that tell app modules and their levels apart, one public static field per
 * key. The fields are static but not final, so a value read anywhere reflects the last assignment
 * made to that field.
 */
package cn.tb.gov.xf.app.entity;

/**
 * 所有枚举标识
 *
 */
public class EnumerationType {

    // 便民查询
    public static String Life_query = "lift_query";
    // 视频直播
    public static String Live_Tv = "live_tv";
    // 通告通知二级标识
    public static String TypeNew = "typenew";
    // 首页一级标识
    public static String Item = "item";
    // 首页标识
    public static String Home = "home";
    // 综合服务
    public static String Document = "document";
    // 领导信件
    public static String Mailbox = "mailbox";
    // 政府专网一级标识
    public static String Vision = "vision";
    // 公共服务
    public static String Service = "service";
    // 论坛
    public static String Forum = "forum";
    // 施工道路
    public static String Newroads = "newroads";
    // 施工消息
    public static String Zone = "zone";
    // 干部简介
    public static String Ldjj = "ldjj";
    public static String Gqxx = "gqxx";
    // 就业信息
    public static String Zpxx = "zpxx";
    // 房产信息
    public static String Fcxx = "fcxx";
    public static String Ysxx = "ysxx";
    // 就业信息
    public static String Jyxx = "jyxx";

}
