/*
 * Rewrites loosely formed JSON text from the server before it reaches org.json. The one-argument
 * dealJSONString does the general cleanup, and the two-argument form runs it and then rewrites
 * relative image sources against a page path.
 */
package cn.tb.gov.xf.app.entity;

import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validate {

	// 将json中的[字符替换成空的字符，用于进行json的解析
	public static String dealWithJson(String JSONString) {
		if(StringUtils.isEmpty(JSONString)){
			JSONString = "";
		}else if (JSONString.contains("[") && JSONString.contains("]")) {
			// Every bracket is removed, not just the outer pair, so "[{"a":1}]" becomes "{"a":1}"
			// and any nested arrays lose their brackets too.
			JSONString = JSONString.replace("[", "");
			JSONString = JSONString.replace("]", "");
		}
		return JSONString;
	}

	public static String dealJSONString(String JSONString,String path) throws AppException{
		JSONString = dealJSONString(JSONString);
		
		// The path is cut at its last slash, so with path "a/b/c.html" the text "src='./x.jpg"
		// becomes "src='a/b/x.jpg"; a path with no slash makes substring throw.
		String replaceStr = path.substring(0, path.lastIndexOf("/"));
		
		while(JSONString.contains("src='.")){
			JSONString = JSONString.replace("src='.", "src='"+replaceStr);
		}
		
		while(JSONString.endsWith("},]\t}")){
			JSONString = JSONString.substring(0, JSONString.length()-5)+"}]}";
		}
		return JSONString;
	}
	
	
	public static String dealJSONString(String JSONString) throws AppException{
		String styleRegex = "<style.*?</style>";
		String regex;
			try {
				if(StringUtils.isEmpty(JSONString)){
					JSONString = "";
					return JSONString;
				}
				// Only the first matching ending is rewritten: "},]" becomes "}]", "},]}" becomes
				// "}]}", a trailing comma after "}" is dropped, and a trailing "//" is removed.
				if(JSONString.endsWith("},]")){
					JSONString = JSONString.substring(0, JSONString.length()-3)+"}]";
				}else if(JSONString.endsWith("},]}")){
					JSONString = JSONString.substring(0, JSONString.length()-4)+"}]}";
				}else if(JSONString.endsWith("},")){
					JSONString = JSONString.substring(0, JSONString.length()-1);
				}else if(JSONString.endsWith("},]\t}")){
					JSONString = JSONString.substring(0, JSONString.length()-5)+"}]}";
				}else if(JSONString.endsWith("//")){
					JSONString = JSONString.substring(0, JSONString.length()-2);
				}
				
				// 去除注释符号 /* 和 */
				JSONString = JSONString.replaceAll("[/][*]", "");
				JSONString = JSONString.replaceAll("[*][/]", "");
				
				Pattern pa = Pattern.compile(styleRegex, Pattern.DOTALL);
				Matcher ma = pa.matcher(JSONString) ;  
				while(ma.find()){  
					// Every style block, including one spanning line breaks because of DOTALL, is
					// swapped for one fixed empty style tag.
					JSONString = JSONString.replace(ma.group(), "<style id=_Custom_V6_Style_></style>");
				}
				
				regex = "######";
				pa = Pattern.compile(regex+"(.*?)"+regex);
				ma = pa.matcher(JSONString) ;  
				
				String replaceStr;
				while(ma.find()){  
					String content = ma.group();
					// Text between ###### markers has its double quotes turned into single quotes
					// and the markers are then stripped, so ######a "b"###### ends as a 'b'.
					replaceStr = content.replaceAll("\"", "'");
					while(replaceStr.matches("[\"]")){
						replaceStr = replaceStr.replace("\"", "'");
					}
					JSONString = JSONString.replace(content, replaceStr);
				}
				JSONString = JSONString.replaceAll(regex, "");
			} catch (Exception e) {
				throw AppException.e(e);
			}
			Log.i("JSONString", JSONString);
			return JSONString;
	}
	

}
