/*
 * Binds a list of AppendixSixModel_DB rows into item_appendix_report views, reusing inflated rows
 * through a view holder kept in each view's tag. For every bind, getView parses the row's stored
 * JSON into an AppendixSixModel for the zone, ward, road and tender fields, shows the row's
 * offline date, and shows a loading footer on the last row while preferences report more pages.
 * The adapter remembers the furthest position bound so that onReachedEnd fires when the last row
 * first comes into view. Delete and row taps go to the AppendixListener given to setListener,
 * which those click handlers call without a null check, so it must be set before the user can tap.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPreferences;
import app.util.JsonUtils;
import app.util.StringUtils;

public class AppendixReportAdapter2 extends ArrayAdapter<AppendixSixModel_DB> {

    /**
     * Callbacks the host implements: a request for the next page, deletion by the row's database
     * id, and selection of the bound row.
     */
    public interface AppendixListener {
        void onReachedEnd();
        void onDeleteClick(int  id);
        void onItemClick(AppendixSixModel_DB model);
    }

    /**
     * Backing list read by getCount, getItem and getView; the constructor and setItems store the
     * caller's list reference itself, so later changes the caller makes to it appear after the
     * next notifyDataSetChanged.
     */
    private List<AppendixSixModel_DB> appendixList = new ArrayList<>();
    private Context context;
    /**
     * Highest position bound so far, compared in getView with the last index so that rebinding the
     * last row does not fire onReachedEnd again until the list grows.
     */
    private int lastPosition = 0;
    private AppendixListener listener;


    public AppendixReportAdapter2(Context context, List<AppendixSixModel_DB> original) {
        // The same list goes to the ArrayAdapter base, but the overrides below read appendixList,
        // so setItems controls what is shown.
        super(context, R.layout.item_appendix_report, original);
        this.context = context;
        this.appendixList = original;
    }

    // True while the server still has pages that were not fetched yet.
    private boolean canLoadMore() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int currentPage = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();
        // Example: last received page 2 of 5 returns true, page 5 of 5 returns false, and a pages
        // count of 0 returns false whatever the current page is.
        return pagesCount != 0 && currentPage < pagesCount;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated, not on
     * every scroll.
     */
    private static class AppendixViewHolder {
        private TextView zone, ward, tenderWorkName, roadType,
                nameOfRoad,dateTime;
        private ViewGroup loadingItems;
        private ImageView photo,delete;
    }

    @Override
    public AppendixSixModel_DB getItem(int position) {
        return appendixList.get(position);
    }

    @Override
    public int getCount() {
        return appendixList.size();
    }

    @SuppressLint("NewApi")
    public void setItems(List<AppendixSixModel_DB> feedbackList) {
        // Only the reference is swapped; lastPosition keeps its value, so with a longer list
        // onReachedEnd fires again once the new last row is bound.
        this.appendixList = feedbackList;
        notifyDataSetChanged();
    }

    public void setListener(AppendixListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int totalCount = appendixList.size();
        // For an empty list this is -1, which no position matches, so neither the end callback nor
        // the footer can trigger.
        final int lastItem = totalCount - 1;
        if (listener != null) {
            // Example: with 10 rows, binding position 9 while lastPosition is 8 fires onReachedEnd
            // and lastPosition becomes 9; after a page brings the list to 20 rows, the callback
            // fires again only at position 19.
            if (lastPosition != lastItem && position == lastItem) {
                listener.onReachedEnd();
            }
        }
        lastPosition = Math.max(lastPosition, position);
        AppendixViewHolder holder;
        final AppendixSixModel_DB data = appendixList.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root parameters are not applied from the
            // list.
            convertView = inflater.inflate(R.layout.item_appendix_report, null);
            holder = new AppendixViewHolder();
            holder.zone = (TextView) convertView.findViewById(R.id.txtZone);
            holder.ward = (TextView) convertView.findViewById(R.id.txtWard);
            holder.dateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.roadType = (TextView) convertView.findViewById(R.id.txtRoadType);
            holder.tenderWorkName = (TextView) convertView.findViewById(R.id.txtTenderWorkName);
            holder.nameOfRoad = (TextView) convertView.findViewById(R.id.txtNameOfRoad);
            holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.delete = (ImageView) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (AppendixViewHolder) convertView.getTag();
        }

        // Each row holds its details as JSON and is parsed on every bind. If parsing yields null,
        // the five detail fields are cleared so a recycled row shows no earlier text.
        AppendixSixModel appendixModel = JsonUtils.jsonToAppendixSix(data.getAppendixSixArrayList());
      if (appendixModel != null) {
            holder.zone.setText("" + StringUtils.orEmpty(appendixModel.getZoneName()));
            holder.ward.setText("" + StringUtils.orEmpty(appendixModel.getWardName()));
            holder.roadType.setText("" + StringUtils.orEmpty(appendixModel.getRoadType()));
            holder.tenderWorkName.setText("" + StringUtils.orEmpty(appendixModel.getTenderWorkName()));
            holder.nameOfRoad.setText("" + StringUtils.orEmpty(appendixModel.getNameOfRoad()));
       } else {
            holder.zone.setText("");
            holder.ward.setText("");
            holder.roadType.setText("");
            holder.tenderWorkName.setText("");
            holder.nameOfRoad.setText("");
       }
        // The date comes from the database row itself, not from the parsed JSON, so it shows even
        // when parsing fails.
        holder.dateTime.setText(""+ StringUtils.orEmpty(data.getOffline_date()));

        // The footer sits inside the last row and is hidden on every other row, so a recycled view
        // that was last shows no stale footer.
        boolean loadingVisible = position == lastItem && canLoadMore();
        holder.loadingItems.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the id of the row captured when this view was bound.
                listener.onDeleteClick(data.getId());
            }
        });

        // Both click handlers are replaced on every bind, so a recycled view reports the row it
        // now shows.
        convertView.setOnClickListener(view -> listener.onItemClick(data));
        return convertView;
    }




}
