/*
 * Turns a JSON array of mail records into a Result list of MailInfo objects, each holding a title,
 * handling unit, reply and id as strings.
 */
package cn.tb.gov.xf.app.entity;

import android.util.Log;

import cn.tb.gov.xf.app.AppException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MailInfo implements Serializable {
	private static final long serialVersionUID = -316457852682378442L;
	public String title;
	public String unit;
	public String reply;
	public String emailId;

	public MailInfo(String title, String unit, String reply, String emailId) {
		this.title = title;
		this.unit = unit;
		this.reply = reply;
		this.emailId = emailId;
	}

	public static final Result<MailInfo> parse(String JSONString) throws AppException {
		Result<MailInfo> result = new Result<MailInfo>();
		List<MailInfo> list = new ArrayList<MailInfo>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONArray ja = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < ja.length(); i++) {
                JSONObject jss = ja.getJSONObject(i);
				// A missing key becomes an empty string, never null, and the unit is read from the
				// JSON key dealUnit.
				MailInfo mail = new MailInfo(
						jss.has("title")?jss.getString("title"):"",
						jss.has("dealUnit")?jss.getString("dealUnit"):"",
						jss.has("reply")?jss.getString("reply"):"",
						jss.has("emailId")?jss.getString("emailId"):""
						);
				list.add(mail);
			}
			result.list = list;
		} catch (JSONException e) {
			throw AppException.json(e);
		} catch (Exception e) {
			// A top value that is not an array fails the cast above rather than raising a
			// JSONException, so it lands here: the raw input is logged and the result marked -1
			// before being wrapped.
			Log.i("parse", JSONString);
			result.setType(-1);
			throw AppException._null(e);
		}
		return result;
	}

	
}
