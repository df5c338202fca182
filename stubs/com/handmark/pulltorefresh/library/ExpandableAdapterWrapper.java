/*
 * Stand-in: the app's PullToRefresh build shipped an adapter wrapper (imported as
 * ExpandableAdapterWrapper, obfuscated as m_2) that the served Android-PullToRefresh 2.1.1 apklib
 * does not have. This pass-through wrapper gives an ExpandableListView the wrapped adapter's
 * groups and children unchanged, and forwards change notifications both ways.
 */
package com.handmark.pulltorefresh.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Passes every group and child query straight to the wrapped adapter. Change notifications are
 * relayed both ways: the wrapped adapter's changes reach this adapter's observers through the base
 * class. notifyDataSetChanged goes to the wrapped adapter when it is a BaseExpandableListAdapter.
 */
public class ExpandableAdapterWrapper extends BaseExpandableListAdapter {

    private final ExpandableListAdapter wrapped;

    public ExpandableAdapterWrapper(ExpandableListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ExpandableAdapterWrapper.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                ExpandableAdapterWrapper.super.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        if (wrapped instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) wrapped).notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return wrapped.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }
}
