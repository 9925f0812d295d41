/*
 * Shows the video home list: an optional rotating focus banner at position 0, followed by rows of
 * mColumn picture cells taken from the parent adapter's mData. getCount and getView share one
 * banner offset derived from list, so positions shift by one whenever the banner is present. The
 * banner is driven by a daemon Timer that posts an index every three seconds to a Handler, which
 * swaps the shown entry and highlights one of four indicator dots. Clicks on the banner image are
 * resolved by onClick from the VisionInfo in the view's tag, while clicks on cells go to the
 * IPicture itself.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.ui.PictureGallery;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.util.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此class主要为视博主界面视频展示
 *
 */
public class VideoAdapter extends VariableColumnImageAdapter {
    /**
     * Source for the focus banner at position 0. That row is there only while this holds at least
     * four entries, since entries 0 to 3 are read directly.
     */
    private List<VisionInfo> list;
    /**
     * Opens the banner's current entry. IMAGE entries start PictureGallery with the VisionInfo
     * under the "visioninfo" extra, and VIDEO entries start VideoPlay with info.video parsed as
     * the data URI. A null tag or any other type does nothing.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VisionInfo info = (VisionInfo) v.getTag();
            if (info != null && info.type == VisionInfo.Type.IMAGE) {
                mActivity.startActivity(new Intent(mActivity, PictureGallery.class).putExtra("visioninfo", info));
            } else if (info != null && info.type == VisionInfo.Type.VIDEO) {
                mActivity.startActivity(new Intent(mActivity, VideoPlay.class).setData(Uri.parse(info.video)));
            }
        }
    };
    ImageLoader loader = ImageLoader.getInstance();
    /**
     * The rotation of the banner bound last; binding a banner again stops the one before.
     */
    private static Timer timer;

    public VideoAdapter(Activity context, List<IPicture> data) {
        super(context, data);
    }

    /**
     * Only stores the reference. getCount reads it on every call, so whether the banner row exists
     * follows the list's size at that moment, while a banner already bound keeps rotating over the
     * list it was handed.
     */
    public void setChangeData(List<VisionInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // One extra row for the banner when it has its four entries, so adapter position n then
        // maps to data row n - 1.
        return super.getCount() + (list != null && list.size() >= 4 ? 1 : 0);
    }

