/*
 * Renders forum reply entries as rows showing post text, author, time, a floor label and the
 * entry's HTML content in a WebView. Each bind clears the row's content layout and inserts a new
 * WebView, then loads the entry's content as text/html in UTF-8. The first four positions get
 * fixed floor labels and their own text colours; later positions get a numbered label in black.
 * The list is held by reference and a null list yields no rows.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.ForumInfo;

import java.util.List;

public class ForumContentAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<ForumInfo> mData;

    public ForumContentAdapter(Context context, List<ForumInfo> list){
        mContext = context;
        mData = list;
    }
    
    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_content_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            
            holder.post = (TextView) convertView.findViewById(R.id.forum_item_post);
            holder.author = (TextView) convertView.findViewById(R.id.forum_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.forum_item_time);
            holder.floor = (TextView) convertView.findViewById(R.id.forum_item_floor);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.forum_item_content_layout);
        }else{
            holder = (Holder) convertView.getTag();
        }
        
        // A new WebView is created on every bind, so a recycled row never shows the page of its
        // previous entry; holder.content always points at the view added just below.
        holder.content = new WebView(mContext);
        if(holder.layout.getChildCount() > 0)
            holder.layout.removeAllViews();
        // The WebView goes in at index 0 and fills the layout in both directions.
        holder.layout.addView(holder.content, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        holder.post.setText(mData.get(position).post);
        holder.author.setText(mData.get(position).author);
        holder.time.setText(mData.get(position).time);
        holder.floor.setText(getFriendlyLou(position));
        // A colour is set in every branch so that a recycled row never keeps the colour of an
        // earlier position.
        if(position == 0)
            holder.floor.setTextColor(0xffff9b00);
        else if(position == 1)
            holder.floor.setTextColor(0xffeb7f0b);
        else if(position == 2)
            holder.floor.setTextColor(0xffdaab4f);
        else if(position == 3)
            holder.floor.setTextColor(0xffad7a37);
        else 
            holder.floor.setTextColor(Color.BLACK);
        
        WebSettings settings = holder.content.getSettings();
        // SINGLE_COLUMN moves the content into one column as wide as the view, so replies are not
        // scrolled sideways.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A null base URL means relative links or images in the HTML have no base to resolve
        // against.
        holder.content.loadDataWithBaseURL(null, mData.get(position).content, "text/html", "utf-8", null);
        
        return convertView;
    }
    
    /**
     * Maps a 0-based row position to a floor label: positions 0 to 3 get fixed words, any other
     * position n gets n+1 followed by the floor character, e.g. position 4 gives "5楼".
     */
    private String getFriendlyLou(int lou){
        switch (lou) {
        case 0:
            return "楼主";
        case 1:
            return "沙发";
        case 2:
            return "板凳";
        case 3:
            return "地板";
        default:
            return (lou+1) + "楼";
        }
    }
    
    private class Holder{
        TextView author;
        TextView time;
        WebView content;
        TextView post;
        TextView floor;
        LinearLayout layout;
    }
}
