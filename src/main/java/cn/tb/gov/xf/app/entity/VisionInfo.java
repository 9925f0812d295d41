/*
 * Represents one picture or video item in a gallery and parses it from three server JSON shapes.
 * The item type is derived from its video field, and onClick uses that type to open either a video
 * player with the video URI or a picture gallery with the item itself as an extra. Images load
 * through the application's shared bitmap loader using the pic value, which is stored in url.
 * Every parser passes null for urls, so parsed items carry no nested list.
 */
package cn.tb.gov.xf.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.adapter.VariableColumnImageAdapter;
import cn.tb.gov.xf.app.ui.PictureGallery;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VisionInfo implements Serializable, VariableColumnImageAdapter.IPicture {
	public enum Type {
		VIDEO, IMAGE
	}

	private static final long serialVersionUID = 1L;
	public String id;
	public List<VisionInfo> urls=new ArrayList<VisionInfo>();
	public String title;
	public String url;
	public String path;
	public String video;
	public Type type;

	public VisionInfo(String title, String url, String path,
			List<VisionInfo> urls,String video) {
		this.title = title;
		this.url = url;
		this.path = path;
		this.urls = urls;
		this.video=video;
		// A null or empty video string makes the item an IMAGE and anything else a VIDEO;
		// parseURLS later replaces this choice with its own rule.
		this.type=StringUtils.isEmpty(this.video)?Type.IMAGE:Type.VIDEO;
	}
	
	
	@Override
	public void onClick(View v) {
		if(this.type==Type.VIDEO){
			v.getContext().startActivity(new Intent(v.getContext(), VideoPlay.class).setData(Uri.parse(video)));
		}else if(this.type==Type.IMAGE){
			v.getContext().startActivity(new Intent(v.getContext(), PictureGallery.class).putExtra("visioninfo", this));
		}
	}

	@Override
	public String getImageTitle() {
		return title;
	}

	@Override
	public void loadImageAsyn(ImageView imageView, Activity activity) {
		// The log only reports whether each argument is null; the activity must not be null,
		// because its application supplies the loader.
		Log.w("VisionInfo", "----------"+(imageView==null)+"----------"+(activity==null)+"-------------");
		((BaseApplication)activity.getApplication()).mPhotoBitmap. display(
				imageView , url) ;
	}

	
	public static Result<VisionInfo> parse(String JSONString) throws AppException {
		JSONString = Validate.dealJSONString(JSONString);
		Result<VisionInfo> result = new Result<VisionInfo>();
		List<VisionInfo> list = new ArrayList<VisionInfo>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONObject js = (JSONObject) jsonParser.nextValue();
			// Expects an object with a pagecount value and a record array; the page total is
			// stored on the Result.
			result.pageCount = StringUtils.toInt(js.getString("pagecount"));
			JSONArray array = js.getJSONArray("record");
			for (int i = 0; i < array.length(); i++) {
                JSONObject jss = array.getJSONObject(i);
                VisionInfo info = new VisionInfo(
					jss.has("title")?jss.getString("title"):"",
					jss.has("pic")?jss.getString("pic"):"",
					jss.has("path")?jss.getString("path"):"",null,
					jss.has("video")?jss.getString("video"):""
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

	
	public static Result<VisionInfo> parseURLS(String JSONString) throws AppException {
		JSONString = Validate.dealJSONString(JSONString);
		Result<VisionInfo> result = new Result<VisionInfo>();
		List<VisionInfo> list = new ArrayList<VisionInfo>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			// Unlike parse, this shape is a bare top-level array with no page count.
			JSONArray array = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < array.length(); i++) {
                JSONObject jss = array.getJSONObject(i);
                VisionInfo info = new VisionInfo(
					jss.has("title")?jss.getString("title"):"",
					jss.has("pic")?jss.getString("pic"):"",
					jss.has("path")?jss.getString("path"):"",null,
					jss.has("video")?jss.getString("video"):""
						);
                // A content value, when present, replaces the video value before the type is
                // chosen.
                if(jss.has("content")){
                	info.video = jss.getString("content");
                }
                // Here the type depends on the file name, checked case-insensitively: a video of
                // "clip.MP4" or "a.flv" is VIDEO, while a non-empty "photo.jpg" is IMAGE even
                // though the constructor had marked it VIDEO.
                if(info.video!=null&&(info.video.toLowerCase().contains(".mp4")||info.video.toLowerCase().contains(".flv"))){
                	info.type = Type.VIDEO;
                }else{
                	info.type = Type.IMAGE;
                }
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

	/**
	 * Reads the same record layout as parse but returns the bare list, dropping pagecount.
	 */
	public static List<VisionInfo> parseVisionXY(String JSONString) throws AppException {
		JSONString = Validate.dealJSONString(JSONString);
		List<VisionInfo> list = new ArrayList<VisionInfo>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		try {
			JSONArray ja = ((JSONObject) jsonParser.nextValue())
					.getJSONArray("record");
			for (int i = 0; i < ja.length(); i++) {
                JSONObject jss = ja.getJSONObject(i);
                VisionInfo info = new VisionInfo(
					jss.has("title")?jss.getString("title"):"",
					jss.has("pic")?jss.getString("pic"):"",
					jss.has("path")?jss.getString("path"):"",null,
					jss.has("video")?jss.getString("video"):""
						);
				list.add(info);
			}
		} catch (JSONException e) {
			// A JSONException is printed and thrown, like the other parsers. A top value that is not
			// an object throws too.
			e.printStackTrace();
			throw AppException.json(e);
		}
		return list;
	}

}
