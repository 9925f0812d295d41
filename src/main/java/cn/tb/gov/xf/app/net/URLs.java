/*
 * Builds every address the app fetches. It covers a PHP API whose module and action are query
 * parameters, a content host that serves index.txt feeds, a weather web service and a document
 * servlet. Static methods map numeric tab or channel positions to feed paths. The paging methods
 * take a base feed URL, strip ".txt" and append "_" plus a numeric tag and/or a page number.
 * getNewsListURL builds on getTopNewsURL and parseImageURL builds on getImage. Everything is a
 * constant or a pure function, so no state is shared.
 */
package cn.tb.gov.xf.app.net;

public class URLs {

	/**
	 * Ends in "m=" so that MethodName can append a module name directly, after which Action adds
	 * "&a=" and the action.
	 */
	public static final String API = "http://www.mobile-portal.example/index.php?m=";
	
	private static final String _HOST = "http://www.city-portal.example/app/";
	private static final String HOST = "www.city-portal.example";
	private static final String HTTP = "http://";
	private static final String APP = "app";
	private static final String SPLIT = "/";
	private static final String HOME_NEWS_TOP = _HOST + "sy/";
	
	/**
	 * These numeric tags are spliced into paged feed names as "_<n>". getNewsListURL and
	 * parseLifeInfoURL use 1260 and 1262, and parseMobileZoneUrl uses 918 and 998.
	 */
	private static final String IP_918 = "918";
	private static final String IP_1260 = "1260";
	private static final String IP_1262 = "1262";
	private static final String IP_998 = "998";

	/**
	 * 项目地址
	 */
	public static final String URL = "http://www.mobile-portal.example/index.php";

	/**
	 * 数据实体bean位置
	 */
	public static final String BeanPackage = "cn.tb.gov.xf.app.entity";

	public static final String UPDATE_VERSION = "http://www.mobile-portal.example/apk/update.txt";

	public static final String PULL_NEWS = "http://www.city-portal.example/app/sy/ts/index.txt";

	/**
	 * 移动专区
	 */
	public static final String YI_DONG_ZHUAN = "http://www.city-portal.example/app/ydzq/index.txt";

	public static final String Ldjj = "http://www.city-portal.example/app/ldjj/index.txt";

	// 天气预报相关
	/**
	 * 天气预报用到的webservice服务器
	 */
	public static final String WEATHER_HOST = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx";
	/**
	 * Each weather operation is addressed as a path segment after the .asmx service URL.
	 */
	public static final String WEATHER_SUPPORT_PROVINCE = WEATHER_HOST
			+ "/getSupportProvince";
	public static final String WEATHER_SUPPORT_CITY = WEATHER_HOST
			+ "/getSupportCity";
	public static final String WEATHER_CITY_NAME = WEATHER_HOST
			+ "/getWeatherbyCityName";

	/**
	 * 新闻
	 */
	public static final String NEWS = _HOST + "news";
	/**
	 * Only getTopNewsURL uses these section roots, each followed by a channel code.
	 */
	private static final String NEWS_XYYW = NEWS + "/xyyw";
	private static final String NEWS_RSRM = NEWS + "/rsrm";
	private static final String NEWS_SXQDT = NEWS + "/xsqdt";
	private static final String NEWS_TXYL = NEWS + "/txyl";

	/**
	 * 视界
	 */
	public static final String VISION = _HOST + "sjxy/";
	/**
	 * These feeds end in index.txt, and the paging methods derive later pages by stripping ".txt".
	 */
	public static final String VIDEO = VISION + "sp/index.txt";
	public static final String IMAGE_INDEX = VISION + "pic/index.txt";
	public static final String IMAGE = VISION + "pic";
	public static final String VISION_FOCUS = VISION + "tt/index.txt";

	// ===============================================首页所有新闻===================================================================
	public static final String parseHomeURL(int key) {
		// The result is _HOST + "sy/" + code + "/index.txt", so key 0 gives
		// ".../app/sy/tt/index.txt". Key 9 returns early and skips the suffix. A key outside 0 to
		// 9 appends no code and gives ".../sy//index.txt".
		StringBuffer sb = new StringBuffer(_HOST);
		sb.append("sy").append(SPLIT);
		switch (key) {
		case 0:
			sb.append("tt");// 头条
			break;
		case 1:
			sb.append("lb");
			break;
		case 2:
			sb.append("gdxx");// 滚动信息
			break;
		case 3:
			sb.append("tjyd");// 推荐阅读
			break;
		case 4:
			sb.append("pic");
			break;
		case 5:
			sb.append("sh");
			break;
		case 6:
			sb.append("sp");// 视频
			break;
		case 7:
			sb.append("fw");
			break;
		case 8:
			sb.append("ybtx");
			break;
		case 9:// 移动专区
			return YI_DONG_ZHUAN;
		}
		sb.append(SPLIT).append("index.txt");
		return sb.toString();
	}

