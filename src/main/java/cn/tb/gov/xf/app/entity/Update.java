/*
 * Reads an update check reply into an Update holding the newest version code, name, download URL
 * and change log.
 */
package cn.tb.gov.xf.app.entity;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Update implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String NODE_ROOT = "oschina", UTF8 = "UTF-8";
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public static Update parse(String JSONString) throws IOException, AppException {

		Update update = null;
		try {
			String json = JSONString.trim();
			// If the first non-blank character is not an opening brace, exactly that one character
			// is dropped, so "x{...}" becomes "{...}"; an empty or blank input throws from charAt
			// before any parsing.
			if (json.charAt(0) != '{') {
				json = json.substring(1, json.length());
			}
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject js = (JSONObject) jsonParser.nextValue();
			
			// Only an erro value of "0" fills an Update; any other value returns null, so callers
			// must check for null before use.
			if (StringUtils.isEquals(js.getString("erro"), "0")) {
				update=new Update();
				// The version details sit in a nested android object, and all four of its keys are
				// required; a missing one throws a JSONException.
				JSONObject android=(JSONObject)js.get("android");
				update.setDownloadUrl(android.getString("downloadUrl"));
				update.setUpdateLog(android.getString("updateLog"));
				update.setVersionCode(android.getInt("versionCode"));
				update.setVersionName(android.getString("versionName"));
				
			}
			 
		} catch (JSONException e) {
			throw AppException.json(e);
		}

		return update;
	}
}
