/*
 * Binds a list of NewsInfo items to a news list in three row styles. The first item gets a header
 * layout with subtitle, author, source, time and description. The second and third get a
 * title-only layout. Every later item gets a recyclable row with title, description, optional
 * image and reformatted time. Each clickable area hands its position to OnClick, which reads the
 * item from the shared list when tapped and passes it with the activity to AsynTask.getNewsDeatil.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.net.AsynTask;
import cn.tb.gov.xf.app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsMainAdapter extends BaseAdapter {
	public class ViewHolder {
		public LinearLayout layout;
		public View divider;
		public TextView title;
		public TextView time;
		public TextView desc;
		public TextView content;
		public TextView from;
		public ImageView img;
	}

	private Activity mActivity;
	/**
	 * Held by reference, not copied, so addItems grows the caller's list and any outside change to
	 * that list also shows up here.
	 */
	private List<NewsInfo> mData;

	public NewsMainAdapter(Activity activity, List<NewsInfo> data) {
		this.mActivity = activity;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows 0 to 2 always inflate a fresh view and ignore convertView. Those views never get a
		// tag.
		if (position == 0) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.news_part_main_item1, null);
			TextView subTitle = (TextView) convertView
					.findViewById(R.id.item_sub_title);
			TextView title = (TextView) convertView
					.findViewById(R.id.item_title);
			TextView author = (TextView) convertView
					.findViewById(R.id.item_author);
			TextView from = (TextView) convertView.findViewById(R.id.item_from);
			TextView time = (TextView) convertView.findViewById(R.id.item_time);
			TextView desc = (TextView) convertView
					.findViewById(R.id.item_describe);
			View layout = convertView.findViewById(R.id.item_layout);
			subTitle.setText(mData.get(position).subTitle);
			title.setText(mData.get(position).title);
			author.setText(mData.get(position).author);
			from.setText(mData.get(position).from);
			time.setText(mData.get(position).time);
			desc.setText(mData.get(position).discribe);
			layout.setOnClickListener(new OnClick(position));
		} else if (position == 1 || position == 2) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.news_part_main_item2, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.item_title);
			title.setOnClickListener(new OnClick(position));
			title.setText(mData.get(position).title);
		} else {
			// A recycled view can come from rows 0 to 2, which carry no tag, so a missing tag
			// forces a fresh inflate instead of a cast of null into a holder.
			if ((convertView == null) || (convertView.getTag() == null)) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.life_information_list_item, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.divider = convertView.findViewById(R.id.item_divider);
				holder.desc = (TextView) convertView.findViewById(R.id.item_describe);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mData.get(position).title);
			holder.desc.setText(mData.get(position).discribe);
			// The visibility is set both ways on every bind because a recycled row may still hold
			// the visibility and image of the item it showed before.
			if(!StringUtils.isEmpty(mData.get(position).pic)){
				holder.img.setVisibility(View.VISIBLE);
				BaseApplication.mApplication.imageLoader.displayImage(
						mData.get(position).pic, holder.img);
			}else{
				holder.img.setVisibility(View.GONE);
			}
			
			// Turns a seconds-precision timestamp into minute precision by parsing with one
			// pattern and formatting with the other. Text that doesn't match the seconds pattern
			// is replaced by 00:00. An empty or null time is passed to setText unchanged.
			String time = mData.get(position).time;
			if (!StringUtils.isEmpty(time))
				try {
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(time));
				} catch (ParseException e) {
					time = "00:00";
				}
			holder.time.setText(time);
			// A new listener is set on every bind because a recycled row would otherwise still
			// open the item it showed before.
			holder.layout.setOnClickListener(new OnClick(position));
		}
		return convertView;
	}

	/**
	 * Appends in place to the list the adapter reads from and does not call notifyDataSetChanged,
	 * so the caller has to notify the adapter for new rows to be drawn.
	 */
	public void addItems(List<NewsInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			mData.add(list.get(i));
		}

	}
	
	/**
	 * Keeps only the index and reads the item at click time, so a list changed after binding
	 * resolves the click to whatever now sits at that index.
	 */
	class OnClick implements View.OnClickListener {
		private int position;

		OnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			NewsInfo newsInfo = mData.get(position);
			AsynTask.getNewsDeatil(newsInfo, mActivity);
		}
	}

}
