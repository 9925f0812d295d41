/*
 * Reads the text of each string element from a UTF-8 XML stream in document order; slots past the
 * last string stay null. CONFIG_CACHE_TIMEOUT works out to 43,200,000 ms, twelve hours.
 */
package cn.tb.gov.xf.app.entity;

import android.util.Xml;

import cn.tb.gov.xf.app.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Weather {

	// 缓存时间
	public static final int CONFIG_CACHE_TIMEOUT = 1000 * 60*60 * 12;

	// 依次读取所有<string>节点的文本，最多100个
	public static String[] parse(InputStream inputStream)
			throws AppException, IOException {
		// A 101st string element overruns the array, and the resulting exception is rethrown
		// through the general catch as a _null AppException.
		String[] array = new String[100];
		
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			int index = 0;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("string")) {
						array[index] = xmlParser.nextText();
						index++;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} catch (Exception e) {
			throw AppException._null(e);
		} finally {
			// The stream is closed here whether parsing succeeds or fails, so callers must not
			// reuse it.
			inputStream.close();
		}
		return array;
	}
}
