/*
 * Lists related news items by title, and tapping a row hands that item and the activity to
 * AsynTask.getNewsDeatil. A row is inflated from news_content_item only when no recycled view is
 * given. Every bind replaces the click listener, so a recycled row opens the item it now shows.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.net.AsynTask;

import java.util.List;

/**
 * 相关新闻列表，点击打开该新闻
 */
public class NewsContentAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<NewsInfo> mData;

    public NewsContentAdapter(Activity activity, List<NewsInfo> data) {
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.news_content_item, null);
        }
        final NewsInfo info = mData.get(position);
        ((TextView) convertView.findViewById(R.id.news_content_item_title)).setText(info.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AsynTask.getNewsDeatil(info, mActivity);
            }
        });
        return convertView;
    }
}
