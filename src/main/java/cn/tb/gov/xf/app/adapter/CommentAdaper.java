/*
 * Adapts a list of comment records to rows that show getTel, getAdd_time and getContent. Rows are
 * reused through a view holder kept in each row's tag.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.CommentBean;

import java.util.List;

/**
 * 评论列表：评论人、时间、内容
 */
public class CommentAdaper extends BaseAdapter {

    private Activity mActivity;
    /**
     * Kept by reference, so changes to the caller's list show up after notifyDataSetChanged.
     */
    private List<CommentBean> mData;

    public CommentAdaper(Activity activity, List<CommentBean> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so ids change when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the row root's layout params from the XML are
            // dropped.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.comment_item_layout, null);
            holder.user = (TextView) convertView.findViewById(R.id.txt_user);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.comment = (TextView) convertView.findViewById(R.id.txt_comment);
            // The holder goes in the tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommentBean bean = mData.get(position);
        // The user column shows the commenter's getTel value.
        holder.user.setText(bean.getTel());
        holder.time.setText(bean.getAdd_time());
        holder.comment.setText(bean.getContent());
        return convertView;
    }

    class Holder {
        TextView user;
        TextView time;
        TextView comment;
    }
}