    /**
     * Maps each adapter position to the banner or to a data row. With the banner present, position
     * 3 reads mData.get(2); without it, position 3 reads mData.get(3).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // 首项为轮播焦点图，其余为多列视频项
        int banner = getCount() - super.getCount();
        // banner is the same 0 or 1 offset that getCount adds, so only position 0 can ever be the
        // banner.
        if (position < banner) {
            // Position 0 inflates a fresh banner and starts a new rotation (stopping the one
            // before) each time it is bound, even when convertView is offered.
            view = inflater.inflate(R.layout.foucs_view, null);
            newsPicChangeThread(list, view);
        } else {
            position -= banner;
            ViewHolder holder;
            // The banner root never gets a tag, so a recycled banner fails this check and a new
            // row is built instead, as is a row built for another column count.
            if (view == null || view.getTag() == null || ((ViewHolder) view.getTag()).img.length != mColumn) {
                holder = new ViewHolder();
                view = new LinearLayout(mActivity);
                holder.img = new ImageView[mColumn];
                holder.tv = new TextView[mColumn];
                holder.layout = new LinearLayout[mColumn];
                for (int i = 0; i < mColumn; i++) {
                    holder.layout[i] = (LinearLayout) inflater.inflate(R.layout.vision_video_item1, null);
                    holder.img[i] = (ImageView) holder.layout[i].findViewById(R.id.vision_img);
                    holder.tv[i] = (TextView) holder.layout[i].findViewById(R.id.vision_title);
                    // Weight 1 on every cell makes the mColumn cells share the row width equally.
                    // The margins are in pixels.
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    lParams.setMargins(5, 5, 5, 5);
                    ((LinearLayout) view).addView(holder.layout[i], lParams);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each data row is an array read at indexes 0 to mColumn - 1. Null entries are empty
            // slots, as in a short last row.
            IPicture[] data = mData.get(position);
            for (int i = 0; i < mColumn; i++) {
                IPicture picture = data[i];
                if (picture != null) {
                    holder.layout[i].setVisibility(View.VISIBLE);
                    // Each picture loads its own image into the cell's ImageView.
                    picture.loadImageAsyn(holder.img[i], mActivity);
                    holder.tv[i].setText(picture.getImageTitle());
                    //点击事件
                    holder.img[i].setTag(picture);
                    holder.tv[i].setTag(picture);
                    // The IPicture itself is the cell's click handler, so each picture decides
                    // what opening it does.
                    holder.layout[i].setOnClickListener(picture);
                    holder.layout[i].setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
                    // keeps its cells the same width as the full rows above.
                    holder.layout[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Binds the banner in v to entries 0 to 3 of list and starts its rotation. The list must hold
     * at least four entries or the list.get calls throw, and getCount only creates position 0 when
     * it does.
     */
    private void newsPicChangeThread(final List<VisionInfo> list, View v) {
        final TextView newsPicTitle = (TextView) v.findViewById(R.id.home_focus_name);
        final ImageView newsPicImg = (ImageView) v.findViewById(R.id.home_focus_img);
        final ImageView newsPicImg1 = (ImageView) v.findViewById(R.id.home_focus_img1);
        final ImageView newsPicImg2 = (ImageView) v.findViewById(R.id.home_focus_img2);
        final ImageView newsPicImg3 = (ImageView) v.findViewById(R.id.home_focus_img3);
        final ImageView newsPicImg4 = (ImageView) v.findViewById(R.id.home_focus_img4);
        newsPicImg.setTag(list.get(0));
        newsPicImg.setOnClickListener(onClick);
        newsPicTitle.setText(list.get(0).title);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Requests the four banner images with no target view before the rotation first displays
        // them.
        imageLoader.loadImageAsyn(null, list.get(0).url, 0);
        imageLoader.loadImageAsyn(null, list.get(1).url, 0);
        imageLoader.loadImageAsyn(null, list.get(2).url, 0);
        imageLoader.loadImageAsyn(null, list.get(3).url, 0);
        // Created on the thread that calls getView, so handleMessage runs there and can touch the
        // views even though the Timer fires on its own thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // All four dots are reset first so that exactly one ends up highlighted.
                newsPicImg1.setImageResource(R.drawable.home_focus_point_normal);
                newsPicImg2.setImageResource(R.drawable.home_focus_point_normal);
                newsPicImg3.setImageResource(R.drawable.home_focus_point_normal);
                newsPicImg4.setImageResource(R.drawable.home_focus_point_normal);
                // msg.what is the entry index 0 to 3. The main image, title and tag are switched
                // together, so a click always opens the entry on screen.
                if (msg.what >= 0 && msg.what <= 3) {
                    imageLoader.loadImageAsyn(newsPicImg, list.get(msg.what).url, 0);
                    newsPicTitle.setText(list.get(msg.what).title);
                    newsPicImg.setTag(list.get(msg.what));
                    switch (msg.what) {
                        case 0:
                            newsPicImg1.setImageResource(R.drawable.home_focus_point_hot);
                            break;
                        case 1:
                            newsPicImg2.setImageResource(R.drawable.home_focus_point_hot);
                            break;
                        case 2:
                            newsPicImg3.setImageResource(R.drawable.home_focus_point_hot);
                            break;
                        case 3:
                            newsPicImg4.setImageResource(R.drawable.home_focus_point_hot);
                            break;
                    }
                }
            }
        };
        // The static field is shared by all instances, so only the banner bound last keeps
        // rotating.
        if (timer != null)
            timer.cancel();
        // The daemon flag keeps the timer thread from holding the process alive.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Starts at -1 so that the first run, fired at once with delay 0, sends index 0.
            int pos = -1;

            @Override
            public void run() {
                pos++;
                if (pos == 4)
                    pos = 0;
                // With a 3000 ms period, the runs at 0, 3, 6, 9 and 12 seconds send 0, 1, 2, 3 and
                // then 0 again.
                handler.sendEmptyMessage(pos);
            }
        }, 0, 3000);
    }

    /**
     * Holds one cell per column. Index i in each array refers to the same cell, and img.length
     * records the column count the row was built for.
     */
    private class ViewHolder {
        ImageView[] img;
        LinearLayout[] layout;
        TextView[] tv;
    }

}
