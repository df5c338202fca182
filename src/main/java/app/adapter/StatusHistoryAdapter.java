/*
 * Lists a request's history entries, each row showing who made the change, the old and new values,
 * an optional remark and the posting date. Rows are bound through a view holder from a local list
 * that setItems replaces. Binding the last row at a new last position notifies an optional
 * listener. That row also shows a loading indicator while stored paging data reports further
 * pages.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import app.util.AppPreferences;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerHistory;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.Date;
import java.util.List;

public class StatusHistoryAdapter extends ArrayAdapter<InnerHistory> {
    /**
     * Source of rows for getItem and getCount; replaced by setItems.
     */
    private List<InnerHistory> items;
    private Context context;
    /**
     * Highest position bound so far; keeps the last-item callback to one call per new last
     * position.
     */
    private int lastPosition = 0;
    private OnLastItemListener lastItemListener;

    public StatusHistoryAdapter(Context context, List<InnerHistory> items) {
        super(context, R.layout.item_status_history, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public InnerHistory getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setOnLastItemListener(OnLastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    @SuppressLint("NewApi")
    public void setItems(List<InnerHistory> items) {
        // Only the local list is replaced. ArrayAdapter keeps the list given to its constructor,
        // so getCount is overridden to follow the local list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int last_position = items.size() - 1;

        // Example: with 20 items, the first bind of position 19 sees lastPosition below 19 and
        // fires; lastPosition then becomes 19, so rebinding it does not. After setItems grows the
        // list to 40, position 39 fires once more. The check must run before lastPosition is
        // updated.
        if (lastItemListener != null && lastPosition != last_position && position == last_position) {
            lastItemListener.onLastItemShown();
        }
        lastPosition = Math.max(lastPosition, position);

        InnerHistory item = getItem(position);
        HistoryViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_status_history, null);

            holder = new HistoryViewHolder();
            holder.loadingView = (ViewGroup) view.findViewById(R.id.loadingItems);
            holder.fromView = (TypefaceTextView) view.findViewById(R.id.tvFrom);
            holder.toView = (TypefaceTextView) view.findViewById(R.id.tvTo);
            holder.changeByView = (TypefaceTextView) view.findViewById(R.id.tvChangeBy);
            holder.remarksView = (TypefaceTextView) view.findViewById(R.id.tvRemarks);
            holder.postedView = (TypefaceTextView) view.findViewById(R.id.tvPosted);
            holder.remarksLayout = (LinearLayout) view.findViewById(R.id.llRemarks);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        holder.postedView.setText(item.getStatusName());

        // User role 6 is labelled Citizen; every other role is labelled Officer.
        String appendRole = item.getUserInfo().getUserRole()==6?" (Citizen)":" (Officer)";


        // Builds "@" plus the formatted first and last names with all spaces removed, followed by
        // the role label.
        holder.changeByView.setText("@"+(UMApp.formatName(item.getUserInfo().getFirst_name()) + UMApp.formatName(item.getUserInfo().getLast_name())).replace(" ", "") +appendRole);



        bindHistoryChange(holder.fromView, holder.toView, item);


        // A null or empty remark hides the whole remark block, which also clears what a reused row
        // showed.
        if (item.getRemark() == null || item.getRemark().isEmpty()) {
            holder.remarksLayout.setVisibility(View.GONE);
        } else {
            holder.remarksView.setText(item.getRemark());
            holder.remarksLayout.setVisibility(View.VISIBLE);
        }

        long postedAt = item.getCreatedAt();


        // createdAt is multiplied by 1000 because Date takes milliseconds, so it is treated as
        // seconds; postedAt is a long, so the product does not overflow int.
        String postedDate = UMApp.getInstance().formatDate(new Date(postedAt * 1000), true);
        holder.postedView.setText(postedDate);

        // The loading indicator appears only under the last item and only while more pages remain.
        boolean showLoadingView = position == last_position && isMoreAvailable();
        holder.loadingView.setVisibility(showLoadingView ? View.VISIBLE : View.GONE);

        return view;
    }

    private boolean isMoreAvailable() {
        AppPreferences data = UMApp.getInstance().getPreferences();
        int pageIndex = data.getLastReceivedPage();
        int pageCount = data.getPagesCount();
        // A page count of 0 returns false; otherwise more remain while the last received page is
        // below the count, e.g. page 2 of 5 gives true and 5 of 5 gives false.
        return pageCount != 0 && pageIndex < pageCount;
    }

    private static class HistoryViewHolder {
        private TypefaceTextView fromView;
        private TypefaceTextView toView;
        private TypefaceTextView changeByView;
        private TypefaceTextView remarksView;
        private TypefaceTextView postedView;
        private LinearLayout remarksLayout;
        private ViewGroup loadingView;
    }

    private void bindHistoryChange(TypefaceTextView fromView, TypefaceTextView toView, InnerHistory item) {
        // historyType must not be null, since a switch on a null String throws
        // NullPointerException; labels are matched case-sensitively.
        String historyType = item.getHistoryType();

        // History types not listed here clear the from/to text, so nothing is kept from a
        // recycled row.
        switch (historyType) {
            case "categoryHistory":
                fromView.setText(UMApp.getInstance().orDefault(item.getOldCategoryInfo().getSubcategoryName(), "Other"));
                toView.setText(UMApp.getInstance().orDefault(item.getCategoryInfo().getSubcategoryName(), "Other"));
                break;

            case "statushistory":
                fromView.setText(UMApp.getInstance().orDefault(item.getOldStatusName(), "Other"));
                toView.setText(UMApp.getInstance().orDefault(item.getStatusName(), "Other"));
                break;
            case "zonewardHistory":
                // Zone changes show as "Zone (Ward)" on both sides.
                fromView.setText(UMApp.getInstance().orDefault(item.getOldZoneName(), "Other") + " (" + UMApp.getInstance().orDefault(item.getOldWardName(), "Other") + ")");
                toView.setText(UMApp.getInstance().orDefault(item.getZoneName(), "Other") + " (" + UMApp.getInstance().orDefault(item.getWardName(), "Other") + ")");
                break;
            default:
                fromView.setText("");
                toView.setText("");
                break;
        }
    }

    /**
     * Called from getView when the last row is bound at a new last position.
     */
    public interface OnLastItemListener {
        void onLastItemShown();
    }
}
