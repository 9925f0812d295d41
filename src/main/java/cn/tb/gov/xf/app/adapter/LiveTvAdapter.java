/*
 * Binds LifeCheckBean entries to rows showing an image and a title, and starts VideoPlay for the
 * tapped entry. Views are recycled through a tagged Holder, and the caller's list is read directly
 * on each bind.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.LifeCheckBean;
import cn.tb.gov.xf.app.ui.VideoPlay;

import java.util.List;

public class LiveTvAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<LifeCheckBean> mData;
	private String url_list[];

	public LiveTvAdapter(Activity activity, List<LifeCheckBean> data) {
		this.mActivity = activity;
		this.mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public LifeCheckBean getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.live_tv_item_layout, null);
			holder.img = (ImageView) convertView.findViewById(R.id.live_img);
			holder.title = (TextView) convertView.findViewById(R.id.live_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final LifeCheckBean bean = mData.get(position);
		if (bean.getImg() != null && !"".equals(bean.getImg())) {
			BaseApplication.mApplication.imageLoader.displayImage("http://" + bean.getImg(), holder.img);
		} else {
			holder.img.setImageDrawable(null);
		}
		holder.title.setText(bean.getTitle());

		// The listener is replaced on every bind, and the final bean ties the click to the entry
		// bound at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The url is passed as the intent data, and the id and title go as extras under
				// "id" and "title".
				mActivity.startActivity(new Intent(mActivity, VideoPlay.class).putExtra("id", bean.getId()).putExtra("title", bean.getTitle()).setData(Uri.parse(bean.getUrl())));
			}
		});
		return convertView;
	}

	class Holder {
		ImageView img;
		TextView title;
	}
}