	// ===============================================新闻首页 滚动图片
	// 新闻===================================================================
	public static final String getTopNewsURL(int pos, int index) {
		// pos picks the section (0, 1, or any other value for the TXYL branch) and index picks the
		// channel within it. For example, pos 0 with index 0 gives ".../news/xyyw/xyyw/index.txt".
		// Index 1 appends the full LIFE_INFO URL, which has no trailing slash, and yields
		// LIFE_INFO + "/index.txt".
		StringBuffer sb = new StringBuffer();
		if (pos == 0) {
			switch (index) {
			case 0:// 襄阳要闻
				sb.append(NEWS_XYYW).append(SPLIT);
				sb.append("xyyw");
				break;
			case 1:// 社会资讯
				sb.append(LIFE_INFO);
				break;
			case 2:
				sb.append(NEWS_RSRM);
				break;
			case 3:
				sb.append(NEWS_SXQDT);
				break;
			}
		} else if (pos == 1) {
			// All pos 1 channels sit under the NEWS_SXQDT root, so only the short code differs.
			sb.append(NEWS_SXQDT).append(SPLIT);
			switch (index) {
			case 0:
				sb.append("xc");
				break;
			case 1:
				sb.append("fc");
				break;
			case 2:
				sb.append("xz");
				break;
			case 3:
				sb.append("dj");
				break;
			case 4:
				sb.append("gx");
				break;
			case 5:
				sb.append("ylz");
				break;
			case 6:
				sb.append("zy");
				break;
			case 7:
				sb.append("yc");
				break;
			case 8:
				sb.append("nz");
				break;
			case 9:
				sb.append("bk");
				break;
			case 10:
				sb.append("gc");
				break;
			case 11:
				sb.append("lhk");
				break;
			case 12:
				sb.append("lz");
				break;
			}
		} else {
			sb.append(NEWS_TXYL).append(SPLIT);
			switch (index) {
			case 0:
				sb.append("gcdt");
				break;
			case 1:
				sb.append("hbyw");
				break;
			case 2:
				sb.append("gnyw");
				break;
			case 3:
				sb.append("gjyw");
				break;
			}
		}
		// Every branch ends with the same "/index.txt", which getNewsListURL later strips and
		// rebuilds.
		sb.append(SPLIT).append("index.txt");
		return sb.toString();
	}

	/**
	 * Derives a paged list URL from getTopNewsURL by removing ".txt" and appending the tag and
	 * page. For pos 0, index 0, page 0 this gives ".../xyyw/index_1262.txt", and page 3 gives
	 * ".../xyyw/index_1262_3.txt". String.replace removes every ".txt", but the base URLs contain
	 * only the trailing one.
	 */
	public static final String getNewsListURL(int pos, int index, int page) {
		String url = null;
		if (page == 0) {
			if (pos == 0 && index == 0) {
				url = new StringBuilder(getTopNewsURL(pos, index).replace(
						".txt", "")).append("_").append(IP_1262)
						.append(".txt").toString();
			} else if (pos == 0 && index == 2) {
				// For pos 0, index 2 on the first page, ".txt" is removed and appended again, so
				// the plain index.txt comes back unchanged.
				url = new StringBuilder(getTopNewsURL(pos, index).replace(
						".txt", "")).append(".txt").toString();
			} else {
				url = new StringBuilder(getTopNewsURL(pos, index).replace(
						".txt", "")).append("_").append(IP_1260)
						.append(".txt").toString();
			}
		} else {
			if (pos == 0 && index == 0) {
				url = new StringBuilder(getTopNewsURL(pos, index).replace(
						".txt", "")).append("_").append(IP_1262).append("_")
						.append(page).append(".txt").toString();
			} else {
				url = new StringBuilder(getTopNewsURL(pos, index).replace(
						".txt", "")).append("_").append(IP_1260).append("_")
						.append(page).append(".txt").toString();
			}
		}
		// Any URL whose path contains "/ydzq/" gets its 1260 tag swapped for 918.
		if (url.indexOf("/ydzq/") > 0) {
			url = url.replace(IP_1260, IP_918);
		}
		return url;
	}

