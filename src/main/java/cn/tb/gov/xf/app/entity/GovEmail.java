/*
 * Mailbox entity that also serves as a node in a two-level tree of handling units. parseTree reads
 * that tree from an XML resource: each group element becomes a node with an ordinal type starting
 * at 1, and each child element becomes a node with type 0 and a channel id. The children of group
 * i end up in list i under the "child" key. toString renders either level with tree-drawing
 * prefixes, and parsePost checks the text of a submission response.
 */
package cn.tb.gov.xf.app.entity;

import android.content.res.XmlResourceParser;

import cn.tb.gov.xf.app.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 政府信箱
 */
public class GovEmail {

    /**
     * Set only on child nodes, from the first attribute of the child element.
     */
    private String channelId;
    /**
     * 0 marks a child node. Groups carry 1, 2, 3 and so on in document order, which toString turns
     * into a Chinese ordinal.
     */
    private int type;
    /**
     * For tree nodes this holds the display text: the group's first attribute or the child's
     * element text.
     */
    private String DealUnit;
    private String Title;
    // 回复类容
    private String reply;
    private String FromUser;
    // 问题内容
    private String FromContent;
    // 提问时间
    private String FromTime;
    // 回复单位
    private String replyUnit;
    // 回复时间
    private String ToTime;
    // 回复内容
    private String ToContent;
    private String EmailId;
    private String Email;
    // 申诉类别
    private String sllb;
    private String Address;
    private String Tel;
    // 公开信件
    private boolean isPublic;

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDealUnit() {
        return DealUnit;
    }

    public void setDealUnit(String dealUnit) {
        DealUnit = dealUnit;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getFromUser() {
        return FromUser;
    }

    public void setFromUser(String fromUser) {
        FromUser = fromUser;
    }

    public String getFromContent() {
        return FromContent;
    }

    public void setFromContent(String fromContent) {
        FromContent = fromContent;
    }

    public String getFromTime() {
        return FromTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public String getReplyUnit() {
        return replyUnit;
    }

    public void setReplyUnit(String replyUnit) {
        this.replyUnit = replyUnit;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public String getToContent() {
        return ToContent;
    }

    public void setToContent(String toContent) {
        ToContent = toContent;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getTel() {
        return Tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setSllb(String sllb) {
        this.sllb = sllb;
    }

    public String getSllb() {
        return sllb;
    }

    /**
     * Returns a map with "group" holding a List<GovEmail> and "child" holding a
     * List<List<GovEmail>>, indexed in parallel.
     */
    public static Map<String, Object> parseTree(XmlResourceParser xmlParser) throws AppException {
        GovEmail node = null;
        List<GovEmail> group = new ArrayList<GovEmail>();
        List<GovEmail> child = null;
        List<List<GovEmail>> allChild = new ArrayList<List<GovEmail>>();
        int eventType;
        // Next ordinal to hand out, so the first group gets 1.
        int type = 1;
        try {
            eventType = xmlParser.getEventType();
            child = new ArrayList<GovEmail>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if (name.equalsIgnoreCase("group")) {
                            // 分组在开始标签处即带序号加入
                            node = new GovEmail();
                            // Reads attribute 0 by position, so the unit name must be the group
                            // element's first attribute.
                            node.DealUnit = xmlParser.getAttributeValue(0);
                            node.setType(type);
                            group.add(node);
                            // A fresh list for each group. Only children between a group's start
                            // and end tags reach allChild.
                            child = new ArrayList<GovEmail>();
                            type++;
                        } else if (name.equalsIgnoreCase("child")) {
                            node = new GovEmail();
                            node.setChannelId(xmlParser.getAttributeValue(0));
                            // nextText also moves the parser to the child's end tag, so that
                            // END_TAG never reaches the switch below.
                            node.DealUnit = xmlParser.nextText();
                            node.type = 0;
                            child.add(node);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlParser.getName();
                        if (name.equalsIgnoreCase("group")) {
                            // Appending at the end tag keeps allChild.get(i) aligned with
                            // group.get(i) as long as groups are not nested.
                            allChild.add(child);
                            child = new ArrayList<GovEmail>();
                        }
                        break;
                }

                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // Any failure is wrapped by AppException.xml, including a missing attribute. The
            // finally block closes the parser on success and on failure.
            throw AppException.xml(e);
        } finally {
            xmlParser.close();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("group", group);
        map.put("child", allChild);
        return map;

    }

    @Override
    public String toString() {
        if (getType() == 0) {
            // A child renders as "|", an ideographic space, "|_" and then the unit, which indents
            // it under its group.
            return "|\u3000|_" + DealUnit;
        } else {
            // For example, type 3 with unit X renders as "|_(三)X".
            return "|_" + getChineseNo(getType()) + DealUnit;
        }
    }

    /**
     * Maps 1 to 10 onto the ordinals. Any other value, including 0 or 11, falls to the default
     * "(一)".
     */
    private String getChineseNo(int i) {
        switch (i - 1) {
            case 0:
                return "(一)";
            case 1:
                return "(二)";
            case 2:
                return "(三)";
            case 3:
                return "(四)";
            case 4:
                return "(五)";
            case 5:
                return "(六)";
            case 6:
                return "(七)";
            case 7:
                return "(八)";
            case 8:
                return "(九)";
            case 9:
                return "(十)";
            default:
                return "(一)";
        }
    }

    /**
     * True when the response text contains that fixed phrase. A null post throws
     * NullPointerException.
     */
    public static Boolean parsePost(String post) {
        return post.contains("您的信件编号是");
    }

}
