/*
 * Feeds a gallery with VisionInfo items, each row showing an image loaded through the
 * application's mGalleryBitmap, a title and the item's video text. getCount reports ten times the
 * real item count, and getView maps each position back onto the list with modulo, so the gallery
 * scrolls through the items ten times over.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.VisionInfo;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<VisionInfo> mData;
	private final int mGalleryItemBackground;
	private LayoutInflater inflater;

	public ImageAdapter(Activity context, List<VisionInfo> data,
			int galleryItemBackground) {
		this.mActivity = context;
		this.mData = data;
		mGalleryItemBackground = galleryItemBackground;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: 3 items give 30 positions, and position 7 shows item 7 % 3 = 1. An empty list
		// gives 0, so getView is never called and the modulo never divides by zero.
		return mData.size()*10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call but is replaced by the tagged one when a row is
		// reused.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((BaseApplication) mActivity.getApplication()).mGalleryBitmap.display(holder.img,
				mData.get(position %mData.size()).url);
		holder.title.setText(mData.get(position %mData.size()).title);
		// The content line shows the item's video field as text.
		holder.content.setText(mData.get(position %mData.size()).video);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		ImageView img;
	}
}
