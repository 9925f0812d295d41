/*
 * Lists MailInfo letters with title, handling unit and reply status, and opens
 * MayorMailContentActivity for the tapped letter. Rows are recycled through a tagged ViewHolder.
 * addItems appends to the caller's list, so successive pages build up in one list.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.MailInfo;
import cn.tb.gov.xf.app.ui.MayorMailContentActivity;

import java.util.List;

/**
 * 市长信箱列表 Adapter
 */
public class MayorMailAdapter extends BaseAdapter {

	private Context mContext;
	private List<MailInfo> data;

	/**
	 * 构造方法
	 */
	public MayorMailAdapter(Context context, List<MailInfo> dataList) {
		mContext = context;
		data = dataList;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * list数据追加
	 * 
	 * @param list
	 *            数据
	 */
	public void addItems(List<MailInfo> list) {
		// Adds in order with no de-duplication and no change notification, so the caller must
		// refresh the view.
		for (MailInfo mail : list) {
			data.add(mail);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mayor_mail_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.unit = (TextView) convertView.findViewById(R.id.item_unit);
			holder.reply = (TextView) convertView.findViewById(R.id.item_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(data.get(position).title);
		holder.reply.setText(data.get(position).reply);

		// Only an exact match with the replied status text turns red; any other status is light
		// gray. reply must be non-null. Both branches set a color so a recycled row never keeps
		// the old one.
		if (data.get(position).reply.equals("已回复")) {
			holder.reply.setTextColor(Color.RED);
		} else {
			holder.reply.setTextColor(Color.LTGRAY);
		}
		holder.unit.setText(data.get(position).unit);

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list is read at click time, so the index must still exist then. The content
				// screen receives "title" and "emailId" extras.
				mContext.startActivity(new Intent(mContext, MayorMailContentActivity.class).putExtra("title", data.get(position).title).putExtra("emailId", data.get(position).emailId));
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView reply;
		public TextView unit;
	}
}
