/*
 * Binds PublicDocument entries to gov_list_item rows, always showing the title and, unless the
 * constructor's flag is 0, also the publisher, publication date and index number. Unlike the other
 * list adapters here, getItem returns the real document and getItemId returns the position, so
 * click handlers can read the tapped item through the adapter. addItems appends to the same list
 * the adapter reads, for paged loading.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.PublicDocument;

import java.util.List;

public class GovListAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<PublicDocument> mData;
    // 为0时隐藏发布者、日期和索引号
    private int flag = 0;
    
    public GovListAdapter(Context context, List<PublicDocument> list, int flag){
        mContext = context;
        mData = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public PublicDocument getItem(int position) {
        // Returns the document itself; an out-of-range position throws from List.get.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends in order to the list object given to the constructor, so that caller's list grows
     * too; a null argument throws a NullPointerException.
     */
    public void addItems(List<PublicDocument> list){
    	for(PublicDocument obj: list)
    		this.mData.add(obj);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gov_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            
            holder.title = (TextView) convertView.findViewById(R.id.doc_item_title);
            holder.author = (TextView) convertView.findViewById(R.id.doc_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.doc_item_time);
            holder.index = (TextView) convertView.findViewById(R.id.doc_item_reply);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            
        }else{
            holder = (Holder) convertView.getTag();
        }
        
        holder.title.setText(mData.get(position).title);

		// With flag 0 the whole metadata layout is GONE, taking no space, so rows show only the
		// title.
		if(flag==0){
			holder.layout.setVisibility(View.GONE);
		} else {
			// Publisher, date and index number are filled only when flag is non-zero.
			holder.author.setText(mData.get(position).publiSher);
	        holder.time.setText(mData.get(position).pubDate);
	        holder.index.setText(mData.get(position).idxId);
		}
        
        return convertView;
    }
    
    private class Holder{
        TextView title;
        TextView author;
        TextView time;
        TextView index;
        LinearLayout layout;
    }

}
