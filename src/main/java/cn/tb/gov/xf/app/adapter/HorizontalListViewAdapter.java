package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.PhoneGameBean;

import java.util.List;

/**
 * 应用详情的截图横向列表
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<PhoneGameBean> mData;

    public HorizontalListViewAdapter(Activity activity, List<PhoneGameBean> data) {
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
        // The position is the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 带上 parent 才保留行布局里的固定宽高
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.horizontal_item, parent, false);
        }
        String img = mData.get(position).getImg();
        // A null or empty image skips loading, so a recycled row keeps the image of the item it
        // showed before.
        if (img != null && !"".equals(img)) {
            BaseApplication.mApplication.imageLoader.displayImage("http://" + img,
                    (ImageView) convertView.findViewById(R.id.item_img));
        }
        return convertView;
    }
}
