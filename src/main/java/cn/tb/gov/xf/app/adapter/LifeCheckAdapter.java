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

import java.util.List;

/**
 * 便民查询九宫格：图标与名称，点击打开该查询的网页
 */
public class LifeCheckAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Kept by reference; getCount reads its size on every call.
     */
    private List<LifeCheckBean> mData;

    public LifeCheckAdapter(Activity activity, List<LifeCheckBean> data) {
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the cell root's layout params from the XML are
            // dropped.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.life_check_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            // The holder goes in the tag, so recycled cells skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final LifeCheckBean bean = mData.get(position);
        // A null or empty icon skips loading, so a recycled cell keeps the previous item's icon.
        if (bean.getImg() != null && !"".equals(bean.getImg())) {
            BaseApplication.mApplication.imageLoader.displayImage("http://" + bean.getImg(), holder.img);
        }
        holder.title.setText(bean.getTitle());
        // The listener is set again on every bind, so a recycled cell opens the url of the item it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
            }
        });
        return convertView;
    }

    class Holder {
        ImageView img;
        TextView title;
    }
}
