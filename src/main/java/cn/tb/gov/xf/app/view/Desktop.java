/*
 * Builds the side menu: it inflates a layout holding an ExpandableListView, fills it from four
 * string-array groups with parallel English captions and a fixed icon table, and expands every
 * group once. Group taps are swallowed, so groups never collapse. A child tap stores its position
 * in the static groupID/childID, calls notifyDataSetChanged on the static adapter so getChildView
 * re-marks the activated row, then forwards the position to the registered listener. Because both
 * the selection and the adapter are static, other code can move the highlight by writing the two
 * fields and notifying mAdapter; each new Desktop replaces mAdapter.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;

/**
 * 侧边菜单：分组列表全部展开，点击子项记下 (groupID, childID)、刷新高亮并通知 DesktopActivity
 */
public class Desktop {

    /** 当前选中的分组与子项，BottomView 也会改写它们 */
    public static int groupID = 0;
    /**
     * Both fields start at 0, so before any tap the first child of the first group is drawn as
     * activated.
     */
    public static int childID = 0;
    /** notifyDataSetChanged() 按 (groupID, childID) 重新高亮 */
    public static BaseExpandableListAdapter mAdapter;

    /**
     * NAMES, NAMES_EN and ICONS are indexed in parallel: child j of group i shows NAMES[i][j],
     * NAMES_EN[i][j] and ICONS[i][j]. The child count comes from the NAMES arrays, so each English
     * array and each icon row must have at least that many entries, or getChildView indexes past
     * the end. For example, group 2 has only two icons.
     */
    private static final int[] NAMES = { R.array.desktop_list_item_favorite_strings,
            R.array.desktop_list_bianmin_strings, R.array.desktop_list_item_app_action_strings,
            R.array.desktop_list_item_action_strings };
    private static final int[] NAMES_EN = { R.array.desktop_list_item_favorite_strings_en,
            R.array.desktop_list_bianmin_strings_en, R.array.desktop_list_item_app_action_strings_en,
            R.array.desktop_list_item_action_strings_en };
    private static final int[][] ICONS = {
            { R.drawable.v5_0_1_desktop_list_newsfeed, R.drawable.v5_0_1_desktop_list_news,
                    R.drawable.v5_0_1_desktop_list_infromation, R.drawable.v5_0_1_desktop_list_page,
                    R.drawable.v5_0_1_desktop_list_message, R.drawable.v5_0_1_desktop_list_vision,
                    R.drawable.v5_0_1_desktop_list_search },
            { R.drawable.v5_0_1_desktop_list_location, R.drawable.v5_0_1_desktop_list_vision,
                    R.drawable.v5_0_1_desktop_list_chat },
            { R.drawable.v5_0_1_desktop_list_apps_center, R.drawable.v5_0_1_desktop_list_apps_center },
            { R.drawable.v5_0_1_desktop_list_settings, R.drawable.v5_0_1_desktop_list_friends } };

    /**
     * The root of the inflated layout; the caller attaches it through getView().
     */
    private View mDesktop;
    private onChangeViewListener mOnChangeViewListener;

    public Desktop(BaseApplication application, Activity activity) {
        // Inflating with a null root means the layout's own top-level layout params are not
        // applied; the container that receives getView() decides the size.
        mDesktop = LayoutInflater.from(activity).inflate(R.layout.desktop, null);
        ExpandableListView listView = (ExpandableListView) mDesktop.findViewById(R.id.desktop_list);
        // Each construction overwrites the static adapter, so later notifyDataSetChanged calls
        // reach only the newest menu.
        mAdapter = new DesktopAdapter(activity);
        listView.setAdapter(mAdapter);
        // Expanding once is enough because the group click listener below returns true, which
        // consumes the tap before the list can collapse the group.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 分组保持展开
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The fields are written before notifyDataSetChanged so the redraw already reads
                // the new selection; the listener runs after the highlight has moved.
                groupID = groupPosition;
                childID = childPosition;
                mAdapter.notifyDataSetChanged();
                if (mOnChangeViewListener != null) {
                    mOnChangeViewListener.onChangeView(groupPosition, childPosition);
                }
                // Returning true marks the click as handled, so the list does not run its own
                // click handling for the child.
                return true;
            }
        });
    }

    public View getView() {
        return mDesktop;
    }

    public void setOnChangeViewListener(onChangeViewListener listener) {
        mOnChangeViewListener = listener;
    }

    public interface onChangeViewListener {
        void onChangeView(int groupPosition, int childPosition);
    }

    /**
     * Reads every string array once in the constructor and serves rows from those arrays;
     * positions double as ids.
     */
    private static class DesktopAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        private String[] mGroups;
        /**
         * The outer length is fixed by NAMES (four groups), so getGroupCount is 4 no matter how
         * many headings desktop_list_head_strings holds; that array needs at least four entries.
         */
        private String[][] mNames = new String[NAMES.length][];
        private String[][] mNamesEn = new String[NAMES.length][];

        DesktopAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            Resources res = context.getResources();
            mGroups = res.getStringArray(R.array.desktop_list_head_strings);
            for (int i = 0; i < NAMES.length; i++) {
                mNames[i] = res.getStringArray(NAMES[i]);
                // Each English array must be at least as long as its Chinese counterpart, since
                // both are read with the same child index.
                mNamesEn[i] = res.getStringArray(NAMES_EN[i]);
            }
        }

        @Override
        public int getGroupCount() {
            return mNames.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mNames[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mNames[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not rely
            // on ids surviving a data change.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled group row only gets its text replaced, and that is all a group row
                // shows.
                convertView = mInflater.inflate(R.layout.desktop_list_group, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.desktop_list_group_name)).setText(mGroups[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // A recycled child row carries the icon, captions and activated state of whatever row
            // it last showed, so all four are set on every bind to avoid a stale highlight.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.desktop_list_child, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.desktop_list_child_icon))
                    .setImageResource(ICONS[groupPosition][childPosition]);
            ((TextView) convertView.findViewById(R.id.desktop_list_child_name))
                    .setText(mNames[groupPosition][childPosition]);
            ((TextView) convertView.findViewById(R.id.desktop_list_child_name_en))
                    .setText(mNamesEn[groupPosition][childPosition]);
            // 背景 desktop_list_item_bg 以 activated 状态显示当前项
            convertView.setActivated(groupPosition == groupID && childPosition == childID);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the OnChildClickListener set in the
            // constructor.
            return true;
        }
    }
}
