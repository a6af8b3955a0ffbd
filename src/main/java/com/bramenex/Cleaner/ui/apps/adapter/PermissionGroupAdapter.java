/*
 * Feeds an expandable list of permission categories. Each group row shows a label, an expand
 * indicator and its child count, and each child row shows an icon and a title. Groups and their
 * child lists sit in two parallel lists, matched by index, so a caller must add one child list for
 * each group, in the same order. Rows are reused through view holders stored as view tags.
 */
package com.bramenex.Cleaner.ui.apps.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.IconLabel;
import com.bramenex.Cleaner.model.StringPair;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroupAdapter extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    /**
     * Index i of this list pairs with index i of children. Only the `second` string of each pair
     * is shown.
     */
    List<StringPair> groups;
    /**
     * Holds one inner list per group. Its size must keep pace with groups, or lookups for the
     * trailing groups fail.
     */
    List<List<IconLabel>> children;
    SparseIntArray counts;

    public PermissionGroupAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<>();
        children = new ArrayList<>();
        counts = new SparseIntArray();
    }

    /**
     * Empties both lists together, which keeps them paired. It does not notify the list, so the
     * caller must trigger a redraw.
     */
    public void clear() {
        children.clear();
        groups.clear();
    }

    public void addGroup(StringPair group) {
        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * Appends a whole child list for the next group index, not items added to an existing group.
     */
    public void addChildren(List<IconLabel> items) {
        children.add(items);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position-based ids are declared stable by hasStableIds. After the lists are rebuilt, the
        // same id can therefore name a different row.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childView;

        // Only a new view is inflated and wired. A reused view already carries its holder in its
        // tag, which is read back below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.permission_item, parent, false);
            childView = new ChildViewHolder();

            childView.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            childView.title = (TextView) convertView.findViewById(android.R.id.title);

            convertView.setTag(childView);
        }

        IconLabel data = (IconLabel) getChild(groupPosition, childPosition);
        childView = (ChildViewHolder) convertView.getTag();
        childView.icon.setImageDrawable(data.icon);
        childView.title.setText(data.title);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative position reports 0 children instead of indexing the list.
        if (groupPosition < 0) return 0;
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupView;

        // Uses the same reuse pattern as child rows: inflate and tag once, then rebind the fields
        // every time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.permission_category, parent, false);
            groupView = new GroupViewHolder();

            groupView.indicator = (ImageView) convertView.findViewById(R.id.category_indicator);
            groupView.label = (TextView) convertView.findViewById(R.id.category_label);
            groupView.count = (TextView) convertView.findViewById(R.id.permission_count);

            convertView.setTag(groupView);
        }

        StringPair data = (StringPair) getGroup(groupPosition);
        groupView = (GroupViewHolder) convertView.getTag();
        groupView.label.setText(data.second);

        // The indicator is reset on every bind, because a reused view may come from a group in the
        // other state.
        if (isExpanded) {
            groupView.indicator.setImageResource(R.drawable.indicator_expanded);
        } else {
            groupView.indicator.setImageResource(R.drawable.indicator_unexpanded);
        }

        // The count shown is the size of this group's child list. For example, a group with 4
        // children shows "4".
        groupView.count.setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the three views of a category row so that rebinding skips findViewById.
     */
    public static class GroupViewHolder {
        ImageView indicator;
        TextView label;
        TextView count;
    }

    public static class ChildViewHolder {
        ImageView icon;
        TextView title;
    }
}