	// ===============================================生活资讯===================================================================
	public static final String LIFE_INFO = "http://www.city-portal.example/app/shzx";

	/**
	 * Page 0 gives LIFE_INFO + "/index_1260.txt", and page 2 gives LIFE_INFO +
	 * "/index_1260_2.txt".
	 */
	public static String parseLifeInfoURL(int page) {
		if (page == 0) {
			return new StringBuilder(LIFE_INFO).append("/index_")
					.append(IP_1260).append(".txt").toString();
		} else {
			return new StringBuilder(LIFE_INFO).append("/index_")
					.append(IP_1260).append("_").append(page).append(".txt")
					.toString();
		}
	}

	/**
	 * The first page and later pages use different tags. Page 0 gives "ydzq/index_918.txt" and
	 * page 1 gives "ydzq/index_998_1.txt".
	 */
	public static String parseMobileZoneUrl(int page) {
		if (page == 0) {
			return new StringBuilder(YI_DONG_ZHUAN.replace(".txt", "")).append(
					"_").append(IP_918).append(".txt").toString();
		} else {
			return new StringBuilder(YI_DONG_ZHUAN.replace(".txt", "")).append(
					"_").append(IP_998).append("_").append(page).append(".txt")
					.toString();
		}
	}

	// ===============================================视频===================================================================
	public static String parseVideoURL(int page) {
		// No numeric tag is used here. Page 0 returns VIDEO as is, and page 2 gives
		// ".../sp/index_2.txt".
		if (page == 0) {
			return VIDEO;
		} else {
			return new StringBuilder(VIDEO.replace(".txt", "")).append("_")
					.append(page).append(".txt").toString();
		}
	}

	// ===============================================画面===================================================================
	public static String getImage(int pos) {
		// The slash is appended before the switch. Case 0 deletes it so that the result is
		// "pic/index.txt", the same as IMAGE_INDEX. Positions outside 0 to 12 keep the slash and
		// give "pic//index.txt".
		StringBuffer sb = new StringBuffer(IMAGE).append(SPLIT);
		switch (pos) {
		case 0:
			sb.deleteCharAt(sb.length() - 1);
			break;
		case 1:
			sb.append("xw");
			break;
		case 2:
			sb.append("sh");
			break;
		case 3:
			sb.append("hy");
			break;
		case 4:
			sb.append("cs");
			break;
		case 5:
			sb.append("zr");
			break;
		case 6:
			sb.append("rw");
			break;
		case 7:
			sb.append("rw2");
			break;
		case 8:
			sb.append("yy");
			break;
		case 9:
			sb.append("zp");
			break;
		case 10:
			sb.append("ls");
			break;
		case 11:
			sb.append("xc");
			break;
		case 12:
			sb.append("zt");
			break;
		}
		return sb.append("/").append("index.txt").toString();
	}

	/**
	 * Paging works as for video: page 0 is the base feed, and page 4 turns ".../xw/index.txt" into
	 * ".../xw/index_4.txt".
	 */
	public static String parseImageURL(int pos, int page) {
		if (page == 0) {
			return getImage(pos);
		}
		return new StringBuilder(getImage(pos).replace(".txt", "")).append("_")
				.append(page).append(".txt").toString();
	}

	// ===============================================政务服务页urls===================================================================
	public static final String SERVICE = "http://www.city-portal.example/app/ztfw/";

	/**
	 * key picks the service category and page picks the file. Key 0 with page 0 gives
	 * ".../ztfw/jypx/index.txt", and page 2 gives ".../ztfw/jypx/index_2.txt". An unmatched key
	 * appends no category and gives "ztfw//index.txt".
	 */
	public static String getServices(int key, int page) {
		StringBuffer sb = new StringBuffer(SERVICE);
		switch (key) {
		case 0:
			sb.append("jypx");// 就业培训
			break;
		case 1:
			sb.append("jtcx");// 交通出行
			break;
		case 2:
			sb.append("qzjy");
			break;
		case 3:
			sb.append("ggsy");// 公共事业
			break;
		case 4:
			sb.append("sbfw");// 社保服务
			break;
		case 5:
			sb.append("ylws");// 医疗卫生
			break;
		case 6:
			sb.append("zffw");// 政府服务
			break;
		case 7:
			sb.append("hysy");
			break;
		case 8:
			sb.append("zjbl");// 证件办理
			break;
		}
		if (page == 0) {
			sb.append("/").append("index.txt");
		} else {
			sb.append("/").append("index_").append(page).append(".txt");
		}
		return sb.toString();
	}

