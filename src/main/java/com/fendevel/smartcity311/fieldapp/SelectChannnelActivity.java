/*
 * Lets the user pick which issue channels a filter includes, shown as a checkbox list with a
 * synthetic "show all" row on top. loadChannelList reads every IssueChannel from the database and
 * passes the list to ChannelAdapter. The adapter inserts the "show all" row at index 0 and keeps
 * each row's filtered flag in step with its checkbox. Taps go through setAllSelected or toggleItem
 * and mark the app's filter settings as changed. onDoneClick saves each real channel, then either
 * returns the selected names joined by ";" to the caller or shows an alert when none is selected.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.dialog.MessageDialog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SelectChannnelActivity extends RoboActivity {

    @InjectView(R.id.lvChannels)
    private ExpandableListView channelList;

    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    /**
     * Built in loadChannelList during onCreate; onDoneClick reads groups and names from it.
     */
    private ChannelAdapter adapter;

    private void loadChannelList() throws SQLException {
        HashMap<String, List<IssueChannel>> listData = new HashMap<String, List<IssueChannel>>();
        List<IssueChannel> listDataHeader = UMApp.getInstance().getDatabaseHelper().queryAll(IssueChannel.class);
        // Keys run "1" to "n" for n channels, and "0" is added below; every key maps to a null
        // list.
        for (int i = 1; i < listDataHeader.size() + 1; i++) {
            List<IssueChannel> infoList = null;
            listData.put("" + i, infoList);
        }
        List<IssueChannel> infoList = null;
        listData.put("0", infoList);
        // The constructor inserts the "show all" row into listDataHeader itself, so after this
        // call the list holds n + 1 entries.
        adapter = new ChannelAdapter(this, listDataHeader,
                listData);
        channelList.setAdapter(adapter);
        // listDataHeader is the adapter's own list, so its size here already counts the "show all"
        // row; with 4 channels this expands groups 0 to 4.
        for (int i = 0; i < listDataHeader.size(); i++) {
            channelList.expandGroup(i);
        }
    }

    /**
     * A flat checkbox list built on an expandable list: each channel is a group with no children,
     * and group 0 is the "show all" row.
     */
    private class ChannelAdapter extends BaseExpandableListAdapter {
        private Context context;
        /**
         * Same list object as in loadChannelList; index 0 is the in-memory "show all" entry, and
         * indices 1 and up are database rows.
         */
        private List<IssueChannel> channels;
        /**
         * True when every real channel is filtered; setAllSelected and toggleItem keep it equal to
         * row 0's filtered flag.
         */
        private boolean allSelected;

        public ChannelAdapter(Context context, List<IssueChannel> headers,
                                     HashMap<String, List<IssueChannel>> listChildData) {
            this.context = context;
            this.channels = headers;

            // The "show all" row exists only in memory; onDoneClick starts at index 1, so it is
            // never saved.
            IssueChannel all = new IssueChannel();
            all.setFiltered(false);
            all.setName(this.context.getString(R.string.show_all_channel));
            this.channels.add(0, all);

            // Compares counts only: when the saved filter has as many channels as there are real
            // rows (size minus the "show all" row), every row starts checked. Otherwise the rows
            // keep the filtered flags they were loaded with.
            if (UMApp.getInstance().getFilterSettings().getIssueChannels().size() == (this.channels.size() - 1))
            {
                setAllSelected(true);
            }
        }

        /**
         * Returns no child; with getChildrenCount returning 0, no group has children.
         */
        @Override
        public Office getChild(int groupPosition, int childPosititon) {
            return null;
                    }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.item_request_type,
                        null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout)convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout)convertView.findViewById(R.id.llChildDivider);

                holder = new ViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                // Child rows use the light font and group rows the regular one; the typeface is
                // loaded only when a new row view is inflated.
                Typeface tf = Typeface.createFromAsset(this.context.getAssets(),
                        String.format("fonts/%s.ttf", "OpenSans-Light"));
                holder.title.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.icon.setVisibility(View.INVISIBLE);

            // There are no child items, so no child view can be built
            throw null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Zero for every group, so the inner loop in onDoneClick never runs.
            return 0;
        }

        @Override
        public IssueChannel getGroup(int groupPosition) {
            return this.channels.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.channels.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and caches its subviews in a
            // ViewHolder on the view's tag so reuse skips the lookups.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout)convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout)convertView.findViewById(R.id.llChildDivider);

                holder = new ViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface tf = Typeface.createFromAsset(this.context.getAssets(),
                        String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            IssueChannel lb = (IssueChannel) getGroup(groupPosition);
            // The listener is reattached on every bind because a recycled row may now show a
            // different position; the captured groupPosition picks the row a tap changes.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 flips every row together; any other row flips itself and recomputes
                    // the "show all" state.
                    if (groupPosition == 0)
                    {
                        setAllSelected(!isAllSelected());
                    }
                    else
                    {
                        toggleItem(groupPosition);
                    }
                    // Marks the shared filter settings as changed on every tap, including one that
                    // reverses the previous tap.
                    UMApp.getInstance().getFilterSettings().setChanged(true);
                }
            });

            holder.icon.setVisibility(View.GONE);
            holder.title.setText(lb.getName());
            // The checkbox is drawn from the model's filtered flag; both toggles call
            // notifyDataSetChanged so every row is redrawn from those flags.
            holder.checkBox.setChecked(lb.isFiltered());
            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Returns the "show all" text when everything is selected; otherwise it joins the names of
         * the filtered real rows with ";". For rows [all, X, Y, Z] with Y and Z filtered, the loop
         * builds "Y;Z;" and the last ";" is cut, giving "Y;Z". With nothing filtered the result is
         * empty, which onDoneClick treats as no selection.
         */
        public String getSelectedNames() {
            if (isAllSelected())
            {
                return context.getString(R.string.show_all_channel);
            }
            String names = "";
            for(int i = 1; i<this.channels.size();i++)
            {
                if (this.channels.get(i).isFiltered())
                {
                    names += this.channels.get(i).getName();
                    names += ";";
                }
            }
            if (!TextUtils.isEmpty(names))
            {
                names = names.substring(0, names.length() - 1);
            }
            return names;
        }

        public boolean isAllSelected()
        {
            return allSelected;
        }

        /**
         * Applies one flag to every row including row 0; with false, all checkboxes clear and
         * getSelectedNames returns an empty string.
         */
        public void setAllSelected(boolean value)
        {
            for (int i=0;i<channels.size();i++)
            {
                getGroup(i).setFiltered(value);
            }
            allSelected = value;
            notifyDataSetChanged();
        }

        /**
         * Flips one real row, then scans rows 1 onward; row 0 and allSelected become true only if
         * no real row is unfiltered. For [all, X, Y] with Y filtered, toggling X leaves both
         * filtered, so row 0 turns checked too.
         */
        public void toggleItem(int index)
        {
            IssueChannel lb = getGroup(index);
            lb.setFiltered(!lb.isFiltered());
            boolean allSelected = true;
            for (int i=1;i<channels.size();i++)
            {
                if (!channels.get(i).isFiltered())
                {
                    allSelected = false;
                    break;
                }
            }

            getGroup(0).setFiltered(allSelected);
            this.allSelected = allSelected;
            notifyDataSetChanged();
        }

        /**
         * Holds one row's subviews; stored as that row view's tag.
         */
        private class ViewHolder {
            ImageView icon;
            TypefaceTextView title;
            public CheckBox checkBox;
            LinearLayout parentDivider;
            LinearLayout childDivider;
        }
    }

    public void backClick(View v) {
        finish();
    }

    /**
     * Sends the hardware back key through the on-screen back button so both exits take the same
     * path.
     */
    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loading so that the injected list view exists when the
        // adapter is attached.
        setContentView(R.layout.activity_select_channel);

        try {
            loadChannelList();
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

    }

    public void onDoneClick(View v) {

        // Starts at 1 to skip the in-memory "show all" row; each real channel is saved with its
        // current filtered flag.
        for (int i=1;i<adapter.getGroupCount();i++)
        {
            try {
                UMApp.getInstance().getDatabaseHelper().createOrUpdate((IssueChannel)adapter.getGroup(i));
                for (int j=0;j<adapter.getChildrenCount(i);j++)
                {
                    UMApp.getInstance().getDatabaseHelper().createOrUpdate((Office)adapter.getChild(i, j));
                }
            }
            catch (SQLException ex)
            {
                Logger.error(ex.getMessage());
                // A failed write stops the loop at that channel and is rethrown unchecked after
                // logging.
                throw new RuntimeException(ex);
            }
        }

        // An empty name string means no channel is filtered; the user stays here with an alert
        // instead of returning an empty filter.
        if (!TextUtils.isEmpty(adapter.getSelectedNames())) {
            Intent intent = new Intent();
            // The caller reads the names from the "extra_request" extra, for example "Y;Z" or the
            // "show all" text.
            intent.putExtra("extra_request", adapter.getSelectedNames());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        else {
            MessageDialog alert = new MessageDialog(this);
            alert.setMessageRes(R.string.alert_select_channel);
            alert.show();
        }

    }
}
