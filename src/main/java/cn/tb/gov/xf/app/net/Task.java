/*
 * Thin facade in which each method forwards to a method of one ApiClientClass, mostly of the same
 * name, and returns its result unchanged. The constructor also assigns the static
 * BaseApplication.mApplication. That static field is read by AsynTaskClass for toasts and by
 * Statistical to reach this Task through its task field.
 */
package cn.tb.gov.xf.app.net;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.entity.NewsInfo;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 一个方法代表一个请求的地址<br>
 * 返回String、List、JSONObject传给Activity中的work进行解析<br>
 * 或者返回一个实体<br>
 */
public class Task {
	/**
	 * Each Task owns its own ApiClientClass, created in the constructor.
	 */
	ApiClientClass api;
	

	
	public Task(BaseApplication application) {
		// Side effect: replaces the application-wide static reference that other classes read.
		BaseApplication.mApplication=application;
		api=new ApiClientClass();
	}
	
	
	
	/**
	 * post提交
	 * @param url
	 * @return
	 * @throws AppException 
	 */
	public String Post(String url, Map<String, String> params) throws AppException {
		return api.Post(url, params);
	}

	public Object CommonPost(String path, Map<String, String> params,
			String className) throws AppException {
		return api.CommonPost(path, params, className);
	}

	/**
	 * 分类生活
	 * 
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public Object GetLifeList(String url, String tel) throws AppException {

		return api.GetLifeList(url, tel);
	}

	/**
	 * Unlike the other methods, this one also declares ClientProtocolException and IOException
	 * from the API layer.
	 */
	public Object publishService(String url, Object map, Object file)
			throws ClientProtocolException, IOException, AppException {
		return api.publishService(url, map, file);

	}

	// 手机游戏
	public Object GetPhoneGameList(String url, String tel, String itemType)
			throws AppException {
		return api.GetPhoneGameList(url, tel, itemType);
	}

	// 详情
	public Object GetDetail(String id, String tel)
			throws AppException {
		return api.GetDetail(id, tel);

	}

	// 评论
	public Object GetCommentList(String newId, String type)
			throws AppException {
		return api.GetCommentList(newId, type);
	}

	// 获取图文信息
	public Object GetImgList(String id) throws AppException {
		return api.GetImgList(id);
	}

	// 返回String类型
	public Object GetPostStr(String url, Map<String, String> map)
			throws AppException {
		return api.GetPostStr(url, map);
	}

	// 便民查询、直播电视详情
	public Object GetLifeQueryDetail(String id, String tel) throws AppException {
		return api.GetLifeQueryDetail(id, tel);
	}

	public Object GetLiveTvDetail(String id, String tel) throws AppException {
		return api.GetLiveTvDetail(id, tel);
	}

	// GET 返回String
	public Object GetStr(String url) throws AppException {
		return api.GetStr(url);
	}

	// 发表评论
	public Object SubComment(String[] params) throws AppException {
		return api.SubComment(params);
		
	}

	/**
	 * @param url
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Object CommonPostStr(String url, Map<String, String> map) throws AppException {
		return api.CommonPostStr(url,map);
	}

	/**
	 * Forwards to getInformation and returns an untyped Object, unlike getNews and getDetail
	 * below.
	 */
	public Object getInformation(String url) throws AppException {
		return api.getInformation(url);
	}
	/**
	 * Returns a typed Result of NewsInfo from getNewsInformation, so callers need no cast.
	 */
	public cn.tb.gov.xf.app.entity.Result<NewsInfo> getNews(String url)throws AppException{
		return api.getNewsInformation(url);		
	}
	/**
	 * Differs from GetDetail above: this one takes a full URL and calls GetInformationDetail,
	 * while GetDetail takes an id and a phone number.
	 */
	public cn.tb.gov.xf.app.entity.Result<NewsInfo> getDetail(String url)throws AppException{
		return api.GetInformationDetail(url);
	}
}
