/*
 * Holds one public document record and builds it from several server payloads and one XML
 * resource. Each static parser fills a different subset of fields through its own constructor, so
 * which fields are set depends on the parser. parse gives list rows, parseDetail and
 * parseMailDetail give one detailed record, parseLdjj gives path-title-date rows read through the
 * getters, and parseTree builds a two-level channel tree. A JSON key that is absent yields an
 * empty string for that field, and fields a parser does not touch stay null.
 */
package cn.tb.gov.xf.app.entity;

import android.content.res.XmlResourceParser;
import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PublicDocument implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 内容 */
	public String content;
	public String sub;
	/** 批复时间 */
	public String replyTime;
	/** 发文字号 */
	public String no;
	/** 信息索引 */
	public String idxId;
	public String word;
	/** 元数据ID */
	public String metaDataId;
	/** 目录代号 */
	public String mldh;
	/** 发布时间 */
	public String pubDate;
	/** 发布单位 */
	public String publiSher;
	/** 标题 */
	public String title;
	/** 频道ID */
	public String channelId;
	/** 批复内容 */
	public String replyContent;
	public String replySub;
	public String reply;

	/**
	 * These private fields are separate from the public ones: pubdate differs from pubDate only in
	 * case and is set only by the three-argument constructor or setPubdate, so getPubdate returns
	 * null for records built by the other parsers.
	 */
	private String path;
	private String pubdate;
	private String pic;

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Used only by parseTree, which fills channelId and title directly.
	 */
	private PublicDocument() {
	}

	public PublicDocument(String title, String publiSher, String idxId,
			String pubDate) {
		this.title = title;
		this.publiSher = publiSher;
		this.idxId = idxId;
		this.pubDate = pubDate;
	}

	public PublicDocument(String channelId, String title, String publiSher,
			String idxId, String pubDate) {
		super();
		this.channelId = channelId;
		this.title = title;
		this.publiSher = publiSher;
		this.idxId = idxId;
		this.pubDate = pubDate;
	}

	public PublicDocument(String channelId, String title, String publiSher,
			String idxId, String pubDate, String sub, String no, String word) {
		super();
		this.channelId = channelId;
		this.title = title;
		this.publiSher = publiSher;
		this.idxId = idxId;
		this.pubDate = pubDate;
		this.sub = sub;
		this.no = no;
		this.word = word;
	}

	public PublicDocument(String title, String publiSher, String sub,
			String pubDate, String content, String replySub,
			String replyTime, String replyContent, String reply) {
		super();
		this.title = title;
		this.publiSher = publiSher;
		this.sub = sub;
		this.pubDate = pubDate;
		this.content = content;
		this.replySub = replySub;
		this.replyTime = replyTime;
		this.replyContent = replyContent;
		this.reply = reply;
	}

	public static final Result<PublicDocument> parse(String JSONString) throws AppException {
		Result<PublicDocument> result = new Result<PublicDocument>();
		List<PublicDocument> list = new ArrayList<PublicDocument>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONArray ja = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < ja.length(); i++) {
                JSONObject jss = ja.getJSONObject(i);
				// Maps title, publiSher, idxId and pubDate by the same names through the
				// four-argument constructor.
				PublicDocument document = new PublicDocument(
						jss.has("title")?jss.getString("title"):"",
						jss.has("publiSher")?jss.getString("publiSher"):"",
						jss.has("idxId")?jss.getString("idxId"):"",
						jss.has("pubDate")?jss.getString("pubDate"):""
						);
				list.add(document);
			}
			result.list = list;
		} catch (JSONException e) {
			throw AppException.json(e);
		} catch (Exception e) {
			Log.i("parse", JSONString);
			result.setType(-1);
			throw AppException._null(e);
		}
		return result;
	}

	public static final PublicDocument parseDetail(String JSONString) throws AppException {
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONObject jss = (JSONObject) jsonParser.nextValue();

			// Goes through the ten-argument constructor, so keys land by position: crTime becomes
			// replyTime, fileNum becomes no and keyWords becomes word, while the rest keep their
			// names.
			PublicDocument document = new PublicDocument(
					jss.has("content")?jss.getString("content"):"",
					jss.has("crTime")?jss.getString("crTime"):"",
					jss.has("fileNum")?jss.getString("fileNum"):"",
					jss.has("idxId")?jss.getString("idxId"):"",
					jss.has("keyWords")?jss.getString("keyWords"):"",
					jss.has("metaDataId")?jss.getString("metaDataId"):"",
					jss.has("mldh")?jss.getString("mldh"):"",
					jss.has("pubDate")?jss.getString("pubDate"):"",
					jss.has("publiSher")?jss.getString("publiSher"):"",
					jss.has("title")?jss.getString("title"):""
					);
			return document;
		} catch (Exception e) {
			// Every failure here, including a top value that is not an object, is wrapped the same
			// way; there is no separate JSON branch.
			throw AppException.e(e);
		}
	}

	public PublicDocument(String content, String replyTime, String no,
			String idxId, String word, String metaDataId, String mldh,
			String pubDate, String publiSher, String title) {
		this.content = content;
		this.replyTime = replyTime;
		this.no = no;
		this.idxId = idxId;
		this.word = word;
		this.metaDataId = metaDataId;
		this.mldh = mldh;
		this.pubDate = pubDate;
		this.publiSher = publiSher;
		this.title = title;
	}

	public static final PublicDocument parseMailDetail(String JSONString) throws AppException {
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONObject jss = (JSONObject) jsonParser.nextValue();
			// The nine-argument constructor maps fromUser to publiSher, dealUnit to sub, fromTime
			// to pubDate, fromContent to content, replyUnit to replySub, toTime to replyTime and
			// toContent to replyContent.
			PublicDocument mail = new PublicDocument(
					jss.has("title")?jss.getString("title"):"",
					jss.has("fromUser")?jss.getString("fromUser"):"",
					jss.has("dealUnit")?jss.getString("dealUnit"):"",
					jss.has("fromTime")?jss.getString("fromTime"):"",
					jss.has("fromContent")?jss.getString("fromContent"):"",
					jss.has("replyUnit")?jss.getString("replyUnit"):"",
					jss.has("toTime")?jss.getString("toTime"):"",
					jss.has("toContent")?jss.getString("toContent"):"",
					jss.has("reply")?jss.getString("reply"):""
					);
			return mail;
		} catch (Exception e) {
			throw AppException.e(e);
		}
	}

	/**
	 * Returns a map whose group entry lists one record per group element and whose child entry
	 * holds, at the same index, the records of the child elements seen before that group closed.
	 */
	public static Map<String, Object> parseTree(XmlResourceParser xmlParser)
			throws AppException{
		List<PublicDocument> group = new ArrayList<PublicDocument>();
		List<List<PublicDocument>> child = new ArrayList<List<PublicDocument>>();
		try {
			int evtType = xmlParser.getEventType();
			List<PublicDocument> list = new ArrayList<PublicDocument>();
			while (evtType != XmlResourceParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlResourceParser.START_TAG:
					if (tag.equalsIgnoreCase("group")) {
						PublicDocument temp = new PublicDocument();
						// Attributes are read by position, not by name: a group's second attribute
						// is its channel id and its first is its title, so reordering them in the
						// XML swaps the two.
						temp.channelId = xmlParser.getAttributeValue(1);
						temp.title = xmlParser.getAttributeValue(0);
						group.add(temp);
					} else if (tag.equalsIgnoreCase("child")) {
						PublicDocument temp = new PublicDocument();
						temp.channelId = xmlParser.getAttributeValue(0);
						// nextText moves the parser onto the child's end tag, so that end tag
						// never reaches the END_TAG branch below; the title is the element's text.
						temp.title = xmlParser.nextText();
						list.add(temp);
					}
					break;
				case XmlResourceParser.END_TAG:
					if (tag.equalsIgnoreCase("group")) {
						// Closing a group commits the children gathered since the previous group
						// closed and starts a fresh list, keeping child.get(i) aligned with
						// group.get(i); children outside any group join whichever group closes
						// next.
						child.add(list);
						list = new ArrayList<PublicDocument>();
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (Exception e) {
			throw AppException.xml(e);
		} finally {
			// The parser is closed on success and on error alike, so it cannot be read again after
			// this call.
			xmlParser.close();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("group", group);
		map.put("child", child);
		return map;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public PublicDocument(String path, String title, String pubdate) {
		super();
		this.path = path;
		this.title = title;
		this.pubdate = pubdate;
	}

	public static final Result<PublicDocument> parseLdjj(String JSONString) throws AppException {
		// The raw text is first passed through Validate, which trims trailing commas and strips
		// comment markers and style blocks before parsing.
		JSONString = Validate.dealJSONString(JSONString);
		Result<PublicDocument> result = new Result<PublicDocument>();
		List<PublicDocument> list = new ArrayList<PublicDocument>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONObject js = (JSONObject) jsonParser.nextValue();
			// Expects an object whose pagecount gives the page total and whose record array gives
			// the rows.
			result.pageCount = StringUtils.toInt(js.getString("pagecount"));
			JSONArray array = js.getJSONArray("record");
			for (int i = 0; i < array.length(); i++) {
                JSONObject jss = array.getJSONObject(i);
				// Uses the three-argument constructor, so only path, title and the private pubdate
				// are set; read them through getPath, getTitle and getPubdate.
				PublicDocument info = new PublicDocument(
					jss.has("path")?jss.getString("path"):"",
					jss.has("title")?jss.getString("title"):"",
					jss.has("pubdate")?jss.getString("pubdate"):""
						);
				list.add(info);
			}
			result.list = list;
		} catch (JSONException e) {
			throw AppException.json(e);
		} catch (Exception e) {
			Log.i("parse", JSONString);
			result.setType(-1);
			throw AppException._null(e);
		}
		return result;
	}
}
