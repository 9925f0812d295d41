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
	ApiClientClass api;
	

	
	/**
	 * Each new Task overwrites the global BaseApplication.mApplication with the given application.
	 */
	public Task(BaseApplication application) {
		BaseApplication.mApplication=application;
		api=new ApiClientClass();
	}
	
	
	
	/**
	 * post提交
	 * @param s
	 * @return
	 * @throws AppException 
	 */
	public String Post(String s, Map<String, String> m) throws AppException {
		// Every method here only forwards to the matching ApiClientClass call with the same
		// arguments.
		return api.Post(s, m);
	}

	public Object CommonPost(String path, Map<String, String> params,
			String flag) throws AppException {
		return api.CommonPost(path, params, flag);
	}

	/**
	 * 分类生活
	 * 
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public Object GetLifeList(String url, String map) throws AppException {

		return api.GetLifeList(url, map);
	}

	/**
	 * Unlike the other calls, also declares the HTTP client's ClientProtocolException and
	 * IOException.
	 */
	public Object publishService(String url, Object map, Object file)
			throws ClientProtocolException, IOException, AppException {
		return api.publishService(url, map, file);

	}

	// 手机游戏
	public Object GetPhoneGameList(String s1, String s2, String strType)
			throws AppException {
		return api.GetPhoneGameList(s1, s2, strType);
	}

	// 详情
	public Object GetDetail(String string, String detailLink)
			throws AppException {
		return api.GetDetail(string, detailLink);

	}

	// 评论
	public Object GetCommentList(String string, String detailLink)
			throws AppException {
		return api.GetCommentList(string, detailLink);
	}

	// 获取图文信息
	public Object GetImgList(String string) throws AppException {
		return api.GetImgList(string);
	}

	// 返回String类型
	public Object GetPostStr(String url, Map<String, String> map)
			throws AppException {
		return api.GetPostStr(url, map);
	}

	// 便民查询、直播电视详情
	public Object GetLifeQueryDetail(String string, String string2) throws AppException {
		return api.GetLifeQueryDetail(string, string2);
	}

	public Object GetLiveTvDetail(String string, String string2) throws AppException {
		return api.GetLiveTvDetail(string, string2);
	}

	// GET 返回String
	public Object GetStr(String string) throws AppException {
		return api.GetStr(string);
	}

	// 发表评论
	public Object SubComment(String[] str) throws AppException {
		return api.SubComment(str);
		
	}

	/**
	 * @param setaccess
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Object CommonPostStr(String setaccess, Map<String, String> map) throws AppException {
		return api.CommonPostStr(setaccess,map);
	}

	public Object getInformation(String url) throws AppException {
		return api.getInformation(url);
	}
	/**
	 * Returns cn.tb.gov.xf.app.entity.Result, not the Result class of this package, so the name
	 * must stay fully qualified.
	 */
	public cn.tb.gov.xf.app.entity.Result<NewsInfo> getNews(String url)throws AppException{
		return api.getNewsInformation(url);		
	}
	/**
	 * Differs from GetDetail only by case: one argument, and it calls GetInformationDetail.
	 */
	public cn.tb.gov.xf.app.entity.Result<NewsInfo> getDetail(String url)throws AppException{
		return api.GetInformationDetail(url);
	}
}
