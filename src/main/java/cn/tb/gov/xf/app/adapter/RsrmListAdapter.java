/*
 * Adds nothing to NewsListAdapter and passes the activity and list straight to it, so rows look
 * and act the same.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;

import cn.tb.gov.xf.app.entity.NewsInfo;

import java.util.List;

/**
 * 融资融智列表：置顶项与列表项同 NewsListAdapter 一样显示
 */
public class RsrmListAdapter extends NewsListAdapter {

    public RsrmListAdapter(Activity activity, List<NewsInfo> data) {
        super(activity, data);
    }
}