	public static final String PUB_DOC = "http://cms.docs.example/appserver/TestServlet?key=";

	// 返回的地址中含有 %d / %s 占位符，由调用方格式化
	public static String getPubDoc(int key) {
		// Keys 1, 2 and 7 to 9 return complete URLs, and keys 3 to 6 must go through
		// String.format. For example, key 3 with String.format(url, 2, "a") ends in
		// "key=3&page=2&Mldh=a". Any other key returns PUB_DOC ending in "key=" with no value.
		StringBuffer sb = new StringBuffer(PUB_DOC);
		switch (key) {
		case 1:
			sb.append("1");
			break;
		case 2:
			sb.append("2");
			break;
		case 3:
			sb.append("3&page=%d&Mldh=%s");
			break;
		case 4:
			sb.append("4&page=%d&chanleId=%s");
			break;
		case 5:
			sb.append("5&Index=%s");
			break;
		case 6:
			sb.append("6&keywords=%s");
			break;
		case 7:
			sb.append("7&page=0");
			break;
		case 8:
			sb.append("8&page=0");
			break;
		case 9:
			sb.append("9&page=0");
			break;
		}
		return sb.toString();
	}

	/**
	 * Declaring a static field in this non-static inner class compiles only because the value is a
	 * compile-time constant.
	 */
	public class File {
		public static final String ROOT_FILENAME = "XYGov";
	}

	public static class Action {
		/**
		 * Each endpoint is a MethodName module prefix plus "&a=" and an action, so Login becomes
		 * API + "user&a=login". These are compile-time constants, so their order of declaration
		 * across the two nested classes does not matter.
		 */
		public static final String SetAccess = MethodName.Access
				+ "&a=accessitem";

		public static final String Login = MethodName.Login
				+ "&a=login";
		/**
		 * This and the Information_ feeds are absolute feed addresses on another host rather than
		 * API actions.
		 */
		public static final String GetHomeImage = "http://www.region-portal.example/app/sy/jrpic/index.txt";
		public static final String Register = MethodName.Login
				+ "&a=register";
		public static final String UpdatePwd = MethodName.Login
				+ "&a=editpassword";
		public static final String GetCodeForRegister = MethodName.Login
				+ "&a=code1";
		public static final String GetCodeForPwd = MethodName.Login
				+ "&a=code2";
		public static final String CheckCode = MethodName.Login
				+ "&a=validata";
		public static final String EditPwd = MethodName.Login
				+ "&a=editpwd";
		public static final String EditMessage = MethodName.Login
				+ "&a=edit";
		public static final String GetDetail = MethodName.Login
				+ "&a=appindex";


		/**
		 * downloadNum and the game endpoints below it all share the "item" module and differ only
		 * in the action.
		 */
		public static final String downloadNum = MethodName.Game
				+ "&a=downloadnum";

		public static final String GetLiveTv = MethodName.LiveTv
				+ "&a=appindex";
		
		public static final String GetLifeQuery = MethodName.LifeQuery
				+ "&a=appindex";

		public static final String GetComment = MethodName.Comment
				+ "&a=appindex";

		public static final String AddComment = MethodName.Comment
				+ "&a=add";

		public static final String GetGameList = MethodName.Game
				+ "&a=appindex";

		public static final String GetGameDetail = MethodName.Game
				+ "&a=appitem";

		public static final String GetGameImg = MethodName.Game
				+ "&a=appitemimg";


		/******************************************信息动态***************************************************************/
		//房产信息
		public static final String Information_FCXX = "http://www.region-portal.example/app/xx/fcxx/index.txt";
		public static final String Information_JYXX = "http://www.region-portal.example/app/xx/jyxx/index.txt";
		public static final String Information_YSXX = "http://www.region-portal.example/app/xx/ysxx/index.txt";
		public static final String Information_ZPXX = "http://www.region-portal.example/app/xx/zpxx/index.txt";
		public static final String Information_GQXI = "http://www.region-portal.example/app/xx/gqxx/index.txt";
	}

	public static class MethodName {
		/**
		 * Each value is the API prefix plus a module name placed directly after "m=", for example
		 * API + "access".
		 */
		public static final String Access = URLs.API + "access";
		public static final String Login = URLs.API + "user";
		public static final String Game = URLs.API + "item";
		public static final String Comment = URLs.API + "rating";
		public static final String LiveTv = URLs.API + "live_tv";
		public static final String LifeQuery = URLs.API + "life_query";
	}

}
