/*
 * Binds ForumInfo entries to forum_list_item rows showing title, author, time, a reply/read count
 * and an optional badge chosen by the entry's flag. Tapping any row starts ForumContent. Child
 * views are looked up once per inflated row and kept in a Holder stored in the row's tag, and the
 * list is read by reference with null giving no rows.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.ui.ForumContent;

import java.util.List;

public class ForumListAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<ForumInfo> mData;
    
    public ForumListAdapter(Context context, List<ForumInfo> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            
            holder.title = (TextView) convertView.findViewById(R.id.forum_item_title);
            holder.author = (TextView) convertView.findViewById(R.id.forum_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.forum_item_time);
            holder.reply = (TextView) convertView.findViewById(R.id.forum_item_reply);
            holder.flag = (ImageView) convertView.findViewById(R.id.forum_item_flag);
        }else{
            holder = (Holder) convertView.getTag();
        }
        
        holder.title.setText(mData.get(position).title);
        holder.author.setText(mData.get(position).author);
        holder.time.setText(mData.get(position).time);
        // Shows replies and reads joined by a slash, e.g. 12 replies and 340 reads give "12/340".
        holder.reply.setText(mData.get(position).reply + "/" + mData.get(position).read);
        // flag 0 hides the badge but keeps its space (INVISIBLE), 1 and 2 pick the two badge
        // images; any other value leaves the ImageView as the recycled row last had it.
        if(mData.get(position).flag == 0){
            holder.flag.setVisibility(View.INVISIBLE);
        }else if(mData.get(position).flag == 1){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.forum_list_essence);
        }else if(mData.get(position).flag == 2){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.forum_list_recommend);
        }
        
        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {                
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity, such as an application context.
                mContext.startActivity(new Intent(mContext, ForumContent.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            
        });

        return convertView;
    }
    
    private class Holder{
        TextView title;
        TextView author;
        TextView time;
        TextView reply;
        ImageView flag;
    }

}
