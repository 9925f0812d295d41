/*
 * Binds NewsInfo records to the life item layout, with no head row and no click handling. Rows are
 * recycled through a tagged ViewHolder. The flag chosen at construction selects between a cleaned
 * description (1) and a title row with a five-row color and divider cycle (any other value).
 * addItems appends to the caller's list.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsInformationAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<NewsInfo> mData;
	/**
	 * Style switch read on every bind; 1 means description mode.
	 */
	int flag = 0;

	public NewsInformationAdapter(Activity activity, List<NewsInfo> data, int flag) {
		this.mActivity = activity;
		this.mData = data;
		this.flag = flag;
	}

	public int getCount() {
		return mData.size();
	}

	public NewsInfo getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends in order, keeps duplicates and sends no change notification.
	 */
	public void addItems(List<NewsInfo> newsInfoList) {
		for (int i = 0; i < newsInfoList.size(); i++) {
			mData.add(newsInfoList.get(i));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only recycled views that carry a holder are reused; any other view is replaced by a
		// fresh inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.life_information_list_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.ico = (TextView) convertView.findViewById(R.id.ico);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.des = (TextView) convertView.findViewById(R.id.item_describe);
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			holder.divider = convertView.findViewById(R.id.item_divider);
			convertView.setTag(holder);
		}

		holder.title.setText(mData.get(position).title);

		String date = mData.get(position).time;
		// Seconds are trimmed by parsing with the long pattern and formatting with the short one.
		// A parse failure shows "00:00", and an empty value is left as it is.
		if (!StringUtils.isEmpty(date)) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
			} catch (ParseException e) {
				date = "00:00";
			}
		}
		holder.time.setText("发表于：" + date);

		if (flag == 1) {
			holder.img.setVisibility(View.GONE);
			String describe = mData.get(position).discribe;
			// Strips literal <br/> markers. discribe must be non-null.
			describe = describe.replace("<br/>", "");
			holder.des.setText(describe);
			Log.e("subTitle", mData.get(position).discribe);
		} else {
			// Reset on every bind because holders are recycled across positions.
			holder.ico.setVisibility(View.VISIBLE);
			holder.des.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);

			// Position 0 is a normal row here, so positions 1, 6, 11 are bold dark blue and
			// positions 0, 5, 10 show the divider.
			if (position % 5 == 1) {
				holder.title.setTextColor(0xff01496a);
				holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				// Resetting color and typeface keeps a recycled bold row from leaking its style.
				holder.title.setTextColor(Color.BLACK);
				holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}

			if (position % 5 == 0) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView des;
		public ImageView img;
		public View divider;
		public TextView ico;
		public TextView time;
		public TextView from;
		public TextView content;
		public LinearLayout layout;
	}

}
