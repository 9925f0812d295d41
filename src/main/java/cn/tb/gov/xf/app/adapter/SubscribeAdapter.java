/*
 * Drives an expandable list of subscription groups whose children are checkboxes. Three lists are
 * indexed together: mGroup by group, and mChild and mChecked by group and then child, so their
 * sizes must match. Ticking a box writes straight into mChecked, and getChildChecked returns that
 * same list, so the caller reads the final choices from it.
 */
package cn.tb.gov.xf.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;

import java.util.List;
import java.util.Map;

/**
 * 订阅栏目：分组为栏目集（icon、name），子项为可勾选的栏目名
 */
public class SubscribeAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Each map needs a String under "name" and an Integer drawable resource under "icon", because
     * getGroupView casts both.
     */
    private List<Map<String, Object>> mGroup;
    private List<List<String>> mChild;
    /**
     * Same shape as mChild: mChecked.get(g).get(c) is the tick state of mChild.get(g).get(c).
     * Values are unboxed when bound, so none may be null.
     */
    private List<List<Boolean>> mChecked;

    public SubscribeAdapter(Context context, List<Map<String, Object>> group, List<List<String>> child,
            List<List<Boolean>> checked) {
        this.mContext = context;
        this.mGroup = group;
        this.mChild = child;
        this.mChecked = checked;
    }

    public List<List<Boolean>> getChildChecked() {
        return mChecked;
    }

    public int getGroupCount() {
        return mGroup.size();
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
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are not stable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_list_group, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        title.setText((String) mGroup.get(groupPosition).get("name"));
        // Puts the icon left of the title; the zeros mean no top, right or bottom drawable.
        title.setCompoundDrawablesWithIntrinsicBounds((Integer) mGroup.get(groupPosition).get("icon"), 0, 0, 0);
        return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_list_child, null);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
        checkBox.setText(mChild.get(groupPosition).get(childPosition));
        // The state is set again from mChecked on every bind, because a recycled view may still
        // show another child's tick.
        checkBox.setChecked(mChecked.get(groupPosition).get(childPosition));
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The positions are captured per bind, so the listener always writes to the child
                // this view shows now.
                mChecked.get(groupPosition).set(childPosition, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
