/*
 * Supplies an ExpandableListView with document channel groups and their child channels; mChild
 * holds one list per group, at the same index. Group rows show a title. Child rows show a title
 * and open PubDocList with the child's channelId as the "chanleId" extra. A null group list gives
 * zero groups, so no child lookups happen.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.ui.PubDocList;

import java.util.List;

/**
 * 公开文件栏目树；group、child 为空时（解析失败）显示空树。点击栏目打开其文件列表
 */
public class DocumentAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<PublicDocument> mGroup;
    /**
     * Needs a list at each index that mGroup has, since getChildrenCount and getChild index it by
     * group position.
     */
    private List<List<PublicDocument>> mChild;

    public DocumentAdapter(Context context, List<PublicDocument> group, List<List<PublicDocument>> child) {
        this.mContext = context;
        this.mGroup = group;
        this.mChild = child;
    }

    public int getGroupCount() {
        // A null list counts as empty.
        return mGroup == null ? 0 : mGroup.size();
    }

    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so ids repeat across groups; hasStableIds returns
        // false.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pubdoc_list_group, null);
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(mGroup.get(groupPosition).title);
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pubdoc_list_child, null);
        }
        // Final so the click listener holds this row's document. Binding a recycled view replaces
        // the listener, so it always opens the current child.
        final PublicDocument doc = mChild.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(doc.title);
        // PubDocList 的 tag 缺省为 3，即按目录代号（Mldh）查询，与 GovDocActivity 的栏目相同
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts PubDocList from the adapter's context and passes channelId under the key
                // "chanleId".
                mContext.startActivity(new Intent(mContext, PubDocList.class).putExtra("chanleId", doc.channelId));
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, but clicks are handled by the listener set on each child
        // view.
        return true;
    }
}
