/*
 * Binds ForumInfo entries to forum_item rows, and when a row is tapped it fetches that entry's
 * news detail in the background and opens NewsContent with the result. The tap builds an
 * Async.AsyncListener: its excute shows the progress dialog and calls
 * BaseApplication.getNewsDetail with the entry's content, and its onComplete packs the Result or
 * AppException into a Message for the adapter's Handler. The Handler dismisses the dialog, then
 * either shows the exception as a toast or starts NewsContent with the Result as the "result"
 * extra. The list passed to the constructor is kept by reference, so later changes to it show up
 * on the next bind.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.ui.NewsContent;
import cn.tb.gov.xf.app.util.ImageLoader;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.List;

public class ForumAdapter extends BaseAdapter {
    
    private Activity mActivity;
    
    private List<ForumInfo> mData;
    
    private ImageLoader loader;
    
    public ForumAdapter(Activity context, List<ForumInfo> list){
        mActivity = context;
        mData = list;
        
        // One ImageLoader instance serves every row.
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {        
        Holder holder = null;
        
        // A fresh row is inflated and its child views looked up once; recycled rows reuse the
        // Holder stored in their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.forum_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            
            holder.title = (TextView) convertView.findViewById(R.id.forum_item_title);
            holder.from = (TextView) convertView.findViewById(R.id.forum_item_from);
            holder.author = (TextView) convertView.findViewById(R.id.forum_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.forum_item_time);
            holder.describe = (TextView) convertView.findViewById(R.id.forum_item_describe);
            holder.img = (ImageView) convertView.findViewById(R.id.forum_item_img);
        }else{
            holder = (Holder) convertView.getTag();
        }
        
        holder.title.setText(mData.get(position).title);
        holder.from.setText(mData.get(position).from);
        holder.author.setText(mData.get(position).author);
        holder.time.setText(mData.get(position).time);
        holder.describe.setText(mData.get(position).describe);
        
        // The description is hidden only when it is empty and there is no image; an item with an
        // image keeps the description area visible even when its text is empty.
        if(StringUtils.isEmpty(mData.get(position).describe) && !mData.get(position).isHasImg()){
            holder.describe.setVisibility(View.GONE);
        }else{
            holder.describe.setVisibility(View.VISIBLE);
        }
        
        // Visibility is set in both branches because a recycled row may still show the image of
        // the item it held before.
        if(mData.get(position).isHasImg()){
            holder.img.setVisibility(View.VISIBLE);
            loader.loadImageAsyn(holder.img, mData.get(position).img, R.id.forum_item_img);
        }else{
            holder.img.setVisibility(View.GONE);
        }
            
        
        // A new listener is attached on every bind so the tap reads the item at the row's current
        // position, not the one it showed when first inflated.
        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                final ForumInfo info = mData.get(position);
                final BaseApplication application = (BaseApplication) mActivity.getApplication();
                Async.AsyncListener<Result<NewsInfo>> listener = new Async.AsyncListener<Result<NewsInfo>>(){

                    @Override
                    public Result<NewsInfo> excute() throws AppException {
                        BaseActivity.showProgressDialog(mActivity);
                        return application.getNewsDetail(info.content);
                    }

                    @Override
                    public void onComplete(Result<NewsInfo> t, AppException e) {
                        Message msg = handler.obtainMessage();
                        // obj carries the Result on success or the AppException otherwise, and
                        // what (1 or -1) tells handleMessage which of the two casts applies.
                        msg.obj = t != null ? t : e;
                        msg.what = t == null ? -1 : 1;
                        
                        handler.sendMessage(msg);
                    }};
                                
                // The listener is run through the shared Async instance held by the application,
                // not started by this adapter.
                application.async.excute(listener);
            }
            
        });
        
        return convertView;
    }
    
    private class Holder{
        TextView title;
        TextView from;
        TextView author;
        TextView time;
        TextView describe;
        ImageView img;
    }
    
    /**
     * The Handler is created when the adapter is constructed and is bound to that thread's Looper,
     * so handleMessage runs there; the adapter has to be built on a thread that has a Looper, such
     * as the main thread.
     */
    Handler handler = new Handler(){
        
        public void handleMessage(android.os.Message msg) {
            BaseActivity.dismissProgressDialog(mActivity);
            // A negative what means the message holds an AppException, which shows itself as a
            // toast in the activity.
            if(msg.what < 0){
                ((AppException)msg.obj).makeToast(mActivity);
            }else{
                mActivity.startActivity(new Intent(mActivity, NewsContent.class).putExtra("result", (Result<NewsInfo>)msg.obj));
            }
        };
    };

}
